/*
 * Turns a PIN or an external authentication result into a backend login for the OATH OTP login
 * page. onPinEntered and onAuthSuccess both build a LoginTask through the overridable
 * createLoginTask. The task's background step takes the auth id, an OTP or signature and the token
 * serial number from authToken, and its onPostExecute sends them through doLogin. When the backend
 * answers without error and the session is active, the listener opens the home path and starts
 * push registration, which fetches a Firebase token and reports it to the backend on a second
 * task. Progress is shown when a LoginTask is constructed.
 */
package com.dratarel.mobile.hybrid.fragment.otp;

import android.net.Uri;
import android.os.AsyncTask;

import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.dratarel.mobile.hybrid.AppHttpConnection;
import com.dratarel.mobile.hybrid.AppLogger;
import com.dratarel.mobile.hybrid.AppSettings;
import com.dratarel.mobile.hybrid.AppState;
import com.dratarel.mobile.hybrid.HalApplication;
import com.dratarel.mobile.hybrid.R;
import com.dratarel.mobile.hybrid.activity.MainActivity;
import com.dratarel.mobile.hybrid.utils.AfterLoginRedirect;
import com.dratarel.mobile.hybrid.web.WebLoadListener;
import com.dratarel.mobile.hybrid.web.api.DoLogin;
import com.dratarel.mobile.model.JsonData;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import unnamed.AppConfig;

public class OathOtpLoginPinFragment extends AbstractOathOtpCalculator {

    /**
     * Name of this page.
     */
    public static String loginPageName = "oath_otp_login";

    /**
     * authId, otp and tokenSerialNumber are written in doInBackground and read in onPostExecute;
     * they are protected so subclass tasks can fill them in their own background step.
     */
    public class LoginTask extends AsyncTask<String, CharSequence, Boolean>
    {
        protected AppConfig request;

        protected String authId;
        protected String otp;
        protected String tokenSerialNumber;

        public LoginTask(final AppConfig request)
        {
            this.request = request;
            // Progress appears as soon as the task object is built, before execute; in this class
            // every later exit except a backend error in the listener dismisses it.
            activity.showProgress();
        }

        @Override
        protected Boolean doInBackground(final String... params)
        {
            try
            {
                authId = authToken.getAuthId();

                // The loginAndSignatureManager setting picks the credential: with "OneID" the
                // cloudSignerEmbeddedLoginXML from the page data is signed through signaturePlus
                // as a one-element list; otherwise an OTP is computed from the request.
                String cloudSignerLoginManager = activity.getApp().getSettings().getString("loginAndSignatureManager");

                if ("OneID".equals(cloudSignerLoginManager)) {
                    List<String> signatures = new ArrayList<>();
                    JsonData jsonData = getJsonData();
                    String signatureXml = jsonData.getString("cloudSignerEmbeddedLoginXML");
                    signatures.add(signatureXml);
                    otp = authToken.signaturePlus(request, signatures);
                } else {
                    // When a stored summary exists, the fixed string "000000" is sent and
                    // authToken.otp is not called.
                    otp = getHalApplication().getStoredSummary() != null ? "000000" : authToken.otp(request);
                }

                tokenSerialNumber = authToken.getTokenSerialNumber();

                if (getHalApplication().getIpqrInterface().isEnabled())
                {
                    HalApplication app = activity.getApp();
                    app.setAppConfig(request);
                }
            }
            catch (final Exception ex)
            {
                // Any exception above is logged and reported as -600, and false is returned, so
                // onPostExecute skips the login call and only dismisses progress.
                AppLogger.logException(ex);
                activity.getErrorHandler().handleErrorCode(-600);

                return Boolean.FALSE;
            }

            return Boolean.TRUE;
        }

        @Override
        protected void onPostExecute(final Boolean result)
        {
            if (result)
            {
                final WebLoadListener listener = new WebLoadListener()
                {
                    @Override
                    public synchronized void onLoaded(final String error)
                    {
                        if (error == null)
                        {
                            // With no error, the session state decides the outcome: an active
                            // session runs the post-login steps, otherwise logout is marked as not
                            // required.
                            if (activity.getApp().isSessionActive())
                            {
                                activity.onPageChanged(authId);
                                // The token serial number becomes the applicationRegistrationId of
                                // the push registration, and the Firebase token becomes its
                                // cloudId.
                                outerFragment().registerPushNotifications(authToken.getTokenSerialNumber());

                                if (request.authMethod == AppConfig.AuthMethod.PIN)
                                {
                                    outerFragment().authToken.onLoginCompleted(request.loginId);
                                }
                                // If the activity went to the background while the login ran,
                                // navigation is skipped and logout is flagged as required;
                                // otherwise the FlikQR redirect setting marks onboarding done
                                // before the home path opens.
                                if (activity.inBackground) {
                                    activity.setLogoutRequired(true);
                                } else {
                                    if (AppSettings.PropertiesKeys.afterLoginRedirect instanceof AfterLoginRedirect.FlikQR) {
                                        AppState.instance.setOnboardingDone(true);
                                    }

                                    activity.getNavigator().openPath(HalApplication.homePath);
                                }
                                activity.setupActionBar(MainActivity.ActionBarState.Menu);
                            }
                            else
                            {
                                activity.setLogoutRequired(false);
                            }
                        }
                        else
                        {
                            // Returning here leaves the keyboard and the progress indicator as
                            // they are, since the two calls below are skipped.
                            activity.getErrorHandler().handleErrorMessage(error);
                            return;
                        }

                        activity.hideKeyboard();
                        activity.dismissProgress(false);
                    }
                };

                // The values filled in doInBackground are passed here, together with the
                // login_token_type label and the application's base version.
                doLogin(authId, otp, tokenSerialNumber, getContext().getString(R.string.login_token_type), getHalApplication().getBaseVersion(), listener);
            }
            else
            {
                activity.dismissProgress(false);
            }
        }

        /**
         * Returns the enclosing fragment so the listener can reach its private
         * registerPushNotifications and its authToken.
         */
        final OathOtpLoginPinFragment outerFragment()
        {
            return OathOtpLoginPinFragment.this;
        }
    }

    /**
     * Sends one GET to the notification register path with provider google, the Firebase token as
     * cloudId and, when known, applicationRegistrationId; the response's error code is only
     * logged.
     */
    private class RegisterFcmIdTask extends AsyncTask<String, Void, Exception> {
        static final String PROVIDER = "google";

        private String cloudId;
        private String registrationId;

        public RegisterFcmIdTask(String cloudId) {
            this.cloudId = cloudId;
        }

        public RegisterFcmIdTask(String cloudId, String registrationId) {
            this.cloudId = cloudId;
            this.registrationId = registrationId;
        }

        @Override
        protected Exception doInBackground(final String[] params) {
            try {
                Uri.Builder builder = getHalApplication().buildUri(HalApplication.notificationRegisterPath);
                builder.appendQueryParameter("provider", PROVIDER);
                builder.appendQueryParameter("cloudId", cloudId);
                if (registrationId != null) {
                    builder.appendQueryParameter("applicationRegistrationId", registrationId);
                }
                String uri = builder.build().toString();

                AppHttpConnection appHttpConnection = new AppHttpConnection(activity);

                JsonData response = JsonData.fromJson(appHttpConnection.get(new URL(uri)));
                AppLogger.logInfo("Registering FCM to backend status: " + response.getErrorCode());
            } catch (Exception e) {
                AppLogger.logException(e);
                AppLogger.logInfo("Error registering FCM to backend");
                // Returning the exception hands it to onPostExecute on the main thread, which logs
                // it again with a tag; null means success.
                return e;
            }

            return null;
        }

        @Override
        protected void onPostExecute(Exception ex) {
            if (ex != null) {
                AppLogger.logExceptionWithTag("Error sending FCM token id to server!" + ex, ex);
            }
        }
    }

    private void registerPushNotifications(String registrationId)
    {
        // Nothing is registered unless mobile.pushnotifications.enabled is true; a missing setting
        // counts as false.
        if (!getHalApplication().getSettings().getBoolean("mobile.pushnotifications.enabled", false)) { return; }

        try {
            FirebaseMessaging messaging = FirebaseMessaging.getInstance();
            Task<String> task = messaging.getToken();
            // Registration waits for the asynchronous Firebase token; a failed token task never
            // calls registerFcmId, and exceptions thrown while requesting the token are swallowed.
            task.addOnSuccessListener(fcmToken -> registerFcmId(registrationId, fcmToken));
        } catch (Exception e) {
            // Ignored.
        }
    }

    private void registerFcmId(String registrationId, String cloudId) {
        // A null Firebase token skips registration; a null registrationId selects the constructor
        // that leaves applicationRegistrationId out of the query.
        if (cloudId != null) {
            RegisterFcmIdTask task;
            if (registrationId != null) {
                task = new RegisterFcmIdTask(cloudId, registrationId);
            } else {
                task = new RegisterFcmIdTask(cloudId);
            }
            task.execute();
        }
    }

    @Override
    public int useTitleId()
    {
        return R.string.common_authorization_label_login;
    }

    @Override
    public String pageName()
    {
        return loginPageName;
    }

    @Override
    public boolean useBackPressed()
    {
        // Clears the shared static EMPTY_VALUE before the base back handling runs, so leaving this
        // page resets it for all code that reads it.
        AppSettings.PropertiesKeys.EMPTY_VALUE = "";
        return super.useBackPressed();
    }

    protected void doLogin(final String authId, final String otp, final String tokenSerialNumber,
                           final String type, String baseVersion, final WebLoadListener listener)
    {
        String body = DoLogin.buildLoginJson(authId, otp, tokenSerialNumber, type, baseVersion);
        new DoLogin(activity).executeWithListener(body, listener);
    }

    /**
     * Both entry points use this factory, so an override such as the SKBASI2X one changes the task
     * for both at once.
     */
    protected LoginTask createLoginTask(AppConfig request)
    {
        return new LoginTask(request);
    }

    /**
     * See base.
     */
    @Override
    public void onAuthSuccess(final AppConfig request)
    {
        try
        {
            // Exceptions from creating or starting the task are only logged.
            createLoginTask(request).execute();
        }
        catch (final Exception ex)
        {
            AppLogger.logException(ex);
        }
    }

    @Override
    public void onPinEntered(final String pin)
    {
        // A true result from checkServerTime aborts before any task or progress is shown.
        if (checkServerTime())
            return;

        setSigningMethod(SigningMethod.USED_PIN);
        // The task runs asynchronously, so the logout flag set next is in place before the login
        // finishes; the listener may later clear it if the session is not active.
        createLoginTask(new AppConfig(pin)).execute();

        // Indicate logout is required.
        activity.setLogoutRequired(true);
    }
}
