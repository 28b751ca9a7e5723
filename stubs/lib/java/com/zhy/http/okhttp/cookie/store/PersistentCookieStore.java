// Stand-in for com.zhy:okhttputils, which no registry serves: only what this app calls, on okhttp3.
// Cookies are kept in memory for the life of the process.
package com.zhy.http.okhttp.cookie.store;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

public class PersistentCookieStore {

    private final Map<String, Map<String, Cookie>> cookies = new HashMap<>();

    /**
     * The context is ignored here, so nothing is persisted. The okhttputils store saves cookies to
     * SharedPreferences through it.
     */
    public PersistentCookieStore(Context context) {
    }

    public synchronized void add(HttpUrl url, List<Cookie> newCookies) {
        Map<String, Cookie> hostCookies = cookies.get(url.host());
        if (hostCookies == null) {
            hostCookies = new LinkedHashMap<>();
            cookies.put(url.host(), hostCookies);
        }
        for (Cookie cookie : newCookies) {
            hostCookies.put(cookie.name() + "@" + cookie.path(), cookie);
        }
    }

    public synchronized List<Cookie> get(HttpUrl url) {
        List<Cookie> result = new ArrayList<>();
        Map<String, Cookie> hostCookies = cookies.get(url.host());
        if (hostCookies != null) {
            for (Cookie cookie : hostCookies.values()) {
                if (cookie.expiresAt() > System.currentTimeMillis() && cookie.matches(url)) {
                    result.add(cookie);
                }
            }
        }
        return result;
    }
}
