package com.talratia.otrf.device;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Whether this app holds a permission at run time.
 */
public final class PermissionUtils {

	private PermissionUtils() {}

	public static boolean hasPermission(Context context, String permission) {
		return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
	}

	public static boolean isGranted(Context context, String permission) {
		return hasPermission(context, permission);
	}
}
