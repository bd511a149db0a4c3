/*
 * Submits a signed payment document through DoDratarelOneSignedPaymentSubmit from onPostExecute,
 * after an empty background step. It sets progressSuppressed before sending. The listener returns
 * early if the activity is gone; otherwise it reports any error, then reloads the page with null,
 * clears the flag and hides progress, whether or not the call failed. SignRequestStatusHandler
 * starts it when a payment authorization is confirmed without the skip flag.
 */
package com.dratarel.mobile.hybrid.halcomone;

import android.os.AsyncTask;

import com.dratarel.mobile.hybrid.activity.MainActivity;
import com.dratarel.mobile.hybrid.web.WebLoadListener;
import com.dratarel.mobile.hybrid.web.api.DoDratarelOneSignedPaymentSubmit;

import java.lang.ref.WeakReference;

import unnamed.AppConfig;

public class SignedDocumentPaymentSubmitDratarelOneAsyncTask extends AsyncTask<String, CharSequence, Boolean> {

    protected String signedDocumentData;
    protected AppConfig submitter;

    private final WeakReference<MainActivity> activityRef;

    /**
     * The string given here becomes the body passed to buildDocumentTypeJson.
     */
    public SignedDocumentPaymentSubmitDratarelOneAsyncTask(MainActivity activity, String signedDocumentData) {
        activityRef = new WeakReference<>(activity);
        this.signedDocumentData = signedDocumentData;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        return true;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        if (result) {

            WebLoadListener completion = new WebLoadListener() {
                @Override
                synchronized public void onLoaded(String error) {
                    MainActivity activity = activityRef.get();
                    // The reference may have been cleared by the time the reply arrives, so
                    // nothing is done then.
                    if (activity == null) {
                        return;
                    }
                    // The error is reported, but the reload and the progress reset below still
                    // run.
                    if(error != null){
                        activity.getErrorHandler().handleError(error);
                    }
                    activity.getNavigator().loadPage(null);
                    activity.progressSuppressed = false;
                    activity.dismissProgress(false);
                }
            };

            // Unlike the listener, onPostExecute uses activityRef.get() without a null check.
            activityRef.get().progressSuppressed = true;
            DoDratarelOneSignedPaymentSubmit signedSubmit = new DoDratarelOneSignedPaymentSubmit(activityRef.get());
            String body = DoDratarelOneSignedPaymentSubmit.buildDocumentTypeJson(signedDocumentData);

            signedSubmit.executeWithListener(body, completion);

        } else {
            activityRef.get().dismissProgress(false);
        }
    }
}
