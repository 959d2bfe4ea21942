/*
 * Checked exception whose message is always the same fixed Chinese text for a request timeout.
 */
package com.selvora.game.sdk.net.exception;

public class TimeoutException extends Exception {

	public TimeoutException() {
		super("请求超时");
	}
}
