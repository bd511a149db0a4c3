/*
 * Generates an OTP off the UI thread, then opens the result fragment with the OTP and the
 * temporary PIN. The fragment interface's onReady runs in the constructor and again in
 * onPreExecute; doInBackground fills the otp field, and onPostExecute calls onDismiss before
 * showResult navigates.
 */
package com.dratarel.mobile.hybrid.otp;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.dratarel.mobile.hybrid.HalApplication;
import com.dratarel.mobile.hybrid.fragment.AbstractBaseFragment;
import com.dratarel.mobile.hybrid.fragment.otp.OathResultOtpPinFragment;
import com.dratarel.mobile.model.JsonData;

import unnamed.AppConfig;

/**
 * Asynchronous task to generate OTP.
 */
public class OtpGenerateTask extends AsyncTask<String, CharSequence, Boolean> {
    private AbstractBaseFragment.AbstractBaseFragmentInterface fragmentInterface;
    String tempPin;
    /**
     * Starts as the caller's existing OTP; when that is non-empty, no token call is made.
     */
    String otp;

    public OtpGenerateTask(String tempPin, AbstractBaseFragment.AbstractBaseFragmentInterface fi,
                           String existingOtp) {
        super();
        fi.onReady();

        this.tempPin = tempPin;
        this.fragmentInterface = fi;
        otp = existingOtp;
    }

    public void showResult(JsonData data) {
        this.getFragmentInterface().getHostActivity().getNavigator()
                .openFragmentWithData(OathResultOtpPinFragment.class, data);
    }

    @Override
    protected Boolean doInBackground(String... params) {
        // Returns true whatever generateOtp yields, so a null or empty OTP still reaches the
        // result screen.
        otp = generateOtp(tempPin);
        return true;
    }

    public AbstractBaseFragment.AbstractBaseFragmentInterface getFragmentInterface() {
        return fragmentInterface;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        this.fragmentInterface.onDismiss();

        JsonData data = new JsonData();

        data.setString("otp", otp);
        data.setString("temp_pin", tempPin);

        showResult(data);
    }


    /**
     * Checks in order: a non-empty existing OTP is returned as is; an empty PIN gives ""; summary
     * mode gives the fixed literal without touching the token; otherwise the app's token computes
     * the OTP from a config built on the PIN. Any exception gives null. Example: existing OTP
     * "123456" is returned whatever the PIN.
     */
    protected String generateOtp(String pin) {
        String rv = "";
        if (!TextUtils.isEmpty(otp)) {
            return otp;

        } else if (!TextUtils.isEmpty(pin)) {
            try {
                AbstractBaseFragment.AbstractBaseFragmentInterface fi = getFragmentInterface();
                HalApplication app = fi.getHostActivity().getApp();
                String storedSummary = app.getStoredSummary();
                if (storedSummary != null) {
                    rv = "000000";
                } else {

                    AuthToken token = app.getAuthToken();
                    AppConfig config = new AppConfig(pin);
                    rv = token.otp(config);
                }

            } catch (Exception e) {
                rv = null;
            }
        }

        return rv;
    }

    @Override
    protected void onPreExecute() {
        this.fragmentInterface.onReady();
    }
}
