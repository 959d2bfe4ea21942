/*
 * Lazily created singleton that keeps the share plug-in init obtained from the factory; getPlugin
 * only returns the stored reference. That reference stays null until init runs, so every caller
 * must check it.
 */
package com.selvora.game.sdk.plugin;

import com.selvora.common.Log;
import com.selvora.game.sdk.YJPluginFactory;
import com.selvora.game.sdk.base.IShare;

/**
 * Facade over the share plugin; null when none is configured.
 */
public class YJShare {
    private static YJShare instance;
    private IShare sharePlugin;

    private YJShare() {
    }

    public static YJShare getInstance() {
        if (instance == null) {
            instance = new YJShare();
        }
        return instance;
    }

    /**
     * Calling init again replaces the plug-in with whatever the factory returns then.
     */
    public void init() {
        // plugin type 4: share
        sharePlugin = (IShare) YJPluginFactory.getInstance().initPlugin(4);
        if (sharePlugin != null) {
            Log.d("init sharePlugin success:" + sharePlugin.getClass().getSimpleName());
        }
    }

    public IShare getPlugin() {
        return sharePlugin;
    }
}
