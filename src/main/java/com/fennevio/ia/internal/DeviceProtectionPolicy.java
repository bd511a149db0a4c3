/*
 * Models a protection policy of the device type: the constructor fixes the type to the DEVICE
 * policy type's name and passes the id and lock policy to the base class, and toString reports
 * that lock policy.
 */
package com.fennevio.ia.internal;

import com.fennevio.ia.service.protectionpolicy.DevicePolicy;
import com.fennevio.ia.service.protectionpolicy.LockPolicy;
import com.fennevio.ia.service.protectionpolicy.ProtectionPolicy;
import com.fennevio.ia.service.protectionpolicy.ProtectionPolicyId;

/**
 * The device protection policy.
 *
 *
 */
public final class DeviceProtectionPolicy extends AbstractProtectionPolicy implements
        DevicePolicy {

	public DeviceProtectionPolicy(final ProtectionPolicyId id,
		final LockPolicy lockPolicy) {
		super(id, ProtectionPolicy.PolicyType.DEVICE.name(), lockPolicy);
	}

	@Override
	public final String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("DevicePolicy");
		// If getLockPolicy returns null, this line throws NullPointerException.
		buffer.append(new StringBuilder(" and with ").append(
			this.getLockPolicy().toString()).toString());
		return buffer.toString();
	}

}
