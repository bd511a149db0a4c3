package com.fennevio.ia.internal;

import android.content.Context;

import com.fennevio.ia.service.exception.AuthenticationException;
import com.fennevio.ia.service.exception.FingerprintAuthenticationRequiredException;

/**
 * Opens the secure store of a container for the OTP generators. A store that cannot be opened is
 * reported under the generators' names: a refused authentication, a missing fingerprint, a policy
 * that needs a password, wiped keys, an internal error, or else a failed set-up.
 */
public final class ObjectManagerFactory {

    private ObjectManagerFactory() {
    }

    public static ObjectManager getObjectManager(Context context, String storeName)
            throws ComponentInitException, AuthenticationFailedException, InternalFailureException,
            PasswordNeededException, KeyDecryptionException, FingerprintRequiredException {
        try {
            return new ObjectManager(KeyStoreManager.getPersistentKey(context, storeName));
        } catch (Exception e) {
            if (e instanceof AuthenticationException) {
                throw new AuthenticationFailedException(e.getMessage(), ((AuthenticationException) e).getRemainingTries());
            } else if (e instanceof FingerprintAuthenticationRequiredException) {
                throw new FingerprintRequiredException(e.getMessage());
            } else if (e instanceof ProtectionPolicyNotEnabledException) {
                throw new PasswordNeededException(e.getMessage());
            } else if (e instanceof WipedKeyStoreException) {
                throw new KeyDecryptionException(e.getMessage());
            } else if (e instanceof InternalErrorException) {
                throw new InternalFailureException(e.getMessage());
            }
            throw new ComponentInitException(e.getMessage());
        }
    }
}
