/*
 * Static helpers for JOSE-style encryption and signing: AES-CBC through JCA, AES-GCM through
 * BouncyCastle, and a CBC decrypt guarded by a truncated HMAC. They also choose an RSA Signature
 * instance and build error messages. The GCM paths keep the 16-byte tag apart from the ciphertext.
 * aesGcmEncrypt returns it in a CryptoUtils instance, and aesGcmDecrypt takes it as a separate
 * argument. Failures from the cipher libraries are wrapped in CryptoException.
 */
package com.fennevio.ia.internal;

import com.nimbusds.jose.EncryptionMethod;
import com.nimbusds.jose.JOSEException;
import com.nimbusds.jose.JWEHeader;
import com.nimbusds.jose.JWSAlgorithm;
import com.nimbusds.jose.crypto.impl.CompositeKey;
import com.nimbusds.jose.crypto.impl.HMAC;
import com.nimbusds.jose.crypto.impl.LegacyConcatKDF;
import com.nimbusds.jose.util.Base64URL;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.security.InvalidAlgorithmParameterException;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.spec.MGF1ParameterSpec;
import java.security.spec.PSSParameterSpec;
import java.util.Arrays;
import java.util.Collection;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.engines.AESEngine;
import org.bouncycastle.crypto.modes.GCMBlockCipher;
import org.bouncycastle.crypto.params.AEADParameters;
import org.bouncycastle.crypto.params.KeyParameter;

/**
 * An instance only carries the ciphertext and authentication tag pair produced by aesGcmEncrypt.
 */
final class CryptoUtils {

	private byte[] cipherText;
	private byte[] authTag;

	/**
	 * Leaves both fields null.
	 */
	CryptoUtils() {}


	/**
	 * The cipher text is checked before the tag; both arrays are stored by reference, so the
	 * getters return these same arrays.
	 */
	public CryptoUtils(final byte[] cipherText, final byte[] authTag) {
		if (cipherText == null) {
			throw new IllegalArgumentException("The cipher text must not be null");
		}
		this.cipherText = cipherText;

		if (authTag == null) {
			throw new IllegalArgumentException("The authentication tag must not be null");
		}
		this.authTag = authTag;
	}


	/**
	 * For example, with algorithms A, B and C the result reads "Unsupported JWE algorithm X, must
	 * be A, B or C".
	 */
	public static String unsupportedJweAlgorithm(JweAlgorithm alg, Collection<JweAlgorithm> algs) {
		return "Unsupported JWE algorithm " + alg + ", must be " + CryptoUtils.joinAlternatives(algs);
	}

	/**
	 * A null provider means the default JCA provider lookup; any failure, such as a bad key or an
	 * IV that is not 16 bytes, is wrapped in CryptoException.
	 */
	private static Cipher createAesCbcCipher(final SecretKey cek, final boolean forEncryption,
			final byte[] iv, Provider provider)
			throws CryptoException {
		try {
			Cipher cipher;
			if (provider == null) {
				cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			} else {
				cipher = Cipher.getInstance("AES/CBC/PKCS5Padding", provider);
			}

			SecretKeySpec aesCekSpec = new SecretKeySpec(cek.getEncoded(), "AES");
			IvParameterSpec ivSpec = new IvParameterSpec(iv);

			if (forEncryption) {
				cipher.init(Cipher.ENCRYPT_MODE, aesCekSpec, ivSpec);
			} else {
				cipher.init(Cipher.DECRYPT_MODE, aesCekSpec, ivSpec);
			}

			return cipher;

		} catch (Exception e) {
			throw new CryptoException(e.getMessage(), e);
		}
	}

	/**
	 * 16 bytes is the AES block size, which is the IV length CBC requires.
	 */
	public static byte[] randomIv(SecureRandom randomGen) {
		byte[] iv = new byte[16];
		randomGen.nextBytes(iv);
		return iv;
	}

	/**
	 * A padding error, for example from a wrong key, surfaces as CryptoException.
	 */
	private static byte[] aesCbcDecrypt(final SecretKey cek, final byte[] iv, final byte[] cipherText, Provider provider)
			throws CryptoException {

		Cipher cipher = createAesCbcCipher(cek, false, iv, provider);

		try {
			return cipher.doFinal(cipherText);

		} catch (Exception e) {
			throw new CryptoException(e.getMessage(), e);
		}
	}


	/**
	 * BouncyCastle GCM decryption expects the tag right after the ciphertext. With 32 bytes of
	 * ciphertext and a 16-byte tag, the input is 48 bytes and the output buffer is 32.
	 */
	public static byte[] aesGcmDecrypt(SecretKey cek, byte[] iv, byte[] cipherText, byte[] aad, byte[] providedAuthTag)
			throws CryptoException {

		GCMBlockCipher cipher = createGcmCipher(cek, false, iv, aad);

		int val = cipherText.length + providedAuthTag.length;
		byte[] gcmInput = new byte[val];
		System.arraycopy(cipherText, 0, gcmInput, 0, cipherText.length);
		System.arraycopy(providedAuthTag, 0, gcmInput, cipherText.length, providedAuthTag.length);

		// prepare an output buffer
		byte[] plainText = new byte[cipher.getOutputSize(val)];

		// update cipher with the cipherText
		int offset = cipher.processBytes(gcmInput,
				0,
				gcmInput.length,
				plainText,
				0);

		// Decodes and verifies the text
		try {
			// doFinal checks the tag; on a mismatch the InvalidCipherTextException is rethrown as
			// CryptoException.
			cipher.doFinal(plainText, offset);
		} catch (InvalidCipherTextException e) {
			throw new CryptoException("Couldn't validate GCM authentication tag: " + e.getMessage(), e);
		}

		return plainText;
	}

	/**
	 * Returns the AAD length in bits as an 8-byte big-endian value; 50 bytes gives 400, and null
	 * gives 0.
	 */
	public static byte[] aadBitLength(final byte[] aad) {

		int aadLength;

		if (aad == null) {
			aadLength = 0;
		} else {
			aadLength = aad.length << 3;
		}
		return ByteBuffer.allocate(8).putLong(aadLength).array();
	}


	/**
	 * Maps RS256/384/512 to PKCS#1 v1.5 names and PS256/384/512 to RSASSA-PSS. For PSS the salt
	 * length equals the hash length in bytes (32, 48, 64) and the trailer field is 1.
	 */
	protected static Signature getSignatureInstance(JWSAlgorithm algorithm,
			Provider provider)
			throws CryptoException {

		String jcaAlg;

		PSSParameterSpec pssSpec = null;

		if (algorithm.equals(JWSAlgorithm.RS256)) {

			jcaAlg = "SHA256withRSA";

		} else if (algorithm.equals(JWSAlgorithm.RS384)) {

			jcaAlg = "SHA384withRSA";

		} else if (algorithm.equals(JWSAlgorithm.RS512)) {

			jcaAlg = "SHA512withRSA";

		} else if (algorithm.equals(JWSAlgorithm.PS256)) {

			pssSpec = new PSSParameterSpec("SHA256", "MGF1", MGF1ParameterSpec.SHA256, 256 / 8, 1);
			jcaAlg = "SHA256withRSAandMGF1";

		} else if (algorithm.equals(JWSAlgorithm.PS384)) {

			pssSpec = new PSSParameterSpec("SHA384", "MGF1", MGF1ParameterSpec.SHA384, 384 / 8, 1);
			jcaAlg = "SHA384withRSAandMGF1";

		} else if (algorithm.equals(JWSAlgorithm.PS512)) {

			pssSpec = new PSSParameterSpec("SHA512", "MGF1", MGF1ParameterSpec.SHA512, 512 / 8, 1);
			jcaAlg = "SHA512withRSAandMGF1";

		} else {
			// show supported
			Set<JWSAlgorithm> supported = ApplicationSpecificTypes.APPLICATION_SPECIFIC_TYPES;
			// The message lists the ApplicationSpecificTypes set through joinAlternatives.
			throw new CryptoException("Unsupported JWS algorithm " + algorithm + ", must be " + CryptoUtils.joinAlternatives(supported));
		}

		Signature signature;

		try {
			if (provider != null) {
				signature = Signature.getInstance(jcaAlg, provider);
			} else {
				signature = Signature.getInstance(jcaAlg);
			}
		} catch (NoSuchAlgorithmException e) {
			throw new CryptoException("Unsupported RSASSA algorithm: " + e.getMessage(), e);
		}

		if (pssSpec != null) {
			try {
				// The PSS parameters are set right after getInstance, before the instance is
				// initialised for signing or verifying.
				signature.setParameter(pssSpec);
			} catch (InvalidAlgorithmParameterException e) {
				throw new CryptoException("Invalid RSASSA-PSS salt length parameter: " + e.getMessage(), e);
			}
		}

		return signature;
	}


	public static String unsupportedJweEncryption(EncryptionMethod enc, Collection<EncryptionMethod> encs) {
		return "Unsupported JWE encryption method " + enc + ", must be " + CryptoUtils.joinAlternatives(encs);
	}



	/**
	 * The key goes both to the engine and to the AEAD parameters; the 128 sets a 16-byte tag,
	 * which both GCM methods rely on.
	 */
	private static GCMBlockCipher createGcmCipher(SecretKey cek, boolean forEncryption, byte[] iv, byte[] aad) {

		AESEngine aesEngine = new AESEngine();

		aesEngine.init(forEncryption, new KeyParameter(cek.getEncoded()));

		GCMBlockCipher cipher = new GCMBlockCipher(aesEngine);

		AEADParameters aeadParameters = new AEADParameters(new KeyParameter(cek.getEncoded()),
				128,
				iv,
				aad);
		cipher.init(forEncryption, aeadParameters);

		return cipher;
	}

	private static byte[] toAsciiBytes(final Base64URL input) {

		// Base64URL text is all ASCII, so this charset loses no characters.
		return input.toString().getBytes(Charset.forName("ASCII"));
	}


	public static byte[] getBytes(JWEHeader header) {

		return toAsciiBytes(header.toBase64URL());
	}


	public static byte[] aesCbcEncrypt(SecretKey cek, byte[] iv, byte[] plainText, Provider provider) throws CryptoException {

		Cipher cipher = createAesCbcCipher(cek, true, iv, provider);

		try {
			return cipher.doFinal(plainText);

		} catch (Exception e) {
			// IllegalBlockSizeException, BadPaddingException
			throw new CryptoException(e.getMessage(), e);
		}
	}



	/**
	 * Joins with ", " and puts " or " before the last item: [A,B,C] gives "A, B or C", [A,B] gives
	 * "A or B", and an empty collection gives "".
	 */
	private static String joinAlternatives(Collection alts) {

		StringBuilder sb = new StringBuilder();

		Object[] altArray = alts.toArray();

		for (int i=0; i < altArray.length; i++) {

			if (i != 0) {
				if (i < altArray.length - 1) {
					sb.append(", ");
				} else if (i == altArray.length - 1) {
					sb.append(" or ");
				}
			}

			sb.append(altArray[i].toString());
		}

		return sb.toString();
	}

	/**
	 * The MAC is checked before any decryption, so tampered input is never decrypted; aad must be
	 * non-null because its length is read directly.
	 */
	public static byte[] decryptWithMac(SecretKey cek,
			byte[] iv,
			byte[] cipherText,
			byte[] aad,
			byte[] authTag,
			Provider ceProvider,
			Provider macProvider)
			throws CryptoException, JOSEException {

		// Nimbus CompositeKey splits the content key into a MAC key and an AES key, and gives the
		// truncated MAC length.
		CompositeKey parser = new CompositeKey(cek);

		// Integrity check and decryption

		byte[] al = aadBitLength(aad);

		// Check
		byte[] myAuthTag = ByteBuffer.allocate(aad.length + iv.length + cipherText.length + al.length)
				.put(aad)
				.put(iv)
				.put(cipherText)
				.put(al)
				.array();

		// The MAC covers aad, iv, ciphertext and the 8-byte AAD bit length, in that order.
		byte[] myHmac = HMAC.compute(parser.getMACKey(), myAuthTag, macProvider);
		myHmac = Arrays.copyOf(myHmac, parser.getTruncatedMACByteLength());

		// A tag of a different length, or any differing byte, fails here.
		boolean success = constantTimeEquals(myHmac, authTag);

		if (success == false) {
			throw new CryptoException("MAC check failed");
		}

		// Decrypt

		byte[] plainText = aesCbcDecrypt(parser.getAESKey(), iv, cipherText, ceProvider);

		return plainText;
	}


	/**
	 * A 20-byte plaintext gives a 36-byte buffer, split into 20 bytes of ciphertext and a 16-byte
	 * tag.
	 */
	public static CryptoUtils aesGcmEncrypt(SecretKey cek, byte[] iv, byte[] plainText, byte[] authData)
			throws CryptoException {


		GCMBlockCipher cipher = createGcmCipher(cek, true, iv, authData);

		// Setup generated AES text buffer
		byte[] encryptedText = new byte[cipher.getOutputSize(plainText.length)];

		// process plaintext in
		int outputOffset = cipher.processBytes(plainText, 0, plainText.length, encryptedText, 0);

		int gcmOffset;
		try {
			// doFinal writes the bytes that processBytes held back plus the tag, and returns how
			// many it wrote.
			gcmOffset = cipher.doFinal(encryptedText, outputOffset);
		} catch (InvalidCipherTextException e) {
			throw new CryptoException("Couldn't generate GCM authentication tag: " + e.getMessage(), e);
		}

		outputOffset += gcmOffset;

		// Last 16 bytes contain the GCM authentication tag
		int authTagByteLength = 128 / 8;
		byte[] resultCipher = new byte[outputOffset-authTagByteLength];
		byte[] resultAuthenticationTag = new byte[authTagByteLength];
		System.arraycopy(encryptedText, 0, resultCipher, 0, outputOffset-authTagByteLength);
		System.arraycopy(encryptedText, outputOffset-authTagByteLength, resultAuthenticationTag, 0, authTagByteLength);

		return new CryptoUtils(resultCipher, resultAuthenticationTag);
	}



	/**
	 * XOR results are ORed over the whole length, so the time taken does not depend on where the
	 * first difference is; only a length mismatch returns early.
	 */
	private static boolean constantTimeEquals(final byte[] a, final byte[] b) {

		if (a.length != b.length) {
			return false;
		}

		int result = 0x00;

		for (int i=0; i < a.length; i++) {
			result |= a[i] ^ b[i];
		}

		return result == 0x00;
	}


	public static byte[] deriveKey(final JWEHeader header,
			final SecretKey sharedKey,
			final Base64URL apu,
			final Base64URL apv,
			final Base64URL apw,
			final Base64URL apt,
			Provider ceProvider,
			Provider macProvider)
			throws CryptoException, JOSEException {
		byte[] epuBytes = null;

		// epu and epv are decoded only when the header holds them as strings; otherwise null goes
		// to the KDF.
		if (header.getCustomParam("epu") instanceof String) {
			epuBytes = new Base64URL((String) header.getCustomParam("epu")).decode();
		}

		byte[] epvBytes = null;

		if (header.getCustomParam("epv") instanceof String) {
			epvBytes = new Base64URL((String) header.getCustomParam("epv")).decode();
		}

		final byte[] intermediateCEK = aesCbcDecrypt(LegacyConcatKDF.generateCEK(sharedKey, header.getEncryptionMethod(), epuBytes, epvBytes),
				apv.decode(),
				apw.decode(),
				ceProvider);


		LegacyConcatKDF.generateCIK(
				sharedKey,
				header.getEncryptionMethod(),
				epuBytes,
				epvBytes);


		String aadString = header.toBase64URL().toString() + '.';

		// this path always ends with a NullPointerException
		throw new NullPointerException();
	}

	public final byte[] getCipherText() {
		return this.cipherText;
	}

	public final byte[] getAuthTag() {
		return this.authTag;
	}

}
