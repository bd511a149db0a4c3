package com.fennevio.ia.internal;

import com.fennevio.ia.service.beans.Parameter;
import com.fennevio.ia.service.exception.AuthenticationException;
import com.fennevio.ia.service.exception.FingerprintAuthenticationRequiredException;
import com.fennevio.ia.service.exception.InvalidPasswordException;

/**
 * Access to the key items held in a key store.
 */
public interface ObjectStoreIntegrityCheck {
    /**
     * Gets the attributes of a key item.
     *
     * @param keyStoreId The key item id.
     * @return The attributes of the key item.
     * @throws KeyAccessException This indicates if there was a key access
     *         failure.
     * @throws StorageException This indicates if there was a storage error.
     * @throws CryptoException This indicated if there was a cryptographic failure.
     */
    Parameter[] getKeyParams(SecretKeyData.KeyItemId keyStoreId)
            throws SecureDataNotFoundException,
            RequiredParameterException,
            InternalErrorException;

    /**
     * Load a key from the key store.
     *
     * @param keyId The @{@link SecretKeyData.KeyItemId}.
     * @param keyHandle The @{@link KeyMaterial}.
     * @return The @{@link SecretKeyData}.
     * @throws StorageException This indicates if there was a storage error.
     * @throws KeyAccessException This indicates if there was a key access
     *         failure.
     * @throws AuthStateException This indicates if there was an authentication state issue.
     * @throws InternalStateException This indicates if there was an internal state issue.
     * @throws CryptoException This indicates if there was a cryptographic failure.
     * @throws FingerprintStateException This indicates if there was a fingerprint
     *         state issue.
     * @throws WrongStateException This indicates if there was a wrong state issue.
     * @throws PasswordStateException This indicates if there was a password state issue.
     */
    SecretKeyData getKeyItem(SecretKeyData.KeyItemId keyId, Protector keyHandle)
            throws
            SecureDataNotFoundException,
            RequiredParameterException,
            AuthenticationException,
            InvalidPasswordException,
            InternalErrorException,
            FingerprintAuthenticationRequiredException,
            FingerprintNotEnrolledException,
            ProtectionPolicyNotEnabledException;

    /**
     * Rewrites the parameters (label, usage ...) of a key item.
     *
     * @param keyData The key to clear.
     * @throws StorageException This indicates if there was a storage error.
     * @throws CryptoException This indicates if there was a cryptographic failure.
     */
    void updateKeyAlias(final SecretKeyData keyData)
            throws SecureDataNotFoundException, InternalErrorException;

}
