package com.fennevio.ia.internal;

import com.fennevio.ia.service.exception.AuthenticationException;

import java.security.Key;
import java.util.ArrayList;

/**
 * Protection of a store's data and keys under one protection policy: data is encrypted and
 * decrypted one item or one list at a time, and keys are wrapped and unwrapped. The pass-through
 * form is EncryptedPrivateKeyData; PasswordEncryptor encrypts under a key derived from the password.
 */
public interface KeyProtection extends Clearable {
	ProtectionPolicy getIdentifiers();

	byte[] encrypt(byte[] data) throws StoreException, CryptoException, DataException, RecoveryException,
			KeyAccessException, OperationException, InternalErrorException, InvalidStateException, CMPCertificate,
			UnavailableException;

	byte[] decrypt(byte[] data) throws StoreException, AuthenticationException, CryptoException, DataException,
			RecoveryException, KeyAccessException, OperationException, InternalErrorException, InvalidStateException,
			CMPCertificate, UnavailableException;

	byte[] decryptLegacy(byte[] data) throws StoreException, AuthenticationException, CryptoException,
			DataException, RecoveryException, KeyAccessException, OperationException, InternalErrorException,
			InvalidStateException, CMPCertificate, UnavailableException;

	ArrayList<byte[]> encryptList(ArrayList<byte[]> data) throws StoreException, CryptoException,
			OperationException, InternalErrorException;

	ArrayList<byte[]> decryptList(ArrayList<byte[]> data) throws StoreException, AuthenticationException,
			CryptoException, OperationException, InternalErrorException;

	ArrayList<byte[]> passThroughList(ArrayList<byte[]> data) throws StoreException, AuthenticationException,
			CryptoException;

	Key wrapKey(Key key) throws StoreException, AuthenticationException, CryptoException, DataException,
			RecoveryException, KeyAccessException, OperationException, InternalErrorException, InvalidStateException,
			CMPCertificate, UnavailableException;

	Key unwrapKey(Key key) throws StoreException, AuthenticationException, CryptoException, DataException,
			RecoveryException, KeyAccessException, OperationException, InternalErrorException, InvalidStateException,
			CMPCertificate, UnavailableException;

	char[] getPassword() throws StoreException, CryptoException, DataException, RecoveryException,
			KeyAccessException, OperationException, InternalErrorException, InvalidStateException, CMPCertificate,
			UnavailableException;

	char[] getOrCreatePassword() throws StoreException, CryptoException, DataException, RecoveryException,
			KeyAccessException;

	char[] getPasswordCopy() throws StoreException, CryptoException, DataException, RecoveryException,
			KeyAccessException;
}
