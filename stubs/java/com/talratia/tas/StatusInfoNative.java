/*
 * Stand-in for the risk engine's native library (libtaz), which cannot be had: the fields of TAS_STATUS_INFO, kept in
 * NativeMemory.
 */
package com.talratia.tas;

final class StatusInfoNative {

	private StatusInfoNative() {}

	static long newStatusInfo(int jobject) {
		return NativeMemory.alloc();
	}

	static void deleteStatusInfo(long handle) {
		NativeMemory.free(handle);
	}

	static int getState(long handle, TAS_STATUS_INFO info) {
		return NativeMemory.getInt(handle, "state");
	}

	static void setState(long handle, TAS_STATUS_INFO info, int value) {
		NativeMemory.put(handle, "state", value);
	}

	static int getLastPinpointResponse(long handle, TAS_STATUS_INFO info) {
		return NativeMemory.getInt(handle, "lastPinpointResponse");
	}

	static void setLastPinpointResponse(long handle, TAS_STATUS_INFO info, int value) {
		NativeMemory.put(handle, "lastPinpointResponse", value);
	}
}
