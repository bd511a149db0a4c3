/*
 * Holds a native status record, with its state and last pinpoint response, through a handle from
 * StatusInfoNative, using the same allocate-when-initialized and free-once handle pattern as the
 * other info wrappers.
 */
package com.talratia.tas;

public class TAS_STATUS_INFO {

	protected transient boolean owned;
	private transient long handle;

	public TAS_STATUS_INFO() {
		if (atasImpl.isInitialized()) {
			owned = true;
			handle = StatusInfoNative.newStatusInfo(0);
		}
	}

	private TAS_STATUS_INFO(int jobject) {
		this(StatusInfoNative.newStatusInfo(jobject));
	}

	/**
	 * Takes ownership of cPtr, so a later delete frees it natively.
	 */
	private TAS_STATUS_INFO(long cPtr) {
		owned = true;
		handle = cPtr;
	}

	protected static long getPointer(TAS_STATUS_INFO obj) {
		return (obj == null) ? 0 : obj.handle;
	}

	/**
	 * owned is cleared before the native delete, so the record is freed at most once even if
	 * finalize repeats the call.
	 */
	public synchronized void delete() {
		if (handle != 0) {
			if (owned) {
				owned = false;
				StatusInfoNative.deleteStatusInfo(handle);
			}
			handle = 0;
		}
	}

	@Override
	protected void finalize() {
		delete();
	}

	public int getState() {
		return StatusInfoNative.getState(handle, this);
	}

	public int getLastPinpointResponse() {
		return StatusInfoNative.getLastPinpointResponse(handle, this);
	}

	public void setState(int value) {
		StatusInfoNative.setState(handle, this, value);
	}

	public void setLastPinpointResponse(int value) {
		StatusInfoNative.setLastPinpointResponse(handle, this, value);
	}

}
