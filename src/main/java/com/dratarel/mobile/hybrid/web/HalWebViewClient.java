/*
 * Drives the progress indicator and error reporting for a HalWebView's page loads. onPageStarted
 * shows progress. Any main-frame failure during the load is stored as a pending error code string,
 * and progress is hidden. onPageFinished hands that code, or null, to the view's load listener,
 * clears it, and may run a page check before hiding progress. The pending code is state shared
 * between the error callbacks and the next onPageFinished, and HalWebView.reset can also clear it.
 */
package com.dratarel.mobile.hybrid.web;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dratarel.mobile.hybrid.AppLogger;
import com.dratarel.mobile.hybrid.AppSettings;
import com.dratarel.mobile.hybrid.HalApplication;
import com.dratarel.mobile.hybrid.OkHttpConnection;
import com.dratarel.mobile.hybrid.activity.MainActivity;

public class HalWebViewClient extends WebViewClient {

    MainActivity activity;
    HalApplication app;
    /**
     * Null means the current load has recorded no error yet.
     */
    String pendingErrorCode = null;
    OkHttpConnection httpConnection;

    public HalWebViewClient(MainActivity activity) {
        this.activity = activity;
        this.app = activity.getApp();
    }

    private void setErrorCode(int errorCode) {
        pendingErrorCode = String.valueOf(errorCode);
        activity.dismissProgress(false);
    }

    public void clearErrorCode() {
        pendingErrorCode = null;
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        AppLogger.logResourceLoad(url);
        super.onLoadResource(view, url);
    }

    @Override
    public void onPageFinished(WebView view, final String url) {
        HalWebView v = (HalWebView) view;
        // The code is read and cleared before notifying, so one error is reported once, and a
        // listener that starts a new load begins with no pending code.
        String errorCode = pendingErrorCode;
        pendingErrorCode = null;
        v.notifyLoadListener(errorCode);
        // The check always runs in the primary web view, whichever view finished, and only while a
        // session is active.
        if (url != null && !url.equals("about:blank") && activity.getApp().isSessionActive()) {
            PageErrorJsEvaluator pageErrorJsEvaluator = new PageErrorJsEvaluator(activity.getPrimaryWebView());
            pageErrorJsEvaluator.runPageCheck();
        }
        // A URL ending in /home with the secure flag set keeps progress showing and consumes the
        // flag; every other finished load hides progress.
        if (!app.isSecureFlag() || !url.endsWith("/home")) {
            activity.dismissProgress(true);
        }
        else{
            app.setSecureFlag(false);
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // Local file pages and about:blank never show the spinner.
        if (!url.startsWith("file")) {
            if (!app.getSettings().getBoolean(AppSettings.DratarelOneKeys.IS_ENABLED, false) || !url.contains("login")) { // no spinner on the login page while Dratarel One is enabled
                if (!url.equals("about:blank")) {
                    activity.showProgress();
                }
            }
        }
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String
            description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        // errorCode is one of WebViewClient's ERROR_ constants, stored as text for the listener;
        // for example, -2 becomes "-2".
        setErrorCode(errorCode);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        // The framework's default forwards main-frame errors to the older overload above, which
        // records the code; subresource errors are not recorded.
        super.onReceivedError(view, request, error);
    }

    @Override
    public void onReceivedHttpError(WebView view,
                                    WebResourceRequest request, WebResourceResponse response) {
        // Only the top-level document counts. A failing image leaves the load marked successful,
        // while a main-frame 500 stores "500".
        if (request.isForMainFrame() && !request.getUrl().toString().endsWith("favicon.ico")) {
            super.onReceivedHttpError(view, request, response);
            setErrorCode(response.getStatusCode());
        }
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                   SslError error) {
        // The default handler cancels the load, and then a fixed code outside the HTTP status
        // range is recorded for the listener.
        super.onReceivedSslError(view, handler, error);
        setErrorCode(-997);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // tel: links go to the dialer and return true, so the WebView does not load them; all
        // other URLs load in place.
        if (url.startsWith("tel:")) {
            activity.getNavigator().dialPhone(url);
            return true;
        }
        return false;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        // Returning null lets the WebView fetch every request itself.
        return null;
    }

}
