/*
 * Collects a real name and an 18-character ID number. Once both pass local checks, it passes them
 * to the action listener as action 200, with this view as the source. Layout and title wiring
 * follow the same frame-and-scroll pattern as the password form. When notifyDataChanged is called,
 * the home fragment's real-name view is switched to its verified state.
 */
package com.selvora.mobile.widget.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.selvora.common.ToastUtils;
import com.selvora.mobile.fragment.personalcenter.YJChildHomeFragment;
import com.selvora.mobile.widget.YJInnerViewOperator;

public class YJInnerFcmView extends YJBaseInnerView implements
		View.OnClickListener {

	public YJInnerFcmView(Context pContext, View pDrawer) {
		super(pContext, pDrawer);
	}

	private View mFrameView;

	private ScrollView mScrollView;

	private TextView mTitleTextView;

	private TextView mTitleLeftButton;

	private EditText mRealName;

	private EditText mIdCard;

	private Button mConfirmBtn;

	@Override
	public void close() {
		YJInnerViewOperator.getInstance().back(getContext());
		// The drawer is unlocked after navigating back; onKeyDown does the same.
		unlockDrawer();

	}

	@Override
	protected View getBaseView(LayoutInflater pInflater) {
		mFrameView = pInflater.inflate(loadLayout("yj_pay_frame"), null);
		View contentView = pInflater.inflate(loadLayout("yj_fcm_layout"),
				null);

		mScrollView = (ScrollView) mFrameView
				.findViewById(loadId("gr_frame_scroll"));
		// Replaces the scroll view's children with the form, so only the form appears in the
		// frame.
		mScrollView.removeAllViews();
		mScrollView.addView(contentView);
		return mFrameView;
	}

	@Override
	protected void initChildView(View pView) {

		View mTitleView = pView.findViewById(loadId("yj_main_title_layout"));
		mTitleView.setBackgroundColor(Color.WHITE);

		View mTitleRightButton = pView
				.findViewById(loadId("gr_title_bar_button_right"));
		mTitleRightButton.setVisibility(View.GONE);

		mTitleLeftButton = (TextView) pView
				.findViewById(loadId("gr_title_bar_button_left"));
		mTitleLeftButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				close();
			}
		});
		mTitleTextView = (TextView) pView
				.findViewById(loadId("gr_title_bar_title"));
		mTitleTextView.setText(loadString("yj_fcm_title"));

		mRealName = (EditText) pView.findViewById(loadId("gr_realname_edit"));
		mIdCard = (EditText) pView.findViewById(loadId("gr_idCard"));
		mConfirmBtn = (Button) pView.findViewById(loadId("gr_fcm_confirm_btn"));
		mConfirmBtn.setOnClickListener(this);
	}

	@Override
	protected void pause() {
		super.pause();
	}

	@Override
	protected void resume(boolean istopView, int requestCode) {

	}

	@Override
	protected void initVariable() {
		// Turns off the base title and scroll flags, since the frame layout carries its own title
		// bar and scroll view.
		isTitleVisible = false;
		isScrollView = false;
	}

	@Override
	public void notifyDataChanged(int request, Object result) {
		// Ignores both request and result, so any call marks the view as verified.
		YJChildHomeFragment.getInstance().updateRealNameVerifyView(true);
	}

	@Override
	public void onClick(View v) {
		if (v == mConfirmBtn) {
			// Both values are trimmed. The ID check is an exact length of 18, so 17 or 19
			// characters are rejected; the characters themselves are not examined here.
			String strRealName = mRealName.getText().toString().trim();
			String strId = mIdCard.getText().toString().trim();
			if (TextUtils.isEmpty(strRealName)) {
				ToastUtils.toastShow(getContext(), "名字不能为空");
			} else if (TextUtils.isEmpty(strId)) {
				ToastUtils.toastShow(getContext(), "身份证号码不能为空");
			} else if (strId.length() != 18) {
				ToastUtils.toastShow(getContext(), "请输入18位身份证号码");
			} else {
				toSetFcm(getContext(), strRealName, strId);
			}

		}
	}

	private void toSetFcm(Context context, String realName, String idCard) {
		// Does nothing when no action listener is set, so the confirm tap then has no visible
		// effect.
		if (actionListener != null) {
			Bundle extra = new Bundle();
			extra.putString("ActionCode.Argument.realName", realName);
			extra.putString("ActionCode.Argument.idCard", idCard);
			// 200: real-name verification request
			actionListener.handleAction(200, this,
					extra);
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Unlocks the drawer for any key before the base class handles it.
		unlockDrawer();
		return super.onKeyDown(keyCode, event);
	}

}
