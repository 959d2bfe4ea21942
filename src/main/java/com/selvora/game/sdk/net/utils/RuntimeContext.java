/*
 * Forwards a tagged debug message to the shared Log.d.
 */
package com.selvora.game.sdk.net.utils;

import com.selvora.common.Log;

public class RuntimeContext {

	public static void writeDebugMsg(String tag, String msg) {
		Log.d(tag, msg);
	}
}
