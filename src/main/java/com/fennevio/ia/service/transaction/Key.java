package com.fennevio.ia.service.transaction;

import com.fennevio.ia.service.beans.KeyId;
import com.fennevio.ia.service.exception.AuthenticationException;
import com.fennevio.ia.service.exception.FingerprintAuthenticationRequiredException;
import com.fennevio.ia.service.exception.FingerprintNotEnrolledException;
import com.fennevio.ia.service.exception.InternalException;
import com.fennevio.ia.service.exception.LostCredentialsException;
import com.fennevio.ia.service.exception.NotImplementedException;
import com.fennevio.ia.service.exception.PasswordExpiredException;
import com.fennevio.ia.service.exception.PasswordRequiredException;
import com.fennevio.ia.service.exception.UnsupportedDeviceException;
import com.fennevio.ia.service.otp.OTPGenerator;
import com.fennevio.ia.service.protectionpolicy.ProtectionPolicy;

/**
 * A Key object represents a key that can be used for challenge-response authentication or for
 * secure storage on the mobile phone. Each Container object can manage a set of keys. The App
 * Client can manage multiple authenticators (CR/TDS/SCD), OATH keys and cryptographic keys.
 */
public interface Key {

	/**
	 * Get the algorithm associated with the key. The key algorithm is a string that identifies the
	 * cryptographic algorithm that the key uses or can be used with.
	 * 
	 * @return string representing the key algorithm.
	 * @throws InternalException
	 *             in case of an error in accessing the persistent storage.
	 * @throws UnsupportedDeviceException
	 *             raised:
	 *             <ul>
	 *             <li>if it's not possible to obtain a device certificate, or</li>
	 *             <li>if some error occurs while attempting to integrity protect the database.</li>
	 *             </ul>
	 * @throws LostCredentialsException
	 *             if it's not possible to obtain the keystore password and so the container cannot
	 *             be opened.
	 */
	String getAlgorithm() throws InternalException, UnsupportedDeviceException, LostCredentialsException;

	/**
	 * Get the default OTP generator supported by this key.
	 * 
	 * @return default OTP generator for this key.
	 */
	OTPGenerator getDefaultOTPGenerator() throws InternalException;

	/**
	 * Return the key in its encoded format, as follows. To get the key in its raw format it is
	 * necessary to pass a valid argument to the getProperty method:
	 * <p>
	 * Specify a null argument and property is set to "HID_KEY_VALUE_ENCODING"
	 * <p>
	 * In the case the reset code associated with the current container is not already set by the
	 * application, the listener will be invoked as it is necessary to serve a fresh CR to get
	 * access to the RSA key.
	 * 
	 * @return the key in its encoded format.
	 * @throws UnsupportedDeviceException
	 *             raised:
	 *             <ul>
	 *             <li>if it's not possible to obtain a device certificate, or</li>
	 *             <li>if some error occurs while attempting to integrity protect the database.</li>
	 *             </ul>
	 * @throws LostCredentialsException
	 *             raised:
	 *             <ul>
	 *             <li>if it's not possible to obtain the keystore password and so the container
	 *             cannot be opened.</li>
	 *             <li>if it's not possible to obtain the App Wrap key (iOS only)</li>
	 *             </ul>
	 * @throws InternalException
	 *             raised:
	 *             <ul>
	 *             <li>if the container's database is corrupted and barely accessible</li>
	 *             <li>if certificates related errors occur</li>
	 *             <li>if the database is valid, but internal inconsistencies are detected</li>
	 *             </ul>
	 */
	byte[] getEncoded() throws UnsupportedDeviceException, LostCredentialsException, InternalException;

	/**
	 * Return the key in its encoded format. In case key is not extractable it throws
	 * IllegalStateException. To get the key in its raw format it is necessary to pass a valid
	 * argument to the getProperty method.
	 * 
	 * @param password
	 *            Container password needed to unlock container. If no password is specified, the
	 *            password provided during container creation is used.
	 * @return the key in its encoded format.
	 * @throws LostCredentialsException
	 *             raised when
	 *             <ul>
	 *             <li>it's not possible to obtain the keystore password and so the container cannot
	 *             be opened.</li>
	 *             </ul>
	 * @throws UnsupportedDeviceException
	 *             raised:
	 *             <ul>
	 *             <li>if it's not possible to obtain a device certificate, or</li>
	 *             <li>if some error occurs while attempting to integrity protect the database.</li>
	 *             </ul>
	 * @throws InternalException
	 *             raised:
	 *             <ul>
	 *             <li>if the container's database is corrupted and barely accessible</li>
	 *             <li>if certificates related errors occur</li>
	 *             <li>if the database is valid, but internal inconsistencies are detected</li>
	 *             </ul>
	 * @throws FingerprintAuthenticationRequiredException
	 *            when the key is protected by fingerprints but no fingerprints have been
	 *            registered on the device or they were changed recently. However, at least a PIN
	 *            or password backup is set. If no PIN or password is set, no data is returned.
	 * @throws FingerprintNotEnrolledException
	 *            when no fingerprint is enrolled yet.
	 * @throws AuthenticationException
	 * @throws PasswordExpiredException
	 */
	byte[] getEncoded(char[] password)
			throws UnsupportedDeviceException, AuthenticationException, LostCredentialsException, InternalException,
			FingerprintAuthenticationRequiredException, FingerprintNotEnrolledException, PasswordRequiredException,
			PasswordExpiredException;

	/**
	 * Get the encoding format of the key (if exportable)
	 * 
	 * @return string representing the key format or null if the key is not exportable.
	 * @throws InternalException
	 *             in case of an error in accessing the persistent storage.
	 * @throws UnsupportedDeviceException
	 *             raised:
	 *             <ul>
	 *             <li>if it's not possible to obtain a device certificate, or</li>
	 *             <li>if some error occurs while attempting to integrity protect the database.</li>
	 *             </ul>
	 * @throws LostCredentialsException
	 *             if it's not possible to obtain the keystore password and so the container cannot
	 *             be opened.
	 */
	String getFormat() throws InternalException, UnsupportedDeviceException, LostCredentialsException;

	/**
	 * Get the identifier of the key. The identifier is unique across devices.
	 * 
	 * @return identifier of the key
	 */
	KeyId getId();

	/**
	 * Get an OTP generator for the key.
	 * 
	 * @param generatorName
	 *            the name of the generator.
	 * @return OTP generator for this key.
	 * @throws NotImplementedException
	 *             if some specified input parameters, or input parameter values, are reserved or
	 *             not supported by this implementation of the IA Authentication Services interface.
	 */
	OTPGenerator getOTPGenerator(String generatorName) throws NotImplementedException;

	/**
	 * Get the names of the supported OTP generators.
	 * 
	 * @return an array of names of OTP generators supported by this key.
	 * @throws NotImplementedException
	 *             if some specified input parameters, or input parameter values, are reserved or
	 *             not supported by this implementation of the IA Authentication Services interface.
	 */
	String[] getOTPGeneratorNames() throws NotImplementedException;

	/**
	 * Get the value of a property associated with this key. Additionally, this method can also be
	 * used to obtain the raw (unencoded) key value or the default OATH generator name: If this
	 * method is given "HID_KEY_VALUE_ENCODED" as the property parameter, the key is returned in raw
	 * or key blob format, according to the key protection type.
	 * 
	 * @param propertyName
	 *            the property name. The property name shall not start with the prefix 'HID_',
	 *            which is reserved for internal or future use. The only exception to this
	 *            convention is for the property with name 'HID_KEY_VALUE_ENCODED' used to
	 *            specifically invoke this method with a key value as property value.
	 * @return the value of a property associated with this key or null if no such property is
	 *         defined.
	 * @throws LostCredentialsException
	 *             if it's not possible to obtain the Container key (iOS)
	 */
	char[] getProperty(String propertyName) throws LostCredentialsException;

	/**
	 * Get the Key protection policy.
	 * 
	 * @return the key protection policy.
	 * @throws InternalException
	 *             raised:
	 *             <ul>
	 *             <li>if the container's database is corrupted and barely accessible</li>
	 *             <li>if certificates related errors occur</li>
	 *             <li>if the database is valid, but internal inconsistencies are detected</li>
	 *             </ul>
	 */
	ProtectionPolicy getProtectionPolicy() throws InternalException;

	/**
	 * Check if the key is extractable from the container
	 * 
	 * @return true if the key is extractable otherwise false. If password protection is used and
	 *         the password is unknown then LostCredentialsException is thrown
	 * @throws LostCredentialsException
	 *             if it's not possible to obtain the keystore password and so the container cannot
	 *             be opened.
	 * @throws UnsupportedDeviceException
	 *             if the device is not supported due to integrity check or specific OS version and
	 *             devices
	 * @throws InternalException
	 *             in case of an internal error in accessing the KeyStore
	 */
	boolean isExtractable() throws LostCredentialsException, InternalException, UnsupportedDeviceException;

}
