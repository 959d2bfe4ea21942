package com.selvora.game.sdk.net.model;

/**
 * The version check answer: update 0 none, 1 optional, 2 forced; url is the APK to download.
 */
public class VersionUpdateBean {
	public int ret;
	public int update;
	public String version;
	public String content;
	public String url;
}
