package com.talratia.tas;

/**
 * A cell of the engine's memory into which a call writes an object handle; get_value() reads it back.
 */
public class TAS_OBJECT_REF {

	private transient long handle;

	public TAS_OBJECT_REF() {
		handle = RefNative.newRef();
	}

	public long pointer() {
		return handle;
	}

	public TAS_OBJECT get_value() {
		return new TAS_OBJECT(RefNative.getRef(handle));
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
