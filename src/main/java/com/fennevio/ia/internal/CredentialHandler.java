/*
 * Declares the operations a credential source offers: authenticating an id with parameters and an
 * event listener, clearing its state, and returning a credential built from parameters. Each
 * operation lists the checked exceptions callers must handle for remote, server, device and
 * cancellation failures.
 */
package com.fennevio.ia.internal;

import com.fennevio.ia.service.beans.EventListener;
import com.fennevio.ia.service.beans.Parameter;
import com.fennevio.ia.service.exception.GooglePlayServicesObsoleteException;
import com.fennevio.ia.service.exception.PasswordCancelledException;
import com.fennevio.ia.service.exception.RemoteException;
import com.fennevio.ia.service.exception.ServerAuthenticationException;
import com.fennevio.ia.service.exception.ServerOperationFailedException;
import com.fennevio.ia.service.exception.ServerProtocolException;
import com.fennevio.ia.service.exception.UnsafeDeviceException;
import com.fennevio.ia.service.exception.UnsupportedDeviceException;

public interface CredentialHandler {
   boolean authenticate(String id, Parameter[] parameters, Parameter[] extraParameters, EventListener listener) throws CredentialAuthException, CredentialHandlerException, RemoteException, UnsafeDeviceException, ServerProtocolException, UnsupportedDeviceException, PasswordCancelledException;

   void clear() throws RemoteException, CredentialHandlerException;

   /**
    * The credential comes back as a char array; failure to produce one is signalled by
    * CredentialUnavailableException.
    */
   char[] getCredential(Parameter[] parameters) throws CredentialUnavailableException, RemoteException, CredentialHandlerException, UnsafeDeviceException, ServerAuthenticationException, GooglePlayServicesObsoleteException, ServerOperationFailedException;
}
