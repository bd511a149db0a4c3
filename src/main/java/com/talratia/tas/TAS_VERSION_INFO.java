/*
 * Exposes a native version record through InfoNative and converts its configuration timestamp
 * between Date milliseconds and whole seconds. Allocation, ownership and release follow the same
 * handle pattern as the other info wrappers, and delete frees the native record at most once.
 */
package com.talratia.tas;

import java.util.Date;

public class TAS_VERSION_INFO {

	protected transient boolean owned;
	private transient long handle;

	public TAS_VERSION_INFO() {
		if (atasImpl.isInitialized()) {
			owned = true;
			handle = InfoNative.newVersionInfo(0);
		}
	}

	private TAS_VERSION_INFO(int jobject) {
		this(InfoNative.newVersionInfo(jobject));
	}

	private TAS_VERSION_INFO(long cPtr) {
		owned = true;
		handle = cPtr;
	}

	protected static long getPointer(TAS_VERSION_INFO obj) {
		return (obj == null) ? 0 : obj.handle;
	}

	public synchronized void delete() {
		if (handle != 0) {
			if (owned) {
				owned = false;
				InfoNative.deleteVersionInfo(handle);
			}
			handle = 0;
		}
	}

	@Override
	protected void finalize() {
		delete();
	}

	public int getMajor() {
		return InfoNative.getMajor(handle, this);
	}

	public int getMinor() {
		return InfoNative.getMinor(handle, this);
	}

	public int getBuild() {
		return InfoNative.getBuild(handle, this);
	}

	public int getApiLevel() {
		return InfoNative.getApiLevel(handle, this);
	}

	public int getConfVer() {
		return InfoNative.getConfVer(handle, this);
	}

	/**
	 * The native value is in seconds, and the 1000L factor makes the product a long before it can
	 * overflow an int; 5 seconds becomes a Date at 5000 ms.
	 */
	public Date getConfLastUpdated() {
		return new Date(1000L * InfoNative.getConfLastUpdated(handle, this));
	}

	public void setMajor(int value) {
		InfoNative.setMajor(handle, this, value);
	}

	public void setMinor(int value) {
		InfoNative.setMinor(handle, this, value);
	}

	public void setBuild(int value) {
		InfoNative.setBuild(handle, this, value);
	}

	public void setApiLevel(int value) {
		InfoNative.setApiLevel(handle, this, value);
	}

	public void setConfVer(int value) {
		InfoNative.setConfVer(handle, this, value);
	}

	public void setConfLastUpdated(Date value) {
		// Milliseconds are truncated to whole seconds and narrowed to int, so 5500 ms is stored as
		// 5; a null value throws NullPointerException.
		InfoNative.setConfLastUpdated(handle, this, (int) (value.getTime() / 1000));
	}

}
