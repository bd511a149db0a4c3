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

/* Security wrapper for symmetric encryption */
public class EncryptedSecretKeyData
	extends BCObjectIdentifiers
{
	private static final Logger2 LOG =
		LoggerFactory.getLogger(EncryptedSecretKeyData.class);

	public EncryptedSecretKeyData(final BSIObjectIdentifiers identifiers,
		final byte[] bytes, final byte[] key, final char[] password,
		final DERVisibleString type)
		throws KeyDataException, CryptoException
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
	 * Entry password is the base password encrypted with AES/CBC under the getContents() key. The
	 * IV is the first 16 bytes of salt, so the same key, salt and password always give the same
	 * entry password. A salt shorter than 16 bytes fails the copy and ends as CryptoException.
	 */
	private char[] getEntryPassword(final boolean isGetCopy)
		throws StoreException, CryptoException,
		DataException, RecoveryException, KeyAccessException
	{
		LOG.debug("-->");
		byte[] encryptedPw		= null;
		char[] cArrayInput		= null;
		char[] cArrayOutput		= null;
		byte[] iv				= null;
		byte[] bArrayInput		= null;
		try
		{
			final Key key = getContents();
			if (isGetCopy)
				cArrayInput = super.getPasswordCopy();
			else
				cArrayInput = super.getPassword();
			bArrayInput = Converter.toBytes(cArrayInput);
			iv = new byte[16];
			// The IV must match on every call, otherwise the derived entry password changes.
			System.arraycopy(salt, 0, iv, 0, 16);
			final IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);
			final Cipher cipher =
				Cipher.getInstance("AES/CBC/PKCS5Padding", CryptoProvider.PROVIDER_NAME);
			cipher.init(Cipher.ENCRYPT_MODE, key, ivParameterSpec);
			encryptedPw = cipher.doFinal(bArrayInput);
			cArrayOutput = Converter.toChars(encryptedPw);
			return cArrayOutput;
		}
		catch (final Throwable e)
		{
			// Every failure, including a missing provider or a short salt, is reported as
			// CryptoException.
			LOG.error("<-- InternalErrorException: Cannot generate entry password", e);
			throw new CryptoException("Entry password generation failure", e);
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
	public final ArrayList<byte[]> decryptList(final ArrayList<byte[]> data)
		throws StoreException, CryptoException, AuthenticationException
	{
		LOG.debug("-->");
		ArrayList<byte[]> key			= new ArrayList<byte[]>();
		final ArrayList<byte[]> out		= new ArrayList<byte[]>();
		// Obtained outside the try block, so its exceptions propagate as declared rather than as
		// CryptoException.
		final Key entryKey = getEntryKey(false);
		try
		{
			// Undoes wrapList first, then the entry-key layer, which is the reverse of
			// encryptList.
			key = unwrapList(data);
			for (final byte[] b : key)
				out.add(b != null ? KeyCipher.decrypt(b, entryKey) : null);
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
			throw new CryptoException("Decryption failure", e);
		}
		LOG.debug("<-- return bytes");
		return out;
	}

	@Override
	public char[] getPassword() throws StoreException, CryptoException,
		DataException, RecoveryException, KeyAccessException
	{
		return getEntryPassword(false);
	}

	@Override
	public byte[] decrypt(final byte[] data)
		throws StoreException, AuthenticationException,
		CryptoException, DataException, RecoveryException, KeyAccessException
	{
		LOG.debug("-->");
		byte[] out = null;
		try
		{
			// Removes the outer getContents() layer first, then the entry-key layer. This must
			// stay the reverse of encrypt.
			out = KeyCipher.decrypt(KeyCipher.decrypt(data, getContents()),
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
			throw new CryptoException("Decryption failure", e);
		}
		LOG.debug("<-- return bytes");
		return out;
	}

	@Override
	public Key unwrapKey(final Key key)
		throws CryptoException, StoreException, RecoveryException,
		DataException, KeyAccessException
	{
		// Keys pass through unchanged.
		return key;
	}

	@Override
	public Key wrapKey(final Key key)
		throws AuthenticationException, CryptoException, StoreException,
		DataException, RecoveryException, KeyAccessException
	{
		return key;
	}

	@Override
	public final ArrayList<byte[]> encryptList(final ArrayList<byte[]> data)
		throws StoreException, CryptoException
	{
		LOG.debug("-->");
		final ArrayList<byte[]> out		= new ArrayList<byte[]>();
		final ArrayList<byte[]> key		= new ArrayList<byte[]>();
		// Obtained before the try block, so its failures are not wrapped in CryptoException.
		final Key entryKey = getEntryKey(true);
		final ArrayList<byte[]> result;
		try
		{
			for (final byte[] b : data)
				key.add(b != null ? KeyCipher.encrypt(b, entryKey) : null);
			result = wrapList(key);
		}
		catch (final Throwable e)
		{
			LOG.error("<-- InternalErrorException: Cannot encrypt", e);
			throw new CryptoException("Encryption failure", e);
		}
		LOG.debug("<-- return bytes");
		return result;
	}

	@Override
	public byte[] encrypt(final byte[] data)
		throws StoreException, CryptoException, DataException,
		RecoveryException, KeyAccessException
	{
		LOG.debug("-->");
		byte[] out = null;
		try
		{
			// Inner layer uses the entry key and the outer layer uses getContents(); decrypt
			// relies on this order.
			out = KeyCipher.encrypt(KeyCipher.encrypt(data,
				getEntryKey(true)), getContents());
		}
		catch (final Throwable e)
		{
			LOG.error("<-- InternalErrorException: Cannot encrypt", e);
			throw new CryptoException("Encryption failure", e);
		}
		LOG.debug("<-- return bytes");
		return out;
	}


	@Override
	public char[] getPasswordCopy() throws StoreException, CryptoException,
		DataException, RecoveryException, KeyAccessException
	{
		return getEntryPassword(true);
	}
}
