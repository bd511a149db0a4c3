package com.talratia.tas;

/**
 * A handle to an object of the risk engine (a session, a risk assessment ...), as the engine hands it out.
 */
public class TAS_OBJECT {

	private transient long handle;

	public TAS_OBJECT(long handle) {
		this.handle = handle;
	}

	public long pointer() {
		return handle;
	}

	public long getHandle() {
		return handle;
	}
}
