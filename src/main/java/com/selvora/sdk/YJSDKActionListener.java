/*
 * Carries out numbered UI actions for YJSDK's account screens. handleAction maps each code to one
 * of three things: opening a fragment or dialog through YJSDKUI, a YJSDK call, or a private helper
 * that sends a request through the connector. Each helper reads its string arguments from the
 * Bundle under "ActionCode.Argument." keys. Its callback shows a network-error toast on a null
 * result, or the server message when ret is not 1, and most helpers then report the outcome to the
 * container with notifyDataChanged under the same action code. Some helpers also update the
 * presenter's user info or stored credentials, and a successful registration hands off to
 * YJSDK.requestLogin.
 */
package com.selvora.sdk;

import android.content.Context;
import android.os.Bundle;

import com.selvora.common.Log;
import com.selvora.common.ResLoader;
import com.selvora.common.ToastUtils;
import com.selvora.game.sdk.YJState;
import com.selvora.game.sdk.base.IActionContainer;
import com.selvora.game.sdk.base.IActionListener;
import com.selvora.game.sdk.base.IConnector;
import com.selvora.game.sdk.base.IPresenter;
import com.selvora.game.sdk.net.RequestCallback;
import com.selvora.game.sdk.net.model.BaseResultBean;
import com.selvora.game.sdk.net.model.LoginBaseResultBean;
import com.selvora.game.sdk.net.model.RegisterResultBean;
import com.selvora.mobile.utils.Utils;

class YJSDKActionListener implements IActionListener {

	/**
	 * These four fields are filled by the package constructor, which YJSDK calls from onPostInit
	 * with its own connector, presenter and ui.
	 */
	private IConnector iConnector;
	private IPresenter iPresenter;
	private YJSDKUI ui;
	private YJSDK sdk;

	private YJSDKActionListener() {

	}

	YJSDKActionListener(YJSDK sdk, IPresenter iPresenter, IConnector iConnector, YJSDKUI ui) {
		this.sdk = sdk;
		this.iPresenter = iPresenter;
		this.iConnector = iConnector;
		this.ui = ui;
	}

	/**
	 * On success, sets the presenter's user info to phone-bound "1", then notifies and closes the
	 * container; on failure it only shows the server message and does not notify the container.
	 */
	private void bindPhone(final int action, final IActionContainer container, Bundle data) {
		String code = data.getString("ActionCode.Argument.code");
		iConnector.requestBindPhone(code, new RequestCallback() {

			@Override
			public void onRequestFinished(String tag, Object result) {
				if (result == null) {
					Log.d("bindPhone fail");
					showNetworkErrorTip(container.getActivity());
				} else {
					LoginBaseResultBean bean = (LoginBaseResultBean) result;
					if (bean.ret == 1) {
						ui.showToast(container.getActivity(), "绑定成功");
						iPresenter.getUserInfo().setBindPhone("1");
						container.notifyDataChanged(action, result);
						container.close();
					} else {
						if (bean.msg != null) {
							ui.showToast(container.getActivity(), bean.msg);
						}
					}
				}
			}
		});
	}

	/**
	 * Success stores the account and new password through the presenter's setAccount; every
	 * non-null reply, success or not, is passed to notifyDataChanged.
	 */
	private void findPassword(final int action, final IActionContainer container, Bundle data) {
		final String account = data.getString("ActionCode.Argument.account");
		final String password = data.getString("ActionCode.Argument.password");
		iConnector.findPassword(account, password, new RequestCallback() {

			@Override
			public void onRequestFinished(String tag, Object result) {
				if (result == null) {
					showNetworkErrorTip(container.getActivity());
				} else {
					LoginBaseResultBean bean = (LoginBaseResultBean) result;
					if (bean.ret == 1) {
						iPresenter.setAccount(account, password);
					} else {
						if (bean.msg != null) {
							ui.showToast(container.getActivity(), bean.msg);
						}
					}
					container.notifyDataChanged(action, bean);
				}
			}
		});
	}

	/**
	 * Notifies the container for every non-null reply, then shows the server message when ret is
	 * not 1.
	 */
	private void getFindPasswordVerificationCode(final int action, final IActionContainer container, Bundle data) {
		String account = data.getString("ActionCode.Argument.account");
		String phone = data.getString("ActionCode.Argument.phone");
		iConnector.getFindPasswordVerificationCode(account, phone, new RequestCallback() {

			@Override
			public void onRequestFinished(String tag, Object result) {
				if (result == null) {
					showNetworkErrorTip(container.getActivity());
				} else {
					LoginBaseResultBean bean = (LoginBaseResultBean) result;
					container.notifyDataChanged(action, bean);
					if (bean.ret != 1)
						ui.showToast(container.getActivity(), bean.msg);
				}
			}
		});
	}

	/**
	 * Dismisses the progress that YJSDK.getRandomAccount showed, then notifies the container even
	 * when the result is null, so the container must handle a null payload.
	 */
	private void getRandomAccount(final int action, final IActionContainer container) {
		sdk.getRandomAccount(container.getActivity(), new RequestCallback() {

			@Override
			public void onRequestFinished(String tag, Object result) {
				ui.dismissProgress();
				if (result == null) {
					showNetworkErrorTip(container.getActivity());
				}
				container.notifyDataChanged(action, result);
			}
		});
	}

	/**
	 * Notifies the container in every case, with null when the request failed, after showing the
	 * network error or the server message.
	 */
	private void getRegisterVerificationCode(final int action, final IActionContainer container, Bundle data) {
		String phone = data.getString("ActionCode.Argument.phone");
		iConnector.getRegisterVerificationCode(phone, new RequestCallback() {

			@Override
			public void onRequestFinished(String tag, Object result) {
				LoginBaseResultBean bean = (LoginBaseResultBean) result;
				if (bean == null)
					showNetworkErrorTip(container.getActivity());
				else if (bean.ret != 1)
					ui.showToast(container.getActivity(), bean.msg);
				container.notifyDataChanged(action, bean);
			}
		});
	}

	/**
	 * Unlike most helpers, success only shows a toast and does not notify the container; the
	 * container is notified only for a reply whose ret is not 1.
	 */
	private void getVerificationCode(final int action, final IActionContainer container, Bundle data) {
		String phone = data.getString("ActionCode.Argument.phone");
		iConnector.getBindPhoneVerificationCode(phone, new RequestCallback() {

			@Override
			public void onRequestFinished(String tag, Object result) {
				if (result == null) {
					Log.d("getBindPhoneVerificationCode fail");
					showNetworkErrorTip(container.getActivity());
				} else {
					LoginBaseResultBean bean = (LoginBaseResultBean) result;
					if (bean.ret == 1) {
						ui.showToast(container.getActivity(), "验证码已发送");
					} else {
						container.notifyDataChanged(action, result);
						if (bean.msg != null) {
							ui.showToast(container.getActivity(), bean.msg);
						}
					}
				}
			}
		});
	}

	@Override
	public void handleAction(int action, final IActionContainer container, Bundle data) {
		Log.d("handleAction: " + action);
		// Codes 100 to 109 open a screen or call YJSDK, with 104 going through the
		// getRandomAccount helper. Codes 200 to 213 each go to a request helper that gets the code
		// back for notifyDataChanged, and any other code is ignored.
		switch (action) {
		case 101:
			ui.showBindPhoneFragment(container.getActivity());
			break;
		case 100:
			ui.showRealNameFragment(container.getActivity());
			break;
		case 103:
			// Closes the container once logout finishes, whatever the server returned, because
			// YJSDK.logout calls this callback on every reply.
			sdk.logout(container.getActivity(), new RequestCallback() {

				@Override
				public void onRequestFinished(String tag, Object result) {
					if (container != null)
						container.close();
				}
			});
			break;
		case 102:
			ui.showModifyPasswordFragment(container.getActivity());
			break;
		case 105:
		    String registerAgreeUrl = YJState.get().getRegisterAgreementUrl(iPresenter.getGameId(), iPresenter.getGameVersion());
			ui.showRegisterAgreementDialog(container.getActivity(), registerAgreeUrl);
			break;
		case 109:
			sdk.showLogin(container.getActivity());
			break;
		case 107:
			ui.showRegisterDialog(container.getActivity(), container);
			break;
		case 108:
			ui.showForgetPwdDialog(container.getActivity(), container);
			break;
		case 106:
			String account = data.getString("ActionCode.Argument.account");
			// The set-password dialog gets the parent container, not the current one.
			ui.showSetPasswordDialog(container.getActivity(), container.getParentContainer(), account);
			break;
		case 201:
			getVerificationCode(action, container, data);
			break;
		case 202:
			bindPhone(action, container, data);
			break;
		case 203:
			modifyPassword(action, container, data);
			break;
		case 200:
			requestRealNameVerify(action, container, data);
			break;
		case 104:
			getRandomAccount(action, container);
			break;
		case 208:
			getFindPasswordVerificationCode(action, container, data);
			break;
		case 209:
			verifyFindPasswordVerificationCode(action, container, data);
			break;
		case 210:
			findPassword(action, container, data);
			break;
		case 211:
			getRegisterVerificationCode(action, container, data);
			break;
		case 212:
		// Both registration codes share one helper, which picks phone or account registration from
		// the code.
		case 213:
			register(action, container, data);
			break;
		default:
			break;
		}
	}

	private void register(final int action, final IActionContainer container, Bundle data) {
		final String account = data.getString("ActionCode.Argument.account");
		String phone = data.getString("ActionCode.Argument.phone");
		String code = data.getString("ActionCode.Argument.code");
		final String password = data.getString("ActionCode.Argument.password");
		// On success, logs in at once through YJSDK.requestLogin with the submitted account and
		// password; the container is notified for any non-null reply.
		RequestCallback callback = new RequestCallback() {

			@Override
			public void onRequestFinished(String tag, Object result) {
				if (result == null) {
					showNetworkErrorTip(container.getActivity());
				} else {
					RegisterResultBean bean = (RegisterResultBean) result;
					if (bean != null && bean.ret == 1) {

						sdk.requestLogin(container.getActivity(), account, password, null);
					} else {
						ui.showToast(container.getActivity(), bean.msg);
					}
					container.notifyDataChanged(action, bean);
				}
			}
		};
		// 212: register by phone, 213: register by account
		if (action == 212) {
			// Phone registration sends the phone, code and password but no account, while the
			// callback still logs in with whatever account value the bundle held.
			iConnector.registerByPhone(phone, code, password, callback);
		} else if (action == 213) {
			iConnector.registerByAccount(container.getActivity(), account, password, callback);
		}
	}

	private void modifyPassword(final int action, final IActionContainer container, Bundle data) {
		String origPassword = data.getString("ActionCode.Argument.oldPassword");
		String newPassword = data.getString("ActionCode.Argument.newPassword");
		iConnector.modifyPassword(origPassword, newPassword, new RequestCallback() {

			@Override
			public void onRequestFinished(String tag, Object result) {
				// A null result here is only logged, with no toast and no container update.
				if (result == null) {
					Log.d("modifyPassword fail");
				} else {
					LoginBaseResultBean bean = (LoginBaseResultBean) result;
					if (bean.ret == 1) {
						// Success uses ToastUtils directly instead of ui.showToast, and closes the
						// container without notifying it.
						ToastUtils.toastShow(container.getActivity(), "修改密码成功");
						if (container != null)
							container.close();
					} else {
						if (container != null)
							container.notifyDataChanged(action, result);
						if (bean.msg != null) {
							ui.showToast(container.getActivity(), bean.msg);
						}
					}
				}
			}
		});
	}

	private void requestRealNameVerify(final int action, final IActionContainer container, Bundle data) {
		String realName = data.getString("ActionCode.Argument.realName");
		String idCardNumber = data.getString("ActionCode.Argument.idCard");
		iConnector.realNameVerify(realName, idCardNumber, new RequestCallback() {

			@Override
			public void onRequestFinished(String tag, Object result) {
				if (result == null) {
					showNetworkErrorTip(container.getActivity());
				} else {
					// This reply arrives as a JSON string and is parsed here; a parse that gives
					// null takes the failure branch and shows the network-error tip.
					BaseResultBean bean = Utils.fromJson((String) result, BaseResultBean.class);
					if (bean != null && bean.ret == 1) {
						// Sets fcm to "1" on the presenter's user info before the container is
						// notified and closed.
						iPresenter.getUserInfo().setFcm("1");
						if (container != null) {
							container.notifyDataChanged(action, result);
							container.close();
						}
					} else {
						Log.d("realNameVerify Fail");
						if (bean != null)
							ui.showToast(container.getActivity(), bean.msg);
						else
							showNetworkErrorTip(container.getActivity());
					}
				}
			}
		});
	}

	private void showNetworkErrorTip(Context context) {
		// The error text comes from the yj_network_error string resource, looked up through
		// ResLoader for the given context.
		ui.showToast(context, ResLoader.get(context).getString("yj_network_error"));
	}

	/**
	 * Notifies the container in every case, with null when the request failed, after showing the
	 * server message when ret is not 1.
	 */
	private void verifyFindPasswordVerificationCode(final int action, final IActionContainer container, Bundle data) {
		String account = data.getString("ActionCode.Argument.account");
		String phone = data.getString("ActionCode.Argument.phone");
		String code = data.getString("ActionCode.Argument.code");
		iConnector.verifyFindPasswordVerificationCode(account, phone, code, new RequestCallback() {

			@Override
			public void onRequestFinished(String tag, Object result) {
				LoginBaseResultBean bean = (LoginBaseResultBean) result;
				if (bean == null) {
					showNetworkErrorTip(container.getActivity());
				} else if (bean.ret != 1) {
					ui.showToast(container.getActivity(), bean.msg);
				}
				container.notifyDataChanged(action, bean);
			}
		});
	}

}
