package com.selvora.game.sdk.net.model;

public class ThirdPartyLoginResultBean {

	/**
	 * A channel's account, sent as the token request's extension.
	 */
	public static class ThirdPartyInfo {
		public String openid2;
		public String uuid;
		public String agent_id;
		public String site_id;
		public String platflag;
		public String channelKey;
	}
}
