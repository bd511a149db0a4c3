package com.fennevio.ia.internal;

import java.security.Key;

import javax.crypto.spec.SecretKeySpec;

/**
 * The raw bytes of an AES secret key, as they come out of an RSA decryption.
 */
final class SecretKeyBytes {
	private final byte[] bytes;

	SecretKeyBytes(byte[] bytes) {
		this.bytes = bytes;
	}

	Key toKey() {
		return new SecretKeySpec(bytes, "AES");
	}
}
