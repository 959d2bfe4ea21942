/*
 * Drives the login flow on top of BaseSDK. login first asks the connector whether a notice image
 * should be shown; otherwise it goes to showLogin, which logs in again with the presenter's stored
 * account, prefills a dialog from account history, or fetches a generated account to prefill it.
 * requestLogin sends the credentials and, on success, stores the returned user info and requests a
 * token; on failure it clears state and reports an empty YJToken. onPostInit builds the ui
 * together with a YJSDKActionListener that calls back into showLogin, requestLogin, logout and
 * getRandomAccount. Each network step shows a progress indicator that a later callback dismisses.
 */
package com.selvora.sdk;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.selvora.common.Log;
import com.selvora.game.sdk.YJSDKParams;
import com.selvora.game.sdk.YJState;
import com.selvora.game.sdk.YJToken;
import com.selvora.game.sdk.base.BaseSDK;
import com.selvora.game.sdk.base.IUI;
import com.selvora.game.sdk.net.RequestCallback;
import com.selvora.game.sdk.net.model.AccountInfo;
import com.selvora.game.sdk.net.model.FastRegResultBean;
import com.selvora.game.sdk.net.model.LoginResultBean;
import com.selvora.game.sdk.net.model.ShowPopImgResultBean;
import com.selvora.game.sdk.net.model.YJLoginParamsBean;
import com.selvora.mobile.dialog.YJLoginDialog;
import com.selvora.mobile.utils.Utils;
import com.selvora.mobile.utils.YJSharePreferences;
import com.selvora.mobile.widget.YJInnerViewManager;
import com.selvora.mobile.widget.YJInnerViewOperator;
import com.selvora.sdk.impl.YJSDKUIImpl;

import java.util.List;

class YJSDK extends BaseSDK {

	/**
	 * Created on the first getInstance call and returned on every later one.
	 */
	private static YJSDK instance;
	/**
	 * Null until onPostInit runs, so every method here that touches ui needs initialization to
	 * have happened first.
	 */
	private YJSDKUI ui;

	public static YJSDK getInstance() {
		if (instance == null) {
			instance = new YJSDK();
		}
		return instance;
	}

	@Override
	protected IUI getOwnerUI() {
		return ui;
	}

	/**
	 * Shows the progress indicator but leaves dismissing it to the caller: showLogin's path
	 * dismisses it through showLoginDialog, and YJSDKActionListener.getRandomAccount dismisses it
	 * itself.
	 */
	void getRandomAccount(final Activity activity,
						  final RequestCallback callback) {
		ui.showProgress(activity, "正在加载数据...");
		iConnector.getRandomAccount(activity, callback);
	}

	@Override
	public void login(final Activity activity) {
		Log.d("YJSDK:login");

		ui.showProgress(activity, "正在加载数据...");
		// A result whose show value is 1 hides the float view and replaces the login flow with the
		// notice activity; any other value, or a null result, falls through to showLogin.
		iConnector.getShowPopImage(new RequestCallback() {

			@Override
			public void onRequestFinished(String tag, Object result) {
				ui.dismissProgress();
				if (result != null) {
					ShowPopImgResultBean bean = (ShowPopImgResultBean) result;
					if (bean.getShow() == 1) {
						ui.hideFloatView();
						ui.startGameNotifyActivity(activity, bean.getImg());
					} else {
						showLogin(activity);
					}
				} else {
					showLogin(activity);
				}
			}
		});
	}

	@Override
	public void logout(Activity activity) {
		logout(activity, null);
	}

	void logout(final Activity activity, final RequestCallback callback) {
		ui.showProgress(activity, "正在注销");
		iConnector.logout(activity, new RequestCallback() {
			@Override
			public void onRequestFinished(String tag, Object result) {
				ui.dismissProgress();
				// Runs on every reply, whatever its result: local state is cleared before the
				// caller's callback runs, and logoutResultCallback is called last.
				clearAll();
				Log.d("YJSDK logout");
				if (callback != null)
					callback.onRequestFinished(tag, result);

				logoutResultCallback();
			}
		});
	}

	@Override
	public void onCreate(Activity activity) {
		Log.d("YJSDK onCreate");
		super.onCreate(activity);
	}

	@Override
	protected void onLoginResult(boolean isSuccess) {
		// The float view is created on the main activity only after a successful login, and only
		// when hideWindow(true) returns false.
		if (isSuccess && !iPresenter.hideWindow(true)) {
			ui.createFloatView(YJState.get().getMainActivity());
		}
	}

	@Override
	public void onPause(Activity activity) {
		Log.d("YJSDK onPause");
		super.onPause(activity);
	}

	@Override
	protected boolean onPostInit(YJSDKParams params) {
		// The null check keeps a repeated initialization from building a second ui and registering
		// a second listener.
		if (ui == null) {
			ui = new YJSDKUIImpl(iPresenter);
			ui.addActionListener(YJSDKActionListener.class.getSimpleName(), new YJSDKActionListener(this, iPresenter,
					iConnector, ui));
		}
		return true;
	}

	@Override
	public void onResume(Activity activity) {
		Log.d("YJSDK onResume");
		super.onResume(activity);
	}

	void requestLogin(final Activity activity, final String account, final String password,
			final RequestCallback callback) {
		Log.d("YJRequestLogin ");
		ui.showProgress(activity, "正在登录...");
		iConnector.login(activity, account, password, new RequestCallback() {

			@Override
			public void onRequestFinished(String tag, Object result) {
				ui.dismissProgress();
				// 隐藏浮窗
				ui.hideFloatView();

				LoginResultBean bean = (LoginResultBean) result;
				// Success needs a non-null bean with ret equal to 1; the channel id is turned into
				// a string by concatenation, so a channel id of 5 becomes "5" in the JSON passed
				// to requestToken.
				if (bean != null && bean.getRet() == 1) {
					iPresenter.setUserInfo(bean);
					iPresenter.setAccount(account, password);
					YJLoginParamsBean paramsBean = new YJLoginParamsBean(bean.getUname(), bean.getSessionid(),
							iPresenter.getDeviceId(), iPresenter.getAgentId(), iPresenter.getSiteId(),
							"" + iPresenter.getChannelId());
					String loginParamJson = Utils.toJson(paramsBean);
					Log.d("YJLoginParam: " + loginParamJson);
					Log.d("request token");
					iConnector.requestToken(loginParamJson);
				} else {
					Log.d("requestLogin Error");

					// Failure clears the stored state and reports a YJToken made with its
					// no-argument constructor to the game callback, if one is set.
					clearAll();
					YJToken tokenBean = new YJToken();

					if (sdkCallBack != null)
						sdkCallBack.onLoginResult(tokenBean);
				}

				// The caller's callback runs after either branch and gets the same result, which
				// is how showLoginDialog's listener learns the outcome.
				if (callback != null)
					callback.onRequestFinished(tag, result);
			}
		});

	}

	void showLogin(final Activity activity) {
		ui.showProgress(activity, "正在加载数据...");
		iConnector.getHistoryAccount(activity, new RequestCallback() {
			@Override
			public void onRequestFinished(String tag, Object result) {
				@SuppressWarnings("unchecked")
				List<AccountInfo> accountList = (List<AccountInfo>) result;
				AccountInfo userInfoBean = (AccountInfo) Utils.getElementByList(accountList, 0);
				// A stored account in the presenter takes priority over history: it logs in
				// directly with no dialog, and requestLogin's own progress call follows the one
				// shown above.
				if (iPresenter.getAccount() != null) {
					requestLogin(activity, iPresenter.getAccount().getName(), iPresenter.getAccount().getPassword(),
							null);
					return;
				}

				// Otherwise the first history entry prefills the dialog if its name is non-empty,
				// and the whole history list is passed to the dialog.
				if (userInfoBean != null && !TextUtils.isEmpty(userInfoBean.getName())) {
					String name = userInfoBean.getName();
					String password = userInfoBean.getPassword();
					showLoginDialog(activity, name, password, accountList);
				} else {
					YJSDK.this.getRandomAccount(activity, new RequestCallback() {
						@Override
						public void onRequestFinished(String tag, Object result) {
							FastRegResultBean bean = (FastRegResultBean) result;
							String name = "";
							String password = "";
							// When no usable generated account comes back, a toast is shown and
							// the dialog still opens, with an empty name and password and no
							// history list.
							if (bean == null || TextUtils.isEmpty(bean.getUname()) || TextUtils.isEmpty(bean.getPwd())) {
								ui.showToast(activity, "没有获得默认账号");
							} else {
								name = bean.getUname();
								password = bean.getPwd();
							}
							YJSDK.this.showLoginDialog(activity, name, password, null);
						}
					});
				}
			}
		});
	}

	private void showLoginDialog(final Activity activity, final String name, final String password,
			final List<AccountInfo> list) {
		// Dismisses the progress left by showLogin or getRandomAccount before the dialog appears.
		ui.dismissProgress();
		ui.showLoginDialog(activity, name, password, list, new YJLoginDialog.OnClickLoginListener() {
			@Override
			public void onClick(String account, String password, final YJLoginDialog dialog) {
				requestLogin(activity, account, password, new RequestCallback() {
					@Override
					public void onRequestFinished(String tag, Object result) {
						dialog.hideProgress();
						LoginResultBean bean = (LoginResultBean) result;
						// A null bean, or a ret other than 1, shows the server message when it is
						// present and a fixed message otherwise, and leaves the dialog open for
						// another try.
						if (bean == null || bean.getRet() != 1) {
							String msg = "登录异常，请重试！";
							if (bean != null && !TextUtils.isEmpty(bean.msg))
								msg = bean.msg;
							ui.showToast(activity, msg);
						} else {
							dialog.dismiss();
							// A successful login closes the dialog; the real-name prompt follows
							// only when check_verified is 1 and fcm is not "1".
							if (bean.getCheck_verified() == 1 && !bean.getFcm().equals("1"))
								showRealNameVerifyDialog(activity);
						}
					}
				});
			}
		});
	}

	private void showRealNameVerifyDialog(final Activity activity) {
		String msg = "按照国家的相关规则，请登记您的真实信息";
		ui.showTipDialog(activity, msg, "立刻认证", "取消认证", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Game type 1, read from the presenter's metadata, opens the real-name fragment
				// directly. Any other type saves the yj_jump_fcm preference, opens the personal
				// center view and sets the state's page index.
				if (iPresenter.getMetaData().getInt("YJSDK_GAME_TYPE") == 1) {
				    ui.showRealNameFragment(activity);
				} else {
				    YJSharePreferences.save(activity, "yj_jump_fcm", true);
				    YJInnerViewOperator.getInstance().toShowView(activity, -1, YJInnerViewManager.VIEW_PERSONAL_CENTER, null);
				    YJState.get().pageIndex = 10009;
				}
			}
		});
	}

}
