/*
 * Turns a PIN entry or a successful authentication into a one-time password and sends it to the
 * server. onPinEntered and onAuthSuccess both build a GetOtpTask through createOtpTask, and its
 * constructor shows the progress indicator at once. In the background the task uses the
 * application's preset OTP if one exists, and otherwise asks the inherited authToken to compute
 * the value. onPostExecute then either shows calleeFragment and sends the value with DoSendOtp, or
 * turns a token error into a dialog and navigates back.
 */
package com.dratarel.mobile.hybrid.fragment.otp;

import android.os.AsyncTask;
import android.os.Bundle;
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
 * @see GetOtpTask
 */
public class OathPSD2OtpPinFragment extends AbstractOathOtpCalculator
{
    public static String pinPageName = "oath_otp_pin";

    /**
     * Both entry points create the task through this method rather than the constructor, so a
     * subclass override replaces the task for both.
     */
    protected GetOtpTask createOtpTask(AppConfig config)
    {
        return new GetOtpTask(config);
    }

    @Override
    public void onAuthSuccess(AppConfig config)
    {
        // Exceptions from creating or starting the task are logged and not rethrown, so the caller
        // sees no error and no OTP is produced.
        try
        {
            createOtpTask(config).execute();
        }
        catch (Exception exc)
        {
            AppLogger.logException(exc);
        }
    }

    @Override
    public void onPinEntered(String pin)
    {
        // When checkServerTime() returns true, the entered PIN is ignored and no OTP task runs.
        if (checkServerTime())
        {
            return;
        }
        // The signing method is recorded before the task starts, so it is already set while the
        // background work runs.
        setSigningMethod(SigningMethod.USED_PIN);
        // The PIN is wrapped in a new AppConfig; unlike in onAuthSuccess, an exception here is not
        // caught.
        createOtpTask(new AppConfig(pin)).execute();
        // Runs as soon as execute returns, before the OTP is ready; the signature fragment sets
        // this flag to true instead.
        activity.setLogoutRequired(false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // The title is set only when a title view exists, and it uses the same text that
        // useTitleId() reports.
        if (this.titleText != null)
            this.titleText.setText(R.string.oath_applinking_title_password_authorization);
    }

    @Override
    public String pageName()
    {
        return pinPageName;
    }

    @Override
    public int useTitleId()
    {
        return R.string.oath_applinking_title_password_authorization;
    }

    @Override
    public boolean useBackPressed()
    {
        // Clears the shared static EMPTY_VALUE setting on every back press, before the base class
        // handles the press.
        AppSettings.PropertiesKeys.EMPTY_VALUE = "";
        return super.useBackPressed();
    }


    /**
     * The task used to get the OTP value asynchronously.
     */
    public class GetOtpTask extends AsyncTask<String, CharSequence, Boolean>
    {
        /**
         * Assigned in the finally block of doInBackground, so it is null after any failure and
         * holds the preset or computed value after success.
         */
        protected String otpValue;
        protected AppConfig appConfig;
        /**
         * Filled only on AuthTokenException; it stays null for other failures, and then
         * onPostExecute shows no dialog.
         */
        private Pair<Integer, Object[]> errorResource;

        public GetOtpTask(AppConfig configuration)
        {
            this.appConfig = configuration;
            // Progress appears when the task is constructed, before execute; onPostExecute
            // dismisses it on failure and when calleeFragment is set.
            OathPSD2OtpPinFragment.this.activity.showProgress();
        }

        @Override
        protected Boolean doInBackground(String... __na)
        {
            String result = null;
            // Example: with preset OTP "1234", PIN "1234" yields "" and PIN "0000" yields "1234";
            // with no preset, authToken.otp computes the value.
            try
            {
                // a preset OTP is used instead of calculating one; it yields an empty value when it matches the PIN
                if (getHalApplication().getPresetOtp() != null)
                    result = appConfig.pin != null && appConfig.pin.equals(getHalApplication().getPresetOtp()) ? "" : getHalApplication()
                            .getPresetOtp();
                else
                    result = OathPSD2OtpPinFragment.this.authToken.otp(appConfig);
                return Boolean.TRUE;
            }
            catch (AuthTokenException exc)
            {
                errorResource = OathPSD2OtpPinFragment.this.authToken.convertExceptionToMessage(exc);
                return Boolean.FALSE;
            }
            catch (Exception exc)
            {
                AppLogger.logException(exc);
                // Non-token failures go to the activity's error handler with a fixed code, from
                // the background thread, and leave errorResource null.
                OathPSD2OtpPinFragment.this.activity.getErrorHandler().handleError(-600);
                return Boolean.FALSE;
            }
            finally
            {
                this.otpValue = result;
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

                // The value is sent whether or not a fragment was shown, and an empty string from
                // the preset path is sent unchanged.
                new DoSendOtp(activity).execute(DoSendOtp.createRequest(this.otpValue), null);
            }
            else
            {
                // Only token errors that carry a message resource produce a dialog and back
                // navigation; other failures just dismiss the progress indicator.
                if ((errorResource != null) && (errorResource.first != null))
                {
                    String errorMsg = "";
                    if (errorResource.second != null)
                    {
                        // The second element supplies the format arguments for the string
                        // resource.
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
