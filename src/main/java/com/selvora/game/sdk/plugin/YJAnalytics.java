/*
 * Lazily created singleton that loads the analytics plug-in when init runs and passes login,
 * logout and exit on to it. Until init has run, analyticsPlugin stays null, so calls made before
 * it are dropped, not queued.
 */
package com.selvora.game.sdk.plugin;

import com.selvora.common.Log;
import com.selvora.game.sdk.YJPluginFactory;
import com.selvora.game.sdk.base.IAnalytics;

/**
 * Facade over the analytics plugin. With no plugin, every call silently does nothing.
 */
public class YJAnalytics {
    private static YJAnalytics instance;
    private IAnalytics analyticsPlugin;

    private YJAnalytics() {
    }

    /**
     * Creates the shared instance on the first call; later calls return the same object.
     */
    public static YJAnalytics getInstance() {
        if (instance == null) {
            instance = new YJAnalytics();
        }
        return instance;
    }

    /**
     * Each call asks the factory again and replaces the plug-in, with null when the factory
     * returns none.
     */
    public void init() {
        // plugin type 5: analytics
        analyticsPlugin = (IAnalytics) YJPluginFactory.getInstance().initPlugin(5);
        if (analyticsPlugin != null) {
            Log.d("init analyticsPlugin success:" + analyticsPlugin.getClass().getSimpleName());
        }
    }

    public void login(String uid) {
        if (analyticsPlugin == null) {
            return;
        }
        analyticsPlugin.login(uid);
    }

    public void logout() {
        if (analyticsPlugin == null) {
            return;
        }
        analyticsPlugin.logout();
    }

    public void exit() {
        if (analyticsPlugin == null) {
            return;
        }
        analyticsPlugin.exit();
    }
}
