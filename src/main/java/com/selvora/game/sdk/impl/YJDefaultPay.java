/*
 * Pay plug-in whose SDK comes from loadBaseSDK. The no-argument constructor builds a bare
 * instance, such as the one reflection creates, and init is called later; the other constructor
 * runs init and setSDKCallBack at once.
 */
package com.selvora.game.sdk.impl;

import com.selvora.game.sdk.YJAPI;
import com.selvora.game.sdk.base.BasePay;
import com.selvora.game.sdk.base.BaseSDK;
import com.selvora.game.sdk.base.IConnector;
import com.selvora.game.sdk.base.IPresenter;

/**
 * The SDK's own pay: the shared BaseSDK shows the channel's pay dialog.
 */
public class YJDefaultPay extends BasePay {

    public YJDefaultPay() {

    }

    public YJDefaultPay(IPresenter iPresenter, IConnector iConnector, YJAPI.SDKCallBack callBack) {
        init(iPresenter, iConnector);
        setSDKCallBack(callBack);
    }

    @Override
    protected BaseSDK getOwnerSDK() {
        return loadBaseSDK();
    }
}
