package com.dratarel.mobile.hybrid.web.js;

import android.os.Looper;
import android.webkit.JavascriptInterface;

import com.dratarel.mobile.hybrid.AppLogger;
import com.dratarel.mobile.hybrid.activity.MainActivity;
import com.dratarel.mobile.hybrid.fragment.ErrorFragment;
import com.dratarel.mobile.hybrid.fragment.otp.OathPSD2OtpPinFragment;
import com.dratarel.mobile.hybrid.fragment.otp.OathPSD2OtpSignatureFragment;
import com.dratarel.mobile.hybrid.web.api.AbstractOnWebEvent;
import com.dratarel.mobile.model.JsonData;

/**
 * The object the web pages reach as "WebAPI". A page tells the app of an event by calling the
 * method named after the event's class in package web.api, e.g. WebAPI.onLoadMenu(json) or
 * WebAPI.doNativeFragmentLoad(json), with its argument, mostly {"data":[{...}]}. The event class is
 * looked up by name, so an event whose class is not built is only logged. An event that needs
 * permissions not yet granted asks for them first and runs when they are granted. The scripts the
 * app runs in a page report their exceptions through javascriptException, and a page of the
 * session that lacks the app's views through pageError.
 */
public class NativeJavaScriptAPI {
    private static final String API_PACKAGE = "com.dratarel.mobile.hybrid.web.api.";
    private final MainActivity activity;

    public NativeJavaScriptAPI(MainActivity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public void doNativeFragmentLoad(String args) {
        dispatch("DoNativeFragmentLoad", args);
    }

    @JavascriptInterface
    public void doNativeLogout(String args) {
        dispatch("DoNativeLogout", args);
    }

    @JavascriptInterface
    public void doNativeOnBack(String args) {
        dispatch("DoNativeOnBack", args);
    }

    @JavascriptInterface
    public void getUsernameForLogin(String args) {
        dispatch("GetUsernameForLogin", args);
    }

    @JavascriptInterface
    public void getRiskScore(String args) {
        dispatch("GetRiskScore", args);
    }

    @JavascriptInterface
    public void onAjaxComplete(String args) {
        dispatch("OnAjaxComplete", args);
    }

    @JavascriptInterface
    public void onAjaxError(String args) {
        dispatch("OnAjaxError", args);
    }

    @JavascriptInterface
    public void onAjaxStart(String args) {
        dispatch("OnAjaxStart", args);
    }

    @JavascriptInterface
    public void onDratarelOneLogin(String args) {
        dispatch("OnDratarelOneLogin", args);
    }

    @JavascriptInterface
    public void onDratarelOneSign(String args) {
        dispatch("OnDratarelOneSign", args);
    }

    @JavascriptInterface
    public void onFileDownload(String args) {
        dispatch("OnFileDownload", args);
    }

    @JavascriptInterface
    public void onFlikRejectRequest(String args) {
        dispatch("OnFlikRejectRequest", args);
    }

    @JavascriptInterface
    public void onGetAccounts(String args) {
        dispatch("OnGetAccounts", args);
    }

    @JavascriptInterface
    public void onInputFocused(String args) {
        dispatch("OnInputFocused", args);
    }

    @JavascriptInterface
    public void onLoadActionBar(String args) {
        dispatch("OnLoadActionBar", args);
    }

    @JavascriptInterface
    public void onLoadFloatingButtonActions(String args) {
        dispatch("OnLoadFloatingButtonActions", args);
    }

    @JavascriptInterface
    public void onLoadMenu(String args) {
        dispatch("OnLoadMenu", args);
    }

    @JavascriptInterface
    public void onLoginPin(String args) {
        dispatch("OnLoginPin", args);
    }

    @JavascriptInterface
    public void onMailTo(String args) {
        dispatch("OnMailTo", args);
    }

    @JavascriptInterface
    public void onOpenContactPicker(String args) {
        dispatch("OnOpenContactPicker", args);
    }

    @JavascriptInterface
    public void onOpenDatePicker(String args) {
        dispatch("OnOpenDatePicker", args);
    }

    @JavascriptInterface
    public void onShowModal(String args) {
        dispatch("OnShowModal", args);
    }

    @JavascriptInterface
    public void onPageLoaded(String args) {
        dispatch("OnPageLoaded", args);
    }

    @JavascriptInterface
    public void onSessionStart(String args) {
        dispatch("OnSessionStart", args);
    }

    @JavascriptInterface
    public void onSetJwtToken(String args) {
        dispatch("OnSetJwtToken", args);
    }

    @JavascriptInterface
    public void onUpdateFlikActivationState(String args) {
        dispatch("OnUpdateFlikActivationState", args);
    }

    /**
     * The PSD2 consent page (WebFragmentPSD2) asks for a one-time password (GetPassword) or for
     * the signature of its challenge (GetSignature, {"challenge":...}); the PIN screen opened for it
     * returns to the page and hands the value on through DoSendOtp.
     */
    @JavascriptInterface
    public void nativeCall(final String method, final String json) {
        final Class<?> screen = "GetPassword".equals(method) ? OathPSD2OtpPinFragment.class
                : "GetSignature".equals(method) ? OathPSD2OtpSignatureFragment.class : null;
        if (screen == null) {
            AppLogger.logInfo("WebAPI: no native call " + method);
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JsonData data = JsonData.fromJson("{\"data\":[" + json + "]}");
                activity.getNavigator().openFragment(screen, data, activity.getNavigator().getCurrentFragment());
            }
        });
    }

    private void dispatch(String event, String args) {
        // A web view calls WebAPI on its own thread: the handler is built where it may touch views.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            activity.runOnUiThread(() -> dispatch(event, args));
            return;
        }
        AbstractOnWebEvent handler = createHandler(event);
        if (handler == null) {
            AppLogger.logInfo("WebAPI: no web event " + event);
            return;
        }
        String[] permissions = handler.getPermissions();
        if (permissions.length > 0) {
            activity.setWebEventHandler(handler);
            handler.requestPermissions(MainActivity.REQUEST_CODE_WEB_API, permissions, args);
        } else {
            handler.execute(args);
        }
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
        try {
            return (AbstractOnWebEvent) Class.forName(API_PACKAGE + event).getConstructor(MainActivity.class).newInstance(activity);
        } catch (Exception e) {
            AppLogger.logException(e);
            return null;
        }
    }
}
