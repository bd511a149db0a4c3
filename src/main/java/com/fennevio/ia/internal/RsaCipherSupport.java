/*
 * Adapts a JCA RSA Cipher to the CryptoComply AsymmetricBlockCipher interface, running RSA with
 * OAEP (SHA-1, MGF1) from a chosen JCA provider. A Builder takes the provider and key pair and
 * constructs the adapter. init then puts the cipher in encrypt mode with the public key or decrypt
 * mode with the private key, and processBlock runs one doFinal per block. Block sizes come from
 * the public modulus and depend on the mode set by the last init, so init must run before sizes
 * are read or blocks processed.
 */
package com.fennevio.ia.internal;

import com.safelogic.cryptocomply.crypto.internal.AsymmetricBlockCipher;
import com.safelogic.cryptocomply.crypto.internal.CipherParameters;
import com.safelogic.cryptocomply.crypto.internal.Digest;
import com.safelogic.cryptocomply.crypto.internal.InvalidCipherTextException;

import java.security.InvalidKeyException;
import java.security.KeyPair;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.interfaces.RSAPublicKey;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public final class RsaCipherSupport implements AsymmetricBlockCipher {

	private final Cipher cipher;
	private final RSAPublicKey publicKey;
	private final PrivateKey privateKey;
	/**
	 * Set by init; decides which of the two block sizes is one byte shorter.
	 */
	private boolean encrypting;

	private RsaCipherSupport(KeyPair rsaKeypair, Provider provider)
			throws NoSuchAlgorithmException, NoSuchPaddingException {

		// useOaep is a constant true, so OAEP with SHA-1 is always used, from the given provider.
		this.cipher = Cipher.getInstance(useOaep
				? "RSA/NONE/OAEPWithSHA-1AndMGF1Padding"
				: "RSA/NONE/NoPadding", provider);

		// Kept as RSAPublicKey because both block sizes are computed from its modulus; a non-RSA
		// public key fails here with ClassCastException.
		this.publicKey = (RSAPublicKey) rsaKeypair.getPublic();
		this.privateKey = rsaKeypair.getPrivate();

	}

	/**
	 * The parameters are not used: encryption takes the public key of the pair, decryption the
	 * private one.
	 */
	@Override
	public final void init(boolean forEncryption, CipherParameters parameters) {
		try {
			this.encrypting = forEncryption;
			if (forEncryption) {
				this.cipher.init(Cipher.ENCRYPT_MODE, this.publicKey);
			} else {
				this.cipher.init(Cipher.DECRYPT_MODE, this.privateKey);
			}
		} catch (InvalidKeyException e) {
			// Rethrown unchecked, keeping the original as the cause.
			throw new IllegalArgumentException(e.getMessage(), e);
		}
	}

	/** Byte length of the modulus; encrypting accepts one byte less. */
	@Override
	public final int getInputBlockSize() {
		// Rounds the modulus bit length up to whole bytes: for a 2048-bit modulus, (2048+7)>>3 is
		// 256, so encrypting takes 255 and yields 256, while decrypting takes 256 and yields 255.
		int size = this.publicKey.getModulus().bitLength() + 7 >> 3;
		return this.encrypting ? size - 1 : size;
	}

	@Override
	public final int getOutputBlockSize() {
		int size = this.publicKey.getModulus().bitLength() + 7 >> 3;
		return this.encrypting ? size : size - 1;
	}

	@Override
	public final byte[] processBlock(byte[] in, int offset, int length) throws InvalidCipherTextException {
		try {
			// Each call is a complete doFinal, after which the JCA cipher returns to its
			// initialized state, ready for the next block.
			return this.cipher.doFinal(in, offset, length);
		} catch (IllegalBlockSizeException e) {
			// Only the JCA message text is carried over; the original exception is not attached as
			// a cause.
			throw new InvalidCipherTextException("Illegal block size: " + e.getMessage());
		} catch (BadPaddingException e) {
			throw new InvalidCipherTextException("Bad padding: " + e.getMessage());
		}
	}

	public static final class Builder {

		private KeyPair keyPair = null;

		private Provider provider;

		public Builder(Provider flavour) {
			this.provider = flavour;
		}

		public final Builder withKeyPair(KeyPair pair) {
			// Calling build without a prior withKeyPair hands the constructor a null pair.
			if (pair == null) {
				throw new NullPointerException("RSA key pair cannot be null");
			}
			keyPair = pair;
			return this;
		}

		public final AsymmetricBlockCipher build()
				throws NoSuchAlgorithmException, NoSuchPaddingException {

			return new RsaCipherSupport(keyPair, provider);

		}
	}

	public static final class DigestChecker implements Digest {
		public DigestChecker(String what, Provider flavour)
				throws NoSuchAlgorithmException {

			// Only checks that the provider offers the named digest; the MessageDigest instance is
			// not kept.
			MessageDigest.getInstance(what, flavour);

		}

	}

	private static final boolean useOaep = true;
}
