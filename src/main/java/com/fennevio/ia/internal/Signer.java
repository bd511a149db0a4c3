package com.fennevio.ia.internal;

public interface Signer extends SigningProvider {
    /**
     * Signs verifierValue under the given signing header and returns the signature value.
     */
    SignatureValue sign(SigningHeader aetId, byte[] verifierValue)
            throws CryptoOperationException;
}
