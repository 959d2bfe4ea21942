package com.selvora.game.sdk.net.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

/**
 * Records the battery level, in percent, of the last BATTERY_CHANGED broadcast.
 */
public class YJBatteryReceiver extends BroadcastReceiver {
	private static int batteryLevel = -1;

	public YJBatteryReceiver() {
	}

	/**
	 * -1 until a broadcast has arrived.
	 */
	public static int getBatteryLevel() {
		return batteryLevel;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
		int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
		if (level >= 0 && scale > 0) {
			batteryLevel = level * 100 / scale;
		}
	}
}
