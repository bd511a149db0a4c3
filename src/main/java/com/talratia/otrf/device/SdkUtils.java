package com.talratia.otrf.device;

import android.content.Context;
import android.os.Build;

/**
 * The Android API level of the device.
 */
final class SdkUtils {

	private SdkUtils() {}

	static int getSdkLevel(Context context) {
		return Build.VERSION.SDK_INT;
	}
}
