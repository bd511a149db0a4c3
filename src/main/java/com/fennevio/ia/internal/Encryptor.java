package com.fennevio.ia.internal;

public interface Encryptor extends EncryptionProvider {
    /**
     * Encrypts the password under the given header and returns the encrypted parts.
     */
    EncryptedParts encrypt(EncryptionHeader header, byte[] password)
            throws CryptoOperationException;
}
