/*
 * Contract for a password policy that can also unlock with biometrics. Enabling takes the password
 * as a char array while disabling takes nothing; both declare the same checked exceptions,
 * covering an unsupported device, no enrolled fingerprint, a pending fingerprint check, lost
 * credentials, failed authentication and an expired password. The prompt is configured through two
 * overloads, one bound to an Activity and one to a Fragment, each taking the androidx callback and
 * prompt info, and resetBiometricPrompt clears it. enableFingerprintManager and
 * getCancellationSignal are deprecated and use Object in place of concrete types.
 */
package com.fennevio.ia.service.protectionpolicy;

import android.app.Activity;

import androidx.biometric.BiometricPrompt;
import androidx.fragment.app.Fragment;

import com.fennevio.ia.service.exception.AuthenticationException;
import com.fennevio.ia.service.exception.FingerprintAuthenticationRequiredException;
import com.fennevio.ia.service.exception.FingerprintNotEnrolledException;
import com.fennevio.ia.service.exception.InternalException;
import com.fennevio.ia.service.exception.LostCredentialsException;
import com.fennevio.ia.service.exception.PasswordExpiredException;
import com.fennevio.ia.service.exception.UnsupportedDeviceException;

public interface BioPasswordPolicy extends PasswordPolicy {
    void disableBioAuthentication() throws UnsupportedDeviceException, FingerprintNotEnrolledException, FingerprintAuthenticationRequiredException, InternalException, LostCredentialsException, AuthenticationException, PasswordExpiredException;

    /**
     * A char array lets the caller overwrite the password after the call, which a String would not
     * allow.
     */
    void enableBioAuthentication(char[] password) throws UnsupportedDeviceException, FingerprintNotEnrolledException, FingerprintAuthenticationRequiredException, InternalException, LostCredentialsException, AuthenticationException, PasswordExpiredException;

    @Deprecated
    void enableFingerprintManager(Object cryptoObject, Object authenticationCallback) throws InternalException;

    Object getAuthenticationCallback() throws InternalException;

    BioAuthenticationState getBioAuthenticationState() throws InternalException;

    @Deprecated
    Object getCancellationSignal() throws InternalException;

    void resetBiometricPrompt();

    void setBiometricPrompt(Activity activity, BiometricPrompt.AuthenticationCallback authenticationCallback, BiometricPrompt.PromptInfo promptInfo);

    void setBiometricPrompt(Fragment fragment, BiometricPrompt.AuthenticationCallback authenticationCallback, BiometricPrompt.PromptInfo promptInfo);
}
