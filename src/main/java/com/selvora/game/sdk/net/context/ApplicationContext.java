package com.selvora.game.sdk.net.context;

import java.security.Key;

/**
 * What the requests share: the SDK's private key, which encrypts the device id, and the device id.
 */
public class ApplicationContext {
	private static final ApplicationContext instance = new ApplicationContext();

	public Key privateKey;

	public String UDID;

	private ApplicationContext() {
	}

	public static ApplicationContext shareContext() {
		return instance;
	}
}
