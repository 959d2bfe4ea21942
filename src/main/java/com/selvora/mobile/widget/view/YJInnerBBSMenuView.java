/*
 * Shows a forum menu whose three rows each open the forum web view with a URL held in static
 * fields. On resume, getBBS sends action 214 when the URLs are default or empty. notifyDataChanged
 * stores the returned URLs, or falls back to DEFAULT_BBS_URL when the result is null. A static
 * in-flight flag stops duplicate requests; it is cleared by a response or by pause.
 */
package com.selvora.mobile.widget.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.selvora.game.sdk.net.model.BBSUrl;
import com.selvora.mobile.utils.YJSharePreferences;
import com.selvora.mobile.widget.YJInnerViewManager;
import com.selvora.mobile.widget.YJInnerViewOperator;
import com.selvora.mobile.widget.YJTransferInfo;

public class YJInnerBBSMenuView extends YJBaseInnerView implements
		View.OnClickListener {
	// 标题上的‘返回’按钮
	private TextView mTitleLeftButton;
	// 标题
	private TextView mTitleTextView;
	// 游戏名称
	private TextView mGameName;
	// 游戏指南
	private RelativeLayout mGuide;
	// 游戏兑换码
	private RelativeLayout mExchange;
	// 客服中心
	private RelativeLayout mFeedback;

	private View mFrameView;
	private ScrollView mScrollView;
	// 游戏指南
	public static String NOTICE_URL = null;
	// 游戏兑换码
	public static String EXCHANGE_URL = null;
	// 客服中心
	public static String FEEDBACK_URL = null;
	// 默认论坛地址
	public static String DEFAULT_BBS_URL = "";
	/**
	 * Static, so a pending request from any instance blocks new requests until a response or pause
	 * clears it.
	 */
	private static boolean isGetingUrl = false;
	/**
	 * Stays true until a non-null result arrives, so fallback URLs are re-requested on the next
	 * resume.
	 */
	private boolean isDefaultUrl = true;
	private Dialog mProgressdialog = null;

	public YJInnerBBSMenuView(Context context) {
		super(context);
	}

	@Override
	protected View getBaseView(LayoutInflater inflater) {
		mFrameView = inflater.inflate(loadLayout("yj_pay_frame"), null);
		View baseContent = inflater.inflate(loadLayout("yj_show_home_menu"), null);
		mScrollView = (ScrollView) mFrameView.findViewById(loadId("gr_frame_scroll"));
		mScrollView.removeAllViews();
		mScrollView.addView(baseContent);
		return mFrameView;
	}

	@Override
	protected void initChildView(View container) {

		mTitleLeftButton = (TextView) container.findViewById(loadId("gr_title_bar_button_left"));
		mTitleLeftButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				YJInnerViewOperator.getInstance().back(getContext());
			}
		});
		mTitleTextView = (TextView) container.findViewById(loadId("gr_title_bar_title"));
		mTitleTextView.setText("\u8bba\u575b");

		mGameName = (TextView) container.findViewById(loadId("gr_bbs_game_name"));

		mGuide = (RelativeLayout) container.findViewById(loadId("gr_home_game_guide"));
		mGuide.setOnClickListener(this);
		mExchange = (RelativeLayout) container.findViewById(loadId("gr_home_game_exchange"));
		mExchange.setOnClickListener(this);
		mFeedback = (RelativeLayout) container.findViewById(loadId("gr_home_feedback"));
		mFeedback.setOnClickListener(this);
	}


	@Override
	protected void initVariable() {
		isTitleVisible = false;
		isScrollView = false;
	}

	@Override
	public void notifyDataChanged(int stateCode, Object object) {
		// The flag is cleared before the result is checked, so a null result still allows a retry.
		isGetingUrl = false;
		BBSUrl bbsUrl = (BBSUrl) object;
		if (bbsUrl != null) {
			NOTICE_URL = bbsUrl.getNotice_url();
			EXCHANGE_URL = bbsUrl.getExchange_url();
			FEEDBACK_URL = bbsUrl.getFeedback_url();
			isDefaultUrl = false;
		} else {
			// A null result fills all three URLs with the default and marks them as default.
			NOTICE_URL = DEFAULT_BBS_URL;
			EXCHANGE_URL = DEFAULT_BBS_URL;
			FEEDBACK_URL = DEFAULT_BBS_URL;
			isDefaultUrl = true;
		}
	}
	
	@Override
	public void onClick(View v) {
		// Only the three rows use this listener. The chosen URL is passed under "home_bbs_url" to
		// the web view.
		YJTransferInfo transferInfo = new YJTransferInfo(YJInnerViewManager.VIEW_BBS_WEB);
		if (v == mGuide) {
			transferInfo.addElement("home_bbs_url", NOTICE_URL);
		} else if (v == mExchange) {
			transferInfo.addElement("home_bbs_url", EXCHANGE_URL);
		} else if (v == mFeedback) {
			transferInfo.addElement("home_bbs_url", FEEDBACK_URL);
		}
		YJInnerViewOperator.getInstance().toShowNextView(YJInnerViewManager.VIEW_BBS_WEB,transferInfo);
	}

	@Override
	protected void pause() {
		isGetingUrl = false;
		super.pause();
	}

	/**
	 * Requests the URLs when they are marked default or any one is empty, unless a request is
	 * already pending.
	 */
	public void getBBS() {
		if (isDefaultUrl
				|| TextUtils.isEmpty(NOTICE_URL)
				|| TextUtils.isEmpty(EXCHANGE_URL)
				|| TextUtils.isEmpty(FEEDBACK_URL)) {
			if(isGetingUrl){
				return;
			}
			isGetingUrl = true;
			sendAction(214, null);
		}
	}
	@Override
	protected void resume(boolean isShow, int code) {
		// Shows the game name saved in preferences, followed by a fixed suffix, each time the page
		// resumes.
		String gameName = YJSharePreferences.getString(getContext(), "yj_game_name");
		mGameName.setText(gameName + "\u6e38\u620f\u4e13\u533a");
		getBBS();
	}
}
