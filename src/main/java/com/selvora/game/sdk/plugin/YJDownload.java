/*
 * Lazily created singleton that holds the download plug-in loaded by init and hands it out through
 * getPlugin. Callers get null before init has run, so they must check the result before using it.
 */
package com.selvora.game.sdk.plugin;

import com.selvora.common.Log;
import com.selvora.game.sdk.YJPluginFactory;
import com.selvora.game.sdk.base.IDownload;

/**
 * Facade over the download plugin; null when none is configured.
 */
public class YJDownload {
    private static YJDownload instance;
    private IDownload downloadPlugin;

    private YJDownload() {
    }

    public static YJDownload getInstance() {
        if (instance == null) {
            instance = new YJDownload();
        }
        return instance;
    }

    /**
     * Each call asks the factory again and overwrites the stored plug-in.
     */
    public void init() {
        // plugin type 6: download
        downloadPlugin = (IDownload) YJPluginFactory.getInstance().initPlugin(6);
        if (downloadPlugin != null) {
            Log.d("init downloadPlugin success:" + downloadPlugin.getClass().getSimpleName());
        }
    }

    public IDownload getPlugin() {
        return downloadPlugin;
    }
}
