package com.talratia.tas;

/**
 * A cell of the engine's memory into which a call writes an int; get_value() reads it back.
 */
public class TAS_INT_REF {

	private transient long handle;

	public TAS_INT_REF() {
		handle = RefNative.newRef();
	}

	public long pointer() {
		return handle;
	}

	public int get_value() {
		return (int) RefNative.getRef(handle);
	}

	public synchronized void delete() {
		if (handle != 0) {
			RefNative.deleteRef(handle);
			handle = 0;
		}
	}

	@Override
	protected void finalize() {
		delete();
	}
}
