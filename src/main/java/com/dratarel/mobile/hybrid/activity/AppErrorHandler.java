/*
 * Turns failures into user feedback: network errors, exceptions and raw codes end either in an OK
 * dialog or in navigation to ErrorFragment. Network errors carrying an exception are mapped to
 * negative codes, those with a message body show one chosen message in a dialog, and status-only
 * errors show a dialog for 400–505. Every path to the error screen goes through reportError, which
 * stores the code in a field and posts showErrorScreen to the UI thread, where the code and
 * request id are read and cleared.
 */
package com.dratarel.mobile.hybrid.activity;

import android.content.DialogInterface;
import android.view.View;

import com.dratarel.mobile.hybrid.AppLogger;
import com.dratarel.mobile.hybrid.HalApplication;
import com.dratarel.mobile.hybrid.R;
import com.dratarel.mobile.hybrid.fragment.ErrorFragment;
import com.dratarel.mobile.hybrid.model.common.Error;
import com.dratarel.mobile.hybrid.model.common.ErrorDomain;
import com.dratarel.mobile.hybrid.model.common.Message;
import com.dratarel.mobile.model.JsonData;

import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.security.SignatureException;

import javax.net.ssl.SSLHandshakeException;

import org.apache.http.conn.ConnectTimeoutException;

import unnamed.UnhandledErrorTypeException;

public class AppErrorHandler {
    MainActivity activity;
    HalApplication app;
    /**
     * Pending error state, set by reportError or restoreError and consumed, then cleared, by
     * showErrorScreen on the UI thread.
     */
    private String errorCode;
    private String requestId;

    public AppErrorHandler(MainActivity activity) {
        this.activity = activity;
        this.app = activity.getApp();
    }

    private void showBodyError(Error.NetworkError error, boolean goBack) {
        if (error.getBody() == null) {
            showCodeError(error);
            return;
        }

        // The body is non-empty here because handleNetworkError checks it. Picks the message whose
        // domain has the lowest ordinal, e.g. ordinals [3, 1, 2] select the second; a first
        // message with a null domain is never replaced.
        Message errorMessage = error.getBody().get(0);

        for (Message m : error.getBody()) {
            if (errorMessage.getDomain() != null &&
                    m.getDomain() != null && m.getDomain().ordinal() < errorMessage.getDomain().ordinal()) {
                errorMessage = m;
            }
        }

        String text;

        // Permission messages use fixed localized text instead of their description; a missing
        // description falls back to the generic server text.
        if (errorMessage.getDomain() == ErrorDomain.PERMISSION) {
            text = activity.getString(R.string.common_label_error_missing_permissions);
        } else if (errorMessage.getDescription() != null) {
            text = errorMessage.getDescription();
        } else {
            text = activity.getString(R.string.common_label_error_on_server);
        }

        showErrorDialog(text, goBack);
    }

    private void showCodeError(Error.NetworkError error) {
        // 403 and other codes from 400 to 505 show dialogs that never go back; anything else, e.g.
        // 0 or 302, leads to the error screen.
        if (error.getCode() == 403) {
            showErrorDialog(activity.getString(R.string.flik_dialog_warning_message), false);
        } else if (error.getCode() >= 400 && error.getCode() <= 505) {
            showErrorDialog(activity.getString(R.string.common_label_error_on_server), false);
        } else {
            reportErrorCode(error.getCode());
        }
    }

    private void handleNetworkError(Error.NetworkError networkError, boolean goBack) {
        if (networkError.getException() != null) {
            handleException(networkError.getException());
        } else if (networkError.getBody() != null && !networkError.getBody().isEmpty()) {
            // A 401 skips the dialog so showErrorScreen can end the session and log out.
            if (networkError.getCode() == 401) {
                reportErrorCode(401);
            } else {
                showBodyError(networkError, goBack);
            }
        } else {
            showCodeError(networkError);
        }
    }

    private void onErrorDialogClick(boolean goBack, DialogInterface dialog, int which) {
        // The home page is never popped, so the dialog just closes there.
        if (goBack && !"home".equals(activity.getPageName())) {
            activity.navigator.onBackPressed();
        }
    }

    private void showErrorScreen() {
        AppLogger.logInfo("AppErrorHandler error: " + errorCode);

        // Null when an earlier posted run already consumed and cleared the code, e.g. after two
        // quick reports.
        if (errorCode == null) {
            return;
        }

        activity.getPrimaryWebView().setVisibility(View.INVISIBLE);

        if (String.valueOf(-900).equals(errorCode)) {
            activity.app.setSessionActive(false);
            activity.applyStatusBarTint();
            activity.refreshNavigationMenu();
        } else if (String.valueOf(HttpURLConnection.HTTP_UNAUTHORIZED).equals(errorCode)) {
            activity.app.setSessionActive(false);

            if (!app.isSessionExpired()) {
                activity.showSessionExpiredMessage();
            }

            activity.onLogoutComplete();
            return;
        }

        // With no network any code becomes -100, so e.g. a -996 socket error shows as offline.
        if (!app.isNetworkAvailable()) {
            errorCode = String.valueOf(-100);
        }

        // Tells ErrorFragment whether an error screen is already on top.
        boolean status = activity.getNavigator().getCurrentFragment() instanceof ErrorFragment;
        JsonData input = new JsonData();
        input.setErrorCode(errorCode);
        input.setString("status", String.valueOf(status));

        if (requestId != null) {
            input.setString("requestId", requestId);
        }

        // Cleared before navigating so a later posted run does not show the same error again.
        clearErrorState();
        activity.dismissCurrentDialogs();
        activity.getNavigator().navigateToView(ErrorFragment.class, input, null);
    }

    private void clearErrorState() {
        errorCode = null;
        requestId = null;
    }

    private void showErrorDialog(String message, boolean goBack) {
        activity.showModal(activity.getString(R.string.common_label_error), message, activity.getString(R.string.common_button_ok),
                (dialog, which) -> onErrorDialogClick(goBack, dialog, which), null, null, null);
    }

    public void reportErrorCode(int errorCode) {
        reportError(String.valueOf(errorCode));
    }

    public void handleErrorCode(int errorCode) {
        reportErrorCode(errorCode);
    }

    public void handleErrorMessage(String errorCode) {
        reportError(errorCode);
    }

    public void handleError(Error error) {
        handleErrorWithFlag(error, true);
    }

    public void handleError(int errorCode) {
        reportErrorCode(errorCode);
    }

    public void handleError(String errorCode) {
        reportError(errorCode);
    }

    public void showError(Error error) {
        handleError(error);
    }

    /**
     * Only NetworkError is handled; any other subtype throws UnhandledErrorTypeException.
     */
    public void handleErrorWithFlag(Error error, boolean goBack) {
        if (error instanceof Error.NetworkError) {
            handleNetworkError((Error.NetworkError) error, goBack);
        } else {
            throw new UnhandledErrorTypeException("Error handling logic for " + error.getClass() + " not defined.");
        }
    }

    /**
     * Logs, then maps the exception type to a negative code; unmatched types become -900, which
     * also marks the session inactive.
     */
    public void handleException(Exception exception) {
        AppLogger.logException(exception);

        if (exception instanceof SSLHandshakeException || exception instanceof SignatureException) {
            reportErrorCode(-997);
        } else if (exception instanceof SocketException) {
            reportErrorCode(-996);
        } else if (exception instanceof ConnectTimeoutException) {
            reportErrorCode(-995);
        } else if (exception instanceof SocketTimeoutException) {
            reportErrorCode(-994);
        } else if (exception instanceof SecurityException) {
            reportErrorCode(-910);
        } else {
            reportErrorCode(-900);
        }
    }

    /**
     * Only the field write happens on the caller's thread; the screen work runs later on the UI
     * thread.
     */
    public void reportError(String errorCode) {
        this.errorCode = errorCode;
        activity.runOnUiThread(this::showErrorScreen);
    }

    /**
     * Takes the code from the "status" key and the request id from "requestId", then shows the
     * error screen as reportError does.
     */
    public void restoreError(String errorData) {
        JsonData inputData = JsonData.fromJson(errorData);
        errorCode = inputData.getString("status");
        requestId = inputData.getString("requestId");
        activity.runOnUiThread(this::showErrorScreen);
    }
}
