package com.fennevio.ia.service.transaction;

import com.fennevio.ia.service.beans.Parameter;
import com.fennevio.ia.service.exception.AuthenticationException;
import com.fennevio.ia.service.exception.FingerprintAuthenticationRequiredException;
import com.fennevio.ia.service.exception.InternalException;
import com.fennevio.ia.service.exception.LostCredentialsException;
import com.fennevio.ia.service.exception.PasswordExpiredException;
import com.fennevio.ia.service.exception.PasswordRequiredException;
import com.fennevio.ia.service.exception.RemoteException;
import com.fennevio.ia.service.exception.ServerAuthenticationException;
import com.fennevio.ia.service.exception.ServerOperationFailedException;
import com.fennevio.ia.service.exception.ServerVersionException;
import com.fennevio.ia.service.exception.TransactionExpiredException;
import com.fennevio.ia.service.exception.UnsafeDeviceException;
import com.fennevio.ia.service.exception.UnsupportedDeviceException;

import java.util.Date;

/**
 * A transaction to be approved or declined: its allowed statuses, date and signing key, and the status set on it.
 */
public interface Transaction {

    String[] getAllowedStatuses();

    Date getDate();

    Key getSigningKey() throws InternalException, UnsupportedDeviceException, UnsafeDeviceException;

    boolean setStatus(String status, char[] signPassword, char[] sessionPassword, Parameter[] parameters)
            throws AuthenticationException, PasswordExpiredException, TransactionExpiredException, ServerVersionException,
            RemoteException, LostCredentialsException, InternalException, PasswordRequiredException,
            FingerprintAuthenticationRequiredException, ServerAuthenticationException, ServerOperationFailedException;

    String toString();
}
