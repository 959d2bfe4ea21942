package com.selvora.game.sdk.net.model;

/**
 * Customer-service contacts, the data of the action-215 answer: phone number, QQ number, online
 * service address. An empty field is not offered.
 */
public class CustomerServiceBean {
	public String phone;
	public String qq;
	public String online;
}
