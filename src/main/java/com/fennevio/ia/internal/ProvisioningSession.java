package com.fennevio.ia.internal;

import com.fennevio.ia.service.beans.EventListener;
import com.fennevio.ia.service.beans.Parameter;
import com.fennevio.ia.service.exception.GooglePlayServicesObsoleteException;
import com.fennevio.ia.service.exception.InvalidParameterException;
import com.fennevio.ia.service.exception.PasswordCancelledException;
import com.fennevio.ia.service.exception.RemoteException;
import com.fennevio.ia.service.exception.ServerAuthenticationException;
import com.fennevio.ia.service.exception.ServerOperationFailedException;
import com.fennevio.ia.service.exception.ServerProtocolException;
import com.fennevio.ia.service.exception.UnsafeDeviceException;
import com.fennevio.ia.service.exception.UnsupportedDeviceException;

/**
 * A provisioning session with the server: opened with the login parameters, synchronized to bring the
 * platform's keys onto the device, then closed.
 */
public interface ProvisioningSession {

    char[] openSession(Parameter[] loginParameters) throws InvalidParameterException, ClientException,
            RemoteException, UnsafeDeviceException, ServerAuthenticationException,
            GooglePlayServicesObsoleteException, ServerOperationFailedException;

    boolean synchronize(String platform, Parameter[] input, Parameter[] platformParameters,
            EventListener eventListener) throws PasswordCancelledException, SyncException, ClientException,
            RemoteException, ServerProtocolException, UnsupportedDeviceException;

    void closeSession() throws ClientException, RemoteException;
}
