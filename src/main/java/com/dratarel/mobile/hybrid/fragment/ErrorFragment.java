/*
 * Error screen: when its view is created it marks the app session inactive, resets the primary web
 * view, stops the session timer and shows a localized message with the raw error code from the
 * page's JSON data. errorMessageFor maps the code text to a string resource, sending unparsable
 * text and unlisted codes to the generic server message. When the environment setting is on
 * (default true), repeated taps on the code open the debug page. A login button, if the layout has
 * one, refreshes the navigation menu and goes back.
 */
package com.dratarel.mobile.hybrid.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dratarel.mobile.hybrid.AppLogger;
import com.dratarel.mobile.hybrid.AppSettings;
import com.dratarel.mobile.hybrid.R;
import com.dratarel.mobile.hybrid.activity.MainActivity;
import com.dratarel.mobile.hybrid.utils.OnSafeClickListener;

public class ErrorFragment extends BaseNativeFragment {

    /**
     * Positive values are HTTP status codes; negative ones are error numbers defined by the app.
     */
    public static final int HTTP_UNAUTHORIZED = 401;
    public static final int HTTP_NOT_FOUND = 404;
    public static final int HTTP_TIMEOUT = 408;
    public static final int HTTP_SERVER_ERROR = 500;
    public static final int ERROR_UNKNOWN = -999; // unknown error occurred
    public static final int ERROR_APP_NOT_RESPONDING = -998; // app not responding
    public static final int ERROR_SSL_HANDSHAKE = -997; // ssl handshake error
    public static final int ERROR_COMMUNICATION = -996; // communication error
    public static final int ERROR_COMMUNICATION_TIMEOUT = -995; // communication timeout
    public static final int ERROR_COMMUNICATION_TIMEOUT_ALT = -994; // communication timeout
    public static final int ERROR_MISSING_PERMISSIONS = -911; // missing permissions
    public static final int ERROR_APP_SECURITY = -910; // app security error
    public static final int ERROR_SERVER_UNKNOWN = -900; // unknown server error
    public static final int ERROR_JAVASCRIPT_EXCEPTION = -700; // javascript exception
    public static final int ERROR_OTP_TOKEN_EXCEPTION = -600; // otp token exception
    public static final int ERROR_TIMEOUT = -8; // communication timeout
    public static final int ERROR_SERVER_NOT_REACHABLE = -2; // server not reachable
    public static final int ERROR_NETWORK_NOT_AVAILABLE = -100; // network not available
    public static final int ERROR_NONE = 0;
    /**
     * These two codes have no case in errorMessageFor, so they get the default server message.
     */
    public static final int ERROR_CODE_895 = -895;
    public static final int ERROR_CODE_800 = -800;

    public static String PAGE_NAME = "error";

    View loginButton;
    /**
     * Counts taps on the error code text; nothing in this class resets it.
     */
    protected int tapCount = 0;

    @Override
    public int useTitleId() {
            return 0;
    }

    @Override
    public int useFragmentLayoutId() {
        return R.layout.fragment_error;
    }

    @Override
    public Class<? extends AbstractBaseFragment> shouldOverrideView(MainActivity activity, String urlHost) {
        return null;
    }

    /**
     * Returns an empty string for null. Text that does not parse as an integer is logged and
     * treated as ERROR_UNKNOWN, which has no case of its own and falls to the default. For
     * example, "abc" and "-999" both give common_label_error_on_server.
     */
    protected String errorMessageFor(String errorCode) {
        if (errorCode == null) return ""; // NON-NLS
        Integer errorNumber = ERROR_UNKNOWN;
        int resourceId;

        try {
            errorNumber = new Integer(errorCode);
        }
        catch(Exception exc) {
            AppLogger.logException(exc);
        }

        switch (errorNumber) {
            // 401, 404 and 500 all share the generic server message.
            case HTTP_UNAUTHORIZED:
                resourceId = R.string.common_label_error_on_server;
                break;
            case HTTP_NOT_FOUND:
                resourceId = R.string.common_label_error_on_server;
                break;
            case HTTP_TIMEOUT:
                resourceId = R.string.common_label_error_communication_timeout;
                break;
            case HTTP_SERVER_ERROR:
                resourceId = R.string.common_label_error_on_server;
                break;
            case ERROR_APP_NOT_RESPONDING:
                resourceId = R.string.common_label_error_app_not_responding;
                break;

            case ERROR_SSL_HANDSHAKE:
                resourceId = R.string.common_label_error_ssl_handshake;
                break;

            case ERROR_COMMUNICATION:
                resourceId = R.string.common_label_error_communication;
                break;

            // -994 and -995 share the timeout message, as do 408 and -8.
            case ERROR_COMMUNICATION_TIMEOUT_ALT:
            case ERROR_COMMUNICATION_TIMEOUT:
                resourceId = R.string.common_label_error_communication_timeout;
                break;

            case ERROR_APP_SECURITY:
                resourceId = R.string.common_label_error_app_security;
                break;

            case ERROR_JAVASCRIPT_EXCEPTION:
                resourceId = R.string.common_label_error_javascript_exception;
                break;

            case ERROR_OTP_TOKEN_EXCEPTION:
                resourceId = R.string.common_label_error_otp_token_exception;
                break;

            case ERROR_MISSING_PERMISSIONS:
                resourceId = R.string.common_label_error_missing_permissions;
                break;

            case ERROR_TIMEOUT:
                resourceId = R.string.common_label_error_communication_timeout;
                break;

            case ERROR_SERVER_NOT_REACHABLE:
                resourceId = R.string.common_label_error_server_not_reachable;
                break;

            case ERROR_SERVER_UNKNOWN:
                resourceId = R.string.common_label_error_server_unknown;
                break;

            case ERROR_NETWORK_NOT_AVAILABLE:
                resourceId = R.string.common_label_error_network_not_available;
                break;

            // Code 0 maps to the network-not-available message.
            case ERROR_NONE:
                resourceId = R.string.common_label_error_network_not_available;
                break;

            default:
                resourceId = R.string.common_label_error_on_server;

        }

        // Looks the string up through the hosting activity, so the fragment must be attached.
        return activity.getString(resourceId);
    }


    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Session and web view state are cleared before the message is shown.
        getHalApplication().setSessionActive(false);
        activity.getPrimaryWebView().reset();
        activity.applyStatusBarTint();
        activity.stopSessionTimer();

        // The raw code text is shown as-is in the code label, even when it did not parse.
        String errorCode = getJsonData().getErrorCode();

        TextView errorText = view.findViewById(R.id.app_error_fragment_text);
        errorText.setText(errorMessageFor(errorCode));

        TextView errorCodeText = view.findViewById(R.id.app_error_fragment_code);
        errorCodeText.setText(String.format(getString(R.string.common_label_error_code), errorCode));

        if(getHalApplication().getSettings().getBoolean(AppSettings.PropertiesKeys.ENVIRONMENT_ENABLED, true)) {
            // repeated taps on the error code open the debug page
            errorCodeText.setOnClickListener(new OnSafeClickListener() {
                @Override
                public void onSafeClick(View v) {
                    // Pre-increment means the debug page opens on the sixth tap and on every tap
                    // after it.
                    if (++tapCount > 5) {
                        activity.getNavigator().openFragment(DebugPageFragment.class);
                    }
                }
            });
        }

        loginButton = view.findViewById(R.id.dash_login_button);
        // The null check lets layouts without this button skip the listener.
        if (loginButton != null) {
            loginButton.setOnClickListener(new OnSafeClickListener() {
                @Override
                public void onSafeClick(View v) {
                    activity.refreshNavigationMenu();
                    activity.getNavigator().navigateBack();
                }
            });
        }
        // Clears the pending session-extend and progress-suppression flags and hides any progress
        // indicator, so none stays over the error page.
        activity.sessionExtendPending = false;
        activity.progressSuppressed = false;
        activity.dismissProgress(false);
    }

    @Override
    public String pageName() {
        return PAGE_NAME;
    }

}
