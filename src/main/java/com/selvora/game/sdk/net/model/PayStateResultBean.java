/*
 * Pay-type answer; the nested PayInfo holds one int flag per pay way to hide.
 */
package com.selvora.game.sdk.net.model;

public class PayStateResultBean {
	public int ratio;
	public PayInfo payInfo;
	public int result;

	public static class PayInfo {
		public int hideAlipay;
		public int hideWx;
		public int hideUnionPay;
	}
}
