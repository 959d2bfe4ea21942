/*
 * Shows a change-password form inside the shared pay frame. Once the input passes local checks, it
 * sends the old and new passwords on as action 203. getBaseView builds the frame and puts the form
 * in its scroll view, and initChildView then wires the title bar and the confirm button. The
 * drawer is locked while the form is set up and is unlocked on both exit paths shown here: close
 * from the title button, and onKeyDown.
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
import com.selvora.mobile.widget.YJInnerViewOperator;

public class YJInnerChangePwdView extends YJBaseInnerView implements
		View.OnClickListener {

	public YJInnerChangePwdView(Context pContext, View pDrawer) {
		super(pContext, pDrawer);
	}

	private View mFrameView;

	private ScrollView mScrollView;

	private TextView mTitleTextView;

	private TextView mTitleLeftButton;

	private EditText mOldPwdEdit;

	private EditText mNewPwdEdit;

	private EditText mConfirmPwdEdit;

	private Button mConfirmBtn;

	@Override
	public void close() {
		// Navigates back first, then unlocks the drawer that initChildView locked, so the drawer
		// works again once this form is gone.
		YJInnerViewOperator.getInstance().back(getContext());
		unlockDrawer();
	}

	@Override
	protected View getBaseView(LayoutInflater pInflater) {
		mFrameView = pInflater.inflate(loadLayout("yj_pay_frame"), null);
		View contentView = pInflater.inflate(loadLayout("yj_changepwd_layout"),
				null);

		mScrollView = (ScrollView) mFrameView
				.findViewById(loadId("gr_frame_scroll"));
		// Clears whatever the frame layout put in its scroll view, so the form becomes its only
		// child.
		mScrollView.removeAllViews();
		mScrollView.addView(contentView);
		return mFrameView;
	}

	@Override
	protected void initChildView(View pView) {

		View mTitleView = pView.findViewById(loadId("yj_main_title_layout"));
		mTitleView.setBackgroundColor(Color.WHITE);

		// Locked here and released in close and onKeyDown; any new exit path needs the same
		// unlock, or the drawer stays locked.
		lockDrawer();
		mTitleLeftButton = (TextView) pView
				.findViewById(loadId("gr_title_bar_button_left"));

		View mTitleRightButton = pView
				.findViewById(loadId("gr_title_bar_button_right"));
		mTitleRightButton.setVisibility(View.GONE);

		mTitleLeftButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				close();
			}
		});
		mTitleTextView = (TextView) pView
				.findViewById(loadId("gr_title_bar_title"));
		mTitleTextView.setText(loadString("yj_title_modify_pwd_text"));

		mOldPwdEdit = (EditText) pView.findViewById(loadId("gr_changepwd_old_pwd"));

		mNewPwdEdit = (EditText) pView.findViewById(loadId("gr_changepwd_new_pwd"));
		mConfirmPwdEdit = (EditText) pView.findViewById(loadId("gr_changepwd_confirm_pwd"));
		mConfirmBtn = (Button) pView.findViewById(loadId("gr_changepwd_confirm_btn"));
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
		// The frame layout brings its own title bar and scroll view, so these base flags are
		// turned off.
		isTitleVisible = false;
		isScrollView = false;
	}

	@Override
	public void onClick(View v) {
		if (v == mConfirmBtn) {
			// Values are trimmed before checking, so leading or trailing spaces neither count
			// toward the length nor reach the request.
			String str_old = mOldPwdEdit.getText().toString().trim();
			String str_new = mNewPwdEdit.getText().toString().trim();
			String str_confirm = mConfirmPwdEdit.getText().toString().trim();
			// Checks run in order and only the first failure shows a toast. The new and confirm
			// values must each be 6 to 18 characters, inclusive; for example, a 5-character new
			// password stops at the lower-bound check before the confirm field is looked at.
			if(TextUtils.isEmpty(str_old)){
				ToastUtils.toastShow(getContext(), "旧密码不能为空");
			}else if(TextUtils.isEmpty(str_new)){
				ToastUtils.toastShow(getContext(), "新密码不能为空");
			}else if((""+str_new).length()<6){
				ToastUtils.toastShow(getContext(), "新密码不能小于6个字符");
			}else if((""+str_new).length()>18){
				ToastUtils.toastShow(getContext(), "新密码不能大于18个字符");
			}else if(TextUtils.isEmpty(str_confirm)){
				ToastUtils.toastShow(getContext(), "确认密码不能为空");
			}else if((""+str_confirm).length()<6){
				ToastUtils.toastShow(getContext(), "确认密码不能小于6个字符");
			}else if((""+str_confirm).length()>18){
				ToastUtils.toastShow(getContext(), "确认密码不能大于18个字符");
			}else if(!str_new.equals(str_confirm)){
				ToastUtils.toastShow(getContext(), "密码不一致");
			}else{
				Bundle extra = new Bundle();
				extra.putString("ActionCode.Argument.newPassword", str_new);
				extra.putString("ActionCode.Argument.oldPassword", str_old);
				// 203: change password request
				sendAction(203, extra);
			}
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Unlocks the drawer for any key before the base class handles it.
		unlockDrawer();	
		return super.onKeyDown(keyCode, event);
	}

}
