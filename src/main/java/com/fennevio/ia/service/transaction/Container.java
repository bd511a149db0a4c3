package com.fennevio.ia.service.transaction;

import com.fennevio.ia.service.beans.ConnectionConfiguration;
import com.fennevio.ia.service.beans.EventListener;
import com.fennevio.ia.service.beans.KeyId;
import com.fennevio.ia.service.beans.Parameter;
import com.fennevio.ia.service.exception.AuthenticationException;
import com.fennevio.ia.service.exception.CredentialsExpiredException;
import com.fennevio.ia.service.exception.FingerprintAuthenticationRequiredException;
import com.fennevio.ia.service.exception.FingerprintNotEnrolledException;
import com.fennevio.ia.service.exception.GooglePlayServicesObsoleteException;
import com.fennevio.ia.service.exception.InternalException;
import com.fennevio.ia.service.exception.LostCredentialsException;
import com.fennevio.ia.service.exception.NotImplementedException;
import com.fennevio.ia.service.exception.PasswordCancelledException;
import com.fennevio.ia.service.exception.PasswordExpiredException;
import com.fennevio.ia.service.exception.PasswordRequiredException;
import com.fennevio.ia.service.exception.RemoteException;
import com.fennevio.ia.service.exception.ServerOperationFailedException;
import com.fennevio.ia.service.exception.ServerProtocolException;
import com.fennevio.ia.service.exception.ServerUnsupportedOperationException;
import com.fennevio.ia.service.exception.UnsafeDeviceException;
import com.fennevio.ia.service.exception.UnsupportedDeviceException;
import com.fennevio.ia.service.protectionpolicy.ProtectionPolicy;

import java.util.Date;

/**
 * A container logically represents all the data that the App Client stores on a device for a
 * particular IA authentication service.
 * 
 * The data stored in the container include:
 * <ul>
 * <li>an identifier (UUID) unique to the container</li>
 * <li>(optionally) a friendly name</li>
 * <li>the URL of the authentication server</li>
 * <li>the identifier of the user</li>
 * <li>a CR, TDS or SCD</li>
 * <li>a set of OATH tokens or cryptographic keys, each identified by a unique id (UUID)</li>
 * <li>a set of properties</li>
 * </ul>
 * 
 * A container is protected by a password or reset code (depending on the protection type)
 */
public interface Container {

	/**
	 * Add a key to a container, protected according to the specified policy.
	 * 
	 * @param keySpec
	 *            the value of the key, in raw or key blob format.
	 * @param policy
	 *            the type and format of the key,
	 * @param initialPasswordForKey
	 *            an initial password for the key, if the protection policy requires it. This value
	 *            can be null.
	 * @return the instance of the key added, otherwise null if the Container data has expired.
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
	 * @throws AuthenticationException
	 *             raised:
	 *             <ul>
	 *             <li>if it's required to provide the BlackBerry protection password, that's been
	 *             previously chosen by the user and then lost.</li>
	 *             <li>Android only: if it's required to provide the device credentials.</li>
	 *             </ul>
	 * @throws FingerprintAuthenticationRequiredException
	 *             when the key is protected by fingerprints but no fingerprints have been
	 *             registered on the device or they were changed recently. However, at least a PIN
	 *             or password backup is set. If no PIN or password is set, no data is returned.
	 * @throws FingerprintNotEnrolledException
	 *             when no fingerprint is enrolled yet.
	 * @throws PasswordRequiredException
	 *             when trying to add a key protected by password when the Container password is
	 *             lost.
	 */
	Key addKey(KeySpec keySpec, ProtectionPolicy policy, char[] initialPasswordForKey) throws InternalException, UnsupportedDeviceException,
			LostCredentialsException, AuthenticationException, FingerprintAuthenticationRequiredException, FingerprintNotEnrolledException,
			PasswordRequiredException, PasswordExpiredException;

	/**
	 * Delete the specified key from the container
	 * 
	 * @param keyId
	 *            id of the key to delete.
	 * @param params
	 *            an array of input parameters, reserved for future use. Can be null.
	 * @return true if the key has been deleted, false otherwise. No exceptions are raised when no
	 *         keys matching the specified keyId are found inside the container.
	 * @throws NotImplementedException
	 *             if some specified input parameters, or input parameter values, are reserved or
	 *             not supported by this implementation of the IA Authentication Services interface.
	 */
	boolean deleteKey(KeyId keyId, Parameter[] params) throws NotImplementedException;

	/**
	 * Get the list of VOTP keys contained in the container
	 * 
	 * @param params
	 *            an array of input parameters, reserved for future use. Can be null.
	 * @return an array of all Keys in this container matching with array of parameters passed thru.
	 *         Or an empty array if no Keys exist.
	 * @throws LostCredentialsException
	 * @throws UnsupportedDeviceException
	 * @throws InternalException
	 */
	Key[] findKeys(Parameter[] params) throws LostCredentialsException, InternalException, UnsupportedDeviceException;

	/**
	 * Return the date of the creation of this container.
	 * 
	 * @return the date of the creation of this container
	 */
	Date getCreationDate();

	/**
	 * Return the expiry date for the Container data. the data expiry is the system time value after
	 * which the data must be destroyed by the App Client. The data expiry is set using the
	 * ContainerConfiguration input structure during the initialization of the Container and
	 * subsequently cannot be changed.
	 * 
	 * @return the date of expiry of the Container data.
	 */
	Date getExpiryDate();

	/**
	 * Return the numeric identifier of this container. the identifier is unique within the scope of
	 * this Device object.
	 * 
	 * @return the identifier of this container
	 */
	int getId();

	/**
	 * Return the friendly name for this container.
	 * 
	 * @return the container name.
	 */
	String getName();

	/**
	 * Get the value of a particular property that is associated with this container. If the value
	 * of a property has ever been set using Container.setProperty() and is stored as protected, it
	 * is accessible via this API method only if the Container is not reset code protected or it is
	 * reset code protected but the Container is unlocked (has been authenticated by its reset
	 * code). Additionally, a BlackBerry App Client can store a password lock which follows the
	 * password set by the user.
	 * 
	 * @param property
	 *            the name of the property. Name strings starting with 'HID_' are reserved for
	 *            internal or future use.
	 * @return the value of the specified property or null, if no such property is defined for this
	 *         container.
	 * @throws InternalException
	 *             in case of an error in accessing the persistent storage.
	 * @throws UnsupportedDeviceException
	 *             raised:
	 *             <ul>
	 *             <li>if it's not possible to obtain a device certificate, or</li>
	 *             <li>if some error occurs while attempting to integrity protect the database.</li>
	 *             </ul>
	 * @throws LostCredentialsException
	 *             if it is not possible to obtain the keystore password and so the container cannot
	 *             be opened.
	 */
	char[] getProperty(String property) throws InternalException, UnsupportedDeviceException, LostCredentialsException;

	/**
	 * Get the password policy associated with the keystore.
	 * 
	 * @return keystore password policy associated with the keystore.
	 * @throws UnsupportedDeviceException
	 *             if integrity protection for container exists, but it is not possible to verify.
	 * @throws InternalException
	 *             raised:
	 *             <ul>
	 *             <li>if the container's database is corrupted but barely still accessible</li>
	 *             <li>if some other unrecoverable error occurs (eg corrupted certificate)</li>
	 *             <li>if the database is valid, but internal inconsistencies are detected.</li>
	 *             </ul>
	 * @throws LostCredentialsException
	 *             raised:
	 *             <ul>
	 *             <li>if the Android Key store is inaccessible or corrupted</li>
	 *             <li>if there are no authentication methods to protect the container's content
	 *             (iOS)</li>
	 *             </ul>
	 */
	ProtectionPolicy getProtectionPolicy() throws UnsupportedDeviceException, InternalException, LostCredentialsException;

	/**
	 * Return the date after which a renewal of the Container credentials can be started using
	 * Container.renew(). Before the renewal date the container credentials cannot be renewed.
	 * 
	 * @return the date after which a renewal of the Container credentials can be started using the
	 *         Container.renew API method.
	 */
	Date getRenewalDate();

	/**
	 * Get the URL of the Authentication Server for this container. This is the server URL.
	 * 
	 * @return the server URL of the container.
	 */
	String getServerURL();

	/**
	 * Get the user id associated with this container.
	 * 
	 * Container credentials are owned by the user. The id of the owner of this container is
	 * returned by this method. The user id is one of up to four pieces of authentication data (the
	 * server URL is one, the OATH token SN value is another one and the Container credentials
	 * password or reset code and the keystore password being the other two). The values of these
	 * four pieces of authentication data is used by the App Client for automatically generating
	 * authentication requests to the legacy IA services.
	 * 
	 * @return the user ID of the container.
	 */
	String getUserId();

	/**
	 * Check if the KeyStore is FIPS mode enabled.
	 * 
	 * @return true if the mode is FIPS compliant otherwise false
	 * @throws InternalException
	 */
	boolean isFIPSModeEnabled() throws InternalException;

	/**
	 * Return whether the Container credentials can be renewed. A Container is not renewable if for
	 * example it has been already locked or if it has not been initialized yet.
	 * 
	 * @return a boolean value: true if the Container credentials can be renewed, false otherwise.
	 *         Containers are not renewable in the following situations:
	 *         <ul>
	 *         <li>an internal error occurs while accessing the Container database.</li>
	 *         <li>the Container is password protected and the password provided as input is not
	 *         correct or invalid (encoding error)</li>
	 *         <li>the Container has been already locked</li>
	 *         </ul>
	 */
	boolean isRenewable(char[] password);

	/**
	 * [Container credentials] Renew the container credentials in the specified mode.
	 * 
	 * @param reason
	 *            reason for container credentials renewal
	 * @param password
	 *            the password or reset code used to protect Container credentials on the device
	 * @param listener
	 *            event listener.
	 * @exception PasswordExpiredException
	 *                If the provided password or reset code is expired then the renewal fails.
	 * @exception UnsupportedDeviceException
	 *                Failure due to unsupported device.
	 * @exception InternalException
	 *                Failure due to an internal error.
	 * @exception AuthenticationException
	 * @exception RemoteException
	 *                Failure due to a transport error.
	 * @exception UnsafeDeviceException
	 *                if server responds that the device is unsafe.
	 * @exception ServerProtocolException
	 *                if server responds without a proper reason.
	 * @exception FingerprintAuthenticationRequiredException
	 *                 When renewing a CR file protected by fingerprint or factory protection (e.g.
	 *                 FIDO) and the user does not provide a password or PIN as a backup
	 * @exception FingerprintNotEnrolledException
	 *                 When renewing a CR file protected by fingerprint, but the user does not have
	 *                 a fingerprint registered
	 * @exception LostCredentialsException
	 *                 When renewing a CR file protected by PIN/password but the CR password is lost
	 *                 and the password is not provided as a parameter.
	 * @exception PasswordRequiredException
	 *                 When renewing a CR file protected the password protection mode but the
	 *                 password is not provided as a parameter.
	 * @exception ServerUnsupportedOperationException
	 *                 When the server does not support the requested Container credentials renewal.
	 */
	void renew(ContainerRenewal reason, char[] password, EventListener listener)
			throws PasswordExpiredException, UnsupportedDeviceException, InternalException, AuthenticationException, RemoteException,
			UnsafeDeviceException, ServerProtocolException, FingerprintAuthenticationRequiredException, FingerprintNotEnrolledException,
			LostCredentialsException, PasswordRequiredException, CredentialsExpiredException, ServerUnsupportedOperationException,
			GooglePlayServicesObsoleteException, PasswordCancelledException, ServerOperationFailedException;

	/**
	 * Retrieve a list of the transactions ids associated with this Container. If this is an
	 * enterprise Container, in case the device just pairs with the server, it will inject
	 * transaction data (not bulk but just one by one), so no need to call retrieveTransaction on
	 * those elements.
	 * 
	 * @param password
	 *            the password or reset code used to protect the Container credentials on the
	 *            device. To provide this piece of information the App Client can prompt the user
	 *            for it or get it from a secure storage in the mobile device. If the input value is
	 *            null and the appropriate listener event has been registered, the listener will be
	 *            called to ask for the password.
	 * @param params
	 *            an array of input parameters. Can be null.
	 * @throws RemoteException
	 *             if the operation throws a remote exception when trying to talk to the server.
	 * @throws InternalException
	 *             an error occurred while accessing persistent data or verifying the keystore
	 *             integrity.
	 * @return an array of ids or null.
	 */
	char[][] retrieveTransactionsIds(char[] password, Parameter[] params)
			throws RemoteException, InternalException, FingerprintAuthenticationRequiredException;

	/**
	 * Set the connection configuration to be used to connect to the server. In case no connection
	 * configuration is specified, default system configuration is to be used. ConnectionConfiguration
	 * takes precedence over the callback.
	 * 
	 * @param connectionConfig
	 *            : ConnectionConfiguration to be used for connecting to the server.
	 */
	void setConnectionConfiguration(ConnectionConfiguration connectionConfig);

	/**
	 * Set a friendly name for this container.
	 * 
	 * @param name
	 *            the name to be assigned to this container.
	 * @throws UnsupportedDeviceException
	 *             raised:
	 *             <ul>
	 *             <li>if it's not possible to obtain a device certificate, or</li>
	 *             <li>if some error occurs while attempting to integrity protect the database.</li>
	 *             </ul>
	 * @throws LostCredentialsException
	 *             if it's not possible to obtain the keystore password and so the container cannot
	 *             be opened.
	 * @throws InternalException
	 *             in case of an error in accessing the persistent storage.
	 */
	void setName(String name) throws UnsupportedDeviceException, LostCredentialsException, InternalException;

	/**
	 * Store a particular property associated with this container. If dbProtection is set to true,
	 * the newly added property is stored using the reset code as the container is being initialized
	 * using the provided Container credentials.
	 * 
	 * In some cases, a BlackBerry App Client can use the SDK to store a password lock which
	 * inherits the password set by the user.
	 * 
	 * @param property
	 *            the name of the property to be defined. The property name must not start with the
	 *            prefix 'HID_', which is reserved for internal or future use.
	 * @param value
	 *            the value to be assigned to this property. The property value string must not
	 *            contain any special characters, such as '\0','\\', '\t', '\n', ',', ':'. If any
	 *            special characters must be escaped, this must be done at the client side app code
	 *            and the same should be done while retrieving the encoded data. To remove a
	 *            property, set its value to a null array of chars.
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
	void setProperty(String property, char[] value) throws InternalException, UnsupportedDeviceException, LostCredentialsException;

}
