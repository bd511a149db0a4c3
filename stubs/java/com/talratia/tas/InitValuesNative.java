/*
 * Stand-in for the risk engine's native library (libtaz), which cannot be had: the fields of private_tas_init_values,
 * kept in NativeMemory.
 */
package com.talratia.tas;

final class InitValuesNative {

	private InitValuesNative() {}

	/** Allocates the init values. */
	static long g() {
		return NativeMemory.alloc();
	}

	/** Frees the init values. */
	static void g(long handle) {
		NativeMemory.free(handle);
	}

	/** The tag. */
	static String m(long handle, private_tas_init_values obj) {
		return NativeMemory.getString(handle, "tag");
	}

	/** Sets the tag. */
	static void m(long handle, private_tas_init_values obj, String tag) {
		NativeMemory.put(handle, "tag", tag);
	}
}
