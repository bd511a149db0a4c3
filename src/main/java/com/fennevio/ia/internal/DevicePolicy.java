package com.fennevio.ia.internal;

import unnamed.hj5;
import unnamed.tj5;

public class DevicePolicy extends Policy {
	private static final hj5 LOG = tj5.i(DevicePolicy.class);

	public DevicePolicy(final PolicyLoader loader) throws InternalErrorException {
		// Delegates with no OID and no entries, so only the loader is supplied.
		this(null, null, loader);
	}

	public DevicePolicy(final Identity.Id policyOid, final Entry[] policies,
			final PolicyLoader loader) throws InternalErrorException {
		super(policyOid, policies, loader);
		setProtectionType(Protection.Type.DEVICE.name());
	}

	/**
	 * Throwable is caught, so a null id or a non-numeric value is only logged and never
	 * propagates.
	 */
	public final void setEntropyKeyId(KeyReference.Id id) {
		try {
			// Skip invalid entropy Id.
			setAttribute(Attribute.of("entropyKeyId", Long.valueOf(Long.parseLong(id.getValue()))));
		} catch (final Throwable t) {
			LOG.e("Invalid entropyKeyId: " + t.toString());
		}
	}

	@Override
	public String toString() {
		return new StringBuffer()
		.append("DevicePolicy")
		.append(" and with " + getCause().toString())
		.toString();
	}
}
