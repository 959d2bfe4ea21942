/*
 * Contract for the user plug-in, prepared through init and setSDKCallBack like IPay. Besides the
 * account calls that take an Activity, it exposes an activity listener and its own UI, and
 * isSupportMethod tells which method names it answers. loginCustom and postGiftCode take JSON
 * strings.
 */
package com.selvora.game.sdk.base;

import android.app.Activity;

import com.selvora.game.sdk.YJAPI;
import com.selvora.game.sdk.YJUserExtraData;

/**
 * The user plug-in (type 1).
 */
public interface IUser {

    void init(IPresenter iPresenter, IConnector iConnector);

    void setSDKCallBack(YJAPI.SDKCallBack sdkCallBack);

    void exit(Activity activity);

    IActivityListener getActivityListener();

    IUI getOwnerUI();

    boolean isSupportMethod(String method);

    void login(Activity activity);

    void loginCustom(String loginJson);

    void logout(Activity activity);

    void postGiftCode(String json);

    void queryAntiAddiction();

    void realNameRegister();

    void reset();

    boolean showAccountCenter();

    void submitExtraData(Activity activity, YJUserExtraData extraData);

    void switchLogin(Activity activity);
}
