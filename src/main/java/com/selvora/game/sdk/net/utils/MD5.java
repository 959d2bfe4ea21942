package com.selvora.game.sdk.net.utils;

import com.selvora.game.sdk.utils.YJEncryptUtils;

public class MD5 {

	/**
	 * Lower-case hex MD5 of the text's UTF-8 bytes.
	 */
	public static String getMD5String(String text) {
		return YJEncryptUtils.md5(text);
	}
}
