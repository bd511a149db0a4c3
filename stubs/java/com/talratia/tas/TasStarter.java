/*
 * Stand-in for the risk engine's native library (libtaz), which cannot be had: the engine's start on a named thread,
 * which checks the client's vendor id and keys. It lives only in the library, so without it the call fails with
 * UnsatisfiedLinkError; atasImpl reaches it only after the library has loaded.
 */
package com.talratia.tas;

final class TasStarter {

	private TasStarter() {}

	static native int start(TasClientRequest request, int flags, TasEntry[] entries, int entryCount, String threadName);
}
