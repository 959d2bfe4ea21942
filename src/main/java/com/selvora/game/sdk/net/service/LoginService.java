/*
 * Sends the SDK's account requests: registration, login, logout, mail and phone binding, password
 * recovery, history lookup, and token or auto-login calls. Twelve of the fifteen methods share one
 * path: sign channelKey plus the current time in milliseconds with MD5, build the base map with an
 * action name, add their fields (some an RSA-encrypted UDID), url-encode it, POST it to BASE_URL,
 * let transformsException reject any non-200 state, and parse the body with Utils.fromJson.
 * requestToken and thirdPartyAutoLogin send signed GET requests instead, and getLoginPlatformFlag
 * posts to BASE_PLATFORMSTATE with a second-based stamp. The phone flows pass a caller-supplied
 * phpsessid along on each step.
 */
package com.selvora.game.sdk.net.service;

import android.text.TextUtils;

import com.selvora.common.Log;
import com.selvora.game.sdk.net.HttpCallResult;
import com.selvora.game.sdk.net.HttpUtility;
import com.selvora.game.sdk.net.context.ApplicationContext;
import com.selvora.game.sdk.net.model.HistoryLoginResultBean;
import com.selvora.game.sdk.net.model.LoginBaseResultBean;
import com.selvora.game.sdk.net.model.LoginResultBean;
import com.selvora.game.sdk.net.model.RegisterResultBean;
import com.selvora.game.sdk.net.utils.MD5;
import com.selvora.game.sdk.utils.YJEncryptUtils;
import com.selvora.game.sdk.utils.YJHttpUtils;
import com.selvora.mobile.utils.Utils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class LoginService extends BaseService {
	public LoginService() {
	}

	/**
	 * Requests a registration code for phoneNumber. The signed text is channelKey followed by the
	 * millisecond time, so channelKey "abc" at time 1000 signs "abc1000". The reply's msg is
	 * logged before the bean is returned.
	 */
	public LoginBaseResultBean getRegisterVerificationCode(int appId, String channelKey, String phoneNumber)
			throws Exception {
		// 生成时间戳
		long time = System.currentTimeMillis();
		// 生成签名
		String sign = MD5.getMD5String(channelKey + time);
		// 构造post参数
		Map<String, Object> params = getBaseParamsWithOS(sign, time, "get_reg_phone_code");
		// 手机号码
		params.put("phone", phoneNumber);
		// 构造appid参数
		params.put("appid", appId);
		// 构造加密后的uuid
		params.put("uuid", encryptUDID());
		// The encoded string is the form body passed alongside BASE_URL, not a full address
		// despite the variable name.
		String fullURL = YJHttpUtils.toUrlEncodedFormParams(params);
		HttpCallResult httpCallResult = callHttpRequestAndResponse( BASE_URL, "utf8",
				fullURL, HttpUtility.HttpMethod.POST);
		// Runs before parsing, so only a 200 reply reaches fromJson; a 408 becomes
		// TimeoutException and other states become NetworkException.
		transformsException(httpCallResult);
		LoginBaseResultBean resultBean = null;
		// 返回结果
		String result = httpCallResult.result;
		resultBean = Utils.fromJson(result, LoginBaseResultBean.class);
		Log.i(resultBean.msg);
		return resultBean;
	}

	/**
	 * Builds a GET to TOKEN_URL and returns the raw reply body unparsed, with no state check. The
	 * signed text is appID=, channelID=, an optional extension= part, then channelKey;
	 * sdkVersionCode is sent but not signed. For appid "7", channelid "3", an empty extension and
	 * key "k", the signed text is appID=7channelID=3k.
	 */
	public String requestToken(String appid, String channelid, String extension, String sdkVersionCode, String channelKey) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("appID", appid);
		params.put("channelID", channelid);

		// extension is always put in the map, even when empty, but it enters the sign only when
		// non-empty.
		params.put("extension", extension);
		params.put("sdkVersionCode", sdkVersionCode);
		StringBuilder sBuf = new StringBuilder();
		sBuf.append("appID=").append(appid).append("channelID=").append(channelid);
		if (!TextUtils.isEmpty(extension)) {
			sBuf.append("extension=").append(extension);
		}
		sBuf.append(channelKey);

		String sign = YJEncryptUtils.md5(sBuf.toString());
		// Lowercased so the sent sign is lowercase whatever case the md5 helper returns.
		params.put("sign", sign.toLowerCase());
		return YJHttpUtils.httpGet(TOKEN_URL, params);
	}
	
	/**
	 * 用户登陆
	 * 
	 * @param account
	 * @param password
	 * @param appid
	 * @param channelKey
	 * @param agentId
	 * @param siteId
	 * @param version
	 * @return
	 * @throws Exception
	 */
	public LoginResultBean login(String account, String password, int appid, String channelKey, String agentId,
			String siteId, String version) throws Exception {

		// 生成时间戳
		long stampTime = System.currentTimeMillis();

		// 生成签名
		String md5String = MD5.getMD5String(channelKey + stampTime);

		// sdk登陆方式
		int loginType = 1;
		// 密码长度为32时登录类型为2
		if (password.length() == 32) {
			// Only the length decides: a 32-character password is sent as type 2, and any other
			// length, such as 8, as type 1.
			loginType = 2;
		}

		// 获取基本参数
		Map<String, Object> params = getBaseParams(md5String, stampTime, "login");
		// 用户名
		params.put("uname", account);
		// 密码
		params.put("pwd", password);
		// 加密的uuid
		params.put("uuid", encryptUDID());
		// 登陆类型
		params.put("type", loginType);
		// APPID
		params.put("appid", appid);
		// 代理ID
		params.put("agentid", agentId);
		// 渠道ID
		params.put("siteid", siteId);
		// 版本号
		params.put("version", version);

		// Login adds no os field, unlike logout and the phone calls.
		String fullURL = YJHttpUtils.toUrlEncodedFormParams(params);
		// 发送HTTP请求
		HttpCallResult httpCallResult = callHttpRequestAndResponse( BASE_URL, "utf8",
				fullURL, HttpUtility.HttpMethod.POST);

		// 检查异常
		transformsException(httpCallResult);

		// 解析返回结果
		String result = httpCallResult.result;
		// The bean is returned without checking ret or error, so application-level failures reach
		// the caller inside a normal result.
		LoginResultBean loginResult = Utils.fromJson(result, LoginResultBean.class);

		return loginResult;

	}

	/**
	 * 用户退出
	 * 
	 * @param appid
	 * @param channelKey
	 * @return
	 * @throws Exception
	 */
	public int logout(int appid, String channelKey) throws Exception {

		long stampTime = System.currentTimeMillis();
		String md5String = MD5.getMD5String(channelKey + stampTime);

		// Logout sends only the sign, time, action, os and appid; no account or UDID goes with it.
		Map<String, Object> params = getBaseParamsWithOS(md5String, stampTime, "unlogin");
		params.put("appid", appid);

		String fullURL = YJHttpUtils.toUrlEncodedFormParams(params);
		HttpCallResult httpCallResult = callHttpRequestAndResponse( BASE_URL, "utf8",
				fullURL, HttpUtility.HttpMethod.POST);

		transformsException(httpCallResult);

		LoginBaseResultBean loginBaseResultBean = Utils.fromJson(httpCallResult.result, LoginBaseResultBean.class);

		// Only ret survives; msg and any other reply fields are dropped.
		return loginBaseResultBean.ret;

	}

	/**
	 * 绑定邮箱
	 * 
	 * @param channelKey
	 * @param uname
	 * @param pwd
	 * @param email
	 * @return
	 * @throws Exception
	 */
	public int bindMail(String channelKey, String uname, String pwd, String email) throws Exception {
		// 生成时间戳
		long time = System.currentTimeMillis();
		// 生成签名原文
		String signSource = channelKey + time;
		// 加密
		String sign = MD5.getMD5String(signSource);
		// Unlike most calls here, no os field and no encrypted UDID are added.
		Map<String, Object> map = getBaseParams(sign, time, "bindemail");
		map.put("uname", uname);
		map.put("pwd", pwd);
		map.put("email", email);
		String encode = YJHttpUtils.toUrlEncodedFormParams(map);
		HttpCallResult httpCallResult = callHttpRequestAndResponse( BASE_URL, "utf8",
				encode, HttpUtility.HttpMethod.POST);
		transformsException(httpCallResult);
		String result = httpCallResult.result;
		// The body must be a bare integer: Integer.parseInt does not trim, so a reply like " 1" or
		// JSON text throws NumberFormatException.
		return Integer.parseInt(result);
	}

	/**
	 * 注册账号
	 * 
	 * @param uname
	 * @param password
	 * @param param
	 * @param channelKey
	 * @param version
	 * @param agentid
	 * @param siteid
	 * @return
	 * @throws Exception
	 */
	public RegisterResultBean register(String uname, String password, HashMap<String, String> param, String channelKey,
			String version, String agentid, String siteid) throws Exception {

		// 生成时间戳
		long stampTime = System.currentTimeMillis();
		// 生成签名
		String md5String = MD5.getMD5String(channelKey + stampTime);

		// 获取基本参数
		Map<String, Object> params = getBaseParams(md5String, stampTime, "reg");
		// 用户名
		params.put("uname", uname);
		// 密码
		params.put("pwd", password);
		// 加密的uuid
		params.put("uuid", encryptUDID());
		// 注册类型,取值为1
		params.put("reg_type", "1");
		// 版本号
		params.put("gameVersion", version);

		params.put("agentid", agentid);

		// param is merged after these lines, so any extra key that repeats a base key, such as
		// "pwd" or "sign", replaces it; param must not be null or putAll throws.
		params.put("siteid", siteid);

		// 添加额外参数
		params.putAll(param);

		String fullURL = YJHttpUtils.toUrlEncodedFormParams(params);

		HttpCallResult httpCallResult = callHttpRequestAndResponse( BASE_URL, "utf8",
				fullURL, HttpUtility.HttpMethod.POST);

		transformsException(httpCallResult);

		RegisterResultBean registerResult = Utils.fromJson(httpCallResult.result, RegisterResultBean.class);

		return registerResult;
	}

	/**
	 * 手机号注册
	 * 
	 * @param appid
	 * @param channelKey
	 * @param phpsessid
	 * @param password
	 * @param telCode
	 * @return
	 * @throws Exception
	 */
	public RegisterResultBean registerByPhone(int appid, String channelKey, String phpsessid, String password, String telCode)
			throws Exception {

		// 生成时间戳
		long stampTime = System.currentTimeMillis();
		// 生成签名
		String md5String = MD5.getMD5String(channelKey + stampTime);

		// 获取基本参数
		Map<String, Object> params = getBaseParamsWithOS(md5String, stampTime, "reg_phone");
		// 加密UUID
		params.put("uuid", encryptUDID());
		// 密码
		params.put("pwd", password);
		// 验证码
		params.put("code", telCode);
		// 会话id
		params.put("phpsessid", phpsessid);
		// appid
		params.put("appid", appid);

		String fullURL = YJHttpUtils.toUrlEncodedFormParams(params);
		// Only the key names are logged, not their values.
		Log.i("register", "parameter keys = " + params.keySet());
		HttpCallResult httpCallResult = callHttpRequestAndResponse( BASE_URL, "utf8",
				fullURL, HttpUtility.HttpMethod.POST);

		transformsException(httpCallResult);

		RegisterResultBean registerResult = Utils.fromJson(httpCallResult.result, RegisterResultBean.class);
		return registerResult;

	}

	public HistoryLoginResultBean getHistoryAccount(int appid, String channelKey, HashMap<String, String> param,
			String mtype) throws Exception {
		
		// 判断UUID
		if (TextUtils.isEmpty(ApplicationContext.shareContext().UDID)) {
			// Checked here with its own message before the sign is built, although encryptUDID
			// repeats the same check.
			throw new IllegalArgumentException("设备id不能为空");
		}

		// 生成时间戳
		long stampTime = System.currentTimeMillis();
		// 生成签名
		String md5String = MD5.getMD5String(channelKey + stampTime);

		// 获取基本参数
		Map<String, Object> params = getBaseParamsWithOS(md5String, stampTime, "getuuid");
		// 加密的uuid
		params.put("uuid", encryptUDID());
		// 游戏appid;
		params.put("appid", appid);
		// mType
		params.put("mtype", mtype);

		String fullURL = YJHttpUtils.toUrlEncodedFormParams(params);
		HttpCallResult httpCallResult = callHttpRequestAndResponse( BASE_URL, "utf8",
				fullURL, HttpUtility.HttpMethod.POST);

		transformsException(httpCallResult);

		HistoryLoginResultBean loginResult = null;

		String result = httpCallResult.result;
		// Bodies shorter than 10 characters, such as "0" or "[]", and a null body yield null
		// instead of a bean, so callers must handle null.
		if (result != null && result.length() >= 10) {
			loginResult = Utils.fromJson(result, HistoryLoginResultBean.class);
		}
		return loginResult;

	}

	/**
	 * Sends uname, phone, appid and phpsessid under bind_phone_code; the full reply body is logged
	 * before parsing.
	 */
	public LoginBaseResultBean bindPhoneCode(String account, int appid, String channelKey, String telPhone,
			String phpsessid) throws Exception {

		// 生成时间戳
		long time = System.currentTimeMillis();
		// 生成签名原文
		String signSource = channelKey + time;
		// 加密
		String sign = MD5.getMD5String(signSource);
		Map<String, Object> map = getBaseParamsWithOS(sign, time, "bind_phone_code");
		map.put("uname", account);
		map.put("phone", telPhone);
		map.put("appid", appid);
		map.put("phpsessid", phpsessid);
		String encode = YJHttpUtils.toUrlEncodedFormParams(map);
		Log.i("bindphonecode : " + map.keySet());
		HttpCallResult httpCallResult = callHttpRequestAndResponse( BASE_URL, "utf8",
				encode, HttpUtility.HttpMethod.POST);
		transformsException(httpCallResult);
		String result = httpCallResult.result;
		Log.i("result.result : " + httpCallResult.result);
		return Utils.fromJson(result, LoginBaseResultBean.class);

	}

	public LoginBaseResultBean bindPhone(int appid, String channelKey, String telCode, String phpsessid)
			throws Exception {

		// 生成时间戳
		long time = System.currentTimeMillis();
		// 生成签名原文
		String signSource = channelKey + time;
		// 加密
		String sign = MD5.getMD5String(signSource);
		// No account is sent here; only the code, appid and phpsessid accompany the bind_phone
		// action.
		Map<String, Object> map = getBaseParamsWithOS(sign, time, "bind_phone");
		map.put("code", telCode);
		map.put("appid", appid);
		map.put("phpsessid", phpsessid);
		String encode = YJHttpUtils.toUrlEncodedFormParams(map);
		HttpCallResult httpCallResult = callHttpRequestAndResponse( BASE_URL, "utf8",
				encode, HttpUtility.HttpMethod.POST);
		transformsException(httpCallResult);
		String result = httpCallResult.result;
		return Utils.fromJson(result, LoginBaseResultBean.class);

	}

	public LoginBaseResultBean findPassword(String account, String password, int appid, String channelKey,
			String phpsessid) throws Exception {
		// 生成时间戳
		long time = System.currentTimeMillis();
		// 生成签名原文
		String signSource = channelKey + time;
		// 加密
		String sign = MD5.getMD5String(signSource);
		Map<String, Object> map = getBaseParamsWithOS(sign, time, "getpwd_mobile_reset");
		map.put("uname", account);
		// The new password travels as newpwd, next to the account and the caller's phpsessid.
		map.put("newpwd", password);
		map.put("appid", appid);
		map.put("phpsessid", phpsessid);
		String encode = YJHttpUtils.toUrlEncodedFormParams(map);
		HttpCallResult httpCallResult = callHttpRequestAndResponse( BASE_URL, "utf8",
				encode, HttpUtility.HttpMethod.POST);
		transformsException(httpCallResult);
		String result = httpCallResult.result;
		return Utils.fromJson(result, LoginBaseResultBean.class);

	}

	public LoginBaseResultBean findPasswordCode(String account, String telPhone, int appid, String channelKey)
			throws Exception {
		// 生成时间戳
		long time = System.currentTimeMillis();
		// 生成签名原文
		String signSource = channelKey + time;
		// 加密
		String sign = MD5.getMD5String(signSource);
		// The one password-recovery step without a phpsessid; it sends account, phone and appid.
		Map<String, Object> map = getBaseParamsWithOS(sign, time, "getpwd_mobile_code");
		map.put("uname", account);
		map.put("phone", telPhone);
		map.put("appid", appid);
		String encode = YJHttpUtils.toUrlEncodedFormParams(map);
		HttpCallResult httpCallResult = callHttpRequestAndResponse( BASE_URL, "utf8",
				encode, HttpUtility.HttpMethod.POST);
		transformsException(httpCallResult);
		String result = httpCallResult.result;
		return Utils.fromJson(result, LoginBaseResultBean.class);

	}

	public LoginBaseResultBean findPasswordCodeCheck(String account, String telPhone, String code, int appid,
			String channelKey, String phpsessid) throws Exception {
		// 生成时间戳
		long time = System.currentTimeMillis();
		// 生成签名原文
		String signSource = channelKey + time;
		// 加密
		String sign = MD5.getMD5String(signSource);
		// Sends the code together with account, phone, appid and phpsessid under
		// getpwd_mobile_check_back.
		Map<String, Object> map = getBaseParamsWithOS(sign, time, "getpwd_mobile_check_back");
		map.put("uname", account);
		map.put("code", code);
		map.put("phone", telPhone);
		map.put("appid", appid);
		map.put("phpsessid", phpsessid);
		String encode = YJHttpUtils.toUrlEncodedFormParams(map);
		HttpCallResult httpCallResult = callHttpRequestAndResponse( BASE_URL, "utf8",
				encode, HttpUtility.HttpMethod.POST);
		transformsException(httpCallResult);
		String result = httpCallResult.result;
		return Utils.fromJson(result, LoginBaseResultBean.class);

	}

	public String getLoginPlatformFlag(int appid, String platform, String agentid, String siteid, String channelKey,
			String gameVersion, String imei) {
		// Uses seconds, not milliseconds as in the other signed POSTs here, for both the sign and
		// the time field.
		long stampTime = System.currentTimeMillis() / 1000;
		// appid is an int, so + concatenates its digits: appid 5, stamp 1000 and platform "p" sign
		// "51000p". channelKey is not part of this sign and is sent as its own channelkey field.
		String md5String = MD5.getMD5String(appid + String.valueOf(stampTime) + platform);
		Map<String, Object> params = getBaseParams(md5String, stampTime, "login");
		params.put("appid", appid);
		params.put("platform", platform);
		params.put("agent_id", agentid);
		params.put("site_id", siteid);
		params.put("channelkey", channelKey);
		params.put("gameVersion",gameVersion);
		params.put("imei", imei);
		String fullURL = YJHttpUtils.toUrlEncodedFormParams(params);
		Log.i("parameter : " + params.keySet());
		HttpCallResult httpCallResult = callHttpRequestAndResponse( BASE_PLATFORMSTATE,
				"utf8", fullURL, HttpUtility.HttpMethod.POST);
		// There is no transformsException call: a null result gives null, and any other result's
		// body is returned whatever its HTTP state.
		if (httpCallResult == null) {
			return null;
		}
		return httpCallResult.result;
	}

	/**
	 * Builds a GET to AUTO_LOGIN_URL and returns the raw body. The sign covers appID and channelID
	 * followed by channelKey, so appid 5, channelId 3 and key "k" sign appID=5channelID=3k; imei
	 * is sent but not signed.
	 */
	public String thirdPartyAutoLogin(int appid, String channelKey, int channelId, String imei) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("appID", appid);
		params.put("channelID", channelId);
		// 签名原文末尾拼接channelKey
		String signSource = "appID=" + appid + "channelID=" + channelId + channelKey;
		params.put("sign", YJEncryptUtils.md5(signSource).toLowerCase(Locale.getDefault()));
		Log.d("autoLogin sign==" + params.get("sign"));
		params.put("imei", imei);
		return YJHttpUtils.httpGet(AUTO_LOGIN_URL, params);
	}
}
