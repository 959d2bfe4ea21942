/*
 * Filters a cookie jar down to the cookies that a parser allows to be sent with a given URL,
 * optionally over a secure connection.
 */
package com.selvora.game.sdk.net.cookie;

import java.net.URL;
import java.util.Iterator;

public final class CookieUtils {

    public static CookieJar getCookiesForURL(CookieJar cookieJar, CookieParser cookieParser, URL url, boolean secure) {
        if (url == null || cookieJar == null || cookieParser == null) {
            throw new IllegalArgumentException("Null Argument.");
        } else if (cookieJar.isEmpty()) {
            // An empty jar comes back as the same instance rather than a new jar, so callers may
            // share it with the input.
            return cookieJar;
        } else {
            CookieJar result = new CookieJar();
            Iterator<Cookie> iterator = cookieJar.iterator();
            while (iterator.hasNext()) {
                Cookie cookie = iterator.next();
                // Each cookie's inclusion is decided solely by the parser; the input jar itself is
                // never modified.
                if (cookieParser.sendCookieWithURL(cookie, url, secure)) {
                    result.add(cookie);
                }
            }
            return result;
        }
    }
}
