package com.selvora.game.sdk.net.service;

import com.google.gson.reflect.TypeToken;
import com.selvora.game.sdk.net.HttpCallResult;
import com.selvora.game.sdk.net.HttpUtility;
import com.selvora.game.sdk.net.exception.NetworkException;
import com.selvora.game.sdk.net.model.BBSUrl;
import com.selvora.game.sdk.net.model.BaseResultBean;
import com.selvora.game.sdk.net.model.CoinInfoResultBean;
import com.selvora.game.sdk.net.model.CustomerServiceBean;
import com.selvora.game.sdk.net.model.FastRegResultBean;
import com.selvora.game.sdk.net.model.GiftInfo;
import com.selvora.game.sdk.net.model.HideFloatWinResultBean;
import com.selvora.game.sdk.net.model.LoginBaseResultBean;
import com.selvora.game.sdk.net.model.MessageInfo;
import com.selvora.game.sdk.net.model.RechargeWebJavaBean;
import com.selvora.game.sdk.net.model.ShowPopImgResultBean;
import com.selvora.game.sdk.net.model.VersionUpdateBean;
import com.selvora.game.sdk.net.utils.MD5;
import com.selvora.game.sdk.utils.YJHttpUtils;
import com.selvora.mobile.utils.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The platform requests that LoginService has no method for: account extras, the user's messages
 * and gifts, the game's settings, orders, pay and reports. Each is signed like LoginService's.
 */
public class SDKService extends BaseService {
	public SDKService() {
	}

	/**
	 * Posts the signed request and returns the server's answer.
	 */
	private String post(String url, String action, int appid, String channelKey, Map<String, Object> extra)
			throws Exception {
		// 生成时间戳
		long stampTime = System.currentTimeMillis();
		// 生成签名
		String md5String = MD5.getMD5String(channelKey + stampTime);
		Map<String, Object> params = getBaseParamsWithOS(md5String, stampTime, action);
		params.put("appid", appid);
		params.putAll(extra);
		String fullURL = YJHttpUtils.toUrlEncodedFormParams(params);
		HttpCallResult httpCallResult = callHttpRequestAndResponse(url, "utf8", fullURL, HttpUtility.HttpMethod.POST);
		if (httpCallResult == null) {
			throw new NetworkException("无法连接服务器:" + url);
		}
		transformsException(httpCallResult);
		return httpCallResult.result;
	}

	private static Map<String, Object> params(Object... keysAndValues) {
		Map<String, Object> map = new HashMap<String, Object>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			map.put((String) keysAndValues[i], keysAndValues[i + 1]);
		}
		return map;
	}

	/**
	 * A new account that the server made: an unused name and a password.
	 */
	public FastRegResultBean getRandomAccount(int appid, String channelKey) throws Exception {
		String result = post(BASE_URL, "get_random_account", appid, channelKey, params());
		return Utils.fromJson(result, FastRegResultBean.class);
	}

	/**
	 * Whether the device is to see the notice image, and its address.
	 */
	public ShowPopImgResultBean getShowPopImage(int appid, String channelKey) throws Exception {
		String result = post(BASE_URL, "get_pop_image", appid, channelKey, params("uuid", encryptUDID()));
		return Utils.fromJson(result, ShowPopImgResultBean.class);
	}

	public CoinInfoResultBean getCoinInfo(int appid, String channelKey) throws Exception {
		String result = post(BASE_URL, "get_coin_info", appid, channelKey, params());
		return Utils.fromJson(result, CoinInfoResultBean.class);
	}

	/**
	 * The messages of the session's user.
	 */
	public BaseResultBean<List<MessageInfo>> getMessageInfo(int appid, String channelKey, String uname) throws Exception {
		String result = post(BASE_URL, "get_msg", appid, channelKey, params("uname", uname));
		return Utils.fromJson(result, new TypeToken<BaseResultBean<List<MessageInfo>>>() {
		}.getType());
	}

	public BaseResultBean updateMsgReadState(int appid, String channelKey, String msgId) throws Exception {
		String result = post(BASE_URL, "read_msg", appid, channelKey, params("id", msgId));
		return Utils.fromJson(result, BaseResultBean.class);
	}

	/**
	 * The game's gift packs, with the codes that the session's user has claimed.
	 */
	public BaseResultBean<List<GiftInfo>> getGiftInfo(int appid, String channelKey, String uname) throws Exception {
		String result = post(BASE_URL, "get_gift", appid, channelKey, params("uname", uname));
		return Utils.fromJson(result, new TypeToken<BaseResultBean<List<GiftInfo>>>() {
		}.getType());
	}

	/**
	 * Claims a gift pack for the session's user; data is the pack with its code.
	 */
	public BaseResultBean<GiftInfo> getGiftCode(int appid, String channelKey, String giftId) throws Exception {
		String result = post(BASE_URL, "get_gift_code", appid, channelKey, params("id", giftId));
		return Utils.fromJson(result, new TypeToken<BaseResultBean<GiftInfo>>() {
		}.getType());
	}

	public BBSUrl getBBSAddress(int appid, String channelKey) throws Exception {
		String result = post(BASE_URL, "get_bbs", appid, channelKey, params());
		return Utils.fromJson(result, BBSUrl.class);
	}

	/**
	 * Sends the session user's real name and ID number; returns the server's JSON.
	 */
	public String realNameVerify(int appid, String channelKey, String uname, String realName, String idCard)
			throws Exception {
		return post(BASE_URL, "real_name", appid, channelKey, params("uname", uname, "truename", realName, "idcard", idCard));
	}

	public LoginBaseResultBean modifyPassword(int appid, String channelKey, String uname, String oldPassword,
			String newPassword) throws Exception {
		String result = post(BASE_URL, "modify_pwd", appid, channelKey,
				params("uname", uname, "oldpwd", oldPassword, "newpwd", newPassword));
		return Utils.fromJson(result, LoginBaseResultBean.class);
	}

	public HideFloatWinResultBean getHideFloatView(int appid, String channelKey) throws Exception {
		String result = post(HIDE_FLOAT_URL, "get_hidewindow", appid, channelKey, params());
		return Utils.fromJson(result, HideFloatWinResultBean.class);
	}

	/**
	 * Counts the game's activation on the device.
	 */
	public LoginBaseResultBean activateGame(int appid, String channelKey, String deviceId, String agentId, String siteId)
			throws Exception {
		String result = post(TJ_URL, "activate", appid, channelKey,
				params("deviceid", deviceId, "agentid", agentId, "siteid", siteId));
		return Utils.fromJson(result, LoginBaseResultBean.class);
	}

	/**
	 * Sends the device's base info (device id, model, system version, agent and site).
	 */
	public LoginBaseResultBean uploadBaseInfo(int appid, String channelKey, Map<String, Object> info) throws Exception {
		String result = post(BASE_DATAUP_URL, "upload_base_info", appid, channelKey, info);
		return Utils.fromJson(result, LoginBaseResultBean.class);
	}

	/**
	 * update 0: none, 1: optional, 2: forced; the new version, its notes and the APK's url.
	 */
	public VersionUpdateBean checkVersionUpdate(int appid, String channelKey, String version) throws Exception {
		String result = post(UPDATE_URL, "version_update", appid, channelKey, params("version", version));
		return Utils.fromJson(result, VersionUpdateBean.class);
	}

	/**
	 * The pay type as the server gives it: "1", "0" or the JSON of a PayStateResultBean.
	 */
	public String getPayType(int appid, String channelKey, int loginType, String uname) throws Exception {
		return post(PAY_WFT_WAY, "pay_type", appid, channelKey, params("logintype", loginType, "uname", uname));
	}

	/**
	 * Creates the order; returns the JSON of a BaseResultBean of OrderIdResultBean.
	 */
	public String createOrder(int appid, String channelKey, Map<String, Object> order) throws Exception {
		return post(GETORDER_URL, "create_order", appid, channelKey, order);
	}

	/**
	 * The order's state as JSON: ret, state (1 paid) and msg.
	 */
	public String getOrderPayState(int appid, String channelKey, String orderId) throws Exception {
		return post(BASE_PAY_CALLBACK_URL, "order_state", appid, channelKey, params("orderid", orderId));
	}

	/**
	 * Confirms the order for a pay way (wx, alipay or upmp); the answer holds its pay page.
	 */
	public RechargeWebJavaBean confirmPay(int appid, String channelKey, String payWay, String serverId, String amount,
			String uname, String orderId) throws Exception {
		String result = post(BASE_PAY_URL, "confirm", appid, channelKey,
				params("payway", payWay, "server_id", serverId, "money", amount, "uname", uname, "orderid", orderId));
		return Utils.fromJson(result, RechargeWebJavaBean.class);
	}

	/**
	 * The customer-service contacts: data phone, qq and online (a page).
	 */
	public BaseResultBean<CustomerServiceBean> getCustomerServiceContact(int appid, String channelKey, String uname,
			String roleId, String roleName, String serverId) throws Exception {
		String result = post(KF_ADDRESS_URL, "kf", appid, channelKey,
				params("uname", uname, "role_id", roleId, "role_name", roleName, "server_id", serverId));
		return Utils.fromJson(result, new TypeToken<BaseResultBean<CustomerServiceBean>>() {
		}.getType());
	}

	/**
	 * Reports the role's data (type, server, role, level, money).
	 */
	public LoginBaseResultBean reportRole(int appid, String channelKey, Map<String, Object> role) throws Exception {
		String result = post(REPORT_LEVEL_INFO_URL, "role_report", appid, channelKey, role);
		return Utils.fromJson(result, LoginBaseResultBean.class);
	}

	public LoginBaseResultBean reportPay(int appid, String channelKey, String uname) throws Exception {
		String result = post(REPORT_PAY_INFO_URL, "pay_report", appid, channelKey, params("uname", uname));
		return Utils.fromJson(result, LoginBaseResultBean.class);
	}
}
