package com.fennevio.ia.internal;

import java.security.Key;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Protector of a NONE policy (the store's system policy): data and keys are kept as given, and the
 * key entries are kept under the system password.
 */
public final class ClearTextProtector implements Protector {
	private final Policy policy;
	private final char[] password;

	public ClearTextProtector(Policy policy, char[] password) {
		this.policy = policy;
		this.password = Arrays.copyOf(password, password.length);
	}

	@Override
	public Policy getPolicy() {
		return policy;
	}

	@Override
	public char[] getPassword() {
		return Arrays.copyOf(password, password.length);
	}

	@Override
	public char[] getKeyPassword() {
		return Arrays.copyOf(password, password.length);
	}

	@Override
	public byte[] encrypt(byte[] plain) {
		return plain;
	}

	@Override
	public byte[] decrypt(byte[] encrypted) {
		return encrypted;
	}

	@Override
	public ArrayList<byte[]> encryptAll(ArrayList<byte[]> plainList) {
		return plainList;
	}

	@Override
	public ArrayList<byte[]> decryptAll(ArrayList<byte[]> encryptedList) {
		return encryptedList;
	}

	@Override
	public Key encryptKey(Key key) {
		return key;
	}

	@Override
	public Key decryptKey(Key key) {
		return key;
	}

	@Override
	public void clear() {
		Arrays.fill(password, (char) 0);
	}
}
