// Stand-in for the vivo union SDK (com.vivo.unionsdk.open.VivoUnionSDK): sign-in and billing are not
// rebuilt. login reports the account of its settings, pay keeps the payment and answers unpaid, exit
// confirms or cancels by its setting, reportRoleInfo keeps the role. Settings: the public static
// fields below, whose defaults come from the system properties vivo.stub.userName, vivo.stub.openId,
// vivo.stub.authToken, vivo.stub.exitConfirm and vivo.stub.payErrorCode.
package com.vivo.unionsdk.open;

import android.app.Activity;
import android.content.Context;

public class VivoUnionSDK {
    public static String userName = System.getProperty("vivo.stub.userName", "vivo_player");
    public static String openId = System.getProperty("vivo.stub.openId", "vivo_open_id_1");
    public static String authToken = System.getProperty("vivo.stub.authToken", "vivo_auth_token_1");
    public static boolean exitConfirm = Boolean.parseBoolean(System.getProperty("vivo.stub.exitConfirm", "true"));
    public static String payErrorCode = System.getProperty("vivo.stub.payErrorCode", "-1");

    /** What the SDK last gave: the app id of initSdk, the account callback, the role, the payment. */
    public static String initAppId;
    public static VivoAccountCallback accountCallback;
    public static VivoRoleInfo lastRoleInfo;
    public static VivoPayInfo lastPayInfo;

    private VivoUnionSDK() {
    }

    public static void initSdk(Context context, String appId, boolean debug) {
        initAppId = appId;
    }

    public static void registerAccountCallback(Activity activity, VivoAccountCallback callback) {
        accountCallback = callback;
    }

    public static void login(Activity activity) {
        if (accountCallback != null) {
            accountCallback.onVivoAccountLogin(userName, openId, authToken);
        }
    }

    public static void exit(Activity activity, VivoExitCallback callback) {
        if (exitConfirm) {
            callback.onExitConfirm();
        } else {
            callback.onExitCancel();
        }
    }

    public static void reportRoleInfo(VivoRoleInfo roleInfo) {
        lastRoleInfo = roleInfo;
    }

    public static void pay(Activity activity, VivoPayInfo payInfo, VivoPayCallback callback) {
        lastPayInfo = payInfo;
        callback.onVivoPayResult(payInfo.orderNumber, false, payErrorCode);
    }
}
