package com.selvora.game.sdk.net.model;

/**
 * A message to the user; read is 1 once the user has opened it.
 */
public class MessageInfo {
	public String id;
	public String title;
	public String content;
	public String date;
	public String from;
	public int read;
}
