package com.fennevio.ia.internal;

import android.content.Context;

import com.fennevio.ia.service.exception.UnsupportedDeviceException;

/**
 * Opens the key session of an OTP generator: the protector of the key's policy for the given
 * password, from the container's store.
 */
public final class AuthSessionFactory {

    private AuthSessionFactory() {
    }

    public static Protector open(Context context, String storeName, Policy policy, char[] password)
            throws ComponentInitException, InternalFailureException, StoreUnavailableException {
        try {
            return ProtectorFactory.getProtector(context, storeName, policy, password);
        } catch (InternalErrorException e) {
            throw new InternalFailureException(e.getMessage());
        } catch (UnsupportedDeviceException e) {
            throw new StoreUnavailableException(e.getMessage());
        } catch (RequiredParameterException | KeyStoreAccessException e) {
            throw new ComponentInitException(e.getMessage());
        }
    }
}
