/*
 * A channel SDK is prepared through init, with a presenter and a connector, and through
 * setSDKCallBack. Each of its account, pay, exit and report calls takes the Activity to act on,
 * while reset takes none.
 */
package com.selvora.game.sdk.base;

import android.app.Activity;

import com.selvora.game.sdk.YJAPI;
import com.selvora.game.sdk.YJPayParams;
import com.selvora.game.sdk.YJUserExtraData;

/**
 * A channel's SDK, as the user and pay plug-ins drive it.
 */
public interface ISDK {

    void init(IPresenter iPresenter, IConnector iConnector);

    void setSDKCallBack(YJAPI.SDKCallBack sdkCallBack);

    void login(Activity activity);

    void logout(Activity activity);

    void switchAccount(Activity activity);

    void pay(Activity activity, YJPayParams params);

    void exit(Activity activity);

    void submitExtraData(Activity activity, YJUserExtraData userExtraData);

    void reset();
}
