package com.fennevio.ia.internal;

import java.security.GeneralSecurityException;
import java.security.Key;

import javax.crypto.KeyGenerator;

/**
 * Generates the AES-256 secret keys a store keeps under its device key alias, with the SDK's crypto
 * provider and its random source.
 */
final class SecretKeyGenerator {
	private SecretKeyGenerator() {
	}

	static Key generateKey() throws InternalErrorException {
		try {
			final KeyGenerator generator = KeyGenerator.getInstance("AES", CryptoProvider.providerName);
			generator.init(256, CryptoProvider.getInstance().getRandom());
			return generator.generateKey();
		} catch (GeneralSecurityException e) {
			throw new InternalErrorException("Cannot generate key", e);
		}
	}
}
