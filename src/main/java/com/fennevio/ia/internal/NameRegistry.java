package com.fennevio.ia.internal;

/**
 * A Registry with the fixed identifier 2.
 */
public final class NameRegistry extends Registry {

	/**
	 * Every NameRegistry shares this identifier.
	 */
	public static final BSIObjectIdentifiers.values IDENTIFIER = new BSIObjectIdentifiers.values(2L);

	/**
	 * Creates a new NameRegistry without passwords.
	 * 
	 * @throws InternalErrorException
	 *             if the superclass can't be set up
	 */
	public NameRegistry() throws InternalErrorException {
		// No passwords are handed to the superclass. Each registry gets its own tokenizer.
		super(IDENTIFIER, null, new OIDTokenizer());
	}

	/**
	 * Creates a new NameRegistry with the given passwords.
	 * 
	 * @param requestPasswords
	 *            the passwords handed to the superclass
	 * @throws InternalErrorException
	 *             if the superclass can't be set up
	 */
	public NameRegistry(NamedPassword[] requestPasswords)
			throws InternalErrorException {
		super(IDENTIFIER, requestPasswords, new OIDTokenizer());
	}

	/**
	 * Does nothing and does not call super.clear(), so the superclass clear() never runs for this
	 * type.
	 */
	@Override
	public final void clear() {
	}
}
