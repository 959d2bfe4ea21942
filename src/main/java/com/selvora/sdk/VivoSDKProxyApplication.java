/*
 * Starts VivoUnionSDK during application start-up. onProxyAttachBaseContext stores the context,
 * and onProxyCreate passes its application context and the configured app id to initSdk. The
 * attach call must therefore come first.
 */
package com.selvora.sdk;

import android.content.Context;
import android.content.res.Configuration;

import com.vivo.unionsdk.open.VivoUnionSDK;
import com.selvora.common.Log;
import com.selvora.game.sdk.YJSDKParams;
import com.selvora.game.sdk.base.IApplicationListener;

public class VivoSDKProxyApplication implements IApplicationListener {
    private Context mContext;

    @Override
    public void onProxyCreate(YJSDKParams yjsdkParams) {
        Log.d("VivoSDKProxyApplication onProxyCreate");
        // VivoSDK.onPostInit reads the same key, so both use one configured app id.
        String appId = yjsdkParams.getString(VivoSDKConstant.VIVO_APPID);
        VivoUnionSDK.initSdk(mContext.getApplicationContext(), appId, false);
    }

    @Override
    public void onProxyAttachBaseContext(Context base) {
        Log.d("VivoSDKProxyApplication onProxyAttachBaseContext");
        this.mContext = base;
    }

    @Override
    public void onProxyConfigurationChanged(Configuration newConfig) {
        Log.d("VivoSDKProxyApplication onProxyConfigurationChanged");
    }
}
