/*
 * Plain ret-and-msg answer that SDKService's reports and password change parse into.
 */
package com.selvora.game.sdk.net.model;

public class LoginBaseResultBean {
	public int ret;
	public String msg;
}
