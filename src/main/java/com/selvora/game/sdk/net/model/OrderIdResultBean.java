/*
 * Public string fields of a created order, all parsed from the server's JSON as text.
 */
package com.selvora.game.sdk.net.model;

public class OrderIdResultBean {
	public String orderID;
	public String ext;
	public String discount;
	public String paidAmount;
	public String productid;
	public String notifyUrl;
}
