/*
 * Shows a login dialog with account and password fields, a drop-down of saved accounts, and
 * buttons for register and forgotten password. The constructor stores itself as the static
 * instance that getInstance returns, and dismiss clears it, so a fresh dialog is built after each
 * close. Callers pass prefill text, the history list and a size before onCreate reads them;
 * setAccountText and setPasswordText also write straight into the fields once those exist.
 * Pressing login validates the input and hands account, password and the dialog to the registered
 * listener, and isLogining blocks further clicks until hideProgress. When there is no history and
 * both fields are filled on first focus, the dialog sends action 111, and a matching
 * notifyDataChanged saves a screenshot of itself.
 */
package com.selvora.mobile.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvora.common.Log;
import com.selvora.common.ToastUtils;
import com.selvora.game.sdk.net.model.AccountInfo;
import com.selvora.mobile.utils.ScreenUtils;

import java.util.List;

public class YJLoginDialog extends YJBaseDialog implements View.OnClickListener {
	/**
	 * 打印Log用的TAG
	 */
	private static final String TAG = "YJLoginDialog";

	/**
	 * 当前类的实例（单例模式）
	 */
	private static YJLoginDialog instance;

	/**
	 * Key put in the action-111 bundle and checked again in notifyDataChanged, so only the
	 * snapshot request it belongs to triggers the capture.
	 */
	private static final String KEY_SNAP_SCREEN = "snapScreen";

	/**
	 * 当前是否正在登陆
	 */
	private boolean isLogining = false;

	/**
	 * 自动填写账号框与密码框使用，接收外部设置，在dialog控件被创建后，加载到EditText控件中显示
	 */
	private String mAccountText, mPasswordText;

	/**
	 * View whose click toggles the history popup through clickLoginMore.
	 */
	private View ivLoginMore;

	/**
	 * 保存登录成功的数据的List
	 */
	private List<AccountInfo> mLoginInfoList;

	private Button btnLogin;

	private CheckBox cbShowPassWord;

	private EditText etAccount, etPassword;

	private ImageView btnClose;

	/**
	 * Popup around mListView. It is created lazily on the first toggle, and closePopWindow sets it
	 * back to null, so the next toggle builds a new window around the existing list view.
	 */
	private PopupWindow pop;

	/**
	 * 弹出窗口布局中的控件
	 */
	private ListView mListView;

	private TextView tvForgetPassword;

	private ImageView ivDeleteAccount, ivDeletePassword;

	private LoginHistoryAdapter mAdapter;

	/**
	 * 窗口是否显示
	 */
	private boolean isShow = false;
	/**
	 * 布局参数
	 */
	private ViewGroup.LayoutParams mLayoutParams;

	/**
	 * Parent of the input fields. Its width sizes the popup, and it is the anchor the popup drops
	 * below.
	 */
	private View mLayout;
	/**
	 * 注册按钮的View对象
	 */
	private View registerView;

	/**
	 * 是否已经截图保存
	 */
	private boolean isSnapShot = false;

	/**
	 * 登录点击事件回调监听
	 */
	private OnClickLoginListener onClickLoginListener;

	/**
	 * Reads the default layout params now so setViewSize can replace them before onCreate applies
	 * them. It also overwrites the static instance, so getInstance returns the latest dialog even
	 * one built directly.
	 */
	public YJLoginDialog(Context context) {
		super(context);
		mLayoutParams = getDefaultLayoutParams();
		instance = this;
	}

	/**
	 * 点击更多按钮弹出列表
	 */
	private void clickLoginMore() {
		// With no history no popup opens. This check also keeps the adapter, whose constructor
		// calls mLoginInfoList.size(), from being built without a list.
		if (mLoginInfoList == null || mLoginInfoList.size() < 1)
			return;
		// The first call creates the adapter, list view and popup and shows them. Later calls flip
		// isShow, dismissing or re-showing the same window.
		if (pop == null) {
			if (mAdapter == null) {
				mAdapter = new LoginHistoryAdapter();
				mListView = new ListView(mContext);
				mListView.setAdapter(mAdapter);
			}
			// The popup width matches mLayout so the list lines up with the input area, and its
			// height wraps the rows.
			pop = new PopupWindow(mListView, mLayout.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
			pop.showAsDropDown(mLayout);
			isShow = true;
		} else {
			if (isShow) {
				pop.dismiss();
				isShow = false;
			} else if (!isShow) {
				pop.showAsDropDown(mLayout);
				isShow = true;
			}
		}
	}

	private void closePopWindow() {
		// Tears down only a popup that is showing; one hidden by a toggle stays cached with isShow
		// false. Nulling pop makes clickLoginMore rebuild the window next time.
		if (isShow && pop != null) {
			pop.dismiss();
			pop = null;
			isShow = false;
		}

	}

	/**
	 * 判断是否从登录界面退出
	 */
	private void exitLogin() {

	}

	/**
	 * Returns the current instance or makes one. Because dismiss nulls the field, a call after
	 * dismiss yields a new dialog.
	 */
	public static YJLoginDialog getInstance(Context context) {
		if (instance == null)
			instance = new YJLoginDialog(context);
		return instance;
	}

	/**
	 * 检查账号密码是否符合格式要求
	 * 
	 * @return 账号密码是否符合要求
	 */
	public boolean checkLoginInputText(String account, String password) {

		// The account must be 6 to 20 characters inclusive, so a 5-character account fails with
		// the message formatted with 6 and 20. The password needs at least 6 characters and has no
		// upper bound here.
		if (account == null || account.length() < 6 || account.length() > 20) {
			ToastUtils.toastShow(getContext(), String.format(getString("yj_grAcount_check"), 6, 20));
			return false;
		}
		if (password == null || password.length() < 6) {
			ToastUtils.toastShow(getContext(), String.format(getString("yj_password_null"), 6));
			return false;
		}
		return true;
	}

	@Override
	public void dismiss() {
		// The popup is closed before the dialog window goes away. Clearing instance and isSnapShot
		// lets the next dialog take its own snapshot.
		closePopWindow();
		super.dismiss();
		instance = null;
		isSnapShot = false;
	}

	public void hideProgress() {
		isLogining = false;
	}

	@Override
	public void notifyDataChanged(int actionCode, Object obj) {
		switch (actionCode) {

		// Handles the reply to the request posted from onWindowFocusChanged, and obj must be a
		// String for this code. The capture runs only if the key matches and the dialog is still
		// showing.
		case 111:
			String key = (String) obj;
			if (key.equals(KEY_SNAP_SCREEN) && isShowing()) {
				// Captures the current instance and writes the bitmap through ScreenUtils, then
				// tells the user the account and password were saved to the gallery.
				ScreenUtils.saveBitmap(mContext, ScreenUtils.snapShotDialog(mContext, instance));
				ToastUtils.toastShow(mContext, "系统将自动为你保存你的帐号和密码到相册里，请注意查看");
			}
			break;

		default:
			break;
		}

	}

	@Override
	public void onClick(View v) {
		// While a login is pending, every click, including close, is ignored until hideProgress or
		// a failed validation clears the flag.
		if (isLogining) {
			return;
		}
		if (v == btnClose) {
			close();
		} else if (v == btnLogin) {
			// The flag is set before validation so a double tap cannot start two logins. It is
			// reset below on a validation failure; otherwise it stays set until the caller calls
			// hideProgress.
			isLogining = true;
			String account = etAccount.getText().toString();
			String password = etPassword.getText().toString();
			closePopWindow();
			if (checkLoginInputText(account, password)) {
				Animation anim = AnimationUtils.loadAnimation(mContext, loadAnim("yj_login_anim"));
				anim.setInterpolator(new LinearInterpolator());
				if (onClickLoginListener != null) {
					// The listener gets the dialog itself so it can call hideProgress or dismiss
					// when it is done. With no listener set, the flag stays set and later clicks
					// do nothing.
					onClickLoginListener.onClick(account, password, this);
				}
			} else {
				isLogining = false;
			}
		} else if (v == registerView) {
			sendAction(107, null);
		} else if (v == ivLoginMore) {
			clickLoginMore();
		} else if (v == tvForgetPassword) {
			Log.i(TAG, "wd_login_forget_password");
			sendAction(108, null);
		} else if (v == ivDeleteAccount) {
			// Clearing the account also empties the password field, but only the account delete
			// icon is hidden.
			etAccount.setText("");
			etPassword.setText("");
			ivDeleteAccount.setVisibility(View.GONE);
		} else if (v == ivDeletePassword) {
			etPassword.setText("");
			ivDeletePassword.setVisibility(View.GONE);
		} else {
			Log.i(TAG, "handleAction default");
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent, and sized from mLayoutParams, so setViewSize must be called
		// before the dialog is created to take effect.
		RelativeLayout view = (RelativeLayout) inflater.inflate(loadLayout("yj_login"), null);
		this.setContentView(view, mLayoutParams);
		// 左侧按钮隐藏
		View v = view.findViewById(loadId("gr_dialog_title_bar_button_left"));
		v.setVisibility(View.GONE);
		// 右侧按钮属性设置
		btnClose = (ImageView) view.findViewById(loadId("gr_dialog_title_bar_button_right"));
		btnClose.setVisibility(View.VISIBLE);
		btnClose.setOnClickListener(this);
		// 标题文字设置
		setTitleText(loadString("yj_title_login_text"));

		showLogo(!isHideLogo());
		/**
		 * 初始化账号EditText控件
		 */
		etAccount = (EditText) view.findViewById(loadId("gr_account_login_account"));
		/**
		 * 初始化密码EditText控件
		 */
		etPassword = (EditText) view.findViewById(loadId("gr_account_login_password"));
		/**
		 * 登录按钮实例化，并绑定回调事件
		 */
		btnLogin = (Button) view.findViewById(loadId("gr_account_login_log"));
		btnLogin.setOnClickListener(this);

		// 注册按钮的实例化，并且绑定回调事件
		registerView = view.findViewById(loadId("gr_account_login_reg"));
		registerView.setOnClickListener(this);
		/**
		 * 初始化登陆更多按钮对象
		 */
		ivLoginMore = view.findViewById(loadId("gr_account_login_more"));
		ivLoginMore.setOnClickListener(this);

		/** 忘记密码按钮 */
		tvForgetPassword = (TextView) view.findViewById(loadId("gr_login_forget_password"));
		tvForgetPassword.setOnClickListener(this);

		/**
		 * 初始化EditText控件的父布局
		 */
		mLayout = view.findViewById(loadId("gr_account_layout"));

		// Fills the fields with values set before onCreate, since the setters write to the fields
		// directly only once they exist.
		etAccount.setText(mAccountText);
		etPassword.setText(mPasswordText);

		ivDeleteAccount = (ImageView) view.findViewById(loadId("gr_login_del_account"));
		ivDeleteAccount.setOnClickListener(this);
		ivDeletePassword = (ImageView) view.findViewById(loadId("gr_login_del_password"));
		ivDeletePassword.setOnClickListener(this);

		etAccount.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Any focus change closes the popup. The delete icon appears only when the field
				// gains focus while holding text, and hides when focus is lost.
				String name = etAccount.getText().toString();
				closePopWindow();
				if (hasFocus) {
					if (name != null && !name.equals("")) {
						ivDeleteAccount.setVisibility(View.VISIBLE);
					}
				} else {
					ivDeleteAccount.setVisibility(View.GONE);
				}
			}
		});

		etPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				String password = etPassword.getText().toString();
				closePopWindow();
				if (hasFocus) {
					if (password != null && !password.equals("")) {
						ivDeletePassword.setVisibility(View.VISIBLE);
					}
				} else {
					ivDeletePassword.setVisibility(View.GONE);
				}
			}
		});

		/**
		 * 有登录历史时隐藏忘记密码栏，否则初始化显示密码复选框
		 */
		if (mLoginInfoList != null && mLoginInfoList.size() >= 1) {
			view.findViewById(loadId("gr_forget_password_layout")).setVisibility(View.INVISIBLE);
		} else {
			cbShowPassWord = (CheckBox) view.findViewById(loadId("gr_cbox_showpwd"));
			cbShowPassWord.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						// The visible-password variation shows the text in clear; unchecking goes
						// back to masked input.
						etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					} else {
						etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
					}
				}
			});
			// Applies the checkbox's starting state from the layout, because the listener fires
			// only on later changes.
			if (cbShowPassWord.isChecked()) {
				etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			}
		}

		Log.i(TAG, "onCreate");
		applyDialogCompat();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			/** 如果是从登录界面退出的话 */
			exitLogin();
			break;

		default:
			break;
		}
		// The back key still goes to the base handler, so the default dialog handling is kept.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Runs at most once per dialog (isSnapShot) and only when there is no history. The flag is
		// set even when a field is empty, so filling the fields later does not trigger a snapshot.
		if (hasFocus && !isSnapShot
				&& (mLoginInfoList == null || mLoginInfoList.size() == 0)) {
			isSnapShot = true;
			if (TextUtils.isEmpty(etAccount.getText()) || TextUtils.isEmpty(etPassword.getText()))
				return;
			// Posted to the decor view so the request goes out after the current focus callback.
			// The bundle names the snapshot key and the storage-write permission for whoever
			// handles action 111.
			getWindow().getDecorView().post(new Runnable() {

				@Override
				public void run() {
					Bundle bundle = new Bundle();
					bundle.putString("ActionCode.Argument.permissionKey", KEY_SNAP_SCREEN);
					bundle.putString("ActionCode.Argument.permissionName", "android.permission.WRITE_EXTERNAL_STORAGE");
					sendAction(111, bundle);
				}

			});

		}
	}

	/**
	 * 登陆账号的EditText自动填写的内容
	 */
	public void setAccountText(String accountText) {
		// Null input is ignored and any earlier value is kept.
		if (accountText == null)
			return;
		this.mAccountText = accountText;
		if (etAccount != null) {
			etAccount.setText(mAccountText);
		}
	}

	/**
	 * 登录密码的EditText自动填写的内容
	 */
	public void setPasswordText(String passwordText) {
		if (passwordText == null)
			return;
		this.mPasswordText = passwordText;
		if (etPassword != null) {
			etPassword.setText(mPasswordText);
		}
	}

	/**
	 * 设置登录成功后保存的数据的List
	 * 
	 * @param mLoginInfoList
	 */
	public void setList(List<AccountInfo> mLoginInfoList) {
		// Stored by reference. onCreate reads it once to choose which row to show, and the adapter
		// reads it on every getCount and getView call.
		this.mLoginInfoList = mLoginInfoList;
	}

	/**
	 * 设置对话框大小
	 * 
	 * @param layoutParams
	 */
	public void setViewSize(ViewGroup.LayoutParams layoutParams) {
		// Read only in onCreate, so calling this later does not resize a dialog that is already
		// created.
		this.mLayoutParams = layoutParams;
		Log.i(TAG, "setViewSize");
	}

	/**
	 * 设置点击回调监听
	 * 
	 * @param onClickLoginListener
	 */
	public void setOnClickLogin(OnClickLoginListener onClickLoginListener) {
		this.onClickLoginListener = onClickLoginListener;
	}

	/**
	 * 登录按钮点击的回调接口
	 * <p>
	 * onClick:点击登录按钮触发的回调监听事件，需要调用诶获取用户输入的账号与密码。
	 * </p>
	 */
	public interface OnClickLoginListener {
		/**
		 * Called from the login button's click after validation passes. The implementer must call
		 * hideProgress to re-enable the dialog's clicks.
		 */
		public void onClick(String account, String password, YJLoginDialog yjLoginDialog);
	}

	/**
	 * 自定义的列表项目ViewAdapter
	 */
	class LoginHistoryAdapter extends BaseAdapter {

		private LayoutInflater mInflater;

		/**
		 * Caches a row's text and tick icon so recycled rows skip findViewById.
		 */
		class Holder {
			TextView view;
			ImageView image;

			/**
			 * Gives both the row's text and icon the row index as their view id.
			 */
			void setId(int id) {
				view.setId(id);
				image.setId(id);
			}

		}

		/**
		 * Expects mLoginInfoList to be non-null, which clickLoginMore checks before building the
		 * adapter.
		 */
		public LoginHistoryAdapter() {
			mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			Log.i(TAG, "mLoginInfoList size:" + mLoginInfoList.size());
		}

		@Override
		public int getCount() {
			return mLoginInfoList.size();
		}

		@Override
		public Object getItem(int index) {
			return null;
		}

		@Override
		public long getItemId(int index) {
			// The row position doubles as its id. getItem returns null, so rows get their data
			// only inside getView.
			return index;
		}

		@Override
		public View getView(int index, View view, ViewGroup parent) {
			final String name = mLoginInfoList.get(index).getName();
			final String password = mLoginInfoList.get(index).getPassword();
			Holder holder = null;
			if (view == null) {
				view = mInflater.inflate(loadLayout("yj_login_history_popup"), null);
				holder = new Holder();

				holder.view = (TextView) view.findViewById(loadId("gr_history_account"));
				holder.image = (ImageView) view.findViewById(loadId("gr_account_is_select"));

				view.setTag(holder);
			} else {
				holder = (Holder) view.getTag();
			}
			if (holder != null) {
				view.setId(index);
				holder.setId(index);
				holder.view.setText(name);
				// 当前输入框中的账号显示选中标记
				if (name.equals(etAccount.getText().toString())) {
					holder.image.setVisibility(View.VISIBLE);
				} else {
					holder.image.setVisibility(View.GONE);
				}
				// A new listener on each bind captures this row's name and password. Tapping fills
				// both fields, hides the popup and redraws the ticks. isShow becomes false while
				// pop stays non-null, so the next toggle re-shows this same window.
				holder.view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						pop.dismiss();
						etAccount.setText(name);
						etAccount.clearFocus();
						etPassword.setText(password);
						etPassword.clearFocus();
						isShow = false;
						mAdapter.notifyDataSetChanged();

					}
				});

			}

			return view;
		}

	}

}
