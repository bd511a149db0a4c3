package com.fennevio.ia.internal;

import com.fennevio.ia.service.exception.AuthenticationException;
import com.fennevio.ia.service.exception.UnsupportedDeviceException;

import java.security.Key;
import java.util.ArrayList;

/**
 * Protects a store's items and keys under one protection policy: items are encrypted one at a time
 * or as a list (null entries stay null), keys are encrypted as keys, and the protector gives the
 * password it binds the data to.
 */
public interface Protector extends Clearable {
	Policy getPolicy();

	/**
	 * A copy of the password that the store's key entries are kept under; the caller wipes it.
	 */
	char[] getKeyPassword();

	char[] getPassword() throws UnsupportedDeviceException, InternalErrorException, CredentialException,
			ProtectionStateException, KeyAccessException;

	byte[] encrypt(byte[] plain) throws UnsupportedDeviceException, InternalErrorException, CredentialException,
			ProtectionStateException, KeyAccessException;

	byte[] decrypt(byte[] encrypted) throws UnsupportedDeviceException, AuthenticationException,
			InternalErrorException, ProtectionStateException, CredentialException, KeyAccessException;

	ArrayList<byte[]> encryptAll(ArrayList<byte[]> plainList) throws UnsupportedDeviceException,
			InternalErrorException;

	ArrayList<byte[]> decryptAll(ArrayList<byte[]> encryptedList) throws UnsupportedDeviceException,
			InternalErrorException, AuthenticationException;

	Key encryptKey(Key key) throws InternalErrorException, UnsupportedDeviceException, ProtectionStateException,
			CredentialException, KeyAccessException;

	Key decryptKey(Key key) throws InternalErrorException, AuthenticationException, UnsupportedDeviceException,
			CredentialException, ProtectionStateException, KeyAccessException;
}
