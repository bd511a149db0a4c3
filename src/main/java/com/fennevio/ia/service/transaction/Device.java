package com.fennevio.ia.service.transaction;

import com.fennevio.ia.service.beans.ConnectionConfiguration;
import com.fennevio.ia.service.beans.EventListener;
import com.fennevio.ia.service.beans.Parameter;
import com.fennevio.ia.service.exception.AuthenticationException;
import com.fennevio.ia.service.exception.FingerprintAuthenticationRequiredException;
import com.fennevio.ia.service.exception.FingerprintNotEnrolledException;
import com.fennevio.ia.service.exception.GooglePlayServicesObsoleteException;
import com.fennevio.ia.service.exception.InternalException;
import com.fennevio.ia.service.exception.InvalidParameterException;
import com.fennevio.ia.service.exception.InvalidPasswordException;
import com.fennevio.ia.service.exception.LostCredentialsException;
import com.fennevio.ia.service.exception.NotImplementedException;
import com.fennevio.ia.service.exception.PasswordCancelledException;
import com.fennevio.ia.service.exception.PasswordExpiredException;
import com.fennevio.ia.service.exception.PasswordRequiredException;
import com.fennevio.ia.service.exception.RemoteException;
import com.fennevio.ia.service.exception.ServerOperationFailedException;
import com.fennevio.ia.service.exception.ServerProtocolException;
import com.fennevio.ia.service.exception.TransactionContainerInvalidException;
import com.fennevio.ia.service.exception.TransactionExpiredException;
import com.fennevio.ia.service.exception.UnsafeDeviceException;
import com.fennevio.ia.service.exception.UnsupportedDeviceException;
import com.fennevio.ia.service.protectionpolicy.ProtectionPolicy;

/**
 * A Device object represents the device where the App Client components are running.
 * 
 * It is a singleton object created by the App Client and available through the Device() chooser
 * method of the IA Authentication Services interface.
 * 
 * The Device object allows the App Client to find the containers stored in the device and to
 * evaluate the security state of the device. This object also provides the capability to reset the
 * State of the SDK for development or troubleshooting purpose.
 */
public interface Device {

	/**
	 * Create a new container and initialize it with the container credentials (CR/TDS/SCD) and the
	 * data from the server, in the background. If one of the passwords or reset codes provided in
	 * the initializing is becoming expired or lost, the listener will be called to ask for a new or
	 * missing reset code.
	 * 
	 * @param init
	 *            initialization data for the new container.
	 * @param listener
	 *            EventListener specifying the container password that should be used to protect
	 *            the container.
	 * @return a Container object corresponding to the new container.
	 * @throws UnsupportedDeviceException
	 *             Failure due to unsupported device.
	 * @throws InternalException
	 *             Failure due to an internal error.
	 * @throws AuthenticationException
	 *             Container cannot be provisioned with invalid invite code.
	 * @throws InvalidPasswordException
	 *             Failure caused due to an invalid initial password specified by application.
	 * @throws RemoteException
	 *             Failure due to a transport error.
	 * @throws UnsafeDeviceException
	 *             if server responds that the device is unsafe.
	 * @throws ServerProtocolException
	 *             if server responds without a proper reason.
	 * @throws FingerprintAuthenticationRequiredException
	 * @throws FingerprintNotEnrolledException
	 * @throws GooglePlayServicesObsoleteException
	 * @throws ServerOperationFailedException
	 * @throws InvalidParameterException
	 * @deprecated Container creation has been enhanced with EventListener interface to
	 *             notify the application when a non default password is required to initialize a container.
	 *             Instead use new API {@link Device#createContainer(ContainerInitialization init, char[] initialPassword, EventListener listener)}
	 *             for Container creation.
	 */
	@Deprecated
	Container createContainer(ContainerInitialization init, EventListener listener) throws UnsupportedDeviceException, InternalException,
			AuthenticationException, InvalidPasswordException, RemoteException, UnsafeDeviceException, ServerProtocolException,
			FingerprintAuthenticationRequiredException, FingerprintNotEnrolledException, GooglePlayServicesObsoleteException,
			PasswordCancelledException, ServerOperationFailedException, InvalidParameterException;

	/**
	 * Create a new container and initialize it with the container credentials (CR/TDS/SCD) and the
	 * data from the server, in the background. If one of the passwords or reset codes provided in
	 * the initializing is becoming expired or lost, the listener will be called to ask for a new or
	 * missing reset code.
	 * 
	 * @param init
	 *            initialization data for the new container.
	 * @param initialPassword
	 *            container initial password to be used to protect the newly initialized Container credentials (CR/TDS/SCD)
	 * @param listener
	 *            EventListener specifying the container password that should be used to protect
	 *            the container.
	 * @return a Container object corresponding to the new container.
	 * @throws UnsupportedDeviceException
	 *             Failure due to unsupported device.
	 * @throws InternalException
	 *             Failure due to an internal error.
	 * @throws AuthenticationException
	 *             Container cannot be provisioned with invalid invite code.
	 * @throws InvalidPasswordException
	 *             Failure caused due to an invalid initial password specified by application.
	 * @throws RemoteException
	 *             Failure due to a transport error.
	 * @throws UnsafeDeviceException
	 *             if server responds that the device is unsafe.
	 * @throws ServerProtocolException
	 *             if server responds without a proper reason.
	 * @throws FingerprintAuthenticationRequiredException
	 * @throws FingerprintNotEnrolledException
	 * @throws GooglePlayServicesObsoleteException
	 * @throws ServerOperationFailedException
	 * @throws InvalidParameterException
	 */
	Container createContainer(ContainerInitialization init, char[] initialPassword, EventListener listener) throws UnsupportedDeviceException, InternalException,
			AuthenticationException, InvalidPasswordException, RemoteException, UnsafeDeviceException, ServerProtocolException,
			FingerprintAuthenticationRequiredException, FingerprintNotEnrolledException, GooglePlayServicesObsoleteException,
			PasswordCancelledException, ServerOperationFailedException, InvalidParameterException;

	/**
	 * Delete a container.
	 * 
	 * @param id
	 *            the numeric identifier of the container to be deleted.
	 * @param password
	 *            the password or reset code used to protect container credentials on the device
	 * @throws InternalException
	 *             Failure due to an internal error.
	 * @throws AuthenticationException
	 *             Failure due to an authentication error.
	 * @throws PasswordExpiredException
	 *             If the provided password or reset code is not verified and expiration handler
	 *             provided as EventListener then the on-boarding fails after the handler is invoked.
	 */
	void deleteContainer(int id, char[] password) throws InternalException, AuthenticationException, PasswordExpiredException;

	/**
	 * Find the containers currently available on the device
	 * 
	 * @param filters
	 *            optional parameters used to filter the returned container list.
	 * @return an array of container objects.
	 * @throws InternalException
	 *             Failure due to an internal error.
	 * @throws UnsupportedDeviceException
	 *             Failure due to unsupported device.
	 */
	Container[] findContainers(Parameter[] filters) throws InternalException, UnsupportedDeviceException;

	/**
	 * Get the default password policy associated with the container.
	 * 
	 * @return default container password policy if none exists return null.
	 * @throws InternalException
	 *             Failure to get the password policy
	 * @deprecated In the Container creation process, the App Client performs the following actions:
	 *             <ul>
	 *             <li>first, it creates and initializes the Container using the protection policy of the Container protection SPI (the
	 *             App Wrap key)</li>
	 *             <li>then, it creates and initializes the container credentials (CR/TDS/SDC) using the protection policy associated to its
	 *             protection type.</li>
	 *             </ul>
	 *             The Container and the associated container credentials are both protected by encrypting key and IV generated by App Wrap key.
	 *             Use new API {@link Container#getProtectionPolicy()} to get the policy associates with the container.
	 */
	@Deprecated
	ProtectionPolicy getDefaultInitializationPolicy() throws InternalException;

	/**
	 * Get information about the Device.
	 * 
	 * @param property
	 *            the name of the information to be retrieved.
	 * @return an array of chars with the requested information.
	 * @throws UnsupportedDeviceException
	 *             if the requested information (eg DEVICE_ID) is not accessible due to iOS security
	 *             limitations
	 * @throws InternalException
	 *             Failure to get device info.
	 */
	char[] getDeviceInfo(String property) throws UnsupportedDeviceException, InternalException;

	/**
	 * Get version of this SDK implementation. The actual format of the version string is
	 * specifically implementation dependant.
	 * 
	 * @return version of this SDK implementation.
	 */
	String getVersion();

	/**
	 * Reset this SDK implementation.
	 * 
	 * <p>
	 * Remove all data stored by this SDK implementation (including CR/TDS/SCD ~, data, OATH
	 * tokens), releasing all associated resources. The SDK is re-initialized to a freshly started
	 * state: containers information, temporary files, and persistent data are all removed by calls
	 * to this method.
	 * <p>
	 * A client application might call this method after a user selects the corresponding menu
	 * entry: in this case, the call is immediately followed by an exit from the SDK.
	 * <p>
	 * More specifically, after the successful call of this function, the SDK goes into 'barely
	 * initialized' state: the app client code can exit or go into background or foreground again,
	 * or call SDK APIs. The SDK will respond as it is going through the initial bootstrap process
	 * (fingerprint, public keys).
	 * 
	 * @param params
	 *            Additional parameter to be specified in case reset restrictions can be relaxed,
	 *            according to applications settings. Not currently used, can be null
	 * @return successful operation
	 * @throws InternalException
	 *             Failure due to an internal error.
	 * @deprecated App Client can no more reset the Device by calling this method;
	 *             this is because App Client uses App wrap key to protect the containers.
	 */
	@Deprecated
	boolean reset(Parameter[] params) throws InternalException;

	/**
	 * Retrieve one transaction from the queue of transactions to be signed
	 * in the container identified by the passed name (if provided) or the default Container for transactions
	 * 
	 * @param password
	 *            the password or reset code used to protect the Container credentials on the
	 *            device. To provide this piece of information the App Client can prompt the user
	 *            for it or get it from a secure storage in the mobile device. If the input value is
	 *            null and the appropriate listener event has been registered, the listener will be
	 *            called to ask for the password.
	 * @param containerName
	 *            the container name.
	 *            <p>
	 *            For OATH/SCD containers, the containerName parameter is ignored; its value will
	 *            be considered null by this API method.
	 *            <p>
	 *            For CR/TDS containers, the name parameter specifies which container in the App
	 *            Client container list contains the transaction to sign. If the container name
	 *            parameter is null or empty, then the transaction(s) will be retrieved from the
	 *            default CR/TDS container.
	 * @param params
	 *            an array of input optional parameters. Can be null or a list with same object of name equal to TRANSACTION_ID
	 * @return transaction object found
	 * @throws AuthenticationException
	 *             if a container name is provided and the corresponding container does not contain
	 *             a valid SCD.
	 * @throws RemoteException
	 *             Failure due to a transport error.
	 * @throws UnsupportedDeviceException
	 *             Failure due to unsupported device.
	 * @throws PasswordExpiredException
	 *             in case the container is reset code protected and the provided reset code has
	 *             expired.
	 * @throws LostCredentialsException
	 *             if the container is password protected and it's not possible to obtain the
	 *             container password and so the container cannot be opened.
	 * @throws InternalException
	 *             Failure due to an internal error.
	 * @throws TransactionExpiredException
	 *             if the expiration time of the transaction to retrieve is already passed.
	 * @throws TransactionContainerInvalidException
	 *             if the container corresponding to the retrieved transaction has been deleted in
	 *             the interim.
	 * @deprecated transaction data are automatically injected in the default CR container or downloaded during pairing to an enterprise server, so this method
	 *             is basically useless and deprecated
	 */
	@Deprecated
	Transaction retrieveTransaction(char[] password, char[] containerName, Parameter[] params)
			throws AuthenticationException, RemoteException, UnsupportedDeviceException, PasswordExpiredException,
			LostCredentialsException, InternalException, TransactionContainerInvalidException, TransactionExpiredException;

	/**
	 * Retrieve initial information about a specific transaction in queue, or at least the container
	 * it belongs to, starting from the user ID and the serial number of token. Some basic
	 * information about the transaction is encoded in its ID, so that it can be available even if
	 * the actual transaction is not already downloaded, but must be correctly formatted at the
	 * server side.
	 * 
	 * @param transactionId
	 *            the identifier of the transaction to be queried.
	 * @return a TransactionInfo object containing information about the transaction specified.
	 * @throws InternalException
	 *             Failure due to an internal error.
	 * @throws TransactionContainerInvalidException
	 *             If the container corresponding to the specified transaction does not exist.
	 */
	TransactionInfo retrieveTransactionInfo(char[] transactionId) throws InternalException, TransactionContainerInvalidException;

	/**
	 * Search for transactions stored in a particular container and satisfying the specified filter
	 * 
	 * @param password
	 *            the password or reset code used to protect the container credentials on the
	 *            device. To provide this piece of information the application client can prompt
	 *            the user for it or get it from some other location. If the input value is null and
	 *            the appropriate listener event has been registered, the listener will be called to
	 *            ask for the password.
	 * @param filter
	 *            a TransactionFilter object representing a filter to be applied to the search.
	 * @return an array (possibly empty) of Transaction objects satisfying the filter.
	 * @throws NotImplementedException
	 *             this feature is not currently supported by this SDK implementation..
	 */
	Transaction[] searchTransactionHistory(char[] password, TransactionFilter filter) throws NotImplementedException;

	/**
	 * Set the connection configuration to be used to connect to the server. In case no connection
	 * configuration is specified, default system configuration is to be used. ConnectionConfiguration
	 * takes precedence over the callback. You can set the connection configuration for a specific
	 * container directly using the method Container.setConnectionConfiguration() or for a specific
	 * connection context using the method Context.setConnectionConfiguration().
	 * 
	 * @param connectionConfig
	 *            ConnectionConfiguration to be used for connecting to the server.
	 */
	void setConnectionConfiguration(ConnectionConfiguration connectionConfig);

	/**
	 * This method updates the device credentials in all the containers in the device for a user in the server.
	 * 
	 * @param userId
	 *            the userId of the user for whom the password needs to be changed.
	 * 
	 * @param currentPassword
	 *            the currentPassword of the user
	 * 
	 * @param newPassword
	 *            the newPassword to be set
	 * 
	 * @param params
	 *            an array of input optional parameters
	 *            
	 * @throws UnsupportedDeviceException
	 * @throws RemoteException
	 * @throws AuthenticationException
	 * @throws InternalException
	 * @throws LostCredentialsException
	 * @throws FingerprintAuthenticationRequiredException
	 * @throws FingerprintNotEnrolledException
	 * @throws PasswordRequiredException
	 */
	void updateDeviceInfo(String userId, char[] currentPassword, char[] newPassword, Parameter[] params) 
			throws UnsupportedDeviceException, RemoteException, AuthenticationException, InternalException,
			LostCredentialsException, FingerprintAuthenticationRequiredException, FingerprintNotEnrolledException,
			PasswordRequiredException;

}
