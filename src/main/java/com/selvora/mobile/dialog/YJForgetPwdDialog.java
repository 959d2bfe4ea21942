/*
 * Checks the account and phone on each button tap. A valid get-code tap disables that button
 * behind a countdown and sends 208, and a valid next tap sends 209 with the code. Answers come in
 * through notifyDataChanged. A failed 208 frees the button at once, and a successful 209 sends 106
 * with the account and then closes the dialog. isVerifying blocks a second 209 until its answer
 * arrives, and dismiss cancels the timer so it stops changing the button.
 */
package com.selvora.mobile.dialog;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.selvora.common.ToastUtils;
import com.selvora.game.sdk.net.model.LoginBaseResultBean;

/**
 * Forgot-password dialog: the account and its bound phone get a verification code (208), the code
 * is checked (209), then the set-password dialog is opened for the account (106) over the parent
 * container.
 */
public class YJForgetPwdDialog extends YJBaseDialog implements View.OnClickListener {

	private EditText etAccount, etPhone, etCode;

	private Button btnGetCode, btnNext;

	/**
	 * True from sending 209 until notifyDataChanged gets its answer. A null answer clears it too,
	 * so a network failure does not leave the next button dead.
	 */
	private boolean isVerifying = false;

	/**
	 * 60-second countdown of the get-code button, one tick per second.
	 */
	private final CountDownTimer timer = new CountDownTimer(60 * 1000, 1000) {
		@Override
		public void onTick(long millisUntilFinished) {
			// Shows whole seconds left: 45,300 ms remaining becomes 45 by integer division.
			btnGetCode.setText(String.format(getString("yj_forgetpwd_retry_text"), millisUntilFinished / 1000));
		}

		@Override
		public void onFinish() {
			resetGetCode();
		}
	};

	public YJForgetPwdDialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutInflater().inflate(loadLayout("yj_forgetpwd"), null), getDefaultLayoutParams());
		setTitleText(loadString("yj_title_forget_pwd_text"));

		findViewById(loadId("gr_dialog_title_bar_button_right")).setOnClickListener(this);
		etAccount = (EditText) findViewById(loadId("gr_forgetpwd_account_dialog"));
		etPhone = (EditText) findViewById(loadId("gr_forgetpwd_phone_dialog"));
		etCode = (EditText) findViewById(loadId("gr_code_forgetpwd_dialog"));
		btnGetCode = (Button) findViewById(loadId("gr_getcode_forgetpwd_dialog"));
		btnGetCode.setOnClickListener(this);
		btnNext = (Button) findViewById(loadId("gr_account_forgetpwd_log_dialog"));
		btnNext.setOnClickListener(this);

		applyDialogCompat();
	}

	@Override
	public void onClick(View v) {
		// Both fields are read on every click, including the close button, because the get-code
		// and next paths both check them.
		String account = etAccount.getText().toString().trim();
		String phone = etPhone.getText().toString().trim();
		if (v == btnGetCode) {
			if (checkAccountAndPhone(account, phone)) {
				// The button is disabled before the request, so more taps cannot ask for more
				// codes while the countdown runs.
				btnGetCode.setEnabled(false);
				timer.start();
				Bundle b = new Bundle();
				b.putString("ActionCode.Argument.account", account);
				b.putString("ActionCode.Argument.phone", phone);
				sendAction(208, b);
			}
		} else if (v == btnNext) {
			String code = etCode.getText().toString().trim();
			// Account and phone are checked again here, so fields edited after the code was sent
			// are caught before 209.
			if (isVerifying || !checkAccountAndPhone(account, phone)) {
				return;
			}
			if (TextUtils.isEmpty(code)) {
				ToastUtils.toastShow(getContext(), "请输入验证码");
				return;
			}
			isVerifying = true;
			Bundle b = new Bundle();
			b.putString("ActionCode.Argument.account", account);
			b.putString("ActionCode.Argument.phone", phone);
			b.putString("ActionCode.Argument.code", code);
			sendAction(209, b);
		} else {
			dismiss();
		}
	}

	/**
	 * 208 and 209 answer with a LoginBaseResultBean, or null after a network failure; the listener
	 * has already shown the error text.
	 */
	@Override
	public void notifyDataChanged(int action, Object data) {
		LoginBaseResultBean bean = (LoginBaseResultBean) data;
		boolean ok = bean != null && bean.ret == 1;
		if (action == 208) {
			if (ok) {
				ToastUtils.toastShow(getContext(), "验证码已发送");
			} else {
				resetGetCode();
			}
		} else if (action == 209) {
			isVerifying = false;
			if (ok) {
				Bundle b = new Bundle();
				b.putString("ActionCode.Argument.account", etAccount.getText().toString().trim());
				// 106 opens the set-password dialog over this dialog's parent, so this one can go.
				sendAction(106, b);
				close();
			}
		}
	}

	@Override
	public void dismiss() {
		timer.cancel();
		super.dismiss();
	}

	private boolean checkAccountAndPhone(String account, String phone) {
		// The length is counted after trimming: 6 to 20 characters pass, so "abcde" (5) is
		// refused.
		if (account.length() < 6 || account.length() > 20) {
			ToastUtils.toastShow(getContext(), "请输入6-20位的账号");
			return false;
		}
		// The phone must be exactly 11 digits; "1380013800" has 10 and fails, and so does any
		// entry with an inner space or a plus sign.
		if (phone.length() != 11 || !TextUtils.isDigitsOnly(phone)) {
			ToastUtils.toastShow(getContext(), "请输入正确的手机号");
			return false;
		}
		return true;
	}

	/**
	 * Runs both when the countdown ends and when 208 fails, putting back the button's label and
	 * letting it be tapped again.
	 */
	private void resetGetCode() {
		timer.cancel();
		btnGetCode.setEnabled(true);
		btnGetCode.setText(loadString("yj_forgetpwd_get_code_text"));
	}
}
