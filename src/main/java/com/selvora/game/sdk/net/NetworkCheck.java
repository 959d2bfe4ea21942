package com.selvora.game.sdk.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.selvora.common.ToastUtils;

public class NetworkCheck {

	/**
	 * Whether the network is connected; tells the user when it is not.
	 */
	public static boolean checkNetworkState(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info != null && info.isConnected()) {
			return true;
		}
		ToastUtils.toastShow(context, "网络未连接，请检查网络设置");
		return false;
	}
}
