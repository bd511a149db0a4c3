package com.fennevio.ia.internal;

import com.fennevio.ia.service.beans.Parameter;

import java.security.Key;

import javax.crypto.spec.SecretKeySpec;

/**
 * A stored key item holding a key and its bytes.
 *
 */
public final class SecretKeyData extends Item {
    private Key rawKey;
    private byte[] keyBytes;

    /**
     * Constructs this object.
     *
     *
     * @param keyItemId
     *            The @{@link KeyItemId}.
     * @param cipherName
     *            The cipher algorithm for this key.
     * @param attrs
     *            The attributes of the item.
     * @param flags
     *            The protection policy of the key.
     * @param rawKey
     *            The key.
     * @param keyBytes
     *            The key bytes if the provided key is a @{@link SecretKeySpec}
     */
    public SecretKeyData(final KeyItemId keyItemId, final String cipherName, final Parameter[] attrs,
                         final ProtectionPolicy.PolicyId flags, final Key rawKey, final byte[] keyBytes) {
        super(keyItemId, cipherName, attrs, flags);
        this.rawKey = rawKey;
        this.keyBytes = keyBytes;
    }

    /**
     * Returns the key bytes.
     *
     * @return A byte array representing the key bytes.
     */
    public final byte[] getKeyBytes() {
        return keyBytes;
    }

    @Override
    public final void clear() {
        super.clear();
    }

    /**
     * Return the referenced key. A @{@link SecretKeySpec} is rebuilt from the
     * key bytes.
     *
     * @return The @{@link Key}.
     */
    public final Key getKey() {
        // For a SecretKeySpec a new spec is built from keyBytes on every call, so keyBytes must be
        // non-null then; any other key type is returned as stored.
        return rawKey instanceof SecretKeySpec ? new SecretKeySpec(keyBytes, rawKey.getAlgorithm()) : rawKey;
    }

    /**
     * Returns the raw key, whatever it is.
     *
     * @return The @{@link Key}.
     */
    public final Key getRawKey() {
        return rawKey;
    }

    /**
     * Returns the @{@link KeyItemId}.
     *
     * @return The @{@link KeyItemId}.
     */
    public final KeyItemId getItemId() {
        // The cast holds only while the base class id is the KeyItemId given to the
        // constructor.
        return (KeyItemId) super.getItemId();
    }

    /**
     * Define a @{@link KeyItemId}.
     */
    public static final class KeyItemId extends PbkdMacIntegrityCheck {
        /**
         * Constructs this @{@link KeyItemId}.
         *
         * @param id The ID
         */
        public KeyItemId(long id) {
            // The id is the decimal text of the number, e.g. 42 becomes "42", and the type is
            // always "KEY", so equal numbers give equal ids.
            super(Long.toString(id), "KEY");
        }

        @Override
        public final String toString() {
            // e.g. "KeyItemId 42"; this text is also what hashCode is taken from.
            return new StringBuilder("KeyItemId ").append(getId()).toString();
        }
    }
}
