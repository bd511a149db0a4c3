package com.fennevio.ia.internal;

import java.security.Key;

import javax.crypto.spec.SecretKeySpec;

/**
 * Rebuilds the device key from its unwrapped bytes: the raw bytes of an AES key.
 */
final class KeyDecoder {
    private final byte[] encoded;

    KeyDecoder(byte[] encoded) {
        this.encoded = encoded;
    }

    Key toKey() {
        return new SecretKeySpec(encoded, "AES");
    }
}
