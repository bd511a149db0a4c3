/*
 * Stand-in for the risk engine's native library (libtaz), which cannot be had: the JNI entry points of TasEntry2.
 * They live only in the library, so without it each call fails with UnsatisfiedLinkError.
 */
package com.talratia.tas;

final class TasEntryNative {

	private TasEntryNative() {}

	static native int m();
	static native int m(String name);
	static native int g(String name);
	static native int e(String name);
	static native int g(long status, TAS_STATUS_INFO jstatus);
}
