/*
 * Supplies the store's cryptographic operations on top of one lazily built CryptoComply FIPS
 * provider: Base64 and hex encoding, PBKDF2 key derivation, RSA block processing and SHA512WithRSA
 * signing. The class is a process-wide singleton reached through getInstance. The RSA methods
 * build their cipher through RsaCipherSupport from CryptoProvider.getInstance().getProvider().
 * Several methods create the provider on first use, and getRandom and pbkdf(byte[], byte[]) also
 * reorder the JVM-wide java.security.Security provider list, so their effects last beyond the
 * call. Byte and char conversions are plain one-to-one casts.
 */
package com.fennevio.ia.internal;

import com.safelogic.cryptocomply.crypto.internal.AsymmetricBlockCipher;
import com.safelogic.cryptocomply.crypto.internal.InvalidCipherTextException;
import com.safelogic.cryptocomply.crypto.internal.params.ParametersWithRandom;
import com.safelogic.cryptocomply.jcajce.provider.CryptoComplyFipsProvider;
import com.safelogic.cryptocomply.util.encoders.Base64;
import com.safelogic.cryptocomply.util.encoders.Hex;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyPair;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.Signature;
import java.security.interfaces.RSAKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.util.Arrays;

import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

import unnamed.Logger2;
import unnamed.LoggerFactory;

public final class BcfksCryptoProvider extends CryptoProvider
{
	// When set, RSA encryption is initialised without a random source
	private static final boolean USE_RANDOM = true;
	private static final Logger2 LOG =
		LoggerFactory.getLogger(CryptoProvider.class);
	/**
	 * Volatile so that an instance written by one thread is seen by other threads reading
	 * INSTANCE.
	 */
	private static volatile BcfksCryptoProvider INSTANCE = null;

	/**
	 * Created on first need by getProvider, getRandom, getProviderName or pbkdf(byte[], byte[]),
	 * each with the same configuration string, and kept for the life of the singleton.
	 */
	private Provider provider;


	/**
	 * Widens each byte to a char with a plain cast, so negative bytes sign-extend: 0x41 gives 'A',
	 * while (byte)0xFF gives char 0xFFFF; toBytes keeps only the low 8 bits, so
	 * toBytes(toChars(b)) equals b.
	 */
	private static char[] toChars(final byte[] bytes)
	{
		final int length = bytes.length;
		final char[] chars = new char[length];

		for (int i = 0; i != length; i++)
			chars[i] = (char)(bytes[i]);

		return chars;
	}

	public static CryptoProvider getInstance()
	{
		if (INSTANCE == null)
			INSTANCE = new BcfksCryptoProvider();
		return INSTANCE;
	}

	private BcfksCryptoProvider()
	{
	}

	@Override
	public final Provider getProvider()
	{
		if (provider == null)
			provider = new CryptoComplyFipsProvider(
				"C:DEFRND[SHA512];ENABLE{All};", new SecureRandom());
		return provider;
	}

	/**
	 * Standard Base64 of b, returned as ASCII bytes; decode reverses it.
	 */
	@Override
	public final byte[] encode(final byte[] b)
	{
		return Base64.encode(b);
	}

	@Override
	public final byte[] rsaEncrypt(final byte[] data, Key key)
		throws Exception
	{
		// The key fills whichever half of the pair its type matches and the other half stays null,
		// so a private key alone gives a pair with no public key.
		final KeyPair kp = new KeyPair(key instanceof RSAPublicKey ? (RSAPublicKey)key : null,
			key instanceof PrivateKey ? (PrivateKey)key : null);
		final AsymmetricBlockCipher cipher =
			new RsaCipherSupport.Builder(CryptoProvider.getInstance().getProvider())
				.withKeyPair(kp).build();
		cipher.init(true, null);

		// A zero input block size switches to a modulus-based size, which needs key to be an
		// RSAKey; a 2048-bit modulus gives 2048 / 8 - 11 = 245 bytes.
		int encryptionBlockSize = cipher.getInputBlockSize();
		// The fallback takes the modulus size in bytes and subtracts 11.
		if (encryptionBlockSize == 0)
			encryptionBlockSize = ((RSAKey)key).getModulus().bitLength() / 8 - 11;
		final int decryptionBlockSize = cipher.getOutputBlockSize();

		// Example: with a 245-byte input block, 500 bytes of data and a cipher reporting a
		// 256-byte output block, this gives 2 full blocks, a 10-byte remainder and an output of
		// 256 * 3 = 768 bytes.
		final int blockToProcess = data.length / encryptionBlockSize;
		final int lastBlocKToProcess = data.length % encryptionBlockSize;
		// Size must be over counted if last block is not complete
		final int sizeToWrite = decryptionBlockSize *
			(blockToProcess + (lastBlocKToProcess == 0 ? 0 : 1));

		final byte[] output = new byte[sizeToWrite];
		// Full blocks land at consecutive offsets of decryptionBlockSize, and each temporary
		// result is zeroed once copied.
		for (int i=0; i < blockToProcess; i++)
		{
			final byte[] tempOutput =
				cipher.processBlock(data, i*encryptionBlockSize,
				encryptionBlockSize);
			System.arraycopy(tempOutput, 0, output, i * decryptionBlockSize,
				decryptionBlockSize);
			Arrays.fill(tempOutput, (byte)0);
		}
		// The shorter final chunk still fills a whole output slot, because sizeToWrite counted it
		// as a full block.
		if (lastBlocKToProcess > 0)
		{
			final byte[] tempOutput =
				cipher.processBlock(data, blockToProcess*encryptionBlockSize,
				lastBlocKToProcess);
			System.arraycopy(tempOutput, 0, output,
				blockToProcess * decryptionBlockSize, decryptionBlockSize);
			Arrays.fill(tempOutput, (byte)0);
		}

		if (LOG.isDebugEnabled())
			LOG.debug("Encrypted to " + sizeToWrite + " bytes");
		return output;
	}

	/**
	 * Derives a 32-byte (256-bit) key with PBKDF2-HMAC-SHA256 and 10000 iterations from the
	 * provider registered as "CCJ"; if no such provider is installed, the NoSuchProviderException
	 * becomes InternalErrorException. The same password and salt always give the same key.
	 */
	@Override
	public final byte[] pbkdf(final char[] password, final byte[] salt)
		throws InternalErrorException
	{
		SecretKeyFactory factory;
		try
		{
			final int nbOfIterations = 10000;
			final int nbOfBits = 256;
			factory = SecretKeyFactory.getInstance("PBKDF2withHmacSHA256", "CCJ");
			final PBEKeySpec keySpec = new PBEKeySpec(password, salt,
				nbOfIterations, nbOfBits);
			final SecretKey key = factory.generateSecret(keySpec);
			return key.getEncoded();
		}
		catch (final NoSuchAlgorithmException e)
		{
			throw new InternalErrorException("NoSuchAlgorithmException Generate SecretKey failure", e);
		}
		catch (final NoSuchProviderException e)
		{
			throw new InternalErrorException("NoSuchProviderException Generate SecretKey failure", e);
		}
		catch (final InvalidKeySpecException e)
		{
			throw new InternalErrorException("InvalidKeySpecException Generate SecretKey failure", e);
		}
	}

	/**
	 * Returns a SecureRandom from this provider's default algorithm, because new SecureRandom()
	 * takes the most preferred registered provider that offers one. The provider ends at the end
	 * of the JVM-wide list, whatever its earlier position, and every thread in the JVM sees the
	 * reordering while it happens.
	 */
	@Override
	public final SecureRandom getRandom()
	{
		// Put the provider first so the new SecureRandom comes from it,
		// then move it back to the end of the provider list.
		if (provider == null)
		{
			provider = new CryptoComplyFipsProvider(
				"C:DEFRND[SHA512];ENABLE{All};", new SecureRandom());
		}
		// Removing by name first matters because insertProviderAt does nothing for a provider that
		// is already installed.
		Security.removeProvider(getProviderName());
		Security.insertProviderAt(provider, 1);
		final SecureRandom result = new SecureRandom();
		Security.removeProvider(getProviderName());
		if (provider == null)
		{
			provider = new CryptoComplyFipsProvider(
				"C:DEFRND[SHA512];ENABLE{All};", new SecureRandom());
		}
		Security.addProvider(provider);
		return result;
	}

	@Override
	public final byte[] decode(final byte[] b)
	{
		return Base64.decode(b);
	}

	/**
	 * Produces a SHA512WithRSA signature over data with the pair's private key, from whichever
	 * installed provider Signature.getInstance selects. Any failure, including a missing private
	 * key, becomes InternalErrorException without the cause attached.
	 */
	@Override
	public final byte[] rsaEncrypt(final byte[] data, final KeyPair kp)
		throws InternalErrorException
	{
		try
		{
			final Signature signer = Signature.getInstance("SHA512WithRSA");
			signer.initSign(kp.getPrivate());
			signer.update(data);
			final byte[] clientSignature = signer.sign();
			return clientSignature;
		}
		catch (final Throwable e)
		{
			throw new InternalErrorException("signature failed");
		}
	}

	/**
	 * Keeps only the low 8 bits of each char, so characters above 0xFF lose their high byte: 0xE9
	 * stays 0xE9, but 0x0100 becomes 0x00.
	 */
	@Override
	public final byte[] toBytes(final char[] chars)
	{
		final int len = chars.length;
		final byte[] bytes = new byte[len];
		for (int i = 0; i != len; i++)
			bytes[i] = (byte)(chars[i]);
		return bytes;
	}

	/**
	 * Runs the encoded form of wrappedKey through the RSA cipher as a single block in the
	 * decrypting direction (init false), then rebuilds a Key from the result with KeyDecoder. An
	 * InvalidCipherTextException yields null instead of an exception, so callers must check for
	 * null.
	 */
	@Override
	public final Key wrapKey(final Key wrappedKey, final KeyPair keyPair)
		throws IOException, NoSuchAlgorithmException, NoSuchPaddingException,
		NoSuchProviderException
	{
		try
		{
			final AsymmetricBlockCipher cipher =
				new RsaCipherSupport.Builder(CryptoProvider.getInstance().getProvider())
					.withKeyPair(keyPair).build();
			cipher.init(false, null);
			final byte[] deviceKeyRaw = cipher.processBlock(wrappedKey.getEncoded(), 0, wrappedKey.getEncoded().length);
			final Key deviceKey = new KeyDecoder(deviceKeyRaw).toKey();
			LOG.debug("<-- returned device key");
			return deviceKey;
		}
		catch (final InvalidCipherTextException e)
		{
			return null;
		}
	}

	/**
	 * Processes all of data as one block after init(true, ...). Because USE_RANDOM is true, the
	 * parameter is null and getRandom is never called, so the provider list stays as it is.
	 */
	@Override
	public final byte[] rsaDecrypt(final KeyPair key, final byte[] data)
		throws Exception
	{
		final AsymmetricBlockCipher cipher =
			new RsaCipherSupport.Builder(CryptoProvider.getInstance().getProvider())
				.withKeyPair(key).build();
		cipher.init(true, USE_RANDOM ? null :
			new ParametersWithRandom(null, getRandom()));
		final byte[] out = cipher.processBlock(data, 0, data.length);
		return out;
	}

	@Override
	public final byte[] rsaDecrypt(final byte[] data, Key key)
		throws GeneralSecurityException
	{
		// The key is split as in rsaEncrypt(byte[], Key); whether the public half is null decides
		// the block size below.
		final KeyPair kp = new KeyPair(key instanceof RSAPublicKey ? (RSAPublicKey)key : null,
			key instanceof PrivateKey ? (PrivateKey)key : null);
		final AsymmetricBlockCipher cipher =
			new RsaCipherSupport.Builder(CryptoProvider.getInstance().getProvider())
				.withKeyPair(kp).build();

		cipher.init(false, null);

		// Only a public key gives the cipher its block size; a private key alone takes the fallback.
		int bufferLength	= kp.getPublic() != null ? cipher.getInputBlockSize() : 0;
		int offset			= 0;
		int nbOfBlock		= -1;

		// The fallback uses the full modulus length and needs key to be an RSAKey: a 2048-bit
		// modulus gives 256-byte blocks, so 512 bytes of data make 2 blocks. Integer division
		// drops any trailing bytes that do not fill a block.
		if (bufferLength == 0)
			bufferLength = ((RSAKey)key).getModulus().bitLength() / 8;
		nbOfBlock = data.length / bufferLength;

		// Any failure while processing a block, including an invalid ciphertext, is logged and
		// rethrown as GeneralSecurityException with the cause attached.
		try
		{
			final ByteArrayOutputStream output =
				new ByteArrayOutputStream(data.length);

			for (int i = 0; i < nbOfBlock; i++, offset += bufferLength)
				output.write(cipher.processBlock(data, offset, bufferLength));
			return output.toByteArray();
		}
		catch (final Throwable e)
		{
			LOG.error("<-- GeneralSecurityException: Decrypt error", e);
			throw new GeneralSecurityException("Cannot decrypt", e);
		}
	}

	/**
	 * This also triggers lazy creation, which getRandom relies on when it removes the provider by
	 * this name.
	 */
	@Override
	public final String getProviderName()
	{
		if (provider == null)
			provider = new CryptoComplyFipsProvider(
				"C:DEFRND[SHA512];ENABLE{All};", new SecureRandom());
		return provider.getName();
	}

	/**
	 * Returns the hex encoding of data as ASCII bytes, not a hash: two characters per input byte,
	 * so {0x0A, 0xFF} gives four bytes.
	 */
	@Override
	public final byte[] digest(final byte[] data)
	{
		return Hex.encode(data);
	}

	@Override
	public final String getAlgorithmName()
	{
		return "BCFKS";
	}

	/**
	 * Same derivation shape as pbkdf(char[], byte[]) but with HMAC-SHA1; toChars widens the byte
	 * password one char per byte.
	 */
	@Override
	public final byte[] pbkdf(final byte[] password, final byte[] salt)
		throws InternalErrorException
	{
		if (provider == null)
		{
			provider = new CryptoComplyFipsProvider(
				"C:DEFRND[SHA512];ENABLE{All};", new SecureRandom());
		}

		// Makes the provider the most preferred for all later lookups. Unlike getRandom, it
		// is not moved back afterwards.
		Security.insertProviderAt(provider, 1);
		SecretKeyFactory factory;
		try
		{
			final int nbOfIterations = 10000;
			final int nbOfBits = 256;
			factory = SecretKeyFactory.getInstance("PBKDF2withHmacSHA1", "CCJ");
			final PBEKeySpec keySpec = new PBEKeySpec(toChars(password), salt,
				nbOfIterations, nbOfBits);
			final SecretKey key = factory.generateSecret(keySpec);
			return key.getEncoded();
		}
		catch (final NoSuchProviderException e)
		{
			throw new InternalErrorException("Generate SecretKey failure", e);
		}
		catch (final InvalidKeySpecException e)
		{
			throw new InternalErrorException("Generate SecretKey failure", e);
		}
		catch (final NoSuchAlgorithmException e)
		{
			throw new InternalErrorException("Generate SecretKey failure", e);
		}
	}
}
