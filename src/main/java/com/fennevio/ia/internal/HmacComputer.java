/*
 * Computes a one-shot HMAC over a byte array. The Mac engine is looked up by the key's own
 * algorithm name, from the given JCE provider or, when that is null, from the default lookup. A
 * new Mac is built on each call, so no state is shared. Lookup and key failures surface as
 * CryptoException with the original cause.
 */
package com.fennevio.ia.internal;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;

import javax.crypto.Mac;
import javax.crypto.SecretKey;

final class HmacComputer {

	private static Mac createMac(final SecretKey hmacKey, final Provider jceProvider)
			throws CryptoException {
		try {
			Mac mac;
			if (jceProvider != null) {
				mac = Mac.getInstance(hmacKey.getAlgorithm(), jceProvider);
			} else {
				mac = Mac.getInstance(hmacKey.getAlgorithm());
			}
			mac.init(hmacKey);
			return mac;
		} catch (NoSuchAlgorithmException e) {
			throw new CryptoException("Unsupported HMAC algorithm: " + e.getMessage(), e);
		} catch (InvalidKeyException e) {
			throw new CryptoException("Invalid HMAC key: " + e.getMessage(), e);
		}
	}

	public static byte[] compute(final SecretKey hmacKey, final byte[] inputBytes, final Provider jceProvider)
			throws CryptoException {
		Mac mac = createMac(hmacKey, jceProvider);

		mac.update(inputBytes);

		return mac.doFinal();
	}
}
