/*
 * JWE provider contract: encrypts a header with a byte array into JWE parts, or throws
 * CryptoOperationException.
 */
package com.fennevio.ia.internal;

import com.nimbusds.jose.JWECryptoParts;
import com.nimbusds.jose.JWEHeader;
import com.nimbusds.jose.JWEProvider;

public interface Encryptor extends JWEProvider {
    JWECryptoParts encrypt(JWEHeader header, byte[] password)
            throws CryptoOperationException;
}
