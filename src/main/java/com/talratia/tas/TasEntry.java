/*
 * Pairs an integer key with a TAS_OBJECT handle in a native entry, the form in which atasImpl
 * passes each callback-map pair to native initialization. The entry is owned from construction and
 * released once through finalize.
 */
package com.talratia.tas;

public final class TasEntry {

	protected transient boolean owned = true;
	private transient long handle;

	public TasEntry() {
		this(RequestNative.newEntry());
	}

	private TasEntry(long cPtr) {
		handle = cPtr;
	}

	private int getKey() {
		return RequestNative.getEntryKey(handle, this);
	}

	private TAS_OBJECT getObject() {
		return new TAS_OBJECT(RequestNative.getEntryObject(handle, this));
	}

	private static long getPointer(TasEntry obj) {
		return obj == null ? 0 : obj.handle;
	}

	private synchronized void release() {
		if (handle != 0) {
			if (owned) {
				owned = false;
				RequestNative.deleteEntry(handle);
			}
			handle = 0;
		}
	}

	@Override
	protected final void finalize() {
		release();
	}

	public final void setKey(int key) {
		RequestNative.setEntryKey(handle, this, key);
	}

	/**
	 * Only the object's handle is stored, and a null object throws NullPointerException.
	 */
	public final void setObject(TAS_OBJECT object) {
		RequestNative.setEntryObject(handle, this, object.getHandle());
	}

}
