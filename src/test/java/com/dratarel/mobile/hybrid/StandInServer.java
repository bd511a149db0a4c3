package com.dratarel.mobile.hybrid;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.CookieManager;

import androidx.lifecycle.LiveData;

import com.dratarel.mobile.hybrid.activity.MainActivity;
import com.dratarel.mobile.hybrid.model.common.CustomResponse;
import com.dratarel.mobile.hybrid.model.common.ResponseStatus;
import com.dratarel.mobile.hybrid.web.js.NativeJavaScriptAPI;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import bankserver.BankServer;

/**
 * Test helper: the bank server stand-in of stubs/server, started once (the app's network clients are
 * built once too), with the app's settings pointed at it, and the web page's steps a test needs
 * (logging in, sending a form).
 */
public final class StandInServer {
    private static BankServer server;

    private StandInServer() {
    }

    public static HalApplication start() throws IOException {
        if (server == null) {
            server = BankServer.start(0, "bank");
        }
        HalApplication app = (HalApplication) RuntimeEnvironment.getApplication();
        app.getSettings().setProperty(AppSettings.PropertiesKeys.HTTP_SCHEME, "http");
        app.getSettings().setProperty(AppSettings.PropertiesKeys.HTTP_AUTHORITY, "127.0.0.1:" + server.port());
        app.getSettings().setProperty(AppSettings.PropertiesKeys.HTTP_CONTEXT, "bank");
        app.getSettings().setProperty(AppSettings.PropertiesKeys.PSD2_SERVER_URL, "127.0.0.1:" + server.port());
        app.initBaseUrls();
        return app;
    }

    /** The stand-in started by start(). */
    public static BankServer bank() {
        return server;
    }

    /** Posts a form the way the web page does; returns the session cookie the server set, if any. */
    public static String postForm(HalApplication app, String path, String form, String cookie) throws IOException {
        HttpURLConnection c = post(app, path, form, cookie);
        String setCookie = c.getHeaderField("Set-Cookie");
        c.disconnect();
        return setCookie == null ? null : setCookie.split(";")[0];
    }

    /** Posts a form the way the web page does (following no redirect); returns the server's answer. */
    public static HttpURLConnection post(HalApplication app, String path, String form, String cookie) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(app.getBaseUrl() + path).openConnection();
        c.setInstanceFollowRedirects(false);
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        if (cookie != null) {
            c.setRequestProperty("Cookie", cookie);
        }
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        c.getResponseCode();
        return c;
    }

    /** Logs in through the login page and leaves the session cookie in the WebView's cookie store. */
    public static String login(HalApplication app, String user, String password) throws IOException {
        String cookie = postForm(app, "/auth/login", "user=" + user + "&password=" + password, null);
        CookieManager.getInstance().setCookie(app.getBaseUrl() + HalApplication.homePath, cookie);
        return cookie;
    }

    /**
     * Loads a page of the stand-in as the app's web view does (with its cookies) and makes the calls
     * of the app's WebAPI object that the page's scripts make, in their order; returns the page.
     */
    public static String openPage(MainActivity activity, String path) throws Exception {
        String page = loadPage(activity, path);
        Matcher script = Pattern.compile("<script>(.*?)</script>", Pattern.DOTALL).matcher(page);
        while (script.find()) {
            Matcher call = Pattern.compile("WebAPI\\.(\\w+)\\('([^']*)'\\)").matcher(script.group(1));
            while (call.find()) {
                NativeJavaScriptAPI.class.getMethod(call.group(1), String.class).invoke(activity.getJavaScriptApi(), call.group(2));
            }
        }
        AppTestSupport.idle();
        return page;
    }

    /** Loads a page of the stand-in as the app's web view does (with its cookies), before its scripts have run. */
    public static String loadPage(MainActivity activity, String path) throws Exception {
        String url = activity.getApp().getBaseUrl() + path;
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        String cookie = CookieManager.getInstance().getCookie(url);
        if (cookie != null) {
            c.setRequestProperty("Cookie", cookie);
        }
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * Taps the page's element with the given id as the browser does: runs the WebAPI call its onclick ends
     * with (on the calling thread, as the web view's bridge thread would).
     */
    public static void tap(MainActivity activity, String page, String id) throws Exception {
        Matcher element = Pattern.compile("id=\"" + id + "\"[^>]*onclick=\"(?:[^\"]*; )?WebAPI\\.(\\w+)\\((?:'([^']*)', )?'([^']*)'\\)\"").matcher(page);
        if (!element.find()) {
            throw new AssertionError("the page has no " + id + " to tap");
        }
        String arg = element.group(3).replace("&quot;", "\"").replace("&amp;", "&");
        if (element.group(2) == null) {
            NativeJavaScriptAPI.class.getMethod(element.group(1), String.class).invoke(activity.getJavaScriptApi(), arg);
        } else {
            NativeJavaScriptAPI.class.getMethod(element.group(1), String.class, String.class)
                    .invoke(activity.getJavaScriptApi(), element.group(2), arg);
        }
    }

    public static void logout() {
        CookieManager.getInstance().removeAllCookies(null);
    }

    /** Starts a view model request and runs the main looper until its answer (anything but LOADING) is posted. */
    public static <T> CustomResponse<T> call(LiveData<CustomResponse<T>> data, Runnable request) throws InterruptedException {
        CustomResponse<T> before = data.getValue();
        request.run();
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            CustomResponse<T> value = data.getValue();
            if (value != null && value != before && value.getStatus() != ResponseStatus.LOADING) {
                return value;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no answer from the server stand-in");
    }
}
