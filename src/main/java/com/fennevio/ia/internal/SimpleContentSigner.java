/*
 * Used together with SignatureOutputStream: the stream returned by getOutputStream must feed this
 * same Signature, and the identifier is returned as given without checking it against what the
 * Signature computes.
 */
package com.fennevio.ia.internal;

import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.operator.ContentSigner;
import org.bouncycastle.operator.RuntimeOperatorException;

import java.io.OutputStream;
import java.security.Signature;
import java.security.SignatureException;

/**
 * Signs what is written to its stream with an initialised Signature, under the given algorithm
 * identifier.
 */
final class SimpleContentSigner implements ContentSigner {
    private final AlgorithmIdentifier algorithmIdentifier;
    private final OutputStream stream;
    private final Signature signature;

    SimpleContentSigner(AlgorithmIdentifier algorithmIdentifier, OutputStream stream, Signature signature) {
        this.algorithmIdentifier = algorithmIdentifier;
        this.stream = stream;
        this.signature = signature;
    }

    @Override
    public AlgorithmIdentifier getAlgorithmIdentifier() {
        return algorithmIdentifier;
    }

    @Override
    public OutputStream getOutputStream() {
        return stream;
    }

    /**
     * sign() finishes and resets the Signature, so call this once after all data is written.
     */
    @Override
    public byte[] getSignature() {
        try {
            return signature.sign();
        } catch (SignatureException e) {
            // Wrapped in an unchecked RuntimeOperatorException because ContentSigner.getSignature
            // declares no checked exceptions.
            throw new RuntimeOperatorException(e.getMessage(), e);
        }
    }
}
