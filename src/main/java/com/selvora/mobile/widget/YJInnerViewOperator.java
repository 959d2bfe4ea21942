package com.selvora.mobile.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.selvora.common.Log;
import com.selvora.game.sdk.base.ActionListenerSet;
import com.selvora.game.sdk.base.IActionListener;
import com.selvora.mobile.activity.ControlCenterActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * Routes inner-view indexes (see YJInnerViewManager) to the live ControlCenterActivity host and
 * keeps the transfer infos handed between views, by index.
 */
public class YJInnerViewOperator {

	private static final String TAG = "YJInnerViewOperator";

	private static YJInnerViewOperator instance;

	private YJInnerViewManager mManager;

	private final Map<Integer, YJTransferInfo> mTransferInfos = new HashMap<Integer, YJTransferInfo>();

	/**
	 * The SDK's shared listener set, which is also what the float menu hands over, so views opened
	 * before any menu exists (the real-name prompt after login) reach the handlers too.
	 */
	private IActionListener mActionListener = ActionListenerSet.get();

	public static synchronized YJInnerViewOperator getInstance() {
		if (instance == null) {
			instance = new YJInnerViewOperator();
		}
		return instance;
	}

	/**
	 * Sets the host whose views are shown; null detaches it.
	 */
	public void init(YJInnerViewManager manager) {
		mManager = manager;
	}

	/**
	 * Given to every view built from now on.
	 */
	public void setActionListener(IActionListener actionListener) {
		mActionListener = actionListener;
	}

	/**
	 * Opens the platform host with the view of viewIndex. A context that is no Activity starts it
	 * in a new task.
	 */
	public void toShowView(Context context, int category, int viewIndex, YJTransferInfo info) {
		if (info != null) {
			mTransferInfos.put(viewIndex, info);
		}
		Intent intent = new Intent(context, ControlCenterActivity.class);
		intent.putExtra("intent_category", category);
		intent.putExtra("intent_view", viewIndex);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/**
	 * Shows the first view in a fresh host. Category -1 is the only one the callers use: no
	 * category.
	 */
	public void initCenterView(int category, int viewIndex, YJTransferInfo info) {
		Log.i(TAG, "initCenterView category " + category + " view " + viewIndex);
		toShowNextView(viewIndex, info);
	}

	/**
	 * Stores info under viewIndex when given, then shows that view over the current one.
	 */
	public void toShowNextView(int viewIndex, YJTransferInfo info) {
		if (info != null) {
			mTransferInfos.put(viewIndex, info);
		}
		if (mManager == null) {
			Log.e(TAG, "no host for view " + viewIndex);
			return;
		}
		mManager.showView(viewIndex, mActionListener);
	}

	/**
	 * Leaves the current view for the one below; without a host, an Activity context finishes.
	 */
	public void back(Context context) {
		if (mManager != null) {
			mManager.back();
		} else if (context instanceof Activity) {
			((Activity) context).finish();
		}
	}

	/**
	 * Closes the host with all its views; safe to call again or with no host.
	 */
	public void exitPlatform() {
		if (mManager != null) {
			mManager.exit();
		}
	}

	/**
	 * Stores info under its own index; null clears all.
	 */
	public void addTransferInfo(YJTransferInfo info) {
		if (info == null) {
			mTransferInfos.clear();
		} else {
			mTransferInfos.put(info.getIndex(), info);
		}
	}

	public YJTransferInfo getTransferInfo(int index) {
		return mTransferInfos.get(index);
	}

	public void removeTransferInfo(int index) {
		mTransferInfos.remove(index);
	}
}
