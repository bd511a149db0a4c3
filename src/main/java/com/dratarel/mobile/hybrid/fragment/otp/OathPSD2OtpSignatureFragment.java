/*
 * Produces a signature over a challenge string and sends it to the server, following the same
 * steps as the PIN OTP flow. onViewCreated reads the challenge from the page's JSON data. A PIN
 * entry or a successful authentication then creates an OtpSignatureTask, which shows progress as
 * soon as it is built. In the background the task takes presetSignature first, then a preset OTP,
 * and only then calls authToken.signature(appConfig, challenge). onPostExecute either shows
 * calleeFragment and sends the result with DoSendOtp, or reports a token error in a dialog and
 * navigates back.
 */
package com.dratarel.mobile.hybrid.fragment.otp;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;

import com.dratarel.mobile.hybrid.AppLogger;
import com.dratarel.mobile.hybrid.AppSettings;
import com.dratarel.mobile.hybrid.R;
import com.dratarel.mobile.hybrid.dialog.DialogElementsWrapper;
import com.dratarel.mobile.hybrid.dialog.DialogType;
import com.dratarel.mobile.hybrid.otp.AuthTokenException;
import com.dratarel.mobile.hybrid.web.api.skb.DoSendOtp;

import unnamed.AppConfig;

/**
 * @see AbstractOathOtpCalculator
 * @see OtpSignatureTask
 */
public class OathPSD2OtpSignatureFragment extends AbstractOathOtpCalculator
{
    public static String signaturePinPage = "oath_signature_pin";
    /**
     * Read in onViewCreated from the "challenge" key of the page data and passed to
     * authToken.signature; it is null until then.
     */
    String challenge;
    /**
     * When it holds text, it is used as the signature in place of any preset or computed value.
     */
    String presetSignature;

    /**
     * Both entry points create the task through this method, so a subclass override applies to
     * both.
     */
    protected OtpSignatureTask createSignatureTask(AppConfig configuration)
    {
        return new OtpSignatureTask(configuration);
    }

    @Override
    public void onAuthSuccess(AppConfig config)
    {
        // Exceptions from creating or starting the task are only logged, so no signature is
        // produced and the caller is not told.
        try
        {
            createSignatureTask(config).execute();
        }
        catch (Exception exc)
        {
            AppLogger.logException(exc);
        }
    }

    @Override
    public void onPinEntered(String pin)
    {
        // When checkServerTime() returns true, the PIN is ignored and no signature task runs.
        if (checkServerTime())
        {
            return;
        }

        setSigningMethod(SigningMethod.USED_PIN);
        createSignatureTask(new AppConfig(pin)).execute();
        // Set as soon as execute returns; the PIN OTP fragment sets this flag to false at the same
        // point.
        activity.setLogoutRequired(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        // Read before super.onViewCreated runs, so challenge is already set by the time the base
        // class finishes setting up the view.
        challenge = getJsonData().getString("challenge");
        super.onViewCreated(view, savedInstanceState);

        if (this.titleText != null)
            this.titleText.setText(R.string.oath_applinking_title_signature_authorization);
    }

    @Override
    public String pageName()
    {
        return signaturePinPage;
    }

    @Override
    public int useTitleId()
    {
        return R.string.oath_applinking_title_signature_authorization;
    }

    @Override
    public boolean useBackPressed()
    {
        // Clears the shared static EMPTY_VALUE setting on each back press before the base class
        // handles it.
        AppSettings.PropertiesKeys.EMPTY_VALUE = "";
        return super.useBackPressed();
    }


    /**
     * The task used to calculate the signature asynchronously.
     */
    public class OtpSignatureTask extends AsyncTask<String, CharSequence, Boolean>
    {
        /**
         * Assigned in the finally block, so it is null after any failure and holds the chosen
         * value after success.
         */
        protected String signature;
        protected AppConfig appConfig;
        /**
         * Set only on AuthTokenException; a null value keeps onPostExecute from showing the error
         * dialog.
         */
        private Pair<Integer, Object[]> errorResource;

        public OtpSignatureTask(AppConfig configuration)
        {
            // Progress is shown through the fragment's own showProgress() when the task is built,
            // before execute.
            OathPSD2OtpSignatureFragment.this.showProgress();
            this.appConfig = configuration;
        }

        @Override
        protected Boolean doInBackground(String... __na)
        {
            String result = null;
            try
            {
                // TextUtils.isEmpty treats null and "" alike, so both cases fall through to the
                // preset OTP or the token.
                if (TextUtils.isEmpty(presetSignature))
                {
                    // a preset OTP is used instead of calculating one; it yields an empty value when it matches the PIN
                    if (getHalApplication().getPresetOtp() != null)
                        result = appConfig.pin != null && appConfig.pin.equals(getHalApplication().getPresetOtp())? "" : getHalApplication()
                                .getPresetOtp();
                    else
                        result = OathPSD2OtpSignatureFragment.this.authToken.signature(appConfig, challenge);
                }
                else
                {
                    result = presetSignature;
                }

                return Boolean.TRUE;
            }
            catch (AuthTokenException exc)
            {
                // Token errors become a resource id with optional format arguments, which
                // onPostExecute shows in a dialog.
                errorResource = OathPSD2OtpSignatureFragment.this.authToken.convertExceptionToMessage(exc);
                return Boolean.FALSE;
            }
            catch (Exception exc)
            {
                AppLogger.logException(exc);
                // Other failures are logged and passed to the activity's error handler with a
                // fixed code, from the background thread.
                OathPSD2OtpSignatureFragment.this.activity.getErrorHandler().handleError(-600);
                return Boolean.FALSE;
            }
            finally
            {
                this.signature = result;
            }
        }

        @Override
        protected void onPostExecute(Boolean result)
        {
            if (result)
            {
                // With no calleeFragment, the progress indicator is not dismissed here and only
                // the send request runs.
                if (calleeFragment != null)
                {
                    activity.getNavigator().showFragment(calleeFragment);
                    activity.dismissProgress(false);
                }
                // The signature is sent even when it is the empty string that the matching-preset
                // path yields.
                new DoSendOtp(activity).execute(DoSendOtp.createRequest(this.signature), null);
            }
            else
            {
                // Only token errors that carry a message resource show a dialog and navigate back;
                // other failures just dismiss progress.
                if ((errorResource != null) && (errorResource.first != null))
                {
                    String errorMsg = "";
                    if (errorResource.second != null)
                    {
                        errorMsg = activity.getResources().getString(errorResource.first.intValue(), errorResource.second);
                    }
                    else
                    {
                        errorMsg = activity.getResources().getString(errorResource.first.intValue());
                    }

                    // On this branch both hideProgress() and the later dismissProgress(false) run.
                    hideProgress();
                    activity.showDialogMessage(getString(R.string.common_label_error), errorMsg, new DialogElementsWrapper(
                            DialogType.Error));
                    activity.getNavigator().goBack();
                }
                activity.dismissProgress(false);
            }
        }
    }
}
