/*
 * Six login strings with no getters or setters, so only the constructor sets them.
 */
package com.selvora.game.sdk.net.model;

/**
 * The SDK account's login, sent as the token request's extension.
 */
public class YJLoginParamsBean {
	private String uname;
	private String sessionid;
	private String uuid;
	private String agent_id;
	private String site_id;
	private String platflag;

	/**
	 * Parameters map by position: deviceId becomes uuid and channelId becomes platflag.
	 */
	public YJLoginParamsBean(String uname, String sessionId, String deviceId, String agentId, String siteId, String channelId) {
		this.uname = uname;
		this.sessionid = sessionId;
		this.uuid = deviceId;
		this.agent_id = agentId;
		this.site_id = siteId;
		this.platflag = channelId;
	}
}
