package com.fennevio.ia.internal;

import com.fennevio.ia.service.exception.AuthenticationException;

import java.security.Key;
import java.util.ArrayList;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.spec.SecretKeySpec;

/**
 * Protector of a PASSWORD policy: data is encrypted under a key derived from the password and the
 * policy's salt, then under the device layer (EntropyKeyProtection). A wrong password shows as bad
 * padding and is an AuthenticationException.
 */
public class PasswordProtector extends EntropyKeyProtection {
	protected char[] password;

	public PasswordProtector(Policy policy, byte[] entropy, byte[] salt, char[] password, KeyStoreBase storage)
			throws RequiredParameterException, InternalErrorException {
		super(policy, entropy, salt, storage);
		this.password = (password != null) ? Arrays.copyOf(password, password.length) : null;
	}

	private Key passwordKey() throws InternalErrorException {
		if (StoreDataUtils.isEmpty(password)) {
			throw new CredentialException("Policy requires user password");
		}
		return PasswordEncryptor.deriveKey(password, salt);
	}

	@Override
	public char[] getPassword() throws InternalErrorException {
		return (password != null) ? Arrays.copyOf(password, password.length) : null;
	}

	@Override
	public byte[] encrypt(byte[] data) throws InternalErrorException {
		try {
			return super.encrypt(PasswordEncryptor.encrypt(data, passwordKey()));
		} catch (InternalErrorException e) {
			throw e;
		} catch (Throwable e) {
			throw new InternalErrorException("Encryption failure", e);
		}
	}

	@Override
	public byte[] decrypt(byte[] data) throws InternalErrorException, AuthenticationException {
		try {
			return PasswordEncryptor.decrypt(super.decrypt(data), passwordKey());
		} catch (BadPaddingException e) {
			throw new AuthenticationException("Invalid password given");
		} catch (InternalErrorException | AuthenticationException e) {
			throw e;
		} catch (Throwable e) {
			throw new InternalErrorException("Decryption failure", e);
		}
	}

	@Override
	public ArrayList<byte[]> encryptAll(ArrayList<byte[]> items) throws InternalErrorException {
		ArrayList<byte[]> result = new ArrayList<byte[]>();
		for (byte[] item : items) {
			result.add(item != null ? encrypt(item) : null);
		}
		return result;
	}

	@Override
	public ArrayList<byte[]> decryptAll(ArrayList<byte[]> items) throws InternalErrorException, AuthenticationException {
		ArrayList<byte[]> result = new ArrayList<byte[]>();
		for (byte[] item : items) {
			result.add(item != null ? decrypt(item) : null);
		}
		return result;
	}

	@Override
	public Key encryptKey(Key key) throws InternalErrorException {
		try {
			return new SecretKeySpec(encrypt(new SerializedKey(key).toBytes()), "AES");
		} catch (InternalErrorException e) {
			throw e;
		} catch (Throwable e) {
			throw new InternalErrorException("Encryption failure", e);
		}
	}

	@Override
	public Key decryptKey(Key key) throws InternalErrorException, AuthenticationException {
		try {
			return new SerializedKey(decrypt(key.getEncoded())).toKey();
		} catch (InternalErrorException | AuthenticationException e) {
			throw e;
		} catch (Throwable e) {
			throw new InternalErrorException("Decryption failure", e);
		}
	}
}
