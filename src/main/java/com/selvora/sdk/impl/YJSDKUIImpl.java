/*
 * Opens the SDK's account screens on a given activity and hands most of them
 * getOwnerActionListener() before showing them. Three patterns are used. Most screens are built
 * new on each call. The phone-binding and change-password fragments are built only when their
 * static instance is not already showing. The login dialog is one shared instance refreshed in
 * place. The tip dialog gets no action listener and reports only through the OnClickListener it is
 * given. The game notice is an activity started with the url as an extra.
 */
package com.selvora.sdk.impl;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.selvora.game.sdk.base.IActionContainer;
import com.selvora.game.sdk.base.IPresenter;
import com.selvora.game.sdk.impl.YJDefaultUI;
import com.selvora.game.sdk.net.model.AccountInfo;
import com.selvora.mobile.activity.YJGameNotifyActivity;
import com.selvora.mobile.dialog.YJForgetPwdDialog;
import com.selvora.mobile.dialog.YJLoginDialog;
import com.selvora.mobile.dialog.YJRegisterDialog;
import com.selvora.mobile.dialog.YJSetPwdDialog;
import com.selvora.mobile.fragment.YJBindingPhoneDialogFragment;
import com.selvora.mobile.fragment.YJChangePwdDialogFragment;
import com.selvora.mobile.fragment.YJFcmDialogFragment;
import com.selvora.mobile.fragment.YJRegisterAgreementDialogFragment;
import com.selvora.mobile.fragment.YJTipDialogFragment;
import com.selvora.sdk.YJSDKUI;

import java.util.List;

/**
 * The SDK's own screens: login, register, password, phone binding, real-name, agreement, tips and
 * the game notice. Every dialog and fragment sends its actions to the shared ActionListenerSet.
 */
public class YJSDKUIImpl extends YJDefaultUI implements YJSDKUI {

	/**
	 * The presenter goes to YJDefaultUI unchanged.
	 */
	public YJSDKUIImpl(IPresenter iPresenter) {
		super(iPresenter);
	}

	@Override
	public void showRealNameFragment(Activity activity) {
		// A new fragment on each call. Unlike the binding and password screens below, there is no
		// check for one already showing.
		YJFcmDialogFragment fragment = new YJFcmDialogFragment();
		fragment.setActionListener(getOwnerActionListener());
		fragment.show(activity);
	}

	/**
	 * Does nothing while the binding dialog is already showing.
	 */
	@Override
	public void showBindPhoneFragment(Activity activity) {
		YJBindingPhoneDialogFragment fragment = YJBindingPhoneDialogFragment.getInstance();
		// getInstance can be null if none has been made yet. A non-null one that is not showing is
		// replaced by a new fragment rather than shown again.
		if (fragment != null && fragment.isShowing()) {
			return;
		}
		fragment = new YJBindingPhoneDialogFragment();
		fragment.setActionListener(getOwnerActionListener());
		fragment.show(activity);
	}

	/**
	 * Does nothing while the change-password dialog is already showing.
	 */
	@Override
	public void showModifyPasswordFragment(Activity activity) {
		YJChangePwdDialogFragment fragment = YJChangePwdDialogFragment.getInstance();
		// Same guard as the binding screen: a second request while the dialog is up is dropped, so
		// only one copy shows.
		if (fragment != null && fragment.isShowing()) {
			return;
		}
		fragment = new YJChangePwdDialogFragment();
		fragment.setActionListener(getOwnerActionListener());
		fragment.show(activity);
	}

	@Override
	public void showSetPasswordDialog(Activity activity, IActionContainer parentContainer, String account) {
		YJSetPwdDialog dialog = new YJSetPwdDialog(activity, account);
		// Set before show, so the dialog already knows the container it was opened from when it
		// first appears.
		dialog.setParentContainer(parentContainer);
		dialog.setActionListener(getOwnerActionListener());
		dialog.show();
	}

	@Override
	public void showForgetPwdDialog(Activity activity, IActionContainer parentContainer) {
		YJForgetPwdDialog dialog = new YJForgetPwdDialog(activity);
		dialog.setParentContainer(parentContainer);
		dialog.setActionListener(getOwnerActionListener());
		dialog.show();
	}

	@Override
	public void showRegisterDialog(Activity activity, IActionContainer parentContainer) {
		YJRegisterDialog dialog = new YJRegisterDialog(activity);
		dialog.setParentContainer(parentContainer);
		dialog.setActionListener(getOwnerActionListener());
		dialog.show();
	}

	@Override
	public void showLoginDialog(Activity activity, String name, String password, List<AccountInfo> accountList,
			YJLoginDialog.OnClickLoginListener listener) {
		// The instance may already be showing. Every field is overwritten on each call, so a
		// second call refreshes the account, password, list and click listener in place. show runs
		// only when the dialog is not up yet.
		YJLoginDialog dialog = YJLoginDialog.getInstance(activity);
		dialog.setAccountText(name);
		dialog.setPasswordText(password);
		dialog.setList(accountList);
		dialog.setOnClickLogin(listener);
		dialog.setActionListener(getOwnerActionListener());
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}

	@Override
	public void showRegisterAgreementDialog(Activity activity, String registerAgreeUrl) {
		YJRegisterAgreementDialogFragment fragment = new YJRegisterAgreementDialogFragment();
		// The url is set before show, so it is in place when the fragment first displays.
		fragment.setUrl(registerAgreeUrl);
		fragment.setActionListener(getOwnerActionListener());
		fragment.show(activity);
	}

	@Override
	public void showTipDialog(Activity activity, String message, String positiveButton, String negativeButton,
			DialogInterface.OnClickListener listener) {
		YJTipDialogFragment fragment = new YJTipDialogFragment();
		fragment.setDialogArguments(message, positiveButton, negativeButton);
		// Only the positive button is wired, to the caller's listener; no action listener is set
		// on this fragment.
		fragment.setPositiveClickListener(listener);
		// Shown through the activity's fragment manager under the fixed tag "YJTipDialog", which
		// lets a caller find it again with findFragmentByTag.
		fragment.show(activity.getFragmentManager(), "YJTipDialog");
	}

	@Override
	public void startGameNotifyActivity(Activity activity, String url) {
		Intent intent = new Intent(activity, YJGameNotifyActivity.class);
		// The url travels under YJGameNotifyActivity.EXTRA_ADDRESS for the started activity to
		// read.
		intent.putExtra(YJGameNotifyActivity.EXTRA_ADDRESS, url);
		activity.startActivity(intent);
	}
}
