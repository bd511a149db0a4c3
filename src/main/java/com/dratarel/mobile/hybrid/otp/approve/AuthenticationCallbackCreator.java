/*
 * Builds the object that receives fingerprint authentication results for an OTP calculator, either
 * an androidx BiometricPrompt callback or a platform FingerprintManager callback. Both callbacks
 * send each outcome back to the calculator. On success they build an AppConfig from the result,
 * dismiss open dialogs, pass the config to onAuthSuccess and mark fingerprint as the signing
 * method. Error code 7 turns fingerprint off through the static
 * AbstractOathOtpCalculator.fingerprintAvailable flag and refreshes the PIN prompt, so that flag
 * is shared across calculators.
 */
package com.dratarel.mobile.hybrid.otp.approve;

import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.biometric.BiometricPrompt;

import com.dratarel.mobile.hybrid.AppLogger;
import com.dratarel.mobile.hybrid.activity.MainActivity;
import com.dratarel.mobile.hybrid.dialog.DialogElementsWrapper;
import com.dratarel.mobile.hybrid.dialog.DialogType;
import com.dratarel.mobile.hybrid.fragment.otp.AbstractOathOtpCalculator;
import com.dratarel.mobile.hybrid.skbasi2x.R;

import unnamed.AppConfig;

public class AuthenticationCallbackCreator
{
    @RequiresApi(api = Build.VERSION_CODES.M)
    public Object createCallback(MainActivity activity, AbstractOathOtpCalculator calculator, boolean useX)
    {
        // The return type is Object, so the caller must cast to the callback type that matches
        // useX: true gives the BiometricPrompt callback, false gives the FingerprintManager one.
        return useX ? new BiometricPromptCallback(activity, calculator) : new FingerprintAuthenticationCallback(activity, calculator);
    }

    static class BiometricPromptCallback extends BiometricPrompt.AuthenticationCallback
    {
        /**
         * Cleared by the first failed attempt; it decides whether error code 7 also shows the
         * too-many-attempts dialog.
         */
        boolean firstAttempt = true;
        /**
         * Stored and returned by getActivity, but the handlers below reach the activity through
         * calculator.getActivity() instead.
         */
        public MainActivity activity;
        public AbstractOathOtpCalculator calculator;

        public BiometricPromptCallback(MainActivity activity, AbstractOathOtpCalculator calculator)
        {
            this.activity = activity;
            this.calculator = calculator;
        }

        public MainActivity getActivity()
        {
            return this.activity;
        }

        @Override
        public void onAuthenticationError(int errorCode, @NonNull CharSequence errString)
        {
            if (errorCode == 7)
            {
                // If no failed attempt has been seen yet, the dialog is skipped, but fingerprint
                // is still switched off below.
                if (!firstAttempt)
                    ((MainActivity) this.calculator.getActivity()).showWarningDialog(R.string.common_label_error, com.dratarel.mobile.hybrid.R.string.oath_label_fingerprint_too_many_attempts, new DialogElementsWrapper(DialogType.Error));
                AbstractOathOtpCalculator.fingerprintAvailable = false;
                this.calculator.updatePinPrompt();
            }
        }

        @Override
        public void onAuthenticationFailed()
        {
            // Only records the failure; unlike the FingerprintManager variant, no dialog is shown
            // here.
            firstAttempt = false;
        }

        @Override
        public void onAuthenticationSucceeded(@NonNull BiometricPrompt.AuthenticationResult result)
        {
            AppConfig config = new AppConfig(result);
            // Dialogs are dismissed before onAuthSuccess runs, and the signing method is set only
            // after onAuthSuccess returns without throwing.
            try
            {
                ((MainActivity) calculator.getActivity()).dismissCurrentDialogs();
                calculator.onAuthSuccess(config);
                calculator.setSigningMethod(AbstractOathOtpCalculator.SigningMethod.USED_FINGERPRINT);
            }
            catch (NullPointerException ex)
            {
                // A NullPointerException from any of the three calls is only logged, so the
                // remaining steps of the success path are skipped without notice.
                AppLogger.logException(ex);
            }
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    static class FingerprintAuthenticationCallback extends FingerprintManager.AuthenticationCallback
    {
        boolean firstAttempt = true;
        public MainActivity activity;
        public AbstractOathOtpCalculator calculator;

        public FingerprintAuthenticationCallback(MainActivity activity, AbstractOathOtpCalculator calculator)
        {
            this.activity = activity;
            this.calculator = calculator;
        }

        public MainActivity getActivity()
        {
            return this.activity;
        }

        @Override
        public void onAuthenticationError(int errorCode, CharSequence errString)
        {
            if (errorCode == 7)
            {
                if (!firstAttempt)
                    ((MainActivity) this.calculator.getActivity()).showWarningDialog(R.string.common_label_error, com.dratarel.mobile.hybrid.R.string.oath_label_fingerprint_too_many_attempts, new DialogElementsWrapper(DialogType.Error));
                AbstractOathOtpCalculator.fingerprintAvailable = false;
                this.calculator.updatePinPrompt();
            }
        }

        @Override
        public void onAuthenticationFailed()
        {
            // Each failed attempt shows the invalid-fingerprint error dialog and also enables the
            // too-many-attempts dialog for error code 7.
            firstAttempt = false;
            ((MainActivity) this.calculator.getActivity()).showWarningDialog(R.string.common_label_error, R.string.oath_label_invalid_fingerprint, new DialogElementsWrapper(DialogType.Error));
        }

        @Override
        public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result)
        {
            // Same success order as the BiometricPrompt variant, but without the
            // NullPointerException guard, so such an exception propagates to the caller.
            AppConfig config = new AppConfig(result);
            ((MainActivity) calculator.getActivity()).dismissCurrentDialogs();
            calculator.onAuthSuccess(config);
            calculator.setSigningMethod(AbstractOathOtpCalculator.SigningMethod.USED_FINGERPRINT);
        }


    }
}
