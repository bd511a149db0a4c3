/*
 * Builds the fingerprint callback handed to the auth token, choosing the type by platform and
 * setting: a BiometricCallback on Android P or later when the biometric prompt is activated,
 * otherwise a FingerprintCallback. Both share one success path: show progress, pass an AppConfig
 * built from the returned object to the fragment's onAuthSuccess, then mark the fragment's signing
 * method as fingerprint. On lockout both clear the shared fingerprintAvailable flag and refresh
 * the fragment's PIN prompt, so only PIN entry is offered. Help messages and coded errors are only
 * logged.
 */
package com.dratarel.mobile.hybrid.fragment.otp;

import android.hardware.biometrics.BiometricPrompt;
import android.os.Build;

import androidx.annotation.Keep;

import com.dratarel.mobile.hybrid.AppLogger;
import com.dratarel.mobile.hybrid.R;
import com.dratarel.mobile.hybrid.activity.MainActivity;
import com.dratarel.mobile.hybrid.dialog.DialogElementsWrapper;
import com.dratarel.mobile.hybrid.dialog.DialogType;
import com.dratarel.mobile.hybrid.otp.IBioAuthenticationCallbackCreator;

import unnamed.AppConfig;
import unnamed.BiometricCallback;
import unnamed.CodedException2;
import unnamed.FingerprintCallback;
import unnamed.KeyAccessor;
import unnamed.LegacyEventSource;

@Keep
public class BioAuthenticationGemaltoCallbackCreator implements IBioAuthenticationCallbackCreator {

    /**
     * Casts the host to MainActivity; getActivity returns null when the fragment is not attached.
     */
    private MainActivity getActivityOf(AbstractOathOtpCalculator fragment) {
        return (MainActivity) fragment.getActivity();
    }

    @Override
    public Object createCallback(final AbstractOathOtpCalculator fragment, boolean bioPromptAuthActivated) {

        // Both conditions are required; on older platforms, or with the prompt off, the legacy
        // callback is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && bioPromptAuthActivated) {
            return new BiometricCallback() {

                boolean firstAttempt = true;

                @Override
                public void onError(CodedException2 error) {
                    AppLogger.logInfo(error.toString());
                }

                @Override
                public void onAuthenticationError(int errorCode, CharSequence errString) {
                    // Only lockout is handled; other error codes are ignored.
                    if (errorCode == BiometricPrompt.BIOMETRIC_ERROR_LOCKOUT) {
                        AbstractOathOtpCalculator.fingerprintAvailable = false;
                        fragment.updatePinPrompt();
                    }
                }

                @Override
                public void onAuthenticationStarted() { }

                @Override
                public void onAuthenticationHelp(int errorCode, CharSequence errString) {
                    AppLogger.logInfo(errString.toString());
                }

                @Override
                public void onAuthenticationFailed() {
                    firstAttempt = false;
                }

                @Override
                public void onAuthenticationSucceeded(KeyAccessor keyAccessor) {
                    // Progress is shown before onAuthSuccess, and the signing method is recorded
                    // after it returns.
                    getActivityOf(fragment).showProgressDialog();
                    fragment.onAuthSuccess(new AppConfig(keyAccessor));
                    fragment.setSigningMethod(AbstractOathOtpCalculator.SigningMethod.USED_FINGERPRINT);
                }
            };
        } else {
            return new FingerprintCallback() {

                boolean firstAttempt = true;

                @Override
                public void onAuthenticationError(int errorCode, CharSequence errString) {
                    // The warning appears only if a failed match already happened in this
                    // callback's lifetime, because onAuthenticationFailed clears firstAttempt. A
                    // lockout reported before any failure disables fingerprint without a dialog.
                    if (errorCode == BiometricPrompt.BIOMETRIC_ERROR_LOCKOUT) {
                        if (!firstAttempt) {
                            getActivityOf(fragment).showWarningDialog(R.string.common_label_error, R.string.oath_label_login_fingerprint_too_many_attempts,
                                    new DialogElementsWrapper(DialogType.Error));
                        }

                        AbstractOathOtpCalculator.fingerprintAvailable = false;
                        fragment.updatePinPrompt();
                    }
                }

                @Override
                public void onAuthenticationStarted() {
                }

                @Override
                public void onAuthenticationHelp(int helpCode, final CharSequence helpString) {
                    AppLogger.logInfo(helpString.toString());
                }

                @Override
                public void onAuthenticationFailed() {
                    firstAttempt = false;
                    // Each failed match shows the invalid-fingerprint dialog.
                    getActivityOf(fragment).showWarningDialog(R.string.common_label_error, R.string.oath_label_invalid_fingerprint,
                            new DialogElementsWrapper(DialogType.Error));
                }

                @Override
                public void onAuthenticationCancelled() {

                }

                @Override
                public void onAuthenticationSucceeded(LegacyEventSource es) {
                    // Same success order as the biometric branch, with the AppConfig built from
                    // the event source.
                    getActivityOf(fragment).showProgressDialog();
                    fragment.onAuthSuccess(new AppConfig(es));
                    fragment.setSigningMethod(AbstractOathOtpCalculator.SigningMethod.USED_FINGERPRINT);
                }

                @Override
                public void onError(CodedException2 e) {
                    AppLogger.logInfo(e.toString());
                }
            };
        }
    }
}
