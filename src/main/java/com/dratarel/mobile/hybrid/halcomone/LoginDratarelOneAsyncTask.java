/*
 * Sends the Dratarel One login request in two steps. doInBackground caches the application, its
 * auth token and the stored auth id in fields, and onPostExecute, which runs on the UI thread
 * after it, builds a "cloudcertificate" login body and passes it to DoLoginDratarelOne. The
 * WebLoadListener handles the reply. An error returns the user to prelogin with a warning and
 * clears the auth id; a successful fresh login either loads the home page or flags logout as
 * required. halApplication is set only in doInBackground, so clearAuthId and onPostExecute rely on
 * it having run first.
 */
package com.dratarel.mobile.hybrid.halcomone;

import android.content.DialogInterface;
import android.os.AsyncTask;

import com.dratarel.mobile.hybrid.HalApplication;
import com.dratarel.mobile.hybrid.R;
import com.dratarel.mobile.hybrid.activity.MainActivity;
import com.dratarel.mobile.hybrid.dialog.DialogElementsWrapper;
import com.dratarel.mobile.hybrid.dialog.DialogType;
import com.dratarel.mobile.hybrid.dialog.interfaces.OneButtonClickListener;
import com.dratarel.mobile.hybrid.fragment.PreloginFragment;
import com.dratarel.mobile.hybrid.otp.AuthToken;
import com.dratarel.mobile.hybrid.web.WebLoadListener;
import com.dratarel.mobile.hybrid.web.api.AbstractWebApi;
import com.dratarel.mobile.hybrid.web.api.DoLoginDratarelOne;

import java.lang.ref.WeakReference;

/**
 * Reads the stored auth id off the UI thread, then starts the Dratarel One login request from
 * onPostExecute on the UI thread. useExistingAuth decides whether that stored id is sent or
 * replaced with an empty one.
 */
public class LoginDratarelOneAsyncTask extends AsyncTask<String, CharSequence, Boolean> {

    /**
     * Filled in doInBackground; sent in the login body only when useExistingAuth is true.
     */
    protected String authId;

    private final WeakReference<MainActivity> activityRef;
    /**
     * Null until doInBackground runs.
     */
    private HalApplication halApplication;
    private AuthToken authToken;
    /**
     * Boxed Boolean that is unboxed in the listener and in onPostExecute, so a null value throws
     * NullPointerException there.
     */
    private final Boolean useExistingAuth;

    public LoginDratarelOneAsyncTask(MainActivity activity, Boolean useExistingAuth) {
        activityRef = new WeakReference<>(activity);
        this.useExistingAuth = useExistingAuth;
    }

    /**
     * Any exception is printed and swallowed, including the NullPointerException thrown when
     * halApplication has not been set yet.
     */
    public void clearAuthId() {
        try {
            halApplication.getAuthToken().setAuthId("");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected Boolean doInBackground(String... params) {
        // The activity is held weakly, so this can be null if it was collected, and the next line
        // would then throw.
        MainActivity activity = activityRef.get();

        halApplication = activity.getApp();
        authToken = halApplication.getAuthToken();
        authId = authToken.getAuthId();

        // The result is a constant true, which sends onPostExecute into the login branch.
        return true;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        if (result) {

            WebLoadListener completion = new WebLoadListener() {
                @Override
                synchronized public void onLoaded(String error) {
                    // A non-null error means the login failed. The steps close open dialogs, go to
                    // prelogin, show the invalid-username warning and blank the stored auth id.
                    if (error != null) {
                        // The OK button only dismisses its dialog.
                        DialogInterface.OnClickListener clickListener = new
                                DialogInterface.OnClickListener() {

                                    public void onClick(DialogInterface dialog, int id) {

                                        dialog.dismiss();
                                    }
                                };

                        // Passed as the last argument of showModal; its click does nothing.
                        DialogElementsWrapper positiveButtonClickListener = new DialogElementsWrapper(DialogType.Warning, new OneButtonClickListener() {
                            @Override
                            public void onClick() {
                                return;
                            }
                        });

                        // activityRef.get() is read again on each call with no null check, so a
                        // collected activity makes these lines throw.
                        activityRef.get().dismissCurrentDialogs();
                        activityRef.get().getNavigator().navigateTo(PreloginFragment.class);
                        activityRef.get().showModal(activityRef.get().getString(R.string.common_label_warning),
                                activityRef.get().getString(R.string.common_label_dratarel_one_login_username_invalid),
                                activityRef.get().getString(R.string.common_button_ok), clickListener, null, null, positiveButtonClickListener);
                        clearAuthId();
                        return;
                    }

                    // On success, a login that reused the stored auth id does nothing more; only a
                    // fresh login acts on session state.
                    if (!useExistingAuth) {
                        if (halApplication.isSessionActive()) {
                            // In the background, only the logout-required flag is set. In the
                            // foreground, the home path is loaded. Either way the action bar
                            // switches to the menu state.
                            if (activityRef.get().inBackground) {
                                activityRef.get().setLogoutRequired(true);
                            } else {
                                activityRef.get().getNavigator().loadPage(HalApplication.homePath);
                            }
                            activityRef.get().setupActionBar(MainActivity.ActionBarState.Menu);
                        } else {
                            // With no active session, the logout flag is cleared and the auth id
                            // is blanked.
                            activityRef.get().setLogoutRequired(false);
                            clearAuthId();
                        }
                    }
                }
            };

            AbstractWebApi webMethod;
            String body;
            boolean installedOnDevice = halApplication.getAuthToken().isDratarelOneInstalledOnDevice();
            String type = "cloudcertificate";

            if (useExistingAuth) {
                // The stored-id path suppresses progress instead of showing it;
                // SignRequestStatusHandler clears this flag again in cancelLoginFlow and
                // resetLoginForRetry.
                activityRef.get().progressSuppressed = true;
                webMethod = new DoLoginDratarelOne(activityRef.get());
                body = DoLoginDratarelOne.buildDratarelOneLoginJsonWithAuthType(authId, halApplication.getBaseVersion(), installedOnDevice, type);
            } else {
                // The fresh-login path closes dialogs, shows progress and sends "" in place of the
                // stored id. For example, a stored id "abc" is not sent here.
                activityRef.get().dismissCurrentDialogs();
                activityRef.get().showProgress();
                webMethod = new DoLoginDratarelOne (activityRef.get());
                body = DoLoginDratarelOne.buildDratarelOneLoginJsonWithAuthType("", halApplication.getBaseVersion() ,installedOnDevice , type);
            }
            // The server reply arrives in completion.
            webMethod.executeWithListener(body, completion);

        } else {
            activityRef.get().dismissProgress(false);
        }
    }
}
