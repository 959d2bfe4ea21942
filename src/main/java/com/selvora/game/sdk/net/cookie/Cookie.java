/*
 * Immutable cookie record: a name and value, plus the domain, path and secure flag that decide
 * which requests it goes with. Every field is final and set once by the constructor, which checks
 * none of its arguments.
 */
package com.selvora.game.sdk.net.cookie;

public class Cookie {
    private final String name;
    private final String value;
    private final String domain;
    private final String path;
    private final boolean secure;

    public Cookie(String name, String value, String domain, String path, boolean secure) {
        this.name = name;
        this.value = value;
        this.domain = domain;
        this.path = path;
        this.secure = secure;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public String getDomain() {
        return domain;
    }

    public String getPath() {
        return path;
    }

    public boolean isSecure() {
        return secure;
    }
}
