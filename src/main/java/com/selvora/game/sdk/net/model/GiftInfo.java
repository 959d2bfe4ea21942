package com.selvora.game.sdk.net.model;

/**
 * A gift pack of the game; code is set once the user has claimed it.
 */
public class GiftInfo {
	public String id;
	public String name;
	public String content;
	public int surplus;
	public String deadline;
	public String code;
}
