/*
 * Unsynchronized list of cookies; HttpUtility wraps each use of it in synchronized(cookieJar). add
 * replaces by name, domain and path, while get looks up by name alone.
 */
package com.selvora.game.sdk.net.cookie;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CookieJar {
    private final List<Cookie> cookies = new ArrayList<>();

    public boolean isEmpty() {
        return cookies.isEmpty();
    }

    public Iterator<Cookie> iterator() {
        return cookies.iterator();
    }

    /**
     * A cookie of the same name, domain and path is replaced.
     */
    public void add(Cookie cookie) {
        Iterator<Cookie> it = cookies.iterator();
        while (it.hasNext()) {
            Cookie c = it.next();
            if (c.getName().equals(cookie.getName()) && c.getDomain().equals(cookie.getDomain())
                    && c.getPath().equals(cookie.getPath())) {
                // Removing through the iterator lets the loop delete entries while it walks the
                // list.
                it.remove();
            }
        }
        cookies.add(cookie);
    }

    /**
     * Matches on the name only and returns the first match in list order; add appends, so when
     * several cookies share a name, the oldest one wins.
     */
    public Cookie get(String name) {
        for (Cookie c : cookies) {
            if (c.getName().equals(name)) {
                return c;
            }
        }
        return null;
    }
}
