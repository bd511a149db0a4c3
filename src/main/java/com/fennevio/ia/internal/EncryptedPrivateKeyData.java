/*
 * Implements KeyProtection with no cryptography at all: every encrypt, decrypt, wrap, unwrap and
 * list method returns its input unchanged, and decryptLegacy returns null. Its only state is the
 * protection policy and a password array. getPassword, getPasswordCopy and getOrCreatePassword
 * hand the password out as fresh copies, while clear zeros it in place.
 */
package com.fennevio.ia.internal;

import com.fennevio.ia.service.exception.AuthenticationException;

import java.math.BigInteger;
import java.security.Key;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;

import unnamed.Logger2;
import unnamed.LoggerFactory;

/* Key protection that passes data through unchanged and only holds the entry password */
public class EncryptedPrivateKeyData
	implements KeyProtection
{
	private static final Logger2 LOG =
		LoggerFactory.getLogger(EncryptedPrivateKeyData.class);

	protected ProtectionPolicy	identifiers;
	private char[]					password;


	/**
	 * Stores the caller's password array itself, with no copy, so clear also wipes the caller's
	 * array and later changes by the caller show through here.
	 */
	public EncryptedPrivateKeyData(final ProtectionPolicy identifiers,
		final char[] password)
	{
		this.identifiers = identifiers;
		this.password = password;
		return;
	}

	@Override
	public ArrayList<byte[]> decryptList(final ArrayList<byte[]> data)
		throws StoreException, AuthenticationException, CryptoException, OperationException, InternalErrorException
	{
		return data;
	}

	@Override
	public char[] getPassword()
		throws StoreException, CryptoException, DataException, RecoveryException, KeyAccessException, OperationException, InternalErrorException, InvalidStateException, CMPCertificate, UnavailableException
	{
		return this.getOrCreatePassword();
	}

	@Override
	public byte[] decrypt(final byte[] data)
		throws StoreException, AuthenticationException, CryptoException, DataException, RecoveryException, KeyAccessException, OperationException, InternalErrorException, InvalidStateException, CMPCertificate, UnavailableException
	{
		return data;
	}

	/**
	 * After clear the field stays non-null, so getOrCreatePassword then returns a copy of the
	 * zeroed array instead of generating a new password.
	 */
	@Override
	public void clear()
	{
		if (!StoreDataUtils.isEmpty(password))
			Arrays.fill(password, (char)0);
		return;
	}

	@Override
	public final ProtectionPolicy getIdentifiers()
	{
		return identifiers;
	}

	@Override
	public Key unwrapKey(final Key key)
		throws StoreException, AuthenticationException, CryptoException, DataException, RecoveryException, KeyAccessException, OperationException, InternalErrorException, InvalidStateException, CMPCertificate, UnavailableException
	{
		return key;
	}

	/**
	 * Logs and returns null for any input, so callers must handle a null result.
	 */
	@Override
	public byte[] decryptLegacy(final byte[] data)
		throws StoreException, AuthenticationException, CryptoException, DataException, RecoveryException, KeyAccessException, OperationException, InternalErrorException, InvalidStateException, CMPCertificate, UnavailableException
	{
		LOG.debug("decryptLegacy");
		return null;
	}

	/**
	 * With a password, returns a copy the caller may wipe. Without one, it writes 130 random bits
	 * in base 32, at most 26 characters (130 / 5); the value is not stored, so each call yields a
	 * different password.
	 */
	@Override
	public char[] getOrCreatePassword()
		throws StoreException, CryptoException, DataException, RecoveryException, KeyAccessException
	{
		if (password != null) return Arrays.copyOf(password, password.length);
		// No password given: return random data.
		if (LOG.isDebugEnabled()) LOG.debug("Generating new password");
		final Random random = CryptoProvider.getInstance().getRandom();
		return new BigInteger(130, random).toString(32).toCharArray();
	}

	@Override
	public Key wrapKey(final Key key)
		throws StoreException, AuthenticationException, CryptoException, DataException, RecoveryException, KeyAccessException, OperationException, InternalErrorException, InvalidStateException, CMPCertificate, UnavailableException
	{
		return key;
	}

	@Override
	public ArrayList<byte[]> encryptList(final ArrayList<byte[]> data)
		throws StoreException, CryptoException, OperationException, InternalErrorException
	{
		return data;
	}

	@Override
	public byte[] encrypt(final byte[] data)
		throws StoreException, CryptoException, DataException, RecoveryException, KeyAccessException, OperationException, InternalErrorException, InvalidStateException, CMPCertificate, UnavailableException
	{
		return data;
	}

	@Override
	public ArrayList<byte[]> passThroughList(final ArrayList<byte[]> data)
		throws StoreException, AuthenticationException, CryptoException
	{
		return data;
	}

	/**
	 * Gives the same result as getPassword, since both go through getOrCreatePassword.
	 */
	@Override
	public char[] getPasswordCopy()
		throws StoreException, CryptoException, DataException, RecoveryException, KeyAccessException
	{
		return getOrCreatePassword();
	}
}
