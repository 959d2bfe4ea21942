/*
 * Holds one process-wide manager that loads plugin, SDK and domain configuration plus metadata
 * from the plugin factory when first built, then hands those values out and drives plugin setup.
 * create(context) must run before getManager, which throws otherwise. The first context passed is
 * kept, and later create calls return the same instance. initPlugins, setCallback and the two
 * application lifecycle methods forward to the plugin singletons and the factory.
 * newApplicationInstance builds an application listener by reflection from a class name in the
 * metadata.
 */
package com.selvora.game.sdk;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.selvora.common.Log;
import com.selvora.game.sdk.base.IApplicationListener;
import com.selvora.game.sdk.base.IConnector;
import com.selvora.game.sdk.base.IPresenter;
import com.selvora.game.sdk.plugin.YJAnalytics;
import com.selvora.game.sdk.plugin.YJDownload;
import com.selvora.game.sdk.plugin.YJPay;
import com.selvora.game.sdk.plugin.YJPush;
import com.selvora.game.sdk.plugin.YJShare;
import com.selvora.game.sdk.plugin.YJUser;

import java.io.FileNotFoundException;

/**
 * SDK Plugin manager
 */
abstract class SDKManager {

    private static final String LOGIC_CHANNEL_PREFIX = "yjchannel_";
    private static final String DEFAULT_PKG_NAME = "com.selvora.sdk";
    private static SDKManager instance;

    private Context mContext;
    private Bundle metaData;
    private YJSDKParams sdkConfig;
    private YJSDKDomain domainConfig;

    private SDKManager(Context context) {
        mContext = context;

        // A missing plugin config file is only logged; construction goes on and still asks the
        // factory for the SDK, domain and metadata values below.
        try {
            YJPluginFactory.getInstance().loadPluginInfo(context);
        } catch (FileNotFoundException e) {
            Log.i("fail to load yj_plugin_config.xml");
        }

        sdkConfig = YJPluginFactory.getInstance().getSDKConfig(context);
        domainConfig = YJPluginFactory.getInstance().getDomainConfig(context);
        metaData = YJPluginFactory.getInstance().getMetaData(context);
    }

    public static SDKManager create(Context context) {
        if (instance == null) {
            // The class is abstract, so an empty anonymous subclass is created here; the private
            // constructor leaves this as the only way to build one.
            instance = new SDKManager(context) {
            };
        }

        return instance;
    }


    public static SDKManager getManager() {
        if (instance == null) {
            throw new NullPointerException("Please create(context) method before SDKManager use");
        }

        return instance;
    }


    /*package*/ Context getContext() {
        return mContext;
    }

    public String getDomain() {
        if (domainConfig == null) {
            return "";
        }
        // The domain getters share one pattern: they return "" when no domain config was loaded,
        // otherwise the value for their key with "" as the fallback.
        return domainConfig.get("DOMAIN", "");
    }

    /**
     * 获取域名配置
     */
    public YJSDKDomain getDomainConfig() {
        return domainConfig;
    }

    public String getDomainMsdk() {
        if (domainConfig == null) {
            return "";
        }
        return domainConfig.get("DOMAIN_MSDK", "");
    }

    public String getDomainPay() {
        if (domainConfig == null) {
            return "";
        }
        return domainConfig.get("DOMAIN_PAY", "");
    }

    public String getDomainTj() {
        if (domainConfig == null) {
            return "";
        }
        return domainConfig.get("DOMAIN_TJ", "");
    }

    public String getDomains() {
        if (domainConfig == null) {
            return "";
        }
        return domainConfig.get("DOMAINS", "");
    }

    public Bundle getMetaData() {
        return metaData;
    }

    public YJSDKParams getSDKConfig() {
        return sdkConfig;
    }

    public void initPlugins(IPresenter iPresenter, IConnector iConnector) {
        // All the inits share one try, so an exception in one plugin skips those after it; YJUser
        // and YJPay receive the presenter and connector, and the rest take no arguments.
        try {
            YJUser.getInstance().init(iPresenter, iConnector);
            YJPay.getInstance().init(iPresenter, iConnector);

            YJPush.getInstance().init();
            YJShare.getInstance().init();
            YJAnalytics.getInstance().init();
            YJDownload.getInstance().init();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public IApplicationListener newApplicationInstance() {
        if (!metaData.containsKey("YJSDK_APPLICATION_PROXY_NAME")) {
            return null;
        }

        String applicationName = metaData.getString("YJSDK_APPLICATION_PROXY_NAME");
        if (TextUtils.isEmpty(applicationName)) {
            return null;
        }

        // A leading dot is resolved against DEFAULT_PKG_NAME, so ".App" becomes
        // "com.selvora.sdk.App".
        if (applicationName.startsWith(".")) {
            applicationName = DEFAULT_PKG_NAME + applicationName;
        }

        try {
            Class clz = Class.forName(applicationName);
            // The named class needs an accessible no-argument constructor; reflection failures are
            // printed and yield null, while a class that does not implement IApplicationListener
            // fails the cast with ClassCastException.
            return (IApplicationListener) clz.newInstance();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        return null;
    }

    public void onAppAttachBaseContext(Context base) {
        YJPluginFactory.getInstance().attach(base);
    }

    public void onAppCreate() {
        // Passes the SDK config that was read when this manager was constructed.
        YJPluginFactory.getInstance().create(sdkConfig);
    }

    public void setCallback(YJAPI.SDKCallBack callback) {
        // The same callback goes to both the user plugin and the pay plugin.
        YJUser.getInstance().setSDKCallback(callback);
        YJPay.getInstance().setSDKCallback(callback);
    }
}
