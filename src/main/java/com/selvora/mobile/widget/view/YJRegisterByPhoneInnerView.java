/*
 * Shows a phone-number registration screen, with fields for the number, a verification code and a
 * password, inside the shared frame layout. getBaseView inflates the frame and swaps its scroll
 * area's content for the phone form. initChildView then looks up the inputs and wires both buttons
 * to onClick. A click needs a network connection, then valid input, and then hands a Bundle to
 * sendAction under code 211 (request a code) or 212 (register). notifyDataChanged handles replies
 * under those same codes, toasting on success and going back after a successful registration.
 */
package com.selvora.mobile.widget.view;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.selvora.common.ToastUtils;
import com.selvora.game.sdk.net.NetworkCheck;
import com.selvora.game.sdk.net.model.LoginBaseResultBean;
import com.selvora.game.sdk.net.model.RegisterResultBean;
import com.selvora.mobile.widget.YJInnerViewOperator;

public class YJRegisterByPhoneInnerView extends YJBaseInnerView implements View.OnClickListener{
	
	private TextView mTitleLeftButton;
	private Button mVerificationCoedeButton;//获取验证码
	private Button mRegisterButton;//注册帐号
	private ScrollView mScrollView;
	private ViewGroup mFrameView;
	private EditText mInputNumber,mInputCode,mInputPassword;
	/**
	 * The four strings start empty and are overwritten with trimmed EditText contents by the check
	 * methods, so onClick reads exactly the values the last check validated.
	 */
	private String mPhoneNumber = "", mVerificationCoede = "", mPassword = "",phpsessionid = "";

	private final int getcode = 1, register = 2;
	
	private Activity mActivity;
	int mType;
	
	public YJRegisterByPhoneInnerView(Activity activity) {
		super(activity);
		this.mActivity = activity;
	}
	/**
	 * Reads and trims all three fields into the member strings before testing them in the order
	 * number, code, password; the first empty one produces its toast and false, so at most one
	 * message shows per click.
	 */
	public boolean checkregisterInput(){
		mPhoneNumber = mInputNumber.getText().toString().trim();
		mVerificationCoede = mInputCode.getText().toString().trim();
		mPassword = mInputPassword.getText().toString().trim();
		if(TextUtils.isEmpty(mPhoneNumber)){
			ToastUtils.toastShow(mActivity, "手机号不能为空");
			return false;
		}
		if(TextUtils.isEmpty(mVerificationCoede)){
			ToastUtils.toastShow(mActivity, "验证码不能为空");
			return false;
		}
		if(TextUtils.isEmpty(mPassword)){
			ToastUtils.toastShow(mActivity, "密码不能为空");
			return false;
		}
		return true;
	}
	/**
	 * Rejects an empty number and any number shorter than 11 characters, e.g. a trimmed "1380013"
	 * (7 characters) fails with the 11-digit toast; longer input and non-digit characters are not
	 * tested here.
	 */
	public boolean checkverificationcodeInput(){
		mPhoneNumber = mInputNumber.getText().toString().trim();
		if(TextUtils.isEmpty(mPhoneNumber)){
			ToastUtils.toastShow(mActivity, "请填写手机号码");
			return false;
		}else if(mPhoneNumber.length() < 11){
			ToastUtils.toastShow(mActivity, "手机号码需为11位");
			return false;
		}
		return true;
	}
	

	@Override
	protected View getBaseView(LayoutInflater inflater) {
		this.mFrameView =  (ViewGroup) inflater.inflate(
				loadLayout("yj_pay_frame"), null);
		
		View view = inflater.inflate(
				loadLayout("yj_account_register_phone"), null);
		// Removing every existing child before adding the form keeps the ScrollView at a single
		// child, which ScrollView requires.
		mScrollView = ((ScrollView) this.mFrameView.findViewById(loadId("gr_frame_scroll")));
		// 先移除所有child
		mScrollView.removeAllViews();
		// 重新增加child
		mScrollView.addView(view);
		return this.mFrameView;
	}
	
	
	@Override
	protected void initChildView(View view) {
		view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		this.mTitleLeftButton = ((TextView) view
				.findViewById(loadId("gr_title_bar_button_left")));
		this.mTitleLeftButton.setText(loadString("yj_topbar_ret"));
		this.mTitleLeftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Navigation back goes through the shared YJInnerViewOperator singleton with this
				// view's context.
				YJInnerViewOperator.getInstance().back(
						YJRegisterByPhoneInnerView.this.getContext());
			}
		});
		((TextView) view.findViewById(loadId("gr_title_bar_title")))
				.setText("注册");
		this.mInputNumber = ((EditText) view
				.findViewById(loadId("gr_register_phone_input_number")));
		this.mInputCode = ((EditText) view
				.findViewById(loadId("gr_register_phone_input_code")));
		this.mInputPassword = ((EditText) view
				.findViewById(loadId("gr_register_phone_input_password")));
		this.mVerificationCoedeButton = ((Button) view
				.findViewById(loadId("gr_register_phone_verification_code")));
		this.mVerificationCoedeButton.setOnClickListener(this);
		this.mRegisterButton = ((Button) view
				.findViewById(loadId("gr_register_phone_submit_regitser")));
		this.mRegisterButton.setOnClickListener(this);
	}
	@Override
	protected void initVariable() {
		isTitleVisible = false;
		this.isScrollView = false;
	}
	@Override
	protected void pause() {
		super.pause();
	}
	@Override
	protected void resume(boolean isShow, int code) {
		
	}
	@Override
	public void notifyDataChanged(int action, Object data) {
		switch (action) {
		case 211:// 发送验证码
			// The reply must be non-null with ret equal to 1 for the success toast; any other
			// reply is ignored without a message.
			LoginBaseResultBean data0 = (LoginBaseResultBean) data;
			if (data0 != null && data0.ret == 1) {
				ToastUtils.toastShow(getContext(), "发送验证码成功");
			}
			break;
		case 212:// 手机注册
			RegisterResultBean data1 = (RegisterResultBean) data;
			// On ret 1 the screen toasts and then goes back, so the user returns to the previous
			// view right after registering.
			if (data1.ret == 1) {// 注册成功
				ToastUtils.toastShow(getContext(), "注册成功");
				YJInnerViewOperator.getInstance().back(
						YJRegisterByPhoneInnerView.this.getContext());
			}
			break;
		default:
			break;
		}
	}
	@Override
	public void onClick(View view) {
		// The network check runs before any input check, so with no connection neither button does
		// anything further.
		if(!NetworkCheck.checkNetworkState(mActivity)){
			return ;
		}
		if(view == mVerificationCoedeButton){
			mPhoneNumber = mInputNumber.getText().toString().trim();
			if(checkverificationcodeInput()){
				Bundle bundle = new Bundle();
				bundle.putString("ActionCode.Argument.phone", mPhoneNumber);
				// 211 is the code that notifyDataChanged treats as the verification-code reply;
				// only the phone number is sent with it.
				sendAction(211, bundle);
			}
		}else if(view == mRegisterButton){
			// checkregisterInput refreshes mPhoneNumber, mPassword and mVerificationCoede, so the
			// bundle carries the trimmed values it just validated.
			if(checkregisterInput()){
				Bundle bundle = new Bundle();
				bundle.putString("ActionCode.Argument.phone", mPhoneNumber);
				bundle.putString("ActionCode.Argument.password", mPassword);
				bundle.putString("ActionCode.Argument.code", mVerificationCoede);
				sendAction(212, bundle);
			}
		}
	}

}
