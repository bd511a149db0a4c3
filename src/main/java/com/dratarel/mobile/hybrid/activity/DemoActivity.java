/*
 * Shows a full-screen WebView loading the URL from the "mobile.demo.app.url" setting, with
 * JavaScript on and history, form data and cache cleared at creation. Long presses are swallowed,
 * every link loads in the same WebView, and Back closes the activity instead of stepping back
 * through web history.
 */
package com.dratarel.mobile.hybrid.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.dratarel.mobile.hybrid.HalApplication;
import com.dratarel.mobile.hybrid.R;

public class DemoActivity extends AppCompatActivity {

    WebView webView;
    HalApplication app;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        app = (HalApplication)getApplication();
        setContentView(R.layout.activity_demo);

        webView = (WebView) findViewById(R.id.demo_app_webview);
        webView.setWebViewClient(new DemoWebViewClient());

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBlockNetworkImage(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        webView.setVerticalScrollBarEnabled(false);

        // Clearing at creation makes each launch start without earlier pages, form entries or
        // cached files; clearCache(true) also removes disk files.
        webView.clearHistory();
        webView.clearFormData();
        webView.clearCache(true);
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes the long press, so no default context menu or text
                // selection appears.
                return true;
            }
        });

        String demoAppUrl = app.getSettings().getString("mobile.demo.app.url");
        webView.loadUrl(demoAppUrl);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always finishes the activity, even when the WebView has pages to go back to.
        if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK)) {
            finish();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    private class DemoWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true after loading here keeps navigation inside this WebView.
            view.loadUrl(url);
            return true;
        }
    }
}
