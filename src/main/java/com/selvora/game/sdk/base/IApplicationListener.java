package com.selvora.game.sdk.base;

import android.content.Context;
import android.content.res.Configuration;

import com.selvora.game.sdk.YJSDKParams;

/**
 * A proxy of the game's Application: it gets the Application's attach, create and configuration
 * changes.
 */
public interface IApplicationListener {

    void onProxyAttachBaseContext(Context base);

    void onProxyCreate(YJSDKParams sdkParams);

    void onProxyConfigurationChanged(Configuration newConfig);
}
