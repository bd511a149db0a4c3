/*
 * Stand-in for the risk engine's native library (libtaz), which cannot be had: the reference cells into which the
 * engine writes a handle or a number (TAS_OBJECT_REF, TAS_INT_REF, TAS_RA_ACTIVITY_DATA_REF), kept in NativeMemory.
 */
package com.talratia.tas;

final class RefNative {

	private RefNative() {}

	static long newRef() {
		return NativeMemory.alloc();
	}

	static long getRef(long handle) {
		return NativeMemory.getLong(handle, "value");
	}

	static void deleteRef(long handle) {
		NativeMemory.free(handle);
	}
}
