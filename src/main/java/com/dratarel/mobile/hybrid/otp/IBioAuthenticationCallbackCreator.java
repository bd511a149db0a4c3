package com.dratarel.mobile.hybrid.otp;

import com.dratarel.mobile.hybrid.fragment.otp.AbstractOathOtpCalculator;

/**
 * Returns Object, so callers must know the concrete callback type the token expects.
 */
public interface IBioAuthenticationCallbackCreator {
  /**
   * Returns fingerprint dialog callback.
   *
   * @param calculator - dialog that manages fingerprint activities.
   * @return Returns fingerprint callback
   */
  Object createCallback(AbstractOathOtpCalculator calculator, boolean usingBiometricPrompt);
}
