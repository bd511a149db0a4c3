package com.dratarel.mobile.hybrid.ssl;

import android.webkit.CookieManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * An OkHttp cookie jar over the WebView's CookieManager, so native requests and the web pages
 * share one session.
 */
public class WebviewCookieHandler implements CookieJar {
    private final CookieManager cookieManager = CookieManager.getInstance();

    @Override
    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        for (Cookie cookie : cookies) {
            cookieManager.setCookie(url.toString(), cookie.toString());
        }
    }

    @Override
    public List<Cookie> loadForRequest(HttpUrl url) {
        String cookies = cookieManager.getCookie(url.toString());
        if (cookies == null || cookies.isEmpty()) {
            return Collections.emptyList();
        }
        List<Cookie> result = new ArrayList<>();
        for (String header : cookies.split(";")) {
            Cookie cookie = Cookie.parse(url, header.trim());
            if (cookie != null) {
                result.add(cookie);
            }
        }
        return result;
    }
}
