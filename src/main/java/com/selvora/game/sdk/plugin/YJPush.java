package com.selvora.game.sdk.plugin;

import com.selvora.common.Log;
import com.selvora.game.sdk.YJPluginFactory;
import com.selvora.game.sdk.base.IPush;

/**
 * Facade over the push plugin. With no plugin, every call silently does nothing.
 */
public class YJPush {
    private static YJPush instance;
    private IPush pushPlugin;

    /**
     * Loads the plug-in at once: the game's first onCreate starts push before init has answered.
     */
    private YJPush() {
        init();
    }

    public static YJPush getInstance() {
        if (instance == null) {
            instance = new YJPush();
        }
        return instance;
    }

    public void init() {
        // plugin type 3: push
        pushPlugin = (IPush) YJPluginFactory.getInstance().initPlugin(3);
        if (pushPlugin != null) {
            Log.d("init pushPlugin success:" + pushPlugin.getClass().getSimpleName());
        }
    }

    public void addAlias(String uid) {
        if (pushPlugin == null) {
            return;
        }
        pushPlugin.addAlias(uid);
    }

    public void removeAlias(String uid) {
        if (pushPlugin == null) {
            return;
        }
        pushPlugin.removeAlias(uid);
    }

    public void startPush() {
        if (pushPlugin == null) {
            return;
        }
        pushPlugin.startPush();
    }
}
