/*
 * Gives the account and payment services their shared pieces: endpoint URLs built from the domains
 * in YJState, the sign/time/do parameter map, RSA encryption of the device UDID held in
 * ApplicationContext, and a check that turns HTTP states into exceptions. Subclasses build a map
 * with getBaseParams or getBaseParamsWithOS, add their own fields, send it through the inherited
 * HttpUtility request method, and call transformsException before parsing the body.
 */
package com.selvora.game.sdk.net.service;

import android.text.TextUtils;

import com.selvora.game.sdk.YJState;
import com.selvora.game.sdk.net.HttpCallResult;
import com.selvora.game.sdk.net.HttpUtility;
import com.selvora.game.sdk.net.context.ApplicationContext;
import com.selvora.game.sdk.net.exception.NetworkException;
import com.selvora.game.sdk.net.exception.TimeoutException;
import com.selvora.game.sdk.net.utils.Base64;
import com.selvora.game.sdk.net.utils.RuntimeContext;

import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;

/**
 * Every URL below is a static final computed once when the class loads, so YJState must hold its
 * domains before any service class is first touched; later domain changes do not reach these
 * constants.
 */
public class BaseService extends HttpUtility {
	// 账号接口地址
	protected static final String BASE_URL = YJState.get().getDomain() + "/member/passport.php";
	//更新地址
	protected static final String UPDATE_URL = YJState.get().getDomain() + "/member/version_update.php";
	// 确认支付
	protected static final String BASE_PAY_URL = YJState.get().getPayDomain()
			+ "/api/sdk/confirm";

	// 订单查询
	protected static final String BASE_PAY_CALLBACK_URL = YJState.get().getDomain()
			+ "/api/get_order_state.php";
	//隐藏浮标地址
	protected static final String HIDE_FLOAT_URL = YJState.get().getDomain()+"/api/get_hidewindow.php";
	//获取用户数据
	protected static final String BASE_DATAUP_URL = YJState.get().getMsdkDomain()+"/getUserInfo.php";
	//平台状态
	protected static final String BASE_PLATFORMSTATE=YJState.get().getDomain()+"/member/state.php";
	
	protected static final String PAY_WFT_WAY=YJState.get().getDomain()+"/member/p_change.php";
	// 创建订单
	protected static final String GETORDER_URL = YJState.get().getPayDomain() + "/api/sdk/createOrder";
	//获取客服地址的接口
	protected static final String KF_ADDRESS_URL = YJState.get().getDomain()+"/api/kf.php";
	//自动登录
	protected static final String TOKEN_URL=YJState.get().getDomain()+"/member/token/";
	/**
	 * Sits under the same path as TOKEN_URL, which itself ends in a slash and names the directory.
	 */
	protected static final String AUTO_LOGIN_URL=YJState.get().getDomain()+"/member/token/autologin.php";
	//统计
	protected static final String TJ_URL=YJState.get().getTjDomain()+"/tongji.php";
	//等级统计
	protected static final String REPORT_LEVEL_INFO_URL = YJState.get().getDomain()+"/api/sbszkddm.php";
	//充值统计
	protected static final String REPORT_PAY_INFO_URL = YJState.get().getMsdkDomain()+"/getreport_n.php";
	/**
	 * 加密UDID
	 * 
	 * @return Base64编码后的密文
	 * @throws Exception
	 */
	protected String encryptUDID() throws Exception {

		// 判断私钥和UDID是否为空
		if (ApplicationContext.shareContext().privateKey == null) {
			// Both preconditions are checked before any cipher work, so a missing key or UDID
			// surfaces as IllegalArgumentException.
			throw new IllegalArgumentException("私钥不能为空");
		}
		if (TextUtils.isEmpty(ApplicationContext.shareContext().UDID)) {
			throw new IllegalArgumentException("UDID不能为空");
		}

		// 初始化加密器
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		// PKCS#1 padding caps the input at the key length in bytes minus 11, so a 2048-bit key
		// accepts a UDID of at most 245 bytes and longer input makes doFinal throw.
		cipher.init(Cipher.ENCRYPT_MODE, ApplicationContext.shareContext().privateKey);

		// 加密UDID并进行Base64编码
		byte[] encrypted = cipher.doFinal(ApplicationContext.shareContext().UDID.getBytes());
		RuntimeContext.writeDebugMsg("SelvoraSDK", new String(encrypted));
		// Base64 turns the binary ciphertext into text for a form field; a 2048-bit key yields 256
		// bytes, which encode to 344 characters.
		String encryptWithBase64 = Base64.encode(encrypted);
		RuntimeContext.writeDebugMsg("SelvoraSDK", "encrypted:" + encryptWithBase64);
		return encryptWithBase64;

	}

	/**
	 * 构造基本参数
	 * 
	 * @param sign 签名
	 * @param time 时间戳
	 * @param action 接口动作
	 * @return 参数表
	 */
	protected Map<String, Object> getBaseParams(String sign, long time, String action) {

		Map<String, Object> params = new HashMap<String, Object>();

		params.put("sign", sign);
		params.put("time", time);
		// A new mutable map is returned on each call, so callers can add their fields without
		// affecting other requests.
		params.put("do", action);

		return params;
	}

	/**
	 * 返回带OS的基本参数
	 * 
	 * @param md5String 签名
	 * @param stampTime 时间戳
	 * @param action 接口动作
	 * @return 参数表
	 */
	protected Map<String, Object> getBaseParamsWithOS(String md5String, long stampTime, String action) {
		Map<String, Object> params = getBaseParams(md5String, stampTime, action);
		params.put("os", "android");
		return params;
	}

	protected void transformsException(HttpCallResult result) throws Exception {

		// Only exactly 200 passes; any other state, including 201 or 304, throws, and 408 is
		// singled out as a timeout.
		if (result.state != 200) {

			if (result.state == 408) {
				throw new TimeoutException();
			} else {
				throw new NetworkException("服务器异常:" + result.state + "|result:" + result.result);
			}

		}

	}

}
