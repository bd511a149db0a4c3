package com.dratarel.mobile.hybrid.web.js;

import android.webkit.JavascriptInterface;

import com.dratarel.mobile.hybrid.AppLogger;
import com.dratarel.mobile.hybrid.activity.MainActivity;
import com.dratarel.mobile.hybrid.fragment.ErrorFragment;
import com.dratarel.mobile.hybrid.web.api.AbstractOnWebEvent;

/**
 * The object the web pages reach as "WebAPI". A page tells the app of an event with
 * WebAPI.call("OnLoadMenu", json): the name is one of the web events of package web.api (the
 * AbstractOnWebEvent classes, e.g. OnLoadMenu, DoNativeFragmentLoad) and json its argument, mostly
 * {"data":[{...}]}. An event that needs permissions not yet granted asks for them first and runs
 * when they are granted. The scripts the app runs in a page report their exceptions through
 * javascriptException, and a page of the session that lacks the app's views through pageError.
 */
public class NativeJavaScriptAPI {
    private static final String API_PACKAGE = "com.dratarel.mobile.hybrid.web.api.";
    private final MainActivity activity;

    public NativeJavaScriptAPI(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * @return false when no web event has that name
     */
    @JavascriptInterface
    public boolean call(String event, String args) {
        AbstractOnWebEvent handler = createHandler(event);
        if (handler == null) {
            AppLogger.logInfo("WebAPI: unknown event " + event);
            return false;
        }
        String[] permissions = handler.getPermissions();
        if (permissions.length > 0) {
            activity.setWebEventHandler(handler);
            handler.requestPermissions(MainActivity.REQUEST_CODE_WEB_API, permissions, args);
        } else {
            handler.execute(args);
        }
        return true;
    }

    @JavascriptInterface
    public void javascriptException(String script, String error) {
        AppLogger.logInfo("WebAPI: script " + script + " failed: " + error);
        activity.getErrorHandler().reportErrorCode(ErrorFragment.ERROR_JAVASCRIPT_EXCEPTION);
    }

    @JavascriptInterface
    public void pageError() {
        activity.getErrorHandler().reportErrorCode(ErrorFragment.ERROR_SERVER_UNKNOWN);
    }

    private AbstractOnWebEvent createHandler(String event) {
        if (event == null || !event.matches("[A-Za-z]+")) {
            return null;
        }
        try {
            Class<?> eventClass = Class.forName(API_PACKAGE + event);
            if (!AbstractOnWebEvent.class.isAssignableFrom(eventClass)
                    || java.lang.reflect.Modifier.isAbstract(eventClass.getModifiers())) {
                return null;
            }
            return (AbstractOnWebEvent) eventClass.getConstructor(MainActivity.class).newInstance(activity);
        } catch (Exception e) {
            AppLogger.logException(e);
            return null;
        }
    }
}
