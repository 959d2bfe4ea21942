/*
 * Holds the user plugin in one lazily created shared instance and forwards login, logout, account,
 * gift-code and extra-data calls to it. The plugin comes from YJPluginFactory as plugin type 1 or
 * is injected through setUserPlugin. init(presenter, connector) must run first so the plugin
 * exists and gets its presenter and connector. Each forwarding method checks for a missing plugin,
 * logs a warning, and then returns nothing, false or null.
 */
package com.selvora.game.sdk.plugin;

import android.app.Activity;

import com.selvora.common.Log;
import com.selvora.game.sdk.YJAPI;
import com.selvora.game.sdk.YJPluginFactory;
import com.selvora.game.sdk.YJUserExtraData;
import com.selvora.game.sdk.base.IActivityListener;
import com.selvora.game.sdk.base.IConnector;
import com.selvora.game.sdk.base.IPresenter;
import com.selvora.game.sdk.base.IUI;
import com.selvora.game.sdk.base.IUser;

public class YJUser {
    private static YJUser instance;
    private IUser userPlugin;

    private YJUser() { }

    public static YJUser getInstance() {
        if (instance == null) {
            instance = new YJUser();
        }
        return instance;
    }

    /**
     * Overwrites userPlugin with the factory result, including one set earlier through
     * setUserPlugin; a null result only skips the success log.
     */
    private void init() {
        // plugin type 1: user
        userPlugin = (IUser) YJPluginFactory.getInstance().initPlugin(1);
        if(userPlugin != null){
            Log.d("init userPlugin success:"+userPlugin.getClass().getSimpleName());
        }
    }

    public void exit(Activity activity) {
        if(userPlugin == null){
            Log.w("exit userPlugin is null");
            return;
        }
        userPlugin.exit(activity);
    }

    /**
     * Returns null when no plugin is set, so callers must check the result before using it.
     */
    public IActivityListener getActivityListener() {
        if(userPlugin == null){
            Log.w("userPlugin is null");
            return null;
        }
        return userPlugin.getActivityListener();
    }

    public IUser getPlugin() {
        return userPlugin;
    }

    /**
     * Null when no plugin is set; otherwise the plugin's own UI object from getOwnerUI.
     */
    public IUI getUI() {
        if(userPlugin == null){
            Log.w("userPlugin is null");
            return null;
        }
        return userPlugin.getOwnerUI();
    }

    /**
     * Fetches first, then initializes; calling initPlugin on its own reaches no plugin, or an
     * injected one if setUserPlugin ran.
     */
    public void init(IPresenter presenter, IConnector connector) {
        init();
        initPlugin(presenter, connector);
    }

    public void initPlugin(IPresenter presenter, IConnector connector) {
        if(userPlugin == null){
            Log.w("userPlugin is null");
            return;
        }
        userPlugin.init(presenter, connector);
    }

    public boolean isSupport(String func) {
        if(userPlugin == null){
            Log.w("isSupport userPlugin is null");
            return false;
        }
        return userPlugin.isSupportMethod(func);
    }

    public void login(Activity activity) {
        if(userPlugin == null){
            Log.w("userPlugin is null");
            return;
        }
        userPlugin.login(activity);
    }

    /**
     * Takes a channel name instead of an Activity and routes to the plugin's loginCustom rather
     * than login.
     */
    public void login(String channel) {
        if(userPlugin == null){
            Log.w("userPlugin is null");
            return;
        }
        userPlugin.loginCustom(channel);
    }

    public void logout(Activity activity) {
        if(userPlugin == null){
            Log.w("userPlugin is null");
            return;
        }
        userPlugin.logout(activity);
    }

    public void postGiftCode(String giftCode) {
        if(userPlugin == null){
            Log.w("userPlugin is null");
            return;
        }
        userPlugin.postGiftCode(giftCode);
    }

    public void reset() {
        if(userPlugin == null){
            Log.w("userPlugin is null");
            return;
        }
        userPlugin.reset();
    }

    public void setSDKCallback(YJAPI.SDKCallBack sdkCallBack) {
        if(userPlugin == null){
            Log.w("userPlugin is null");
            return;
        }
        userPlugin.setSDKCallBack(sdkCallBack);
    }

    /**
     * Sets the plugin without the factory and without a null check; it still needs initPlugin to
     * receive presenter and connector, and a later init call replaces it.
     */
    public void setUserPlugin(IUser userPlugin) {
        this.userPlugin = userPlugin;
    }

    public void showAccountCenter() {
        if(userPlugin == null){
            Log.w("userPlugin is null");
            return;
        }
        userPlugin.showAccountCenter();
    }

    public void submitExtraData(Activity activity, YJUserExtraData extraData) {
        if(userPlugin == null){
            Log.w("userPlugin is null");
            return;
        }
        userPlugin.submitExtraData(activity, extraData);
    }

    public void switchLogin(Activity activity) {
        if(userPlugin == null){
            Log.w("userPlugin is null");
            return;
        }
        userPlugin.switchLogin(activity);
    }
}
