package com.selvora.game.sdk.net;

public class HttpCallResult {
	/**
	 * HTTP status: 200 ok, 408 timeout.
	 */
	public int state;
	/**
	 * The response body.
	 */
	public String result;
}
