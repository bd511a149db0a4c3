/*
 * Stand-in for the risk engine's native library (libtaz), which cannot be had: the engine's initialization, which
 * checks the client's vendor id and keys. It lives only in the library, so without it the call fails with
 * UnsatisfiedLinkError; atasImpl reaches it only after the library has loaded.
 */
package com.talratia.tas;

final class TasInitializer {

	private TasInitializer() {}

	static native int initialize(TasClientRequest request, private_tas_init_values initValues, int flags, TasEntry[] entries, int entryCount);
}
