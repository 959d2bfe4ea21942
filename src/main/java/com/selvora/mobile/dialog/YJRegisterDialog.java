/*
 * Shows a registration dialog with account, password and confirm fields, an agreement checkbox and
 * a link to the terms. A shared filter limits all three fields to ASCII letters, digits and
 * underscore. The base class tracks whether each field is valid through updateState and
 * getEditState, and initInputMap registers each field's delete icon with it. Pressing register
 * runs checkRegisteredInfo and then sends the trimmed account and password with action 213, and
 * isRegistering blocks repeat sends until notifyDataChanged or a key press clears it. A result
 * whose ret equals 1 closes the parent container, if any, and this dialog.
 */
package com.selvora.mobile.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.LoginFilter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvora.common.Log;
import com.selvora.common.ToastUtils;
import com.selvora.game.sdk.net.model.RegisterResultBean;

public class YJRegisterDialog extends YJBasePasswordDialog implements View.OnClickListener {

	private static final String TAG = "YJRegisterDialog";

	/**
	 * Kept here separately and used to inflate the layout and read strings.
	 */
	private Context mContext;

	private EditText etAccount, etPassword, etConfirm;

	private Button btnRegister;

	private ImageView btnBack;

	private ImageView ivDeleteAccount, ivDeletePassword, ivDeleteConfirm;

	private TextView tvAgreement;

	private ViewGroup.LayoutParams mLayoutParams;

	/**
	 * isAgreement starts true and is the state given to the checkbox in onCreate. isRegistering
	 * marks a request in flight.
	 */
	private boolean isAgreement = true, isRegistering = false;

	private CheckBox cbAgreement;

	public YJRegisterDialog(Context context) {
		super(context);
		this.mContext = context;
		mLayoutParams = getDefaultLayoutParams();
	}

	/**
	 * 检查注册信息
	 *
	 * @return 注册信息是否正确
	 */
	private boolean checkRegisteredInfo() {
		// Checks the account, then the password, then the confirm field, then the agreement,
		// stopping at the first failure with a toast. Each field's validity comes from
		// getEditState, as set by earlier updateState calls. Example: valid account and password
		// with an empty confirm field give the enter-again tip and mark the confirm field invalid.
		if (!TextUtils.isEmpty(etAccount.getText()) && getEditState(etAccount)) {
			if (!TextUtils.isEmpty(etPassword.getText()) && getEditState(etPassword)) {
				if (TextUtils.isEmpty(etConfirm.getText())) {
					ToastUtils.toastShow(getContext(), getEnterPasswordAgainTips());
					updateState(false, etConfirm);
					return false;
				} else if (!getEditState(etConfirm)) {
					ToastUtils.toastShow(getContext(), getPasswordNotIdenticalTips());
					updateState(false, etConfirm);
					return false;
				}
			} else {
				// An empty or invalid password gives the same tip, and updateView re-checks the
				// field to set its state.
				ToastUtils.toastShow(getContext(), getPasswordShortNumericalTips());
				updateView(etPassword);
				return false;
			}
		} else {
			ToastUtils.toastShow(getContext(),
					String.format(mContext.getString(loadString("yj_account_must_be_text")), 6, 20));
			updateView(etAccount);
			return false;
		}
		// The agreement is checked only after all three fields pass.
		if (!cbAgreement.isChecked()) {
			ToastUtils.toastShow(getContext(),"请勾选平台服务条款");
			return false;
		}
		return true;
	}

	/**
	 * 退出注册界面
	 */
	private void exitRegister() {
	}

	/**
	 * 初始化输入框
	 */
	private void initEditText() {
		// Must run after the fields and delete icons are looked up in onCreate, since initInputMap
		// hands them to the base class.
		initInputMap();
		final String allowedChars = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ_";
		// The generic username filter drops any typed or pasted character that isAllowed rejects.
		// The same filter instance is shared by all three fields.
		InputFilter filter = new LoginFilter.UsernameFilterGeneric() {

			@Override
			public boolean isAllowed(char c) {
				if (allowedChars.indexOf(c) != -1) {
					return true;
				}
				return false;
			}
		};
		etAccount.setFilters(new InputFilter[] { filter });
		etPassword.setFilters(new InputFilter[] { filter });
		etConfirm.setFilters(new InputFilter[] { filter });
	}

	private void toRegister(String account, String password) {
		// A second request is ignored while one is pending.
		if (isRegistering) {
			return;
		}
		isRegistering = true;
		Bundle b = new Bundle();
		b.putString("ActionCode.Argument.account", account);
		b.putString("ActionCode.Argument.password", password);
		sendAction(213, b);

	}

	@Override
	public void close() {
		super.dismiss();
	}

	@Override
	protected void initInputMap() {
		addEditText(etAccount, ivDeleteAccount);
		addEditText(etPassword, ivDeletePassword);
		addEditText(etConfirm, ivDeleteConfirm);
	}

	@Override
	public void notifyDataChanged(int actionCode, Object obj) {
		// Any reply clears the busy flag, so after a failure the user can press register again.
		// obj must be a RegisterResultBean or null.
		isRegistering = false;
		RegisterResultBean result = (RegisterResultBean) obj;
		if (result != null && result.ret == 1) {
			ToastUtils.toastShow(getContext(), loadString("yj_register_success"));
			if(getParentContainer() != null){
				getParentContainer().close();
			}
			close();
		}

	}

	@Override
	public void onClick(View v) {
		/** 清除账号 */
		if (v == ivDeleteAccount) {
			etAccount.setText("");
			updateState(true, etAccount);
		}
		/** 清除密码 */
		if (v == ivDeletePassword) {
			etPassword.setText("");
			updateState(true, etPassword);
		}
		/** 清除二次输入 */
		if (v == ivDeleteConfirm) {
			etConfirm.setText("");
			updateState(true, etConfirm);
		}
		/** 返回键 */
		if (v == btnBack) {
			dismiss();
		}
		if (v == tvAgreement) {
			sendAction(105, null);
		}
		/** 注册 */
		if (v == btnRegister && checkRegisteredInfo()) {
			etAccount.clearFocus();
			etPassword.clearFocus();
			etConfirm.clearFocus();
			String account = etAccount.getText().toString().trim();
			String password = etPassword.getText().toString().trim();
			toRegister(account, password);

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window animation style is set before the content is attached.
		getWindow().setWindowAnimations(loadStyle("yj_dialogWindowAnim"));
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		RelativeLayout view = (RelativeLayout) inflater.inflate(loadLayout("yj_register"), null);
		setContentView(view, mLayoutParams);
		setTitleText(loadString("yj_title_register_text"));

		/** 初始化账号输入框 */
		etAccount = (EditText) view.findViewById(loadId("gr_account_register_account_dialog"));
		/** 初始化密码输入框 */
		etPassword = (EditText) view.findViewById(loadId("gr_account_register_password_dialog"));
		/** 初始化二次密码输入框 */
		etConfirm = (EditText) view.findViewById(loadId("et_account_register_confirm_password"));
		ivDeleteAccount = (ImageView) view.findViewById(loadId("gr_register_del_account_dialog"));
		ivDeleteAccount.setOnClickListener(this);
		ivDeletePassword = (ImageView) view.findViewById(loadId("gr_register_del_password_dialog"));
		ivDeletePassword.setOnClickListener(this);
		ivDeleteConfirm = (ImageView) view.findViewById(loadId("iv_register_del_confirm_password"));
		ivDeleteConfirm.setOnClickListener(this);
		// Called only after the delete icons are assigned.
		initEditText();

		cbAgreement = (CheckBox) view.findViewById(loadId("gr_cbox_register_agreement"));
		tvAgreement = (TextView) view.findViewById(loadId("gr_tv_register_agreement"));
		tvAgreement.setOnClickListener(this);

		/** 初始化返回上一页按钮 */
		btnBack = (ImageView) view.findViewById(loadId("gr_dialog_title_bar_button_left"));
		btnBack.setOnClickListener(this);
		/** 初始化注册按钮 */
		btnRegister = (Button) view.findViewById(loadId("gr_account_register_log_dialog"));
		btnRegister.setOnClickListener(this);
		Log.i(TAG, "onCreate");

		showLogo(!isHideLogo());

		cbAgreement.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				isAgreement = isChecked;
			}
		});
		// The listener is attached first, so this setChecked call also writes the same value back
		// to isAgreement.
		cbAgreement.setChecked(isAgreement);

		applyDialogCompat();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Any key press clears isRegistering, so a send can be made again after a key event.
		isRegistering = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			/** 退出注册界面 */
			exitRegister();
			break;

		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onTextEmpty(EditText target) {
		if (target == null) {
			return;
		}
		// When a field becomes empty it is marked valid, and the confirm field is re-checked: an
		// empty confirm field is marked valid, otherwise updateView compares it against the
		// password.
		if (TextUtils.isEmpty(target.getText())) {
			updateState(true, target);
			if (TextUtils.isEmpty(etConfirm.getText())){ 
				updateState(true, etConfirm);
			} else
				updateView(etConfirm);
		}
	}

	/**
	 * 设置对话框大小
	 */
	public void setViewSize(ViewGroup.LayoutParams layoutParams) {
		this.mLayoutParams = layoutParams;
		Log.i(TAG, "setViewSize");
	}

	@Override
	public void show() {
		super.show();

	}

	@Override
	protected void updateView(EditText src) {
		if (src == etAccount) {
			// Account length 6 to 20 is valid. A password or confirm value is valid only at 6 to 8
			// characters, so "abc12345" (8) passes and a 9-character value fails.
			if (src.getText().length() >= 6 && src.getText().length() <= 20) {
				updateState(true, etAccount);
			} else {
				updateState(false, etAccount);
			}
		} else if (src == etPassword || src == etConfirm) {
			if (src.getText().length() >= 6 && src.getText().length() <= 8) {
				updateState(true, src);
				// Once both password fields are filled, the confirm field is compared to the
				// password. For example, "abc123" against "abc124" marks the confirm field invalid
				// even when the password was the field just edited.
				if (!TextUtils.isEmpty(etPassword.getText()) && !TextUtils.isEmpty(etConfirm.getText())) {
					if (!etPassword.getText().toString().equals(etConfirm.getText().toString())) {
						updateState(false, etConfirm);
					} else {
						updateState(true, etConfirm);
					}
				}
			} else {
				updateState(false, src);
			}
		} else {
			// Any other field is marked valid, and the password match is checked again.
			updateState(true, src);

			if (!TextUtils.isEmpty(etPassword.getText()) && !TextUtils.isEmpty(etConfirm.getText())) {
				if (!etPassword.getText().toString().equals(etConfirm.getText().toString())) {
					updateState(false, etConfirm);
				} else {
					updateState(true, etConfirm);
				}
			}
		}
	}

}
