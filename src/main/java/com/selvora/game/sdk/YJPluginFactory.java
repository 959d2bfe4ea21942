/*
 * Reads the plug-in config from assets into four tables and then serves them. getSDKConfig and
 * getDomainConfig wrap copies of two of the tables. initPlugin creates an instance of the class
 * registered for a type, and attach and create build and drive the application proxies.
 * loadPluginInfo must run first, because the other methods read only what it stored, and it adds
 * to the tables without clearing them. attach must come before create, because create walks the
 * list that attach fills.
 */
package com.selvora.game.sdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.SparseArray;
import android.util.Xml;

import com.selvora.common.Log;
import com.selvora.game.sdk.base.IApplicationListener;

import org.xmlpull.v1.XmlPullParser;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads assets/yj_plugin_config.xml: the plug-in class of each type (1 user, 2 pay, 3 push,
 * 4 share, 5 analytics, 6 download), the SDK params, the domains and the application proxies.
 */
public class YJPluginFactory {
    private static final String CONFIG_FILE = "yj_plugin_config.xml";
    private static final String DEFAULT_PKG_NAME = "com.selvora.sdk";
    private static YJPluginFactory instance;

    /**
     * Maps a plug-in type number to a class name; a later plugin tag of the same type replaces the
     * earlier one.
     */
    private final SparseArray<String> plugins = new SparseArray<>();
    private final Map<String, String> params = new HashMap<>();
    private final Map<String, String> domains = new HashMap<>();
    /**
     * Class names in config order; duplicates are kept, so a name listed twice yields two proxies.
     */
    private final List<String> applications = new ArrayList<>();
    /**
     * Filled by attach and walked by create.
     */
    private final List<IApplicationListener> proxies = new ArrayList<>();

    private YJPluginFactory() {
    }

    public static YJPluginFactory getInstance() {
        if (instance == null) {
            instance = new YJPluginFactory();
        }
        return instance;
    }

    public void loadPluginInfo(Context context) throws FileNotFoundException {
        InputStream in;
        try {
            in = context.getAssets().open(CONFIG_FILE);
        } catch (IOException e) {
            // A missing or unreadable asset is reported as FileNotFoundException naming the file;
            // parse errors, by contrast, are only logged below.
            throw new FileNotFoundException(CONFIG_FILE);
        }
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                // Only start tags carry data; each one's name and value attributes are read
                // whether or not its kind uses them.
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                String name = parser.getAttributeValue(null, "name");
                String value = parser.getAttributeValue(null, "value");
                switch (parser.getName()) {
                    case "plugin":
                        // A missing or non-numeric type attribute throws here and ends the whole
                        // parse: later tags are not read, but entries stored before stay.
                        plugins.put(Integer.parseInt(parser.getAttributeValue(null, "type")), name);
                        break;
                    case "param":
                        params.put(name, value);
                        break;
                    case "domain":
                        domains.put(name, value);
                        break;
                    case "application":
                        applications.add(name);
                        break;
                    // Tags with any other name are skipped, so an enclosing element does no harm.
                    default:
                        break;
                }
            }
        } catch (Exception e) {
            Log.w("bad " + CONFIG_FILE + ": " + e);
        } finally {
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Each call returns a new object over a copy, so a later load does not change objects handed
     * out earlier.
     */
    public YJSDKParams getSDKConfig(Context context) {
        return new YJSDKParams(params);
    }

    public YJSDKDomain getDomainConfig(Context context) {
        return new YJSDKDomain(domains);
    }

    /**
     * The application's meta-data; an empty Bundle when it has none.
     */
    public Bundle getMetaData(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                return info.metaData;
            }
        } catch (PackageManager.NameNotFoundException e) {
            // On a lookup failure the trace is printed and the empty Bundle below is returned, so
            // callers never get null.
            e.printStackTrace();
        }
        return new Bundle();
    }

    /**
     * A new instance of the class configured for the type, or null.
     */
    public Object initPlugin(int type) {
        String className = plugins.get(type);
        if (className == null) {
            return null;
        }
        try {
            // Needs an accessible no-argument constructor; any failure, including a missing class,
            // is logged and gives null, the same as an unconfigured type.
            return Class.forName(className).newInstance();
        } catch (Exception e) {
            Log.w("fail to create plugin " + className + ": " + e);
            return null;
        }
    }

    /**
     * Creates the config's application proxies and attaches them, except the one that the
     * meta-data YJSDK_APPLICATION_PROXY_NAME names: SDKManager runs that one.
     */
    public void attach(Context base) {
        String own = getMetaData(base).getString("YJSDK_APPLICATION_PROXY_NAME");
        // A name that starts with a dot is relative to DEFAULT_PKG_NAME: ".MyProxy" becomes
        // "com.selvora.sdk.MyProxy".
        if (own != null && own.startsWith(".")) {
            own = DEFAULT_PKG_NAME + own;
        }
        // Clearing first means a second attach rebuilds the list instead of doubling it.
        proxies.clear();
        for (String className : applications) {
            // The comparison uses the expanded name, so the config must list the full class name
            // for the skip to match.
            if (className.equals(own)) {
                continue;
            }
            try {
                // A class that does not implement IApplicationListener fails the cast, and is
                // logged and left out like any other failure.
                proxies.add((IApplicationListener) Class.forName(className).newInstance());
            } catch (Exception e) {
                Log.w("fail to create application proxy " + className + ": " + e);
            }
        }
        // Attaching starts only after every proxy has been built, and it runs in config order.
        for (IApplicationListener proxy : proxies) {
            proxy.onProxyAttachBaseContext(base);
        }
    }

    public void create(YJSDKParams sdkParams) {
        // Walks the list from the last attach; before any attach the list is empty and nothing
        // happens.
        for (IApplicationListener proxy : proxies) {
            proxy.onProxyCreate(sdkParams);
        }
    }
}
