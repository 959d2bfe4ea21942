package com.selvora.game.sdk.net.model;

/**
 * The server's common answer: ret 1 is success, msg the server's text, data the payload.
 */
public class BaseResultBean<T> {
	public int ret;
	public String msg;
	public int error;
	public int state;
	public T data;
}
