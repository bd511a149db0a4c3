/*
 * Stand-in for the risk engine's native library (libtaz), which cannot be had: the fields of the client request and
 * of its callback entries, kept in NativeMemory.
 */
package com.talratia.tas;

final class RequestNative {

	private RequestNative() {}

	static long newClientRequest() {
		return NativeMemory.alloc();
	}

	static void deleteClientRequest(long handle) {
		NativeMemory.free(handle);
	}

	static String getClientId(long handle, TasClientRequest obj) {
		return NativeMemory.getString(handle, "clientId");
	}

	static void setClientId(long handle, TasClientRequest obj, String value) {
		NativeMemory.put(handle, "clientId", value);
	}

	static String getClientKey(long handle, TasClientRequest obj) {
		return NativeMemory.getString(handle, "clientKey");
	}

	static void setClientKey(long handle, TasClientRequest obj, String value) {
		NativeMemory.put(handle, "clientKey", value);
	}

	static String getComment(long handle, TasClientRequest obj) {
		return NativeMemory.getString(handle, "comment");
	}

	static void setComment(long handle, TasClientRequest obj, String value) {
		NativeMemory.put(handle, "comment", value);
	}

	static String getVendorId(long handle, TasClientRequest obj) {
		return NativeMemory.getString(handle, "vendorId");
	}

	static void setVendorId(long handle, TasClientRequest obj, String value) {
		NativeMemory.put(handle, "vendorId", value);
	}

	static int getFlags(long handle, TasClientRequest obj) {
		return NativeMemory.getInt(handle, "flags");
	}

	static void setFlags(long handle, TasClientRequest obj, int value) {
		NativeMemory.put(handle, "flags", value);
	}

	static long newEntry() {
		return NativeMemory.alloc();
	}

	static void deleteEntry(long handle) {
		NativeMemory.free(handle);
	}

	static int getEntryKey(long handle, TasEntry obj) {
		return NativeMemory.getInt(handle, "key");
	}

	static void setEntryKey(long handle, TasEntry obj, int value) {
		NativeMemory.put(handle, "key", value);
	}

	static long getEntryObject(long handle, TasEntry obj) {
		return NativeMemory.getLong(handle, "object");
	}

	static void setEntryObject(long handle, TasEntry obj, long value) {
		NativeMemory.put(handle, "object", value);
	}
}
