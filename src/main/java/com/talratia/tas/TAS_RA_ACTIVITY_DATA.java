package com.talratia.tas;

/**
 * The attributes of an activity to assess, in the engine's memory.
 */
public class TAS_RA_ACTIVITY_DATA {

	private transient long handle;

	public TAS_RA_ACTIVITY_DATA(long handle) {
		this.handle = handle;
	}

	public long pointer() {
		return handle;
	}
}
