/*
 * JWS provider contract: signs a header and byte array into Base64URL, or throws
 * CryptoOperationException.
 */
package com.fennevio.ia.internal;

import com.nimbusds.jose.JWSHeader;
import com.nimbusds.jose.JWSProvider;
import com.nimbusds.jose.util.Base64URL;

public interface Signer extends JWSProvider {
    Base64URL sign(JWSHeader aetId, byte[] verifierValue)
            throws CryptoOperationException;
}
