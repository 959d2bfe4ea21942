/*
 * User entry point backed by the VivoSDK singleton, listing login, logout, exit and
 * submitExtraData as its supported methods.
 */
package com.selvora.sdk;

import com.selvora.game.sdk.base.BaseUser;
import com.selvora.game.sdk.base.ISDK;

public class VivoUser extends BaseUser {

    private String[] supportedMethods = {"login", "logout", "exit", "submitExtraData"};

    @Override
    protected String[] getSupportMethods() {
        return supportedMethods;
    }

    @Override
    protected ISDK getOwnerSDK() {
        return VivoSDK.getInstance();
    }
}
