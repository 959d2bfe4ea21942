/*
 * Base for user plug-ins that passes login, logout, account switching, exit, reset and extra-data
 * submission straight to getSDK(). Calls that need the wider BaseSDK type (activity listener,
 * owner UI, post-login result) first check the SDK's type and otherwise return null or do nothing.
 * Support checks look a method name up in the subclass's getSupportMethods array.
 */
package com.selvora.game.sdk.base;

import android.app.Activity;

import com.selvora.game.sdk.YJUserExtraData;
import com.selvora.mobile.utils.Utils;

public abstract class BaseUser extends BasePlugin implements IUser {

    @Override
    public void exit(Activity activity) {
        getSDK().exit(activity);
    }

    @Override
    public IActivityListener getActivityListener() {
        if (getSDK() instanceof BaseSDK) {
            return (BaseSDK) getSDK();
        }
        return null;
    }

    protected abstract String[] getSupportMethods();

    /**
     * 获取用户中心插件对应的界面接口
     *
     * @return IUI
     */
    @Override
    public IUI getOwnerUI() {
        if (getSDK() instanceof BaseSDK) {
            BaseSDK baseSDK = (BaseSDK) getSDK();
            return baseSDK.getUI();
        }
        return null;
    }

    @Override
    public boolean isSupportMethod(String method) {
        return Utils.contain(getSupportMethods(), method);
    }

    @Override
    public void login(Activity activity) {
        getSDK().login(activity);
    }

    /**
     * This and the other empty overrides (gift code, anti-addiction, real-name register) do
     * nothing unless a subclass overrides them.
     */
    @Override
    public void loginCustom(String loginJson) {

    }

    @Override
    public void logout(Activity activity) {
        getSDK().logout(activity);
    }

    /**
     * Passes the flag to BaseSDK.onLoginResult; for any other SDK type the call is dropped.
     */
    public void onPostLogin(boolean hasUserCenter) {
        if (getSDK() instanceof BaseSDK) {
            BaseSDK baseSDK = (BaseSDK) getSDK();
            baseSDK.onLoginResult(hasUserCenter);
        }
    }

    @Override
    public void postGiftCode(String json) {

    }

    @Override
    public void queryAntiAddiction() {

    }

    @Override
    public void realNameRegister() {

    }

    @Override
    public void reset() {
        getSDK().reset();
    }

    @Override
    public boolean showAccountCenter() {
        // Always false in the base class.
        return false;
    }

    @Override
    public void submitExtraData(Activity activity, YJUserExtraData yjUserExtraData) {
        getSDK().submitExtraData(activity, yjUserExtraData);
    }

    @Override
    public void switchLogin(Activity activity) {
        // switchLogin maps onto the SDK's switchAccount.
        getSDK().switchAccount(activity);
    }
}
