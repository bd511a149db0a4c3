/*
 * Adapts a Signature to an OutputStream so that every byte written goes into signature.update; the
 * certificate builder writes its to-be-signed data through it.
 */
package com.fennevio.ia.internal;

import java.io.IOException;
import java.io.OutputStream;
import java.security.Signature;
import java.security.SignatureException;

final class SignatureOutputStream extends OutputStream {
    private Signature signature = null;

    SignatureOutputStream(Signature sig) {
        this.signature = sig;
    }

    /**
     * The cast keeps only the low 8 bits, e.g. 0x1FF is fed as 0xFF.
     */
    @Override
    public final void write(int value) throws IOException {
        try {
            signature.update((byte) value);
        } catch (SignatureException se) {
            throw new IOException(se.getMessage(), se);
        }
    }

    @Override
    public final void write(byte[] byteArray) throws IOException {
        try {
            signature.update(byteArray, 0, byteArray.length);
        } catch (SignatureException se) {
            throw new IOException(se.getMessage(), se);
        }
    }

    @Override
    public final void write(byte[] byteArray, int offset, int length) throws IOException {
        try {
            signature.update(byteArray, offset, length);
        } catch (SignatureException se) {
            throw new IOException(se.getMessage(), se);
        }
    }
}
