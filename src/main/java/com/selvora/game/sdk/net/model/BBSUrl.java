/*
 * Read-only holder of three page addresses with no setters, so only JSON parsing fills the
 * snake_case fields.
 */
package com.selvora.game.sdk.net.model;

public class BBSUrl {
	private String notice_url;
	private String exchange_url;
	private String feedback_url;

	public String getNotice_url() {
		return notice_url;
	}

	public String getExchange_url() {
		return exchange_url;
	}

	public String getFeedback_url() {
		return feedback_url;
	}
}
