package com.selvora.mobile.widget;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.selvora.common.Log;
import com.selvora.game.sdk.base.IActionListener;
import com.selvora.mobile.widget.view.YJBaseInnerView;
import com.selvora.mobile.widget.view.YJInnerAlipayView;
import com.selvora.mobile.widget.view.YJInnerBBSMenuView;
import com.selvora.mobile.widget.view.YJInnerBindingPhone;
import com.selvora.mobile.widget.view.YJInnerChangePwdView;
import com.selvora.mobile.widget.view.YJInnerFcmView;
import com.selvora.mobile.widget.view.YJInnerFragementPayCenterView;
import com.selvora.mobile.widget.view.YJInnerPayCenterView;
import com.selvora.mobile.widget.view.YJInnerPayPassView;
import com.selvora.mobile.widget.view.YJInnerPersonalCenterView;
import com.selvora.mobile.widget.view.YJInnerResetPasswordView;
import com.selvora.mobile.widget.view.YJInnerUpmpView;
import com.selvora.mobile.widget.view.YJInnerWebView;
import com.selvora.mobile.widget.view.YJRegisterByPhoneInnerView;
import com.selvora.mobile.widget.view.YJRegisterInnerView;

import java.util.LinkedList;

/**
 * The stack of inner views of one ControlCenterActivity: builds a view by its index, shows it over
 * the current one, goes back and closes the host.
 */
public class YJInnerViewManager {

	public static final int VIEW_PERSONAL_CENTER = 600;
	public static final int VIEW_BBS_WEB = 601;
	public static final int VIEW_BINDING_PHONE = 602;
	public static final int VIEW_CHANGE_PWD = 603;
	public static final int VIEW_FCM = 604;
	public static final int VIEW_RESET_PASSWORD = 605;
	public static final int VIEW_REGISTER = 606;
	public static final int VIEW_REGISTER_BY_PHONE = 607;
	public static final int VIEW_BBS_MENU = 608;
	public static final int VIEW_FRAGMENT_PAY_CENTER = 609;
	public static final int VIEW_PAY_CENTER = 9001;
	public static final int VIEW_ALIPAY = 9002;
	public static final int VIEW_UPMP = 9003;
	public static final int VIEW_PAY_PASS = 9070;

	private static final String TAG = "YJInnerViewManager";

	private final Activity mActivity;

	private final YJPlatformPanelHelper mHelper;

	private final LinkedList<YJFrameInnerView> mViews = new LinkedList<YJFrameInnerView>();

	public YJInnerViewManager(Activity activity, YJPlatformPanelHelper helper) {
		mActivity = activity;
		mHelper = helper;
	}

	/**
	 * The view on top, or null when none is shown.
	 */
	public YJFrameInnerView getCurrentContentView() {
		return mViews.peekLast();
	}

	private YJBaseInnerView createView(int index) {
		View frame = mHelper.getFrameView();
		switch (index) {
		case VIEW_PERSONAL_CENTER:
			return new YJInnerPersonalCenterView(mActivity, frame);
		case VIEW_BBS_WEB:
			return new YJInnerWebView(mActivity);
		case VIEW_BINDING_PHONE:
			return new YJInnerBindingPhone(mActivity, frame);
		case VIEW_CHANGE_PWD:
			return new YJInnerChangePwdView(mActivity, frame);
		case VIEW_FCM:
			return new YJInnerFcmView(mActivity, frame);
		case VIEW_RESET_PASSWORD:
			return new YJInnerResetPasswordView(mActivity);
		case VIEW_REGISTER:
			return new YJRegisterInnerView(mActivity);
		case VIEW_REGISTER_BY_PHONE:
			return new YJRegisterByPhoneInnerView(mActivity);
		case VIEW_BBS_MENU:
			return new YJInnerBBSMenuView(mActivity);
		case VIEW_FRAGMENT_PAY_CENTER:
			return new YJInnerFragementPayCenterView(mActivity);
		case VIEW_PAY_CENTER:
			return new YJInnerPayCenterView(mActivity);
		case VIEW_ALIPAY:
			return new YJInnerAlipayView(mActivity);
		case VIEW_UPMP:
			return new YJInnerUpmpView(mActivity);
		case VIEW_PAY_PASS:
			return new YJInnerPayPassView(mActivity);
		default:
			return null;
		}
	}

	/**
	 * Builds the view of index and shows it over the current one, which is paused and hidden. An
	 * index with no view is only logged.
	 */
	void showView(int index, IActionListener listener) {
		YJBaseInnerView created = createView(index);
		if (created == null) {
			Log.e(TAG, "no inner view for index " + index);
			return;
		}
		created.setActionListener(listener);
		YJFrameInnerView view = created;
		view.build();
		YJFrameInnerView current = getCurrentContentView();
		if (current != null) {
			current.pause();
			current.setVisibility(View.GONE);
		}
		mHelper.getContentView().addView(view, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		mViews.add(view);
		view.resume(true, 0);
	}

	/**
	 * Removes the view on top and shows the one below again; with none left the host finishes.
	 */
	void back() {
		YJFrameInnerView top = mViews.pollLast();
		if (top != null) {
			top.pause();
			if (top.getParent() != null) {
				((ViewGroup) top.getParent()).removeView(top);
			}
		}
		YJFrameInnerView current = getCurrentContentView();
		if (current == null) {
			mActivity.finish();
			return;
		}
		current.setVisibility(View.VISIBLE);
		current.resume(false, 0);
	}

	/**
	 * Pauses and drops every view and finishes the host; a second call does nothing more.
	 */
	void exit() {
		while (!mViews.isEmpty()) {
			mViews.pollLast().pause();
		}
		if (!mActivity.isFinishing()) {
			mActivity.finish();
		}
	}
}
