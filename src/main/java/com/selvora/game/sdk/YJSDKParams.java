/*
 * Read-only view over a copy of the config params.
 */
package com.selvora.game.sdk;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK parameters of the plug-in config.
 */
public class YJSDKParams {
    private final Map<String, String> params;

    public YJSDKParams(Map<String, String> params) {
        this.params = new HashMap<>(params);
    }

    public String getString(String key) {
        return params.get(key);
    }

    public boolean getBoolean(String key) {
        // Only "true" in any letter case gives true; a missing key gives false, the same as
        // "false".
        return Boolean.parseBoolean(params.get(key));
    }

    public boolean contains(String key) {
        // Tells a key stored with a null value, from a param tag without a value attribute, apart
        // from a missing key; getString cannot.
        return params.containsKey(key);
    }
}
