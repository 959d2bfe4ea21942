/*
 * User plug-in that chooses its SDK by login type. Login type 2 or any negative type uses
 * loadBaseSDK; every other type uses an SDK taken from a user class loaded by name and cached. It
 * reports support for every method name.
 */
package com.selvora.game.sdk.impl;

import com.selvora.game.sdk.YJAPI;
import com.selvora.game.sdk.base.BaseSDK;
import com.selvora.game.sdk.base.BaseUser;
import com.selvora.game.sdk.base.IActivityListener;
import com.selvora.game.sdk.base.IConnector;
import com.selvora.game.sdk.base.IPresenter;

public class YJDefaultUser extends BaseUser {
    /**
     * Cache for the reflectively created SDK; it stays null after a failed creation, so the next
     * call tries again.
     */
    BaseSDK sdk = null;

    public YJDefaultUser() {

    }

    /**
     * init runs before setSDKCallBack; the no-arg constructor calls neither.
     */
    public YJDefaultUser(IPresenter iPresenter, IConnector iConnector, YJAPI.SDKCallBack callBack) {
        init(iPresenter, iConnector);
        setSDKCallBack(callBack);
    }

    private BaseSDK createSDK() {
        BaseSDK baseSDK = null;
        try {
            // Needs a public no-arg constructor on the named class; the three caught exceptions
            // leave the result null.
            BaseUser baseUser = (BaseUser) Class.forName
                    ("com.selvora.sdk.YJSDKUser").newInstance();
            if (baseUser != null) {
                baseSDK = baseUser.getBaseSDK();
            }

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return baseSDK;
    }

    @Override
    public IActivityListener getActivityListener() {
        return getOwnerSDK();
    }

    @Override
    protected BaseSDK getOwnerSDK() {
        if (iPresenter.getLoginType() == 2
                || iPresenter.getLoginType() < 0) {
            return loadBaseSDK();
        }else {
            if (sdk == null){
                sdk = createSDK();
                return sdk;
            }else {
                return sdk;
            }
        }
    }

    @Override
    protected String[] getSupportMethods() {
        return null;
    }

    @Override
    public boolean isSupportMethod(String method) {
        return true;
    }

}
