package com.fennevio.ia.internal;

import com.fennevio.ia.service.beans.Parameter;

/**
 * A parameter whose value is kept encrypted under a policy's protector. The store writes the
 * encrypted bytes as they are (protect=1) and a protector change re-encrypts them in place.
 */
public final class WritableParam extends Parameter {
    private byte[] encryptedValue;

    public WritableParam(final String encoding, final String id, final String type, final byte[] encryptedValue) {
        super(encoding, id, type, null);
        this.encryptedValue = encryptedValue;
    }

    public final byte[] getEncryptedValue() {
        return encryptedValue;
    }

    public final void setEncryptedValue(final byte[] encryptedValue) {
        this.encryptedValue = encryptedValue;
    }
}
