/*
 * A system-wide ANSSINamedCurves policy with the fixed id 1, a SystemLock loader and protection
 * type NONE. When no "static" value is found, the constructor stores a random one, and clear
 * leaves stored data untouched.
 */
package com.fennevio.ia.internal;

import com.fennevio.ia.service.beans.Parameter;

import java.math.BigInteger;

public final class SystemPolicy extends ANSSINamedCurves {
    public static final ProtectionPolicy.PolicyId SYSTEM_OID = new ProtectionPolicy.PolicyId(1L);

	public SystemPolicy() throws InternalErrorException {
		this(null);
	}

	public SystemPolicy(final Parameter[] policies) throws InternalErrorException {
		super(SYSTEM_OID, policies, new SystemTypePolicy.SystemLock(null));
		setProtectionType(SecurityTypes.ProtectorType.NONE.name());
		try {
			if (StoreDataUtils.isEmpty(getStaticValue())) {
				// 130 random bits written in base 32 give at most 26 characters, stored as a char
				// array.
				save(ParameterUtils.createParameter("static", new BigInteger(130, CryptoProvider.getInstance().getRandom()).toString(32).toCharArray()));
			}
		} catch (final Throwable t) {
			// Any failure here, including one from the random source, is reported without its
			// cause.
			throw new InternalErrorException("Cannot initialize System Policy");
		}
	}

	@Override
	public final void clear() {
		// Intentionally left empty.
	}

	public final char[] getStaticValue() {
		// Expects the stored "static" value to be a char array; any other type throws
		// ClassCastException.
		return (char[]) ParameterUtils.toValue(lookup("static"));
	}

    @Override
    public final String toString() {
        return "SystemInternalPolicy";
    }
}
