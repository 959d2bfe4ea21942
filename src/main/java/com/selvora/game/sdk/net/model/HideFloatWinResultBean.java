/*
 * Answer to SDKService's get_hidewindow request, parsed from JSON into public int fields.
 */
package com.selvora.game.sdk.net.model;

public class HideFloatWinResultBean {
	public int ret;
	public int h5Version;
	public int hidewindow;
}
