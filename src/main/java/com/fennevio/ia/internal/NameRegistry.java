package com.fennevio.ia.internal;

import com.fennevio.ia.service.beans.Parameter;

/**
 * The store's default policy: a device policy with the fixed identifier 2 (the system policy has
 * id 1), without a lock.
 */
public final class NameRegistry extends DevicePolicy {

	/**
	 * Every NameRegistry shares this identifier.
	 */
	public static final ProtectionPolicy.PolicyId IDENTIFIER = new ProtectionPolicy.PolicyId(2L);

	/**
	 * Creates a new NameRegistry without passwords.
	 * 
	 * @throws InternalErrorException
	 *             if the superclass can't be set up
	 */
	public NameRegistry() throws InternalErrorException {
		// No passwords are handed to the superclass. Each policy gets its own lock policy.
		super(IDENTIFIER, null, new NoLockPolicy());
	}

	/**
	 * Creates a new NameRegistry with the given passwords.
	 * 
	 * @param requestPasswords
	 *            the passwords handed to the superclass
	 * @throws InternalErrorException
	 *             if the superclass can't be set up
	 */
	public NameRegistry(Parameter[] requestPasswords)
			throws InternalErrorException {
		super(IDENTIFIER, requestPasswords, new NoLockPolicy());
	}

	/**
	 * Does nothing and does not call super.clear(), so the superclass clear() never runs for this
	 * type.
	 */
	@Override
	public final void clear() {
	}
}
