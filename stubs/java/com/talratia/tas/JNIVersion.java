/*
 * Stand-in for the risk engine's native library (libtaz), which cannot be had: the check that the loaded library
 * speaks this JNI interface. It lives only in the library, so without it the call fails with UnsatisfiedLinkError.
 */
package com.talratia.tas;

final class JNIVersion {

	private JNIVersion() {}

	static native boolean checkJNIVersion();
}
