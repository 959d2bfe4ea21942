/*
 * Payment entry point that hands the BasePay operations to the shared VivoSDK singleton.
 */
package com.selvora.sdk;

import com.selvora.game.sdk.base.BasePay;
import com.selvora.game.sdk.base.ISDK;

public class VivoPay extends BasePay {
    @Override
    protected ISDK getOwnerSDK() {
        return VivoSDK.getInstance();
    }
}
