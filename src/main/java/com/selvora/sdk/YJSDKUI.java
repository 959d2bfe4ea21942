/*
 * Extends IUI with the account screens that YJSDK and YJSDKActionListener open: fragments, login,
 * registration, password and agreement dialogs, a tip dialog and the notice activity. YJSDK builds
 * YJSDKUIImpl as the implementation.
 */
package com.selvora.sdk;

import android.app.Activity;
import android.content.DialogInterface;

import com.selvora.game.sdk.base.IActionContainer;
import com.selvora.game.sdk.base.IUI;
import com.selvora.game.sdk.net.model.AccountInfo;
import com.selvora.mobile.dialog.YJLoginDialog;

import java.util.List;

public interface YJSDKUI extends IUI {
	public void showRealNameFragment(Activity activity);

	public void showBindPhoneFragment(Activity activity);

	public void showModifyPasswordFragment(Activity activity);

	public void showSetPasswordDialog(Activity activity, IActionContainer parentContainer, String account);

	public void showForgetPwdDialog(Activity activity, IActionContainer parentContainer);

	public void showRegisterDialog(Activity activity, IActionContainer parentContainer);

	/**
	 * The listener gets the entered account and password plus the dialog, and YJSDK hides the
	 * dialog's progress and dismisses it after a successful login. accountList may be null.
	 */
	public void showLoginDialog(Activity activity, String name, String password, List<AccountInfo> accountList,
			YJLoginDialog.OnClickLoginListener listener);

	public void showRegisterAgreementDialog(Activity activity, String registerAgreeUrl);

	public void showTipDialog(Activity activity, String message, String positiveButton, String negativeButton,
			DialogInterface.OnClickListener listener);

	public void startGameNotifyActivity(Activity activity, String url);
}
