/*
 * Routes a Dratarel One status string to the next action. Each public entry point ends in
 * processRequestStatus, which parses the status, records in preferences that a response was
 * processed and branches on the request type: login, payment authorization, or otherwise straight
 * back to prelogin. PENDING schedules the matching poll task after the delay. CONFIRMED starts a
 * fresh login or the payment submit. Other statuses show a failure message and blank the stored
 * request preferences. The activity's progressSuppressed flag is shared with
 * LoginDratarelOneAsyncTask and SignedDocumentPaymentSubmitDratarelOneAsyncTask, which set or
 * clear it too.
 */
package com.dratarel.mobile.hybrid.halcomone;

import android.os.Handler;

import com.dratarel.mobile.hybrid.AppLogger;
import com.dratarel.mobile.hybrid.AppSettings;
import com.dratarel.mobile.hybrid.R;
import com.dratarel.mobile.hybrid.activity.MainActivity;
import com.dratarel.mobile.hybrid.fragment.PreloginFragment;
import com.dratarel.mobile.hybrid.utils.DratarelOneConstants;

/**
 * Turns a Dratarel One status string and the request type stored in preferences (login or payment
 * authorization) into the next step. That step is another poll, a follow-up task, or a return to
 * the prelogin screen with a message.
 */
public class SignRequestStatusHandler {

    /**
     * Every method dereferences activity, so it must not be null.
     */
    public SignRequestStatusHandler(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * The handlers pass status.name() to showRequestFailure, which maps it back with
     * Status.valueOf, so these constant names link the two.
     */
    public static enum Status {
        PENDING, CONFIRMED, REJECTED, EXPIRED, ERROR, CANCELLED, TIMEOUT, UNKNOWN;

        private String value() {
            return name();
        }
    }

    MainActivity activity;

    /**
     * The four keys are overwritten with "" rather than removed, so readers that default to "" see
     * no difference. DRATAREL_ONE_RESPONSE_PROCESSED is not reset here.
     */
    private void clearSignRequestPrefs(boolean removeAuthId){
        if (removeAuthId) {
            clearAuthIdIfRemembered();
        }
        activity.getApp().getPreferences().putString(AppSettings.PreferencesKeys.DRATAREL_ONE_REQUEST_TYPE, "");
        activity.getApp().getPreferences().putString(AppSettings.PreferencesKeys.DRATAREL_ONE_DOC_ID, "");
        activity.getApp().getPreferences().putString(AppSettings.PreferencesKeys.DRATAREL_ONE_DOCUMENT_TYPE, "");
        activity.getApp().getPreferences().putString(AppSettings.PreferencesKeys.DRATAREL_ONE_DOCUMENT_RESPONSE_ID, "");
    }

    /**
     * Exact, case-sensitive match on DratarelOneRequestStatus names. Any other text, including "",
     * gives null, which the handlers treat as a return to prelogin. A null argument throws
     * NullPointerException.
     */
    private Status parseStatus(String status) {
        // Most names map to the same-named constant, with two exceptions: OK maps to CONFIRMED and
        // REJECT maps to REJECTED. So "REJECT" gives REJECTED, while "REJECTED" gives null.
        if (status.equals(DratarelOneConstants.DratarelOneRequestStatus.OK.name())) {
            return Status.CONFIRMED;
        }
        if (status.equals(DratarelOneConstants.DratarelOneRequestStatus.PENDING.name())) {
            return Status.PENDING;
        }
        if (status.equals(DratarelOneConstants.DratarelOneRequestStatus.REJECT.name())) {
            return Status.REJECTED;
        }
        if (status.equals(DratarelOneConstants.DratarelOneRequestStatus.EXPIRED.name())) {
            return Status.EXPIRED;
        }
        if (status.equals(DratarelOneConstants.DratarelOneRequestStatus.ERROR.name())) {
            return Status.ERROR;
        }
        if (status.equals(DratarelOneConstants.DratarelOneRequestStatus.CANCELLED.name())) {
            return Status.CANCELLED;
        }
        if (status.equals(DratarelOneConstants.DratarelOneRequestStatus.TIMEOUT.name())) {
            return Status.TIMEOUT;
        }
        if (status.equals(DratarelOneConstants.DratarelOneRequestStatus.UNKNOWN.name())) {
            return Status.UNKNOWN;
        }
        return null;
    }

    /**
     * Clears progressSuppressed and hides progress. Dialogs are closed only when the Dratarel One
     * app is not installed on this device.
     */
    private void cancelLoginFlow() {

        if (!activity.getApp().getAuthToken().isDratarelOneInstalledOnDevice()) {
            activity.dismissCurrentDialogs();
        }

        activity.progressSuppressed = false;
        activity.dismissProgress(false);
    }

    /**
     * Mirrors cancelLoginFlow but shows progress instead of hiding it, ahead of the confirmed
     * login.
     */
    private void resetLoginForRetry() {

        if (!activity.getApp().getAuthToken().isDratarelOneInstalledOnDevice()) {
            activity.dismissCurrentDialogs();
        }

        activity.progressSuppressed = false;
        activity.showProgress();
    }

    private void handleLoginStatus(Status status, int delay) {
        // An unrecognised status leaves the request preferences in place and clears only the
        // remembered auth id.
        if (status == null) {
            activity.getNavigator().navigateTo(PreloginFragment.class);
            clearAuthIdIfRemembered();
            return;
        }

        if (status.equals(Status.PENDING)) {
            // new Handler() binds to the calling thread's Looper, so this path must run on a
            // thread that has one. The delay is in milliseconds; through handleRequestStatus it is
            // 0, so the poll is queued at once.
            Handler pollHandler = new Handler();
            pollHandler.postDelayed(new Runnable() {
                public void run() {
                    new LoginPollDratarelOneAsyncTask(activity).execute();
                }
            }, delay);
        } else if (status.equals(Status.CONFIRMED)) {
            // The login task is started with useExistingAuth false, so it sends an empty auth id.
            // That path does not set progressSuppressed, so it is set here. The request
            // preferences are cleared but the auth id is kept.
            resetLoginForRetry();
            new LoginDratarelOneAsyncTask(activity, false).execute();
            activity.progressSuppressed = true;
            clearSignRequestPrefs(false);
        } else {
            // Any other status returns to prelogin, shows a message for that status, and clears
            // the prefs and the remembered auth id.
            activity.getNavigator().navigateTo(PreloginFragment.class);
            // showRequestFailure reads the request type from preferences, so it must run before
            // clearSignRequestPrefs blanks it. Reversed, an EXPIRED login would show the
            // authorization-expired text.
            showRequestFailure(status.name());
            clearSignRequestPrefs(true);
        }
    }

    private void handlePaymentStatus(Status status, int delay, Boolean skipSigning) {
        // Same handling of an unrecognised status as for login.
        if (status == null) {
            activity.getNavigator().navigateTo(PreloginFragment.class);
            clearAuthIdIfRemembered();
            return;
        }

        // Read once here and captured by the Runnable, so clearing the preferences later does not
        // change the values a scheduled poll sends.
        String documentId = activity.getApp().getPreferences().getString(AppSettings.PreferencesKeys.DRATAREL_ONE_DOC_ID, "");
        String documentType = activity.getApp().getPreferences().getString(AppSettings.PreferencesKeys.DRATAREL_ONE_DOCUMENT_TYPE, "");
        String documentResponseId = activity.getApp().getPreferences().getString(AppSettings.PreferencesKeys.DRATAREL_ONE_DOCUMENT_RESPONSE_ID, "");

        if (status.equals(Status.PENDING)) {
            Handler pollHandler = new Handler();
            pollHandler.postDelayed(new Runnable() {
                public void run() {
                    new SignDocumentPollDratarelOneAsyncTask(activity, documentId, documentType, documentResponseId).execute();
                }
            }, delay);
        } else if (status.equals(Status.CONFIRMED)) {
            // A null flag, as passed by handleRequestStatus and dispatchRequestStatus, counts as
            // false. With true, one more poll runs and progress is shown again, and the return
            // skips clearSignRequestPrefs, so the stored document values remain.
            if (skipSigning != null && skipSigning) {
                new SignDocumentPollDratarelOneAsyncTask(activity, documentId, documentType, documentResponseId).execute();
                resetLoginForRetry();
                return;
            } else {
                // The submit task receives the stored document type; the request preferences are
                // cleared afterwards without touching the auth id.
                new SignedDocumentPaymentSubmitDratarelOneAsyncTask(activity, documentType).execute();
            }
            clearSignRequestPrefs(false);
        } else {
            // Unlike the login failure, this path stays on the current screen, hides progress and
            // keeps the auth id.
            cancelLoginFlow();
            // Must come before clearSignRequestPrefs for the same reason as in handleLoginStatus:
            // the message depends on the stored request type.
            showRequestFailure(status.name());
            clearSignRequestPrefs(false);
        }
    }

    /**
     * Acts only when the IS_ENABLED Dratarel One setting is true; exceptions are printed and
     * swallowed.
     */
    public void clearAuthIdIfRemembered() {

        // The flag comes from settings and defaults to false, so nothing is cleared when the
        // setting is absent.
        boolean isRemembered = activity.getApp().getSettings().getBoolean(AppSettings.DratarelOneKeys.IS_ENABLED, false);
        if (isRemembered) {
            try {
                activity.getApp().getAuthToken().setAuthId("");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Passes a null flag, and the delay becomes 0 in handleRequestStatusWithFlag.
     */
    public void handleRequestStatus (String status) { handleRequestStatusWithFlag(status, null);}

    public void handleRequestStatusWithFlag(String status, Boolean flag) {

        // An unset type reads as "", which processRequestStatus sends back to prelogin.
        String requestType = activity.getApp().getPreferences().getString(AppSettings.PreferencesKeys.DRATAREL_ONE_REQUEST_TYPE, "");
        processRequestStatus(status, requestType, 0, flag);
    }

    public void dispatchRequestStatus(String status, String requestType, int delay) {
        processRequestStatus(status, requestType, delay, null);
    }

    public void processRequestStatus(String status, String requestType, int delay, Boolean flag) {
        Status requestStatus = parseStatus(status);
        // Stored as the string "true" before any branching, so it is written even for an
        // unrecognised status or request type.
        activity.getApp().getPreferences().putString(AppSettings.PreferencesKeys.DRATAREL_ONE_RESPONSE_PROCESSED, String.valueOf(true));

        // The request type must equal the enum name exactly; the match is case-sensitive.
        if (requestType.equals(DratarelOneConstants.DratarelOneRequestType.LOGIN.name())) {
            handleLoginStatus(requestStatus, delay);
        } else if (requestType.equals(DratarelOneConstants.DratarelOneRequestType.PAYMENT_AUTHORIZATION.name())) {
            handlePaymentStatus(requestStatus, delay, flag);
        } else {
            // An unknown type only navigates; the request preferences are left untouched.
            activity.getNavigator().navigateTo(PreloginFragment.class);
        }
    }

    /**
     * status must be "" or a Status constant name; any other text makes Status.valueOf throw
     * IllegalArgumentException. A CONFIRMED login navigates back. PENDING, CANCELLED, TIMEOUT and
     * UNKNOWN show nothing. For REJECTED, EXPIRED and ERROR, any request type other than LOGIN
     * gets the authorization wording.
     */
    public void showRequestFailure(String status) {

        String requestType = activity.getApp().getPreferences().getString(AppSettings.PreferencesKeys.DRATAREL_ONE_REQUEST_TYPE, "");
        if (!status.isEmpty()) {
            Status state = Status.valueOf(status);
            switch (state) {
                case CONFIRMED:
                    if (requestType.equals(DratarelOneConstants.DratarelOneRequestType.LOGIN.name())) {
                        activity.getNavigator().navigateBack();
                    }
                    break;
                case REJECTED:
                    if (requestType.equals(DratarelOneConstants.DratarelOneRequestType.LOGIN.name())) {
                        activity.showErrorModal(R.string.common_label_dratarel_one_result_login_rejected);
                    } else {
                        activity.showErrorModal(R.string.common_label_dratarel_one_result_authorization_rejected);
                    }
                    break;
                case EXPIRED:
                    if (requestType.equals(DratarelOneConstants.DratarelOneRequestType.LOGIN.name())) {
                        activity.showErrorModal(R.string.common_label_dratarel_one_result_login_expired);
                    } else {
                        activity.showErrorModal(R.string.common_label_dratarel_one_result_authorization_expired);
                    }
                    break;
                case ERROR:
                    if (requestType.equals(DratarelOneConstants.DratarelOneRequestType.LOGIN.name())) {
                        activity.showErrorModal(R.string.common_label_dratarel_one_result_login_error);
                    } else {
                        activity.showErrorModal(R.string.common_label_dratarel_one_result_authorization_error);
                    }
                    break;
                default:
                    break;
            }
        } else {
            AppLogger.logInfo("Request signing result is not set!");
        }
    }
}
