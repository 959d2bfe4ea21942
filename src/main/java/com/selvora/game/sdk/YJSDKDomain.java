/*
 * Read-only lookup of domains by key, with a fallback from the caller when a key is absent.
 */
package com.selvora.game.sdk;

import java.util.HashMap;
import java.util.Map;

/**
 * The server domains of the plug-in config.
 */
public class YJSDKDomain {
    private final Map<String, String> domains;

    public YJSDKDomain(Map<String, String> domains) {
        // Copied, so later changes to the factory's map do not reach this object.
        this.domains = new HashMap<>(domains);
    }

    public String get(String key, String def) {
        String value = domains.get(key);
        return value == null ? def : value;
    }
}
