/*
 * Holds the native client request that atasImpl fills with client id, key, comment and vendor id
 * before passing it to the initializer or starter. The public constructor allocates the native
 * object, which is owned from the start, and release, reached only through finalize, frees it once
 * and zeroes the handle.
 */
package com.talratia.tas;

public final class TasClientRequest {

	/**
	 * Starts true because the public constructor always allocates a new native request.
	 */
	protected transient boolean owned = true;
	private transient long handle;

	public TasClientRequest() {
		this(RequestNative.newClientRequest());
	}

	private TasClientRequest(long cPtr) {
		handle = cPtr;
	}

	private String getClientId() {
		return RequestNative.getClientId(handle, this);
	}

	private int getFlags() {
		return RequestNative.getFlags(handle, this);
	}

	private String getComment() {
		return RequestNative.getComment(handle, this);
	}

	protected static long getPointer(TasClientRequest obj) {
		return obj == null ? 0 : obj.handle;
	}

	/**
	 * Zeroing the handle after the native delete makes a repeated call do nothing.
	 */
	private synchronized void release() {
		if (handle != 0) {
			if (owned) {
				owned = false;
				RequestNative.deleteClientRequest(handle);
			}
			handle = 0;
		}
	}

	private void setFlags(int flags) {
		RequestNative.setFlags(handle, this, flags);
	}

	private String getClientKey() {
		return RequestNative.getClientKey(handle, this);
	}

	private String getVendorId() {
		return RequestNative.getVendorId(handle, this);
	}

	public final void setClientId(String clientId) {
		RequestNative.setClientId(handle, this, clientId);
	}

	@Override
    protected final void finalize() {
		release();
	}

	public final void setComment(String comment) {
		RequestNative.setComment(handle, this, comment);
	}

	public final void setVendorId(String vendorId) {
		RequestNative.setVendorId(handle, this, vendorId);
	}

	public final void setClientKey(String clientKey) {
		RequestNative.setClientKey(handle, this, clientKey);
	}

}
