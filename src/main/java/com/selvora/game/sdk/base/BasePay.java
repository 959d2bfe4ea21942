/*
 * Default pay plug-in: it answers only the method name "pay", gives an empty open key and passes
 * each payment on to getSDK().
 */
package com.selvora.game.sdk.base;

import android.app.Activity;

import com.selvora.game.sdk.YJPayParams;

/**
 * Pay plug-in base: pay goes to getSDK().
 */
public abstract class BasePay extends BasePlugin implements IPay {

    @Override
    public String getOpenKey() {
        // Empty rather than null, so callers can use the key without a null check.
        return "";
    }

    @Override
    public boolean isSupportMethod(String method) {
        return "pay".equals(method);
    }

    @Override
    public void pay(Activity activity, YJPayParams params) {
        getSDK().pay(activity, params);
    }
}
