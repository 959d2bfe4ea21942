/*
 * Registration answer holding only the server's ret code and message.
 */
package com.selvora.game.sdk.net.model;

public class RegisterResultBean {
	public int ret;
	public String msg;
}
