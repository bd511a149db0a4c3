package com.fennevio.ia.internal;

import com.nimbusds.jose.EncryptionMethod;
import com.nimbusds.jose.JWEAlgorithm;
import com.nimbusds.jose.KeyLengthException;
import com.nimbusds.jose.crypto.impl.BaseJWEProvider;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.crypto.SecretKey;

/**
 * Base abstract class for JWE providers that use a shared symmetric key
 * directly as the Content Encryption Key (CEK) (on Nimbus' JWE provider base;
 * the encryption methods by key size are ContentCryption's).
 */
abstract class KeyWrapAlgorithm extends BaseJWEProvider {

	/**
	 * The supported algorithms.
	 */
	public static final Set<JWEAlgorithm> ALGORITHMS;

	static {
		Set<EncryptionMethod> supported = ContentCryption.ALL_MODES;
		Set<JWEAlgorithm> algs = new LinkedHashSet<>();
		// Only DIR is offered, and the set cannot be modified after class initialisation.
		algs.add(JWEAlgorithm.DIR);
		ALGORITHMS = Collections.unmodifiableSet(algs);
	}

	/**
	 * The Content Encryption Key (CEK).
	 */
	private final SecretKey contentKey;

	/**
	 * Creates a new direct encryption provider.
	 *
	 * @param contentKey The Content Encryption Key (CEK). Its length must
	 *                   be one of the supported key sizes. Must not be
	 *                   {@code null}.
	 *
	 * @throws KeyLengthException If the Content Encryption Key (CEK) length
	 *                            is not supported.
	 */
	protected KeyWrapAlgorithm(final SecretKey contentKey)
			throws KeyLengthException {

		// The key length is validated before the key is stored; an unsupported key produces no
		// instance.
		super(ALGORITHMS, keyAlgorithmsFor(contentKey));

		this.contentKey = contentKey;
	}

	/**
	 * Bit length is 8 times the encoded byte count, for example 32 bytes give 256 bits. A null
	 * encoding counts as 0 bits. Any size missing from MODE_GROUPS is rejected with
	 * KeyLengthException.
	 */
	private static Set<EncryptionMethod> keyAlgorithmsFor(final SecretKey contentKey)
			throws KeyLengthException {
		byte[] secretKeyValue = contentKey.getEncoded();
		int bitLength = secretKeyValue == null ? 0 : 8 * secretKeyValue.length;
		Set<EncryptionMethod> algs = ContentCryption.MODE_GROUPS.get(bitLength);
		if (algs == null) {
			throw new KeyLengthException("The Content Encryption Key length must be 128 bits (16 bytes), "
					+ "192 bits (24 bytes), "
					+ "256 bits (32 bytes), 384 bits (48 bytes) or 512 bites (64 bytes)");
		}
		return algs;
	}

	public SecretKey getContentKey() {
		return contentKey;
	}
}
