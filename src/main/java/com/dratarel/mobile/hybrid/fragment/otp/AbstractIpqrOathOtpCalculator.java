/*
 * Empty subclass; startFingerprintAuth treats any instance as a LOGIN fingerprint request.
 */
package com.dratarel.mobile.hybrid.fragment.otp;

public abstract class AbstractIpqrOathOtpCalculator extends AbstractOathOtpCalculator {
}
