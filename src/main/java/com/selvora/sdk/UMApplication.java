/*
 * Base application listener that sets up the analytics SDK from YJSDKParams and tracks whether any
 * activity is visible. onProxyAttachBaseContext must run before onProxyCreate, because
 * onProxyCreate dereferences mContext. onProxyCreate registers lifecycle callbacks, checks the
 * key, channel and message secret, configures UMConfigure and only then calls the onAppCreate
 * hook. The callbacks keep a count of started activities that drives the protected isForeground
 * flag, and they forward each event to an empty protected hook.
 */
package com.selvora.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import com.umeng.commonsdk.UMConfigure;
import com.selvora.common.Log;
import com.selvora.game.sdk.YJSDKParams;
import com.selvora.game.sdk.base.IApplicationListener;
import com.selvora.mobile.utils.Utils;

public class UMApplication implements IApplicationListener {
    private static final String PARAM_UMENG_APPKEY = "UMENG_APPKEY";
    private static final String PARAM_UMENG_MESSAGE_SECRET = "UMENG_MESSAGE_SECRET";
    private static final String PARAM_UMENG_CHANNEL = "UMENG_CHANNEL";
    private static final String PARAM_UMENG_LOG_ENABLE = "UMENG_LOG_ENABLE";

    protected Context mContext;
    //activity计数器
    private int activityTotal = 0;
    /**
     * 记录应用是否存在于前台
     * */
    protected boolean isForeground = true;

    @Override
    public final void onProxyCreate(final YJSDKParams sdkParams) {
        ((Application) mContext.getApplicationContext()).registerActivityLifecycleCallbacks(activityLifecycleCallbacks);
        String appKey = sdkParams.getString(PARAM_UMENG_APPKEY);
        String channel = sdkParams.getString(PARAM_UMENG_CHANNEL);
        String messageSecret = sdkParams.getString(PARAM_UMENG_MESSAGE_SECRET);
        String agentId = Utils.getAgentId(mContext);
        // Any empty value returns early. UMConfigure is then not set up and onAppCreate is never
        // called, so subclass setup such as push registration does not run.
        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(channel) ||
                TextUtils.isEmpty(messageSecret)) {
            Log.w("umeng parameter is missing");
            return;
        }
        // The channel is joined to the agent id with an underscore; for example, channel "main"
        // and agent id "12" give "main_12".
        UMConfigure.init(mContext, appKey, String.format("%s_%s", channel, agentId), UMConfigure.DEVICE_TYPE_PHONE, messageSecret);
        boolean logEnable = true;
        // The contains check tells an absent key, which keeps logging on, apart from an explicit
        // false.
        if (sdkParams.contains(PARAM_UMENG_LOG_ENABLE)) {
            logEnable = sdkParams.getBoolean(PARAM_UMENG_LOG_ENABLE);
        }
        UMConfigure.setLogEnabled(logEnable);
        UMConfigure.setEncryptEnabled(true);
        // The hook runs last, so a subclass sees a configured SDK.
        onAppCreate(sdkParams);
    }

    protected void onAppCreate(YJSDKParams sdkParams) {
    }

    @Override
    public final void onProxyAttachBaseContext(Context base) {
        // Stored before the hook, so subclass code in onAppAttachBaseContext can already use
        // mContext.
        mContext = base;
        onAppAttachBaseContext(base);
    }

    protected void onAppAttachBaseContext(Context base) {
    }

    @Override
    public void onProxyConfigurationChanged(Configuration newConfig) {
    }

    private Application.ActivityLifecycleCallbacks activityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            UMApplication.this.onActivityCreate(activity, savedInstanceState);
        }

        @Override
        public void onActivityStarted(Activity activity) {
            activityTotal++;
            if (activityTotal > 0) {
                isForeground = true;
            }
            UMApplication.this.onActivityStart(activity);
        }

        @Override
        public void onActivityResumed(Activity activity) {
            UMApplication.this.onActivityResume(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
            UMApplication.this.onActivityPause(activity);
        }

        @Override
        public void onActivityStopped(Activity activity) {
            activityTotal--;
            // Foreground ends only when the last started activity stops. For example, A starts
            // (1), B starts (2) and A stops (1), so the app is still foreground until B stops (0).
            if (activityTotal == 0) {
                isForeground = false;
            }
            UMApplication.this.onActivityStop(activity);
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            UMApplication.this.onActivityDestroy(activity);
        }
    };

    protected void onActivityCreate(Activity activity, Bundle savedInstanceState) {
    }

    protected void onActivityStart(Activity activity) {
    }

    protected void onActivityResume(Activity activity) {
    }

    protected void onActivityPause(Activity activity) {
    }

    protected void onActivityStop(Activity activity) {
    }

    protected void onActivityDestroy(Activity activity) {
    }
}
