package com.fennevio.ia.service.otp;

import com.fennevio.ia.service.exception.AuthenticationException;
import com.fennevio.ia.service.exception.FingerprintAuthenticationRequiredException;
import com.fennevio.ia.service.exception.InternalException;
import com.fennevio.ia.service.exception.PasswordExpiredException;
import com.fennevio.ia.service.exception.PasswordRequiredException;

/**
 * Unlike AsyncOTPGenerator, getOTP takes no challenge, only the container password buffer.
 * Missing, wrong or expired passwords and fingerprint demands come back as the declared
 * exceptions.
 */
public interface SyncOTPGenerator extends OTPGenerator {

	/**
	 * Getter for otp.
	 *
	 * @param passwordInputBuffer the container password input buffer
	 * @return the OTP
	 * @throws PasswordExpiredException
	 * @throws AuthenticationException
	 * @throws InternalException
	 * @throws FingerprintAuthenticationRequiredException
	 * @throws PasswordRequiredException
	 */
	char[] getOTP( char[] passwordInputBuffer) throws PasswordExpiredException, AuthenticationException, InternalException, FingerprintAuthenticationRequiredException, PasswordRequiredException;

}
