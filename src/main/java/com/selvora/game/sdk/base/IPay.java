/*
 * Contract for the pay plug-in: init and setSDKCallBack prepare it, isSupportMethod tells which
 * method names it answers, and pay starts a payment for the given order.
 */
package com.selvora.game.sdk.base;

import android.app.Activity;

import com.selvora.game.sdk.YJAPI;
import com.selvora.game.sdk.YJPayParams;

/**
 * The pay plug-in (type 2).
 */
public interface IPay {

    void init(IPresenter iPresenter, IConnector iConnector);

    void setSDKCallBack(YJAPI.SDKCallBack sdkCallBack);

    String getOpenKey();

    boolean isSupportMethod(String method);

    void pay(Activity activity, YJPayParams params);
}
