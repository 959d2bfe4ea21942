/*
 * Process-wide holder for SDK session state: server domains, the application context and main
 * activity, orientation, login and order flags, and the last submitted user extra data.
 * Package-private fields are written by other classes in this package and read through the public
 * getters. reset clears only the per-session flags and the extra data. The bind-phone, fcm,
 * verified and user-name accessors store nothing here and delegate to YJPassportData.
 */
package com.selvora.game.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;

import com.selvora.game.sdk.net.utils.MD5;

/**
 * 保存SDK中需要保存的状态数据，及App的一些数据数据
 */
public final class YJState {

    private static YJState instance = null;

    private YJState() {

    }

    /**
     * Creation happens under the class lock, so concurrent first calls share one instance. The
     * instance is never cleared, so the same object lives for the whole process.
     */
    public static YJState get() {
        synchronized (YJState.class) {
            if (instance == null) {
                instance = new YJState();
            }
        }
        return instance;
    }

    int screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

    public boolean isRestartWhenSwitchAccount  = false;

    public boolean isPayCallback = false;

    String domain;

    String domains;

    String payDomain;

    String msdkDomain;

    /**
     * 统计域名
     */
    String tjDomain;

    Context appContext = null;

    Activity  mainActivity = null;

    public int pageIndex = 0;

    public boolean isUserFirstOpenCustomer = true;

    YJUserExtraData userExtraData = null;

    boolean isLogged = false;
    boolean isDoLogin = false;
    boolean isCreateOrder = false;

    public int getScreenOrientation() {
        return screenOrientation;
    }

    public Context getApplicationContext() {
        return appContext;
    }

    public Activity getMainActivity() {
        return mainActivity;
    }

    public String getDomain() {
        return domain;
    }

    public String getDomains() {
        return domains;
    }

    public String getPayDomain(){return payDomain;}

    public YJUserExtraData getUserExtraData() {
        return userExtraData;
    }

    public String getMsdkDomain() {
        return msdkDomain;
    }

    public boolean isLogged() {
        return isLogged;
    }

    public String getTjDomain() {
        return tjDomain;
    }

    public String getRegisterAgreementUrl(int gameid, String version) {
        // gameid and version are joined as text before hashing: gameid 12 and version "1.0" give
        // the MD5 of "121.0". The domain must already be set, or the URL starts with "null".
        String sign = MD5.getMD5String(gameid + version);
        String url = getDomain() + "/user_protocol.php" + "?gameid="
                + gameid + "&gameversion=" + version + "&sign=" + sign;
        return url;
    }

    /**
     * Domains, context, main activity, orientation, pageIndex and isRestartWhenSwitchAccount
     * survive a reset.
     */
    void reset(){
        isPayCallback = false;
        isUserFirstOpenCustomer = true;
        userExtraData = null;
        isLogged = false;
        isDoLogin = false;
        isCreateOrder = false;
    }

    public String getBindPhone() {
        return YJPassportData.getData().getBindPhone();
    }

    public void setBindPhone(String phone) {
        YJPassportData.getData().setBindPhone(phone);
    }

    public String getFcm() {
        return YJPassportData.getData().getFcm();
    }

    public void setFcm(String fcm) {
        YJPassportData.getData().setFcm(fcm);
    }

    public int getCheckVerified() {
        return YJPassportData.getData().getCheckVerified();
    }

    public void setCheckVerified(int checkVerified) {
        YJPassportData.getData().setCheckVerified(checkVerified);
    }

    public String getUname() {
        return YJPassportData.getData().getUname();
    }
}
