/*
 * Wraps the pay plugin that YJPluginFactory returns for plugin type 2 in one lazily created shared
 * instance and forwards payment calls to it. Callers run init(presenter, connector) first. Until
 * that yields a plugin, each forwarding method does nothing or returns an empty string or false.
 */
package com.selvora.game.sdk.plugin;

import android.app.Activity;

import com.selvora.common.Log;
import com.selvora.game.sdk.YJAPI;
import com.selvora.game.sdk.YJPayParams;
import com.selvora.game.sdk.YJPluginFactory;
import com.selvora.game.sdk.base.IConnector;
import com.selvora.game.sdk.base.IPay;
import com.selvora.game.sdk.base.IPresenter;

public class YJPay {
    /**
     * Created on the first getInstance call; every later call returns the same object.
     */
    private static YJPay instance;
    private IPay payPlugin;

    private YJPay() {
    }

    public static YJPay getInstance() {
        if (instance == null) {
            instance = new YJPay();
        }
        return instance;
    }

    /**
     * Overwrites payPlugin with whatever the factory returns, so a repeated call replaces the
     * earlier plugin, and a null result makes every forwarding method inert.
     */
    private void init() {
        // plugin type 2: pay
        payPlugin = (IPay) YJPluginFactory.getInstance().initPlugin(2);
        if(payPlugin != null){
            Log.d("init payPlugin success:"+payPlugin.getClass().getSimpleName());
        }
    }

    public String getOpenKey() {
        if(payPlugin == null){
            return "";
        }
        return payPlugin.getOpenKey();
    }

    public IPay getPlugin() {
        return payPlugin;
    }

    /**
     * Order matters: the plugin must be fetched before it can receive presenter and connector, and
     * calling initPlugin alone beforehand does nothing.
     */
    public void init(IPresenter presenter, IConnector connector) {
        init();
        initPlugin(presenter, connector);
    }

    public void initPlugin(IPresenter presenter, IConnector connector) {
        if(payPlugin == null){
            return;
        }
        payPlugin.init(presenter, connector);
    }

    public boolean isSupport(String func) {
        if(payPlugin == null){
            return false;
        }
        return payPlugin.isSupportMethod(func);
    }

    public void pay(Activity activity, YJPayParams yjPayParams) {
        if(payPlugin == null){
            return;
        }
        payPlugin.pay(activity, yjPayParams);
    }

    public void setSDKCallback(YJAPI.SDKCallBack sdkCallBack) {
        if(payPlugin == null){
            return;
        }
        payPlugin.setSDKCallBack(sdkCallBack);
    }
}
