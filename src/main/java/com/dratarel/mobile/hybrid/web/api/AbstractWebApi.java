/*
 * Base of the native-to-web bridge: each subclass turns a string argument into a script through
 * buildScript, and the execute methods run it on the UI thread. For DoWebAction types, the script
 * is evaluated in the primary or secondary web view with an optional load listener. For OnWebEvent
 * types, buildScript is still called but its result is ignored, so those subclasses do their work
 * inside it. Permission-gated calls store their arguments in requestPermissions and replay them
 * through execute once every permission is granted.
 */
package com.dratarel.mobile.hybrid.web.api;

import android.content.pm.PackageManager;

import androidx.annotation.NonNull;

import com.dratarel.mobile.hybrid.AppLogger;
import com.dratarel.mobile.hybrid.activity.MainActivity;
import com.dratarel.mobile.hybrid.web.JsEvaluator;
import com.dratarel.mobile.hybrid.web.WebLoadListener;

public abstract class AbstractWebApi {
    private static final String TAG = "AbstractWebApi";
    protected MainActivity activity;
    /**
     * Holds only the latest args; a second request before the first result replaces them.
     */
    private String permissionArgs;

    public AbstractWebApi(MainActivity activity) {
        this.activity = activity;
    }

    public abstract String buildScript(String args);
    public abstract AbstractWebApi.ApiType getApiType();

    public void execute(final String args) {
        executeWithListener(args, null);
    }

    public void execute(final String args, final WebLoadListener listener) {
        executeWithListener(args, listener);
    }

    public void send(final String args) {
        execute(args);
    }

    public void executeWithListener(final String args2, final WebLoadListener listener) {
        AppLogger.logInfoWithTag(TAG, "execute");
        // WebView calls must happen on the UI thread, so building and running the script are both
        // posted there.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                String script = buildScript(args2);
                switch (getApiType()) {
                    case DoWebAction:
                        // A fresh evaluator is made for each call. Its onResult is empty, so the
                        // outcome reaches the caller only through the listener.
                        JsEvaluator jsEvaluator = new JsEvaluator(activity.getPrimaryWebView()) {
                            @Override
                            public void onResult(String result) {
                            }
                        };
                        jsEvaluator.evaluate(script, listener);
                        break;
                    case OnWebEvent:
                        break;
                }
            }
        });
    }

    /**
     * Same flow as executeWithListener, but targeting the secondary web view.
     */
    public void executeOnSecondaryView(final String args2, final WebLoadListener listener) {
        AppLogger.logInfoWithTag(TAG, "execute");
        activity.runOnUiThread(new Runnable() {
            public void run() {
                String script = buildScript(args2);
                switch (getApiType()) {
                    case DoWebAction:
                        JsEvaluator jsEvaluator = new JsEvaluator(activity.getSecondaryWebView()) {
                            @Override
                            public void onResult(String result) {
                            }
                        };
                        jsEvaluator.evaluate(script, listener);
                        break;
                    case OnWebEvent:
                        break;
                }

            }
        });
    }

    /**
     * Default: no permissions are needed.
     */
    public String[] getPermissions() {
        return new String[0];
    }

    public void requestPermissions(int code, @NonNull String[] permissions, String args) {
        this.permissionArgs = args;
    }

    public boolean onPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Any single denial fails the request; an empty grantResults array counts as all granted
        // and replays the call.
        for (int result : grantResults) {
            if (result == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        // Replays without a listener, whatever listener the original call had.
        execute(this.permissionArgs);
        return true;
    }

    enum ApiType {
        DoWebAction,
        OnWebEvent
    }
}
