package com.fennevio.ia.internal;

import java.math.BigInteger;

public final class SystemPolicy extends Policy {
    public static final Identity.Id SYSTEM_OID = new Identity.Id(1L);

	public SystemPolicy() throws InternalErrorException {
		this(null);
	}

	public SystemPolicy(final Entry[] policies) throws InternalErrorException {
		super(SYSTEM_OID, policies, new SystemPolicyLoader());
		setProtectionType(Protection.Type.NONE.name());
		try {
			if (DataChecks.isEmpty((Object) getStaticValue())) {
				// Created only when no static value exists yet, so a stored one is kept. 130
				// random bits in base 32 give at most 26 chars.
				setAttribute(Attribute.of("static", new BigInteger(130, RandomSource.getInstance().getSecureRandom()).toString(32).toCharArray()));
			}
		} catch (final Throwable t) {
			throw new InternalErrorException("Cannot initialize System Policy");
		}
	}

	@Override
	public final void clear() {
		// Intentionally left empty.
	}

	public final char[] getStaticValue() {
		return (char[]) Attribute.getValue(getAttribute("static"));
	}

    @Override
    public final String toString() {
        return "SystemInternalPolicy";
    }
}
