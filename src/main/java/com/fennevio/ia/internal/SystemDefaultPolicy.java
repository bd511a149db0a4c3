package com.fennevio.ia.internal;

import com.fennevio.ia.service.beans.Parameter;

/**
 * The store's default policy: data bound to the device, under the fixed id 2 (the system policy
 * has id 1). A new store binds it to its device or entropy key (setEntropyKeyId).
 */
public final class SystemDefaultPolicy extends DevicePolicy {
	public static final ProtectionPolicy.PolicyId ID = new ProtectionPolicy.PolicyId(2L);

	public SystemDefaultPolicy(final Parameter[] policies) throws InternalErrorException {
		super(ID, policies, new NoLockPolicy());
	}

	@Override
	public final String toString() {
		return "SystemDefaultPolicy";
	}
}
