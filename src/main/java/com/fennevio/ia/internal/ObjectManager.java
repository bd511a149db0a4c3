package com.fennevio.ia.internal;

import com.fennevio.ia.service.beans.Parameter;
import com.fennevio.ia.service.exception.AuthenticationException;
import com.fennevio.ia.service.exception.FingerprintAuthenticationRequiredException;
import com.fennevio.ia.service.exception.InvalidPasswordException;

/**
 * A container's keys as the OTP generators use them: a key read with the protector of its policy,
 * its attributes read, and its attributes written back (the HOTP and OCRA counters). The store's
 * failures come out under the generators' names.
 */
public final class ObjectManager {

    private final SecureStore store;

    ObjectManager(SecureStore store) {
        this.store = store;
    }

    public SecretKeyData loadKey(SecretKeyData.KeyItemId keyId, Protector protector)
            throws KeyAccessException, BadParameterException, AuthenticationFailedException, InvalidInputException,
            InternalFailureException, FingerprintRequiredException, FingerprintMissingException, PasswordNeededException {
        try {
            return store.getKeyItem(keyId, protector);
        } catch (SecureDataNotFoundException e) {
            throw new KeyAccessException(e.getMessage());
        } catch (RequiredParameterException e) {
            throw new BadParameterException(e.getMessage());
        } catch (AuthenticationException e) {
            throw new AuthenticationFailedException(e.getMessage(), e.getRemainingTries());
        } catch (InvalidPasswordException e) {
            throw new InvalidInputException(e.getMessage());
        } catch (InternalErrorException e) {
            throw new InternalFailureException(e.getMessage());
        } catch (FingerprintAuthenticationRequiredException e) {
            throw new FingerprintRequiredException(e.getMessage());
        } catch (FingerprintNotEnrolledException e) {
            throw new FingerprintMissingException(e.getMessage());
        } catch (ProtectionPolicyNotEnabledException e) {
            throw new PasswordNeededException(e.getMessage());
        }
    }

    public Parameter[] readAttributes(SecretKeyData.KeyItemId keyId) throws StoreReadException {
        try {
            return store.getKeyParams(keyId);
        } catch (SecureDataNotFoundException | RequiredParameterException | InternalErrorException e) {
            throw new StoreReadException(e.getMessage());
        }
    }

    public void storeKey(SecretKeyData key) throws StoreWriteException {
        try {
            store.updateKeyAlias(key);
        } catch (SecureDataNotFoundException | InternalErrorException e) {
            throw new StoreWriteException(e.getMessage());
        }
    }
}
