/*
 * Stand-in for the risk engine's native library (libtaz), which cannot be had: the engine's check of the device
 * (0 = fit to run). It lives only in the library, so without it the call fails with UnsatisfiedLinkError.
 */
package com.talratia.tas;

import android.content.Context;

final class DeviceChecker {

	private DeviceChecker() {}

	static native int check(Context context, boolean suppressLogs);
}
