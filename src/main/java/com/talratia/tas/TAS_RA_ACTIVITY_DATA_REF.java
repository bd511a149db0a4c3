package com.talratia.tas;

/**
 * A cell of the engine's memory holding an activity data handle, for the engine to release.
 */
public class TAS_RA_ACTIVITY_DATA_REF {

	private transient long handle;

	public TAS_RA_ACTIVITY_DATA_REF() {
		handle = RefNative.newRef();
	}

	public long pointer() {
		return handle;
	}
}
