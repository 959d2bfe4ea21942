package com.selvora.game.sdk.net.model;

/**
 * The pay page of an order.
 */
public class RechargeWebJavaBean {
	public String msg;
	public int ret;
	private String orderid;
	private String pay_url;

	public String getOrderid() {
		return orderid;
	}

	public String getPay_url() {
		return pay_url;
	}
}
