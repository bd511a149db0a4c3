/*
 * Picks a cryptographic back end and exposes it through abstract operations for digests, encoding,
 * random numbers, password-based key derivation, RSA encryption and key wrapping. getInstance
 * checks whether the CryptoComply FIPS provider class can be loaded, then caches either the
 * BcfksCryptoProvider instance or the ObjectStore instance in a static field. The static
 * providerName field calls getInstance during class initialization, so the choice is made as soon
 * as this class is first used.
 */
package com.fennevio.ia.internal;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyPair;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Provider;
import java.security.SecureRandom;

import javax.crypto.NoSuchPaddingException;

public abstract class CryptoProvider {

	/**
	 * Cached result of getInstance; it stays null until the first call picks a back end.
	 */
	private static CryptoProvider instance = null;

	public static CryptoProvider getInstance() {
		if (null == instance) {
			boolean hasSL = false;
			try {
				// Only the presence of this class on the class path decides the choice; a
				// ClassNotFoundException leaves hasSL false.
				Class.forName("com.safelogic.cryptocomply.jcajce.provider.CryptoComplyFipsProvider");
				hasSL = true;
			} catch (ClassNotFoundException e1) {
				// the CryptoComply FIPS provider is not on the class path
			}
			if (hasSL) {
				instance = BcfksCryptoProvider.getInstance();
			} else {
				// Without the FIPS provider class, ObjectStore supplies the implementation.
				instance = ObjectStore.getInstance();
			}
		}
		return instance;
	}

	/**
	 * Name of the provider used for ciphers and key generators.
	 */
	public static final String providerName = getInstance().getProviderName();

	public abstract String getProviderName();

	public abstract Provider getProvider();

	public abstract byte[] digest(byte[] bytes);

	public abstract byte[] encode(byte[] bytes);

	public abstract byte[] decode(byte[] bytes);

	public abstract SecureRandom getRandom();

	/**
	 * The two derivation overloads start either from raw key octets or from a password's
	 * characters, and each also takes a salt.
	 */
	public abstract byte[] pbkdf(byte[] key, byte[] salt)
			throws InternalErrorException;

	public abstract byte[] pbkdf(char[] password, byte[] salt)
			throws InternalErrorException;

	public abstract byte[] rsaDecrypt(final byte[] bytes, final Key key)
			throws GeneralSecurityException;

	public abstract byte[] rsaDecrypt(KeyPair keyPair, byte[] encryptedData)
			throws Exception;

	public abstract byte[] rsaEncrypt(byte[] bytes, KeyPair keyPair)
			throws NoSuchAlgorithmException, NoSuchPaddingException,
			InternalErrorException;

	public abstract byte[] rsaEncrypt(byte[] data, Key key) throws Exception;

	public abstract byte[] toBytes(final char[] password);

	public abstract Key wrapKey(Key key, KeyPair keyPair) throws IOException,
			NoSuchAlgorithmException, NoSuchPaddingException,
			NoSuchProviderException;

	public abstract String getAlgorithmName();
}
