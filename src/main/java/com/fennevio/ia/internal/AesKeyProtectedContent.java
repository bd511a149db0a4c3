/*
 * Protects AES keys with two nested AES/CBC/NoPadding passes through CipherHelper. encrypt applies
 * the derived key first and getContents() second, and decrypt removes the layers in the reverse
 * order. protectKey and unprotectKey send only AES keys through these passes and return any other
 * key unchanged. The secret and data calls defer to ProtectedContent, except that
 * getAlternateSecret reads the stored secret and getDeviceSecret always fails.
 */
package com.fennevio.ia.internal;

import com.fennevio.ia.service.exception.AuthenticationException;

import android.content.Context;

import java.security.Key;

import javax.crypto.BadPaddingException;
import javax.crypto.spec.SecretKeySpec;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AesKeyProtectedContent extends ProtectedContent {
	private static final Logger LOG = LoggerFactory.getLogger(AesKeyProtectedContent.class);

    public AesKeyProtectedContent(final Context context, final Identity identity,
		  					  final byte[] iv, final byte[] passInput, final char[] passPhrase, final VendorInfo vendorInfo)
    		  				  throws InitializationException, InternalErrorException {
		super(context, identity, iv, passInput, passPhrase, vendorInfo);
    }

	private byte[] decrypt(byte[] bytes) throws ProtectionException, AuthenticationException, InternalErrorException, UnsupportedProtectionException, KeyAccessException, PasswordException {
		LOG.debug("-->");

		// checkState sits outside the try, so its exceptions reach the caller as thrown instead of
		// being wrapped.
		checkState();

		try {
			// The layer that encrypt adds last is removed first, then the derived-key layer;
			// swapping these two lines would not recover the input.
			byte[] out = CipherHelper.decrypt(bytes, getContents(), "AES/CBC/NoPadding");
			out = CipherHelper.decrypt(out, getDerivedKey(false), "AES/CBC/NoPadding");
			LOG.debug("<-- return bytes");
			return out;
		} catch (final BadPaddingException bpe) {
			LOG.error("<-- AuthenticationException: Cannot decrypt", bpe);
			throw new AuthenticationException("Invalid password given");
		} catch (final Throwable t) {
			LOG.error("<-- InternalErrorException: Cannot decrypt", t);
			throw new InternalErrorException("Decryption failure", t);
		}
	}

	private byte[] encrypt(byte[] bytes) throws ProtectionException, InternalErrorException, KeyAccessException, UnsupportedProtectionException, PasswordException {
		LOG.debug("-->");

		checkState();

		try {
			// With NoPadding the input length has to be a multiple of the 16-byte AES block, which
			// a 16- or 32-byte key meets.
			byte[] out = CipherHelper.encrypt(bytes, getDerivedKey(true), "AES/CBC/NoPadding");
			out = CipherHelper.encrypt(out, getContents(), "AES/CBC/NoPadding");
			LOG.debug("<-- return bytes");
			return out;
		} catch (final Throwable t) {
			LOG.error("<-- InternalErrorException: Cannot encrypt", t);
			throw new InternalErrorException("Encryption failure", t);
		}
	}

	@Override
	public final char[] getSecret() throws ProtectionException, InternalErrorException, KeyAccessException, UnsupportedProtectionException, PasswordException {
		return super.getSecret();
	}

	@Override
	public final char[] getAlternateSecret() throws ProtectionException, InternalErrorException, KeyAccessException, UnsupportedProtectionException, PasswordException {
		// The alternate secret is the stored secret kept by the base class.
		return super.getStoredSecret();
	}

	@Override
	public final char[] getDeviceSecret() throws ProtectionException, InternalErrorException, KeyAccessException, UnsupportedProtectionException, PasswordException {
		// Every call fails with an InternalErrorException.
		throw new InternalErrorException("Unsupported device Exception");
	}

	@Override
	public final byte[] encryptData(byte[] bytes) throws ProtectionException, InternalErrorException, KeyAccessException, UnsupportedProtectionException, PasswordException {
		LOG.debug("-->");
		// The exit line is logged before the base call runs, so it appears even when encryption
		// then fails.
		LOG.debug("<-- return bytes");
		return super.encryptData(bytes);
	}

	@Override
	public final byte[] decryptData(byte[] bytes) throws ProtectionException, AuthenticationException, InternalErrorException, UnsupportedProtectionException, KeyAccessException, PasswordException {
		return super.decryptData(bytes);
	}

	@Override
	public final Key protectKey(Key key) throws ProtectionException, InternalErrorException, UnsupportedProtectionException, KeyAccessException, PasswordException {
		LOG.debug("-->");
		// The comparison ignores case, so a key reporting "aes" also goes through encryption.
		if(key.getAlgorithm().equalsIgnoreCase("AES")) {
			LOG.debug("Is AES key");
			LOG.debug("Used algo AES/CBC/NoPadding to encrypt AES key");
			final byte[] rawKey = encrypt(key.getEncoded());
			LOG.debug("Encrypt key with AES/CBC/NoPadding succeed");
			LOG.debug("Convert byte array key to object key and return encrypted key");
			// The returned SecretKeySpec is tagged AES but holds ciphertext, so it is only usable
			// after unprotectKey.
			return new SecretKeySpec(rawKey, "AES");
		} else {
			// Non-AES keys come back as the same object, with no encryption applied.
			return key;
		}
	}

	@Override
	public final Key unprotectKey(Key key) throws AuthenticationException, InternalErrorException, ProtectionException, KeyAccessException, UnsupportedProtectionException, PasswordException {
		LOG.debug("-->");

		if(key.getAlgorithm().equalsIgnoreCase("AES")) {
			LOG.debug("Is AES key");
			LOG.debug("Used algo AES/CBC/NoPadding to decrypt AES key");
			// A wrong password surfaces here as the AuthenticationException thrown by decrypt.
			final byte[] rawKey = decrypt(key.getEncoded());
			LOG.debug("Decrypt key with AES/CBC/NoPadding succeed");
			LOG.debug("Convert byte array key to object key and return clear key");
			return new SecretKeySpec(rawKey, "AES");
		} else {
			return key;
		}
	}
}
