package com.fennevio.ia.internal;

import com.fennevio.ia.service.exception.AuthenticationException;

import java.security.Key;
import java.util.ArrayList;

/**
 * Also Clearable, so every implementation must provide clear().
 */
public interface ProtectionProvider extends Clearable {
   /**
    * The list forms decodeAll, decryptAll and encodeAll do not declare AuthenticationException,
    * CredentialException or UnlockException, unlike the single-item sign, encrypt and decrypt.
    * encodeAll does not declare InvalidDataException either.
    */
   ArrayList<byte[]> decodeAll(ArrayList<byte[]> items) throws KeyAccessException, InvalidDataException, ProtectionException;

   char[] readPassword() throws KeyAccessException, ProtectionException, AuthenticationException, CredentialException, UnlockException;

   byte[] sign(byte[] data) throws KeyAccessException, InvalidDataException, ProtectionException, CredentialException, AuthenticationException, UnlockException;

   AlgorithmInfo getAlgorithm() throws ProtectionException;

   Key wrapKey(Key key) throws KeyAccessException, ProtectionException, CredentialException, AuthenticationException, UnlockException;

   byte[] encrypt(byte[] data) throws KeyAccessException, InvalidDataException, ProtectionException, CredentialException, AuthenticationException, UnlockException;

   char[] getPassword() throws KeyAccessException, ProtectionException, AuthenticationException, CredentialException, UnlockException;

   Key unwrapKey(Key key) throws KeyAccessException, InvalidDataException, ProtectionException, AuthenticationException, CredentialException, UnlockException;

   ArrayList<byte[]> encodeAll(ArrayList<byte[]> items) throws KeyAccessException, ProtectionException;

   byte[] decrypt(byte[] data) throws KeyAccessException, ProtectionException, AuthenticationException, CredentialException, UnlockException;

   ArrayList<byte[]> decryptAll(ArrayList<byte[]> items) throws KeyAccessException, InvalidDataException, ProtectionException;

   char[] getSecret() throws KeyAccessException, ProtectionException, AuthenticationException, CredentialException, UnlockException;
}
