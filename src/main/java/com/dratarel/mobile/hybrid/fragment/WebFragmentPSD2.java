/*
 * Shows a second web view holding a PSD2 page, opened either from an incoming app link or from the
 * PSD2Url in the fragment's JSON data. onCreateView leaves early with a message and a back
 * navigation unless the auth token is valid and the app is authenticated; otherwise it colours the
 * status bar, registers the view as the activity's secondary web view and calls loadPsd2Page. That
 * method installs a client that injects GetUsername, GetPassword and GetSignature into each loaded
 * page, keeps navigation on the configured PSD2 server and hands other links to an external app,
 * then loads the start URL with language and feature headers. Back presses go to the page's
 * onNativeBack first.
 */
package com.dratarel.mobile.hybrid.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.github.clans.fab.FloatingActionMenu;
import com.dratarel.mobile.hybrid.AppLogger;
import com.dratarel.mobile.hybrid.R;
import com.dratarel.mobile.hybrid.activity.MainActivity;
import com.dratarel.mobile.hybrid.web.HalWebView;
import com.dratarel.mobile.hybrid.web.HalWebViewClient;

import java.util.HashMap;
import java.util.Map;

public class WebFragmentPSD2 extends BaseNativeFragment {

    private static final String TAG = "WebFragmentPSD2";
    private FloatingActionMenu fabMenu;
    private HalWebView webView;
    /**
     * Ensures the script is injected once per page: onPageStarted resets it, and the first
     * onLoadResource injects and sets it.
     */
    private Boolean pageLoaded = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        super.onCreate(savedInstanceState);

        // Both guards return the inflated view without setting up the web view; an invalid token
        // navigates back before showing the message, while a missing login shows the message
        // first.
        if (!activity.getHalApp().getAuthToken().isValid()) {
            activity.getNavigationManager().navigateBack();
            activity.showInfoMessage(R.string.common_title_info, R.string.common_app_not_provisioned_message);
            return view;
        }

        Window window = activity.getWindow();

        if (!getHalApplication().isAuthenticated()) {
            activity.showInfoMessage(R.string.common_title_info, R.string.common_app_not_provisioned_message);
            activity.getNavigationManager().navigateBack();
            return view;
        }

        // finally change the color
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(getResources().getColor(R.color.colorPageBackgroundDash));
        fabMenu = (FloatingActionMenu)view.findViewById(R.id.web_app_webview_fab_menu);
        webView = (HalWebView)view.findViewById(R.id.web_app_webview);
        webView.attachActivity(activity);

        // From here on, getSecondaryWebView returns this same view, which loadPsd2Page relies on.
        activity.setSecondaryWebView(webView);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBlockNetworkImage(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        // DOM storage is always on here, unlike the primary view, where it depends on a setting.
        webSettings.setDomStorageEnabled(true);

        loadPsd2Page();

        return view;

    }


    private boolean isPsd2ServerUrl(String url) {
        String psd2Server = getHalApplication().getSettings().getStringOrDefault("mobile.applinks.psd2.server.url", null);
        return psd2Server != null && url != null && url.startsWith("https://" + psd2Server + "/");
    }

    private void loadPsd2Page() {


        // These headers are sent only with the first load below, not with later navigation inside
        // the page.
        Map<String, String> map = new HashMap<String, String>();
        map.put("Accept-Language", getHalApplication().getSettings().getLanguages().getLanguageId());
        map.put("Feature", "MobilePSD2");


        // The username is fixed into the script as the auth id when the script is built.
        // GetPassword and GetSignature return promises that send a JSON request through
        // WebAPI.nativeCall and store their resolver in mbankNative.otpPromiseResolve, so only the
        // latest call's resolver is kept.
        activity.getSecondaryWebView().getSettings().setJavaScriptEnabled (true);

        // injects the native bridge functions used by the PSD2 page
        final String script = "javascript: " +
                "var script = document.createElement(\"script\");" +
                "script.innerHTML='" +
                "var mbankNative = function() { var otpPromiseResolve; };" +
                "function GetUsername(){ return \""+getHalApplication().getAuthToken().getAuthId() +"\" };" +
                "function GetPassword(){ let otpPromise = new Promise(function(resolve, reject) { mbankNative.otpPromiseResolve = resolve;" +
                    "var object = { \"method\":\"GetPassword\" };var json = JSON.stringify(object);" +
                    "WebAPI.nativeCall(\"GetPassword\", json);});return otpPromise;};" +
                "function GetSignature(challenge){ let otpPromise = new Promise(function(resolve, reject) { mbankNative.otpPromiseResolve = resolve;" +
                    "var object = { \"method\":\"GetSignature\",\"challenge\":challenge };var json = JSON.stringify(object);" +
                    "WebAPI.nativeCall(\"GetSignature\", json);});return otpPromise;};';" +
                "document.head.appendChild(script);";

        // Subclasses the shared client so its default handling still runs through the super calls.
        activity.getSecondaryWebView().setWebViewClient(new HalWebViewClient(activity) {

            @Override
            public void onLoadResource(WebView view, String url) {

                // Injection happens on the first resource load of a page rather than at page
                // finish, so the functions exist early in the page's loading.
                if(!pageLoaded){
                    view.loadUrl(script);
                    pageLoaded = true;
                }

                super.onLoadResource(view, url);


            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);


            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Cleared before super so the next page gets the script again.
                pageLoaded = false;
                super.onPageStarted(view, url, favicon);

            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // -995 is reported as -895 and 500 as -800; other codes pass unchanged, and super
                // receives the remapped code.
                if (errorCode == -995) {
                    errorCode = -895;
                } else if (errorCode == 500) {
                    errorCode = -800;
                }
                activity.getErrorHandler().reportErrorCode(errorCode);

                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
                // super handles the SSL error first, then -997 is reported.
                activity.getErrorHandler().reportErrorCode(-997);

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the web view load PSD2 server URLs itself. Any other URL
                // goes to an external app and the activity finishes; if no app can open it, the
                // exception is logged and the activity stays, but the load is still cancelled.
                if (isPsd2ServerUrl(url)) {
                    // Continue within app
                    return false;
                } else {
                    // Open in Android browser
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        activity.finish();
                    } catch (ActivityNotFoundException e) {
                        AppLogger.logException(e);
                    }

                }
                return true;
            }
        });
        webView.addJavascriptInterface(activity.getJavaScriptApi(), "WebAPI");
        webView.clearHistory();
        webView.clearFormData();
        webView.clearCache(true);

        // An app link in the activity's intent takes precedence; one that is off the PSD2 server
        // is only logged and nothing loads. Without intent data, PSD2Url from the JSON data is
        // used when present.
        Intent intent = activity.getIntent();
        Uri uri = intent.getData();
        if (uri != null) {
            String link = uri.toString();
            if (isPsd2ServerUrl(link)) {
                webView.loadUrl(link, map);
            } else {
                AppLogger.logInfoWithTag(TAG, "app link does not point to the PSD2 server");
            }
        } else {
            String url = getJsonData().getString("PSD2Url");
            if (url != null) {
                webView.loadUrl(url, map);
            }
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Turns off the activity's logout requirement once this view exists.
        activity.setLogoutRequired(false);

    }

    @Override
    public int useTitleId() {
        return R.string.common_applink_psd2_webpage_title;
    }

    @Override
    public int useFragmentLayoutId() {
        return R.layout.fragment_web_psd2;
    }

    @Override
    public String pageName() {
        return "WebFragmentPSD2";
    }

    @Override
    public Class<? extends AbstractBaseFragment> shouldOverrideView(MainActivity activity, String pageName) {
        return null;
    }


    @Override
    public boolean useBackPressed() {

        // If onNativeBack is missing or throws, the catch returns a string containing the marker,
        // and the callback then navigates back natively; otherwise the page handles back itself.
        // Returning true always stops the activity's default back handling.
        webView.evaluateJavascript("" +
                "try {onNativeBack()} catch (e) { 'ERROR_WKWEBVIEW_SCRIPT' + e; };", new ValueCallback<String>() {

            @Override
            public void onReceiveValue(String s) {
                if (s != null && s.contains("ERROR_WKWEBVIEW_SCRIPT")) {
                    activity.getNavigationManager().navigateBack();
                }
            }
        });

        return true;
    }

    @Override
    public boolean useKeepAliveFrame() {
        return true;
    }

}
