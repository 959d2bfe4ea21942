package com.selvora.sdk;

import com.selvora.game.sdk.base.BaseUser;
import com.selvora.game.sdk.base.ISDK;

/**
 * User plugin of the SDK's own account system; YJDefaultUser creates it by name.
 */
public class YJSDKUser extends BaseUser {

    private String[] supportedMethods = {"login", "logout", "exit"};

    public YJSDKUser() {
    }

    @Override
    protected String[] getSupportMethods() {
        return supportedMethods;
    }

    @Override
    protected ISDK getOwnerSDK() {
        return YJSDK.getInstance();
    }
}
