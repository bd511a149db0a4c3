/*
 * Fetches the phishing-label data for OTP results in the background, parses the JSON body with
 * Gson and stores it in the shared SKBAppState instance for other code to read. There is no
 * onPostExecute, so a failure is only logged, and the returned exception goes nowhere else.
 */
package com.dratarel.mobile.hybrid.fragment.asyncTask;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.dratarel.mobile.hybrid.AppHttpConnection;
import com.dratarel.mobile.hybrid.AppLogger;
import com.dratarel.mobile.hybrid.SKBAppState;
import com.dratarel.mobile.hybrid.activity.MainActivity;
import com.dratarel.mobile.hybrid.model.OtpPhishingLabelResponse;

import java.lang.ref.WeakReference;
import java.net.URL;

public class GetPhishingWarningTextTask extends AsyncTask<String, Void, Exception> {
    private final WeakReference<MainActivity> activityRef;

    public GetPhishingWarningTextTask(final MainActivity appActivity) {
        this.activityRef = new WeakReference<>(appActivity);
    }

    @Override
    protected Exception doInBackground(String[] strings) {
        try {
            // activityRef.get() runs inside the try, so a collected activity raises a
            // NullPointerException that is caught, logged and returned like any network error.
            AppHttpConnection client = new AppHttpConnection(activityRef.get());
            String urlData = activityRef.get().getNavigator().buildUrl("/mobile/otpResultPhishingLabelData");
            URL url = new URL(urlData);
            String response = client.get(url);
            // Malformed JSON makes Gson throw, which is caught below, and SKBAppState is then left
            // unchanged.
            OtpPhishingLabelResponse otpPhishingLabelResponse = new Gson().fromJson(response, OtpPhishingLabelResponse.class);
            SKBAppState.INSTANCE.setOtpPhishingLabel(otpPhishingLabelResponse);
        } catch (Exception e) {
            AppLogger.logExceptionWithMessage(e, "Error fetching phishing warning text");
            return e;
        }

        return null;
    }
}
