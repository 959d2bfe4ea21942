/*
 * Hands the Application's lifecycle to SDKManager and to the one application proxy that SDKManager
 * builds. For attach and create, the proxy hears of each event before SDKManager does;
 * configuration changes go to the proxy only.
 */
package com.selvora.game.sdk;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.selvora.game.sdk.base.IApplicationListener;

/**
 * The game's Application: starts the SDK and runs the application proxies.
 */
public class YJApplication extends Application {
    /**
     * Null when SDKManager builds no proxy, so every callback checks it first.
     */
    private IApplicationListener proxy;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // The next line calls getManager, so the manager must be created here, first in the
        // lifecycle.
        SDKManager.create(base);
        proxy = SDKManager.getManager().newApplicationInstance();
        if (proxy != null) {
            proxy.onProxyAttachBaseContext(base);
        }
        SDKManager.getManager().onAppAttachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (proxy != null) {
            // Android runs onCreate only after attachBaseContext, so proxy is already set or null
            // here.
            proxy.onProxyCreate(SDKManager.getManager().getSDKConfig());
        }
        SDKManager.getManager().onAppCreate();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (proxy != null) {
            proxy.onProxyConfigurationChanged(newConfig);
        }
    }
}
