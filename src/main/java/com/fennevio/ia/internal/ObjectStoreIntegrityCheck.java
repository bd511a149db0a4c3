package com.fennevio.ia.internal;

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
    Attribute[] getAttributes(SecretKeyData.KeyItemId keyStoreId)
            throws StorageException,
            KeyAccessException,
            CryptoException;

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
    SecretKeyData loadKey(SecretKeyData.KeyItemId keyId, KeyMaterial keyHandle)
            throws
            StorageException,
            KeyAccessException,
            AuthStateException,
            InternalStateException,
            CryptoException,
            FingerprintStateException,
            WrongStateException,
            PasswordStateException;

    /**
     * Clear the data of a key.
     *
     * @param keyData The key to clear.
     * @throws StorageException This indicates if there was a storage error.
     * @throws CryptoException This indicates if there was a cryptographic failure.
     */
    void clear(final SecretKeyData keyData)
            throws StorageException, CryptoException;

}
