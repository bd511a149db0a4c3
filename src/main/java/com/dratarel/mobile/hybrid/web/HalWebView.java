/*
 * Wraps the framework WebView so page loads can report to a single WebLoadListener, and so the
 * soft keyboard's action key can be forced to Next. The matching HalWebViewClient registers itself
 * through setWebViewClient. When a page finishes, that client calls notifyLoadListener with the
 * pending error code, and reset clears both that code and the listener. JavaScript run through
 * loadUrlWithListener shares the same listener slot as ordinary page loads.
 */
package com.dratarel.mobile.hybrid.web;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dratarel.mobile.hybrid.HalApplication;
import com.dratarel.mobile.hybrid.activity.MainActivity;

public class HalWebView extends WebView {
    MainActivity activity;
    HalApplication app;
    HalWebViewClient webViewClient;
    WebLoadListener listener;
    /**
     * When true, an input connection created now keeps the page's own action key instead of Next;
     * onCreateInputConnection sets it back to false one second later.
     */
    boolean keyboardActionNewLine = false;

    public HalWebView(Context context) {
        super(context);
    }

    public HalWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * setWebViewClient must have been called first, because this goes through the stored client.
     */
    public void reset() {
        webViewClient.clearErrorCode();
        listener = null;
    }

    public void attachActivity(MainActivity activity) {
        this.activity = activity;
        this.app = activity.getApp();
    }

    synchronized public boolean setLoadListener(WebLoadListener listener) {
        this.listener = listener;
        return true;
    }

    public WebLoadListener getLoadListener() {
        return listener;
    }

    public void loadUrlWithListener(String url, WebLoadListener listener) {
        // A null listener leaves the previous one in place rather than clearing it.
        if (listener!=null) setLoadListener(listener);
        super.loadUrl(url);
    }

    public void notifyLoadListener(String errorCode) {
        // Local copy, so a concurrent reset cannot null the field between the check and the call.
        // The listener stays set after it is notified, so it hears every later page finish until
        // it is reset or replaced.
        WebLoadListener listener1 = listener;
        if (listener1!=null)
            listener1.onLoaded(errorCode);
    }

    @Override
    public HalWebViewClient getWebViewClient() {
        return webViewClient;
    }

    @Override
    public void loadUrl(String s) {
        super.loadUrl(s);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {

        InputConnection connection =  super.onCreateInputConnection(outAttrs);

        int imeActions = outAttrs.imeOptions;
        if((imeActions & EditorInfo.IME_MASK_ACTION) != 0) {
            // clear the existing action
            if (!keyboardActionNewLine)  {
                // XOR with the masked bits clears exactly the action bits. Options 6 (Done) give 6
                // ^ 6 = 0, and OR with 5 then gives Next; flag bits above the mask are kept.
                imeActions ^= (imeActions & EditorInfo.IME_MASK_ACTION);
                // set the NEXT action
                imeActions |= EditorInfo.IME_ACTION_NEXT;
                // set the changed action
                outAttrs.imeOptions = imeActions;
            }
        }

        // The Handler is bound to the calling thread's looper. The flag falls back to false one
        // second after each new connection, whether or not it was used.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                keyboardActionNewLine = false;
            }
        }, 1000);

        return connection;
    }

    public void setKeyboardActionNewLine(boolean keyboardActionNewLine) {
        this.keyboardActionNewLine = keyboardActionNewLine;
    }

    @Override
    public void setWebViewClient(WebViewClient client) {
        // Because of the cast, only a HalWebViewClient may be set; any other client throws
        // ClassCastException.
        webViewClient = (HalWebViewClient) client;
        super.setWebViewClient(client);
    }
}
