package com.selvora.game.sdk.net.cookie;

import java.net.URL;

public class CookieParser {

    /**
     * A Set-Cookie header of url as a Cookie, or null when it has no name.
     */
    public Cookie parse(String header, URL url) {
        String[] parts = header.split(";");
        int eq = parts[0].indexOf('=');
        if (eq <= 0) {
            return null;
        }
        String domain = url.getHost();
        String path = "/";
        boolean secure = false;
        for (int i = 1; i < parts.length; i++) {
            String attr = parts[i].trim();
            String lower = attr.toLowerCase();
            if (lower.startsWith("domain=")) {
                domain = attr.substring(7).replaceFirst("^\\.", "");
            } else if (lower.startsWith("path=")) {
                path = attr.substring(5);
            } else if (lower.equals("secure")) {
                secure = true;
            }
        }
        return new Cookie(parts[0].substring(0, eq).trim(), parts[0].substring(eq + 1).trim(), domain, path, secure);
    }

    /**
     * Whether cookie goes with a request to url: its domain and path match, and a secure cookie
     * only over a secure connection.
     */
    public boolean sendCookieWithURL(Cookie cookie, URL url, boolean secure) {
        String host = url.getHost();
        boolean domainMatch = host.equals(cookie.getDomain()) || host.endsWith("." + cookie.getDomain());
        String path = url.getPath().isEmpty() ? "/" : url.getPath();
        return domainMatch && path.startsWith(cookie.getPath()) && (secure || !cookie.isSecure());
    }
}
