/*
 * An ANSSINamedCurves policy whose protection type is set to DEVICE at construction. Its setter
 * stores an entropy key id as a numeric parameter.
 */
package com.fennevio.ia.internal;

import com.fennevio.ia.service.beans.Parameter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DevicePolicy extends ANSSINamedCurves {
	private static final Logger LOG = LoggerFactory.getLogger(DevicePolicy.class);

	public DevicePolicy(final CAKeyUpdAnnContent loader) throws InternalErrorException {
		// The loader-only form leaves both the policy id and the parameter list null.
		this(null, null, loader);
	}

	public DevicePolicy(final ProtectionPolicy.PolicyId policyOid, final Parameter[] policies,
			final CAKeyUpdAnnContent loader) throws InternalErrorException {
		super(policyOid, policies, loader);
		setProtectionType(SecurityTypes.ProtectorType.DEVICE.name());
	}

	public final void setEntropyKeyId(SecretKeyData.KeyItemId id) {
		// The id string must parse as a long. A null id, a non-numeric id or a failing save is
		// only logged and is not rethrown.
		try {
			// Skip invalid entropy Id.
			save(ParameterUtils.createParameter("entropyKeyId", Long.valueOf(Long.parseLong(id.getId()))));
		} catch (final Throwable t) {
			LOG.error("Invalid entropyKeyId: " + t.toString());
		}
	}

	@Override
	public String toString() {
		return new StringBuffer()
		.append("DevicePolicy")
		.append(" and with " + getLockPolicy().toString())
		.toString();
	}
}
