package com.fennevio.ia.service.transaction;

import java.util.Arrays;

/**
 *	Data necessary to initialize a Container object.
 */
public class ContainerInitialization extends ContainerConfiguration {

	/**
	 * Code used to bootstrap a Container with activation data from the server.
	 * This code is provided by the server and it is a single-use code: if it is used successfully,
	 * it cannot be used again.
	 * Note: activation data can be contained in the QR code together with the activation code.
	 */
	public char[] activationCode;

	/**
	 * An initial reset code or password to be used to protect the container's credentials (CR/TDS/SCD)
	 * or to derive the App Wrap key. It is used only when the containers is of type PASSWORD or BIOMETRIC_PASSWORD.
	 * @deprecated
	 * 		Use Device.createContainer(ContainerInitialization, char[] initialPassword, EventListener) instead.
	 */
	@Deprecated
	public char[] initialPassword;

	/**
	 * Code used to bootstrap a Container with activation data from the server.
	 * This code is provided by the user in his mobile device, needed for Push OTP transactions confirmation
	 */
	public char[] inviteCode;

	/**
	 * The URL of the Authentication Server. The format of the server URL is 'http[s]://<serverurl>:<server port number>'
	 */
	public String serverUrl;

	/**
	 * User identifier for the Container owner. Provided at provisioning time.
	 */
	public String userId;

	/**
	 * Fill with blanks the arrays that contain sensitive info.
	 */
	public void reset() {

		// Each array is blanked in place, so every holder of the same array sees spaces
		// afterwards, and null fields are skipped. The serverUrl and userId strings are not
		// cleared, and no inherited field is touched here.
		if(activationCode != null) Arrays.fill(activationCode, ' ');
		if(inviteCode != null) Arrays.fill(inviteCode, ' ');
		// The deprecated initialPassword is blanked as well, when it is non-null.
		if(initialPassword != null) Arrays.fill(initialPassword, ' ');
	}
}
