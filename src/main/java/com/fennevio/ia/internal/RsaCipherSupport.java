package com.fennevio.ia.internal;

import com.safelogic.cryptocomply.crypto.internal.AsymmetricBlockCipher;
import com.safelogic.cryptocomply.crypto.internal.Digest;

import java.security.KeyPair;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;

public final class RsaCipherSupport {

	private RsaCipherSupport(KeyPair rsaKeypair)
			throws NoSuchAlgorithmException, NoSuchPaddingException {

		// useOaep is a constant true, so OAEP with SHA-1 is always requested. This only checks
		// that the transformation exists; the cipher is not kept.
		Cipher.getInstance(useOaep
				? "RSA/NONE/OAEPWithSHA-1AndMGF1Padding"
				: "RSA/NONE/NoPadding");

		rsaKeypair.getPublic();
		rsaKeypair.getPrivate();

	}

	public static final class Builder {

		private KeyPair keyPair = null;

		private Provider provider;

		public Builder(Provider flavour) {
			this.provider = flavour;
		}

		public final Builder withKeyPair(KeyPair pair) {
			// A null pair fails here with a clear message.
			if (pair == null) {
				throw new NullPointerException("RSA key pair cannot be null");
			}
			keyPair = pair;
			return this;
		}

		public final AsymmetricBlockCipher build()
				throws NoSuchAlgorithmException, NoSuchPaddingException {

			throw null;

		}
	}

	public static final class DigestChecker implements Digest {
		public DigestChecker(String what, Provider flavour)
				throws NoSuchAlgorithmException {

			// Only checks that the digest exists for the given provider. NoSuchAlgorithmException
			// leaves the constructor.
			MessageDigest.getInstance(what, flavour);

		}

	}

	private static final boolean useOaep = true;
}
