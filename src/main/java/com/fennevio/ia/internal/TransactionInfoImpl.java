/*
 * Holds one transaction's name, unique identifier, container and protection key, all fixed at
 * construction and exposed through the TransactionInfo interface. The only work it does is in
 * getTransaction, which converts the protection key's string id to a numeric key item id. It then
 * asks the container to retrieve the transaction with the caller's password and parameters,
 * logging how long that took.
 */
package com.fennevio.ia.internal;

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
import com.fennevio.ia.service.transaction.Container;
import com.fennevio.ia.service.transaction.Key;
import com.fennevio.ia.service.transaction.Transaction;
import com.fennevio.ia.service.transaction.TransactionInfo;

import unnamed.Logger2;
import unnamed.LoggerFactory;

class TransactionInfoImpl implements TransactionInfo {

    private static final Logger2 LOG = LoggerFactory.getLogger(TransactionInfoImpl.class);

    private String transactionName;

    private String uniqueIdentifier;

    private Container container;

    private Key protectionKey;

    public TransactionInfoImpl(String transactionName, String uniqueIdentifier, Container container, Key protectionKey) {
        this.transactionName = transactionName;
        this.uniqueIdentifier = uniqueIdentifier;
        this.container = container;
        this.protectionKey = protectionKey;
    }

    @Override
    public Container getContainer() {
        return this.container;
    }

    @Override
    public Transaction getTransaction(char[] pwd, Parameter[] parameters)
            throws AuthenticationException, RemoteException, UnsupportedDeviceException,
            PasswordExpiredException, LostCredentialsException, InternalException,
            TransactionContainerInvalidException, TransactionExpiredException,
            ServerOperationFailedException {
        LOG.trace("-->");
        long millis = System.currentTimeMillis();
        // The key id string must hold a decimal long, so an id of "42" becomes key item 42.
        // Otherwise Long.parseLong throws NumberFormatException, which is unchecked and so escapes
        // the declared exceptions.
        SecretKeyData.KeyItemId id = new SecretKeyData.KeyItemId(Long.parseLong(protectionKey.getId().getId()));
        // The container must also be a ContainerImpl, otherwise a ClassCastException is
        // thrown.
        Transaction ret = ((ContainerImpl)container).retrieveTransaction(transactionName.toCharArray(), pwd, id, parameters);
        // The elapsed time is logged only when retrieval returns normally. Because it is measured
        // from the start of the method, it includes the id conversion.
        LOG.info("--< in {} ms.", (System.currentTimeMillis() - millis));
        return ret;
    }

    @Override
    public Key getTransactionProtectionKey() {
        return this.protectionKey;
    }

    @Override
    public String getUniqueIdentifier() {
        return this.uniqueIdentifier;
    }

}
