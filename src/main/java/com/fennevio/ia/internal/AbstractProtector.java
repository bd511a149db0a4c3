package com.fennevio.ia.internal;

import com.fennevio.ia.service.exception.UnsupportedDeviceException;

import java.util.Arrays;

/**
 * Base of the protectors: the protection policy they serve, the policy's PKCS#5 salt and the
 * password the data is bound to. The password is copied and wiped by clear().
 */
public abstract class AbstractProtector implements Protector {
	protected final Policy policy;
	protected final byte[] salt;
	private final char[] password;

	protected AbstractProtector(Policy policy, byte[] salt, char[] password)
			throws RequiredParameterException, InternalErrorException {
		if (StoreDataUtils.isEmpty(password)) {
			throw new RequiredParameterException("Policy requires user password", "password");
		}
		if (StoreDataUtils.isEmpty(salt)) {
			throw new InternalErrorException("PKCS#5 Salt has not been initialized");
		}
		this.policy = policy;
		this.salt = salt;
		this.password = Arrays.copyOf(password, password.length);
	}

	@Override
	public final Policy getPolicy() {
		return policy;
	}

	@Override
	public final char[] getKeyPassword() {
		return Arrays.copyOf(password, password.length);
	}

	/**
	 * The password the protector works with now; a protector whose password comes from its
	 * policy loads it first.
	 */
	public char[] getCurrentPassword() throws InternalErrorException {
		try {
			return getPassword();
		} catch (UnsupportedDeviceException e) {
			throw new InternalErrorException(e.getMessage(), e);
		}
	}

	/**
	 * The password its key entries are stored under.
	 */
	public char[] getStoredPassword() throws InternalErrorException {
		return getKeyPassword();
	}

	@Override
	public void clear() {
		Arrays.fill(password, (char) 0);
	}
}
