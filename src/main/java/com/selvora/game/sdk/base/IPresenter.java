/*
 * Contract for central SDK state and lifecycle. The host activity's lifecycle, result and
 * permission callbacks are forwarded here, and the interface exposes session data (token, user
 * info, saved account, session id) along with the configured ids and keys. The UI and user
 * plug-ins consult it: YJDefaultUI picks a pay dialog from getChannelKey, and YJDefaultUser picks
 * its SDK from getLoginType.
 */
package com.selvora.game.sdk.base;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.selvora.game.sdk.YJAPI;
import com.selvora.game.sdk.YJPayParams;
import com.selvora.game.sdk.YJSDKParams;
import com.selvora.game.sdk.YJToken;
import com.selvora.game.sdk.YJUserExtraData;
import com.selvora.game.sdk.net.model.AccountInfo;
import com.selvora.game.sdk.net.model.LoginResultBean;
import com.selvora.mobile.utils.PermissionHelper;

public interface IPresenter {

    void init(Activity activity, YJAPI.SDKCallBack callBack);

    void handleIntent(Activity activity);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onBackPressed(Activity activity);

    void onConfigurationChanged(Activity activity, Configuration newConfig);

    void onCreate(Activity activity);

    void onDestroy(Activity activity);

    void onNewIntent(Activity activity, Intent intent);

    void onPause(Activity activity);

    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions,
                                    int[] grantResults);

    void onRestart(Activity activity);

    void onResume(Activity activity);

    void onSaveInstanceState(Activity activity, Bundle outState);

    void onStart(Activity activity);

    void onStop(Activity activity);

    void login(Activity activity);

    void logout(Activity activity);

    void pay(Activity activity, YJPayParams yjpay);

    void switchAccount(Activity activity);

    void exit(Activity activity);

    void submitExtendData(Activity activity, YJUserExtraData userInfo);

    boolean isLogged();

    YJToken getToken();

    void setToken(YJToken token);

    void clear(boolean clearSavedAccount);

    /**
     * Game and channel ids are ints; the other ids and keys below are strings.
     */
    int getGameId();

    String getAppKey();

    int getChannelId();

    String getAgentId();

    String getChannelKey();

    String getDeviceId();

    String getSiteId();

    String getCorpsId();

    boolean hasPermission(String permission);

    /**
     * permissions is varargs. tag is handed back to the callback.
     */
    void requestPermission(Activity activity, String tag,
                           PermissionHelper.PermissionGrantedCallback permissionGrantedCallback, String... permissions);

    void setUserInfo(LoginResultBean loginResultBean);

    LoginResultBean getUserInfo();

    /**
     * setAccount takes two strings, but getAccount returns an AccountInfo rather than those
     * strings.
     */
    void setAccount(String account, String password);

    AccountInfo getAccount();

    Bundle getMetaData();

    void setScreenOrientation(int screenOrientation);

    String getSessionId();

    void setSessionId(String sessionId);

    String getGameVersion();

    /**
     * YJDefaultUser treats a login type of 2, or any negative value, as the case for loadBaseSDK.
     */
    int getLoginType();

    boolean hideWindow(boolean defaultValue);

    String getRegTime();

    YJSDKParams getSDKConfig();
}
