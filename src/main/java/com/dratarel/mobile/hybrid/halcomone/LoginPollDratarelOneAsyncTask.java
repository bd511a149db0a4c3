/*
 * Sends one poll for a pending Dratarel One login. doInBackground reads the stored auth id, and
 * onPostExecute sends the body from DoPollDratarelOneLogin.buildPollJson with an empty listener.
 */
package com.dratarel.mobile.hybrid.halcomone;

import android.os.AsyncTask;

import com.dratarel.mobile.hybrid.HalApplication;
import com.dratarel.mobile.hybrid.activity.MainActivity;
import com.dratarel.mobile.hybrid.web.WebLoadListener;
import com.dratarel.mobile.hybrid.web.api.DoPollDratarelOneLogin;

import java.lang.ref.WeakReference;

/**
 * Asks the server about a pending Dratarel One login. SignRequestStatusHandler starts it again after
 * a delay each time the status is PENDING.
 */
public class LoginPollDratarelOneAsyncTask extends AsyncTask<String, CharSequence, Boolean> {

    /**
     * Read in doInBackground but not used to build the poll body, which takes no arguments.
     */
    protected String authId;
    protected String requestId;

    private final WeakReference<MainActivity> activityRef;
    private HalApplication halApplication;

    public LoginPollDratarelOneAsyncTask(MainActivity activity) {
        activityRef = new WeakReference<>(activity);
    }

    @Override
    protected Boolean doInBackground(String... params) {
        MainActivity activity = activityRef.get();

        // A collected activity makes this line throw NullPointerException.
        halApplication = activity.getApp();

        authId = halApplication.getAuthToken().getAuthId();

        return true;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        if (result) {

            // Finished
            WebLoadListener completion = new WebLoadListener() {
                // The reply and any error are ignored here, and progress is not touched.
                @Override
                synchronized public void onLoaded(String error) {

                }
            };

            DoPollDratarelOneLogin webMethod = new DoPollDratarelOneLogin(activityRef.get());
            String body = DoPollDratarelOneLogin.buildPollJson();

            webMethod.executeWithListener(body, completion);
        } else {
            activityRef.get().dismissProgress(false);
        }
    }
}
