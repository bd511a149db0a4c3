/*
 * Sends one signing-status poll for a document, built from the three strings given to the
 * constructor. The background step does no work, so the request goes out from onPostExecute on the
 * UI thread. An error reply goes to the activity's error handler; otherwise progress is hidden.
 * SignRequestStatusHandler schedules it after a delay while a payment authorization is pending,
 * and once more on confirmation when signing is skipped.
 */
package com.dratarel.mobile.hybrid.halcomone;

import android.os.AsyncTask;

import com.dratarel.mobile.hybrid.activity.MainActivity;
import com.dratarel.mobile.hybrid.web.WebLoadListener;
import com.dratarel.mobile.hybrid.web.api.DoPollDratarelOneSign;

import java.lang.ref.WeakReference;

public class SignDocumentPollDratarelOneAsyncTask extends AsyncTask<String, CharSequence, Boolean> {

    protected String requestId;

    private final WeakReference<MainActivity> activityRef;
    private final String documentId;
    private final String signerId;
    private final String signingToken;

    public SignDocumentPollDratarelOneAsyncTask(MainActivity activity, String documentId, String signerId, String signingToken) {
        activityRef = new WeakReference<>(activity);
        this.documentId = documentId;
        this.signerId = signerId;
        this.signingToken = signingToken;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        // Nothing has to be loaded off the UI thread; true sends onPostExecute into the polling
        // branch.
        return true;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        // There is no else branch, so a false result leaves progress as it is.
        if (result) {

            // Finished
            WebLoadListener completion = new WebLoadListener() {
                @Override
                synchronized public void onLoaded(String error) {
                    if (error != null){
                        // The error path does not dismiss progress itself.
                        activityRef.get().getErrorHandler().handleError(error);
                    } else {
                        activityRef.get().dismissProgress(false);
                    }
                }
            };

            DoPollDratarelOneSign webMethod = new DoPollDratarelOneSign(activityRef.get());
            String body = DoPollDratarelOneSign.buildPollJson(documentId, signerId, signingToken);

            webMethod.executeWithListener(body, completion);
        }
    }
}
