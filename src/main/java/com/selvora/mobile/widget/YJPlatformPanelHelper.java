package com.selvora.mobile.widget;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvora.common.ResLoader;
import com.selvora.game.sdk.YJState;

/**
 * The frame of the platform host (yj_frame): the content area that holds the inner views, and the
 * drawer with the account and the account-centre tabs. The drawer is a panel over the content,
 * shown and hidden; a tap on the dimmed area beside it closes it.
 */
public class YJPlatformPanelHelper {

	private View mFrameView;

	private ViewGroup mContent;

	private View mDrawer;

	private TextView mAccountName;

	private boolean mDrawerLocked;

	/**
	 * The helper of a frame view made by init, or null.
	 */
	public static YJPlatformPanelHelper from(View frameView) {
		Object tag = frameView.getTag();
		return tag instanceof YJPlatformPanelHelper ? (YJPlatformPanelHelper) tag : null;
	}

	public void init(Activity activity) {
		ResLoader res = ResLoader.get(activity);
		mFrameView = LayoutInflater.from(activity).inflate(res.layout("yj_frame"), null);
		mFrameView.setTag(this);
		mContent = (ViewGroup) mFrameView.findViewById(res.id("gr_content"));
		mDrawer = mFrameView.findViewById(res.id("yj_center_drawer"));
		mAccountName = (TextView) mFrameView.findViewById(res.id("yj_tv_center_account_name"));
		mDrawer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeDrawer();
			}
		});
	}

	public View getFrameView() {
		return mFrameView;
	}

	/**
	 * The container of the inner views.
	 */
	public ViewGroup getContentView() {
		return mContent;
	}

	/**
	 * Does nothing while the drawer is locked.
	 */
	public void openDrawer() {
		if (mDrawer == null || mDrawerLocked) {
			return;
		}
		mAccountName.setText(YJState.get().getUname());
		mDrawer.setVisibility(View.VISIBLE);
	}

	public void closeDrawer() {
		if (mDrawer != null) {
			mDrawer.setVisibility(View.GONE);
		}
	}

	/**
	 * Locking closes the drawer and keeps it closed until it is unlocked.
	 */
	public void setDrawerLocked(boolean locked) {
		mDrawerLocked = locked;
		if (locked) {
			closeDrawer();
		}
	}

	public void destroy() {
		if (mFrameView != null) {
			mFrameView.setTag(null);
		}
		mFrameView = null;
		mContent = null;
		mDrawer = null;
		mAccountName = null;
	}
}
