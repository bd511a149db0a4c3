/*
 * Builds a one-time code for a "signature plus" request from numbered text lines held in the
 * page's JSON data, then opens the result page with that code. There are two ways in.
 * onAuthSuccess computes the signature from the supplied AppConfig and starts the task, which
 * returns it unchanged. onPinEntered stores the PIN, and the task then computes the code from an
 * AppConfig built from that PIN. The fields lines, signature and pin are shared between the
 * fragment and its inner task.
 */
package com.dratarel.mobile.hybrid.fragment.otp;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.dratarel.mobile.hybrid.AppLogger;
import com.dratarel.mobile.hybrid.R;
import com.dratarel.mobile.hybrid.dialog.DialogElementsWrapper;
import com.dratarel.mobile.hybrid.dialog.DialogType;
import com.dratarel.mobile.model.JsonData;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppConfig;

public class OathSignaturePlusPinFragment extends AbstractOathOtpCalculator
{
    public static String PAGE_NAME = "oath_signature_plus_pin";
    private static final String TAG = "OathSignaturePlusPin";

    List<String> lines = new ArrayList<>();
    String signature;
    String pin;

    @Override
    public int useTitleId()
    {
        return R.string.oath_signature_plus_title_otp_for_signature_plus;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // Keys are read from "line1" upward and reading stops at the first missing key; with line1
        // and line2 present but line3 absent, two lines are kept, and a gap at line2 drops every
        // later line.
        int i = 1;
        String line;
        while ((line = getJsonData().getString("line" + i)) != null)
        {
            lines.add(line);
            i++;
        }
    }

    @Override
    public void onAuthSuccess(AppConfig appConfig)
    {
        try
        {
            // The signature is computed here, before the task starts, so the task returns it
            // instead of deriving one from a PIN. On failure the error is logged and shown, and no
            // task runs.
            signature = authToken.signaturePlus(appConfig, new ArrayList<>(lines));
            new OtpSignaturePlusTask().execute();
        }
        catch (Exception e)
        {
            AppLogger.logExceptionWithTag(TAG, e);
            activity.showWarningDialog(R.string.common_label_error, R.string.common_label_error, new DialogElementsWrapper(DialogType.Error));
        }
    }

    @Override
    public void onPinEntered(String pin)
    {
        // When checkServerTime() returns true, the PIN is dropped and no task starts.
        if (checkServerTime())
        {
            return;
        }

        setSigningMethod(SigningMethod.USED_PIN);

        // Kept in a field because the background task reads it later, off the UI thread.
        this.pin = pin;

        createSignTask().execute();
    }

    public class OtpSignaturePlusTask extends AsyncTask<String, CharSequence, Boolean>
    {

        /**
         * Set in doInBackground and read in onPostExecute.
         */
        String otp;

        {
            // This instance initializer runs when the task is constructed, on the creating thread
            // and before execute; onPostExecute hides the progress again.
            showProgress();
        }

        @Override
        protected Boolean doInBackground(String... params)
        {
            try
            {
                // Once onAuthSuccess has set signature, every later task on this fragment returns
                // that value instead of using the PIN.
                if (TextUtils.isEmpty(signature))
                {
                    // In demo mode a fixed code is returned and no signing call is made.
                    if (getHalApplication().getDemoMode() != null)
                    {
                        otp = "000000";
                    } else
                    {
                        otp = authToken.signaturePlus(new AppConfig(pin), new ArrayList<>(lines));
                    }
                }
                else
                {
                    otp = signature;
                }
            }
            catch (Exception e)
            {
                // Any failure yields false, which onPostExecute turns into the error dialog.
                AppLogger.logException(e);
                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result)
        {
            hideProgress();

            // Boolean.TRUE.equals treats a null result the same as false.
            if (Boolean.TRUE.equals(result))
            {
                JsonData jsonData = new JsonData();
                jsonData.setString("otp", otp);

                activity.getNavigator().navigateTo(OathResultSignaturePlusFragment.class, jsonData);
            }
            else
            {
                activity.showWarningDialog(R.string.common_label_error, R.string.common_label_error, new DialogElementsWrapper(DialogType.Error));
            }
        }
    }

    /**
     * onPinEntered starts its task through this method.
     */
    public OtpSignaturePlusTask createSignTask()
    {
        return new OtpSignaturePlusTask();
    }

    @Override
    public String pageName()
    {
        return PAGE_NAME;
    }
}
