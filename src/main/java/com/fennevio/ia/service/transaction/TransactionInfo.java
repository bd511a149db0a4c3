package com.fennevio.ia.service.transaction;

import com.fennevio.ia.service.beans.Parameter;
import com.fennevio.ia.service.exception.AuthenticationException;
import com.fennevio.ia.service.exception.InternalException;
import com.fennevio.ia.service.exception.LostCredentialsException;
import com.fennevio.ia.service.exception.PasswordExpiredException;
import com.fennevio.ia.service.exception.RemoteException;
import com.fennevio.ia.service.exception.ServerOperationFailedException;
import com.fennevio.ia.service.exception.TransactionContainerInvalidException;
import com.fennevio.ia.service.exception.TransactionExpiredException;
import com.fennevio.ia.service.exception.UnsupportedDeviceException;

/**
 * Object containing basic information about the transaction, without the need to retrieve it from
 * the server.
 */
public interface TransactionInfo {

	/**
	 * Returns the container from which this transaction is retrieved
	 * 
	 * @return the Container object corresponding to the transaction.
	 */
	Container getContainer();

	/**
	 * Retrieve the transaction remotely, wherein the actual information shall be available. The
	 * password is needed to be able to decrypt the Transaction Protection Key received together
	 * with the transaction, needed to future sign or activation commands.
	 * 
	 * @param password
	 * 			the password or reset code used to protect the Container credentials on the
	 *            device. To provide this piece of information the App Client can prompt the user
	 *            for it or get it from a secure storage in the mobile device. If the input value is
	 *            null and the appropriate listener event has been registered, the listener will be
	 *            called to ask for the password.
	 * @param params
	 *            an array of input parameters.
	 * @return a Transaction object specifying the transaction information, retrieved from the server.
	 * @throws AuthenticationException
	 *             if a container does not contain a valid SCD.
	 * @throws RemoteException
	 *             Failure due to a transport error.
	 * @throws UnsupportedDeviceException
	 *             Failure due to unsupported device.
	 * @throws PasswordExpiredException
	 *             in case the container is reset code protected and the provided password has
	 *             expired.
	 * @throws LostCredentialsException
	 *             if the container is password protected and it's not possible to obtain the
	 *             container password and so the container cannot be opened.
	 * @throws InternalException
	 *             Failure due to an internal error.
	 * @throws TransactionExpiredException
	 *             if the expiration time of the transaction to retrieve is already passed.
	 * @throws TransactionContainerInvalidException
	 *             If the container corresponding to the transaction object does not exist (any
	 *             more).
	 * @throws ServerOperationFailedException
	 */
	Transaction getTransaction(char[] password, Parameter[] params)
			throws AuthenticationException, RemoteException, UnsupportedDeviceException, PasswordExpiredException, LostCredentialsException,
			InternalException, TransactionContainerInvalidException, TransactionExpiredException, ServerOperationFailedException;

	/**
	 * The Transaction Protection Key is used to encrypt several information included in a
	 * transaction, like the transaction data which need to be displayed at activation time, and the
	 * expiration timestamp in particular.
	 * 
	 * @return an object containing the transient transaction protection key for the transaction
	 *         specified.
	 */
	Key getTransactionProtectionKey();

	/**
	 * This string is a unique identifier for the transaction. It encodes in a unique fashion, but
	 * that shall not be interpreted by the application, few transaction details useful to be
	 * displayed by the application:
	 *
	 * the last four digits of the device's associated token serial number, if any
	 * a progressive index which identifies the transaction within the stream related to same token
	 * 
	 * @return a unique identifier of the transaction.
	 */
	String getUniqueIdentifier();

}
