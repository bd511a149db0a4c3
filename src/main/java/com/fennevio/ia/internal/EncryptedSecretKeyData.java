package com.fennevio.ia.internal;

import com.fennevio.ia.service.exception.AuthenticationException;

import java.security.Key;
import java.util.ArrayList;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;

import unnamed.Logger2;
import unnamed.LoggerFactory;

/* Security wrapper for symmetric encryption: the protector of a PASSWORD policy, a password layer over
   the device protector (EntropyKeyProtection). */
public class EncryptedSecretKeyData
	extends EntropyKeyProtection
{
	private static final Logger2 LOG =
		LoggerFactory.getLogger(EncryptedSecretKeyData.class);

	protected char[] password;

	public EncryptedSecretKeyData(final Policy identifiers,
		final byte[] bytes, final byte[] key, final char[] password,
		final KeyStoreBase type)
		throws RequiredParameterException, InternalErrorException
	{
		super(identifiers, bytes, key, type);
		// Copied so the caller may wipe its own array; a null password stays null.
		if (password != null)
			this.password = Arrays.copyOf(password, password.length);
		else
			this.password = password;
		return;
	}

	/**
	 * Entry password is the base password encrypted with AES/CBC under the device key (getOrCreateKey). The
	 * IV is the first 16 bytes of salt, so the same key, salt and password always give the same
	 * entry password. A salt shorter than 16 bytes fails the copy and ends as InternalErrorException.
	 */
	private char[] getEntryPassword(final boolean isGetCopy)
		throws InternalErrorException
	{
		LOG.debug("-->");
		byte[] encryptedPw		= null;
		char[] cArrayInput		= null;
		char[] cArrayOutput		= null;
		byte[] iv				= null;
		byte[] bArrayInput		= null;
		try
		{
			final Key key = getOrCreateKey(true);
			// The base (device protector's) password, a fresh array wiped below; the device
			// protector keeps no separate copy form, so both calls read it the same way.
			cArrayInput = super.getPassword();
			bArrayInput = StoreDataUtils.charsToBytes(cArrayInput);
			iv = new byte[16];
			// The IV must match on every call, otherwise the derived entry password changes.
			System.arraycopy(salt, 0, iv, 0, 16);
			final IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);
			final Cipher cipher =
				Cipher.getInstance("AES/CBC/PKCS5Padding", CryptoProvider.providerName);
			cipher.init(Cipher.ENCRYPT_MODE, key, ivParameterSpec);
			encryptedPw = cipher.doFinal(bArrayInput);
			cArrayOutput = StoreDataUtils.bytesToChars(encryptedPw);
			return cArrayOutput;
		}
		catch (final Throwable e)
		{
			// Every failure, including a missing provider or a short salt, is reported as
			// InternalErrorException.
			LOG.error("<-- InternalErrorException: Cannot generate entry password", e);
			throw new InternalErrorException("Entry password generation failure", e);
		}
		finally
		{
			// Wipes the intermediate arrays, including the one returned by super. The returned
			// chars are not wiped here; the caller owns them.
			if (encryptedPw != null)	Arrays.fill(encryptedPw, (byte)0);
			if (cArrayInput != null)	Arrays.fill(cArrayInput, (char)0);
			if (bArrayInput != null)	Arrays.fill(bArrayInput, (byte)0);
			if (iv != null)				Arrays.fill(iv, (byte)0);
		}
	}

	@Override
	public final ArrayList<byte[]> decryptAll(final ArrayList<byte[]> data)
		throws InternalErrorException, AuthenticationException
	{
		LOG.debug("-->");
		ArrayList<byte[]> key			= new ArrayList<byte[]>();
		final ArrayList<byte[]> out		= new ArrayList<byte[]>();
		// Obtained outside the try block, so its exceptions propagate as declared rather than as
		// InternalErrorException.
		final Key entryKey = getEntryKey(false);
		try
		{
			// Undoes wrapList first, then the entry-key layer, which is the reverse of
			// encryptList.
			key = super.decryptAll(data);
			for (final byte[] b : key)
				out.add(b != null ? PasswordEncryptor.decrypt(b, entryKey) : null);
		}
		catch (final BadPaddingException e)
		{
			// Bad padding is taken to mean a wrong password. The cause is logged but not attached.
			LOG.error("<-- AuthenticationExcetpion: Cannot decrypt", e);
			throw new AuthenticationException("Invalid password given");
		}
		catch (final Throwable e)
		{
			LOG.error("<-- InternalErrorException: Cannot decrypt", e);
			throw new InternalErrorException("Decryption failure", e);
		}
		LOG.debug("<-- return bytes");
		return out;
	}

	/**
	 * The user's password, a copy (the store checks it against the policy's hash).
	 */
	@Override
	public char[] getPassword() throws InternalErrorException
	{
		return password != null ? Arrays.copyOf(password, password.length) : null;
	}

	/**
	 * The entry password.
	 */
	@Override
	public char[] getStoredPassword() throws InternalErrorException
	{
		return getEntryPassword(false);
	}

	@Override
	public byte[] decrypt(final byte[] data)
		throws InternalErrorException, AuthenticationException
	{
		LOG.debug("-->");
		byte[] out = null;
		try
		{
			// Removes the outer device-key layer first, then the entry-key layer. This must
			// stay the reverse of encrypt.
			out = PasswordEncryptor.decrypt(PasswordEncryptor.decrypt(data, getOrCreateKey(false)),
				getEntryKey(false));
		}
		catch (final BadPaddingException e)
		{
			LOG.error("<-- AuthenticationException: Cannot decrypt", e);
			throw new AuthenticationException("Invalid password given");
		}
		catch (final Throwable e)
		{
			LOG.error("<-- InternalErrorException: Cannot decrypt", e);
			throw new InternalErrorException("Decryption failure", e);
		}
		LOG.debug("<-- return bytes");
		return out;
	}

	@Override
	public Key decryptKey(final Key key)
		throws InternalErrorException, AuthenticationException
	{
		// Keys pass through unchanged.
		return key;
	}

	@Override
	public Key encryptKey(final Key key)
		throws InternalErrorException
	{
		return key;
	}

	@Override
	public final ArrayList<byte[]> encryptAll(final ArrayList<byte[]> data)
		throws InternalErrorException
	{
		LOG.debug("-->");
		final ArrayList<byte[]> out		= new ArrayList<byte[]>();
		final ArrayList<byte[]> key		= new ArrayList<byte[]>();
		// Obtained before the try block, so its failures are not wrapped again.
		final Key entryKey = getEntryKey(true);
		final ArrayList<byte[]> result;
		try
		{
			for (final byte[] b : data)
				key.add(b != null ? PasswordEncryptor.encrypt(b, entryKey) : null);
			result = super.encryptAll(key);
		}
		catch (final Throwable e)
		{
			LOG.error("<-- InternalErrorException: Cannot encrypt", e);
			throw new InternalErrorException("Encryption failure", e);
		}
		LOG.debug("<-- return bytes");
		return result;
	}

	@Override
	public byte[] encrypt(final byte[] data)
		throws InternalErrorException
	{
		LOG.debug("-->");
		byte[] out = null;
		try
		{
			// Inner layer uses the entry key and the outer layer uses the device key; decrypt
			// relies on this order.
			out = PasswordEncryptor.encrypt(PasswordEncryptor.encrypt(data,
				getEntryKey(true)), getOrCreateKey(true));
		}
		catch (final Throwable e)
		{
			LOG.error("<-- InternalErrorException: Cannot encrypt", e);
			throw new InternalErrorException("Encryption failure", e);
		}
		LOG.debug("<-- return bytes");
		return out;
	}


	public char[] getPasswordCopy() throws InternalErrorException
	{
		return getEntryPassword(true);
	}

	/**
	 * The key of the inner layer: derived from the password and the salt.
	 */
	private Key getEntryKey(final boolean isEnc) throws InternalErrorException
	{
		if (StoreDataUtils.isEmpty(password))
			throw new CredentialException("Policy requires user password");
		return PasswordEncryptor.deriveKey(password, salt);
	}
}
