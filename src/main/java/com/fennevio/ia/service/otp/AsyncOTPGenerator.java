package com.fennevio.ia.service.otp;

import com.fennevio.ia.service.exception.AuthenticationException;
import com.fennevio.ia.service.exception.FingerprintAuthenticationRequiredException;
import com.fennevio.ia.service.exception.FingerprintNotEnrolledException;
import com.fennevio.ia.service.exception.InternalException;
import com.fennevio.ia.service.exception.InvalidChallengeException;
import com.fennevio.ia.service.exception.LostCredentialsException;
import com.fennevio.ia.service.exception.PasswordExpiredException;
import com.fennevio.ia.service.exception.PasswordRequiredException;
import com.fennevio.ia.service.exception.UnsupportedDeviceException;
import com.fennevio.ia.service.otp.parameters.InputAlgorithmParameters;

/**
 * Challenge-based generator: every result is computed from caller input, such as a challenge, a
 * text or a user id. Passwords and results are char[], so callers can overwrite them after use,
 * which a String does not allow. The password buffer and the algorithm parameters may be null. A
 * container that lacks an operation reports UnsupportedDeviceException rather than returning a
 * value.
 */
public interface AsyncOTPGenerator extends OTPGenerator {

	/**
	 * Mode names are exact upper-case strings. This one begins with the full text of
	 * AUTHMODE_SIGNATURE, so a prefix test cannot tell the two apart.
	 */
	public final static String AUTHMODE_SIGNATURE_SERVER_AUTH = "SIGNATURE_SERVER_AUTHENTICATION";
	public final static String AUTHMODE_SIGNATURE = "SIGNATURE";
	/**
	 * Plain challenge-response. computeResponse takes no user id, while computeClientResponse and
	 * computeServerResponse both take one.
	 */
	public final static String AUTHMODE_CHALLENGE_RESPONSE = "CHALLENGE_RESPONSE";
	/**
	 * The mutual mode name contains AUTHMODE_CHALLENGE_RESPONSE as a suffix, so matching by
	 * containment or suffix would confuse the two modes.
	 */
	public final static String AUTHMODE_MUTUAL_CHALLENGE_RESPONSE = "MUTUAL_CHALLENGE_RESPONSE";

	/**
	 * Return a challenge for the authentication
	 *
	 * @return the challenge
	 */
	char[] getChallenge();

	/**
	 * Compute an OTP from an input challenge.
	 *
	 * @param challenge             the challenge
	 * @param passwordInputBuffer   the password or null
	 * @param inputAlgorithmParams: the parameters for the algorithm, or null
	 * @return the generated OTP
	 * @throws UnsupportedDeviceException      this option is not supported by the container used
	 * @throws AuthenticationException           invalid password
	 * @throws InternalException
	 * @throws LostCredentialsException
	 * @throws FingerprintAuthenticationRequiredException
	 * @throws FingerprintNotEnrolledException
	 * @throws PasswordRequiredException
	 * @throws PasswordExpiredException
	 */
	char[] computeResponse( char[] challenge,
	                        char[] passwordInputBuffer,
	                        InputAlgorithmParameters inputAlgorithmParams)
			throws InternalException, UnsupportedDeviceException, AuthenticationException,
			LostCredentialsException, FingerprintAuthenticationRequiredException,
			FingerprintNotEnrolledException, PasswordRequiredException, PasswordExpiredException;

	/**
	 * Compute the client response for an input challenge.
	 *
	 * @param userId                the user identifier
	 * @param challenge             the challenge
	 * @param passwordInputBuffer   the password or null
	 * @param inputAlgorithmParams: the parameters for the algorithm, or null
	 * @return the generated client response
	 * @throws UnsupportedDeviceException      this option is not supported by the container used
	 * @throws AuthenticationException           invalid password
	 * @throws InternalException
	 * @throws LostCredentialsException
	 * @throws FingerprintAuthenticationRequiredException
	 * @throws FingerprintNotEnrolledException
	 * @throws PasswordRequiredException
	 * @throws PasswordExpiredException
	 */
	char[] computeClientResponse( char[] userId,
	                              char[] challenge,
	                              char[] passwordInputBuffer,
	                              InputAlgorithmParameters inputAlgorithmParams)
			throws UnsupportedDeviceException,
			AuthenticationException, InternalException, LostCredentialsException,
			FingerprintAuthenticationRequiredException, FingerprintNotEnrolledException,
			PasswordRequiredException, PasswordExpiredException;

	/**
	 * Compute the server response for an input challenge.
	 *
	 * @param userId                the user identifier
	 * @param challenge             the challenge
	 * @param passwordInputBuffer   the password or null
	 * @param inputAlgorithmParams: the parameters for the algorithm, or null
	 * @return the generated server response
	 * @throws UnsupportedDeviceException      this option is not supported by the container used
	 * @throws AuthenticationException           invalid password
	 * @throws InternalException
	 * @throws LostCredentialsException
	 * @throws FingerprintAuthenticationRequiredException
	 * @throws FingerprintNotEnrolledException
	 * @throws PasswordRequiredException
	 * @throws PasswordExpiredException
	 */
	char[] computeServerResponse( char[] userId,
	                              char[] challenge,
	                              char[] passwordInputBuffer,
	                              InputAlgorithmParameters inputAlgorithmParams)
			throws UnsupportedDeviceException,
			AuthenticationException, InternalException, LostCredentialsException,
			FingerprintAuthenticationRequiredException, FingerprintNotEnrolledException,
			PasswordRequiredException, PasswordExpiredException;

	/**
	 * Generate a signature for the provided user and text.
	 *
	 * @param userId                the user identifier
	 * @param text                  the text to sign
	 * @param passwordInputBuffer   the password or null
	 * @param inputAlgorithmParams: the parameters for the algorithm, or null
	 * @return the generated signature
	 * @throws UnsupportedDeviceException      this option is not supported by the container used
	 * @throws AuthenticationException           invalid password
	 * @throws InternalException
	 * @throws LostCredentialsException
	 * @throws FingerprintAuthenticationRequiredException
	 * @throws FingerprintNotEnrolledException
	 * @throws PasswordRequiredException
	 * @throws PasswordExpiredException
	 */
	char[] computeSignature( char[] userId, char[] text, char[] passwordInputBuffer,
	                         InputAlgorithmParameters inputAlgorithmParams)
			throws UnsupportedDeviceException, AuthenticationException,
			InternalException, LostCredentialsException, FingerprintAuthenticationRequiredException,
			FingerprintNotEnrolledException, PasswordRequiredException, PasswordExpiredException;

	/**
	 * Formats the parts of a signature challenge into a single challenge.
	 *
	 * @param parts the text to sign
	 * @return the formatted challenge
	 * @throws InvalidChallengeException if a part is not valid
	 */
	char[] formatSignatureChallenge( char[][] parts) throws InvalidChallengeException;

}
