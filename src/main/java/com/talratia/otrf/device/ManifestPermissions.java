package com.talratia.otrf.device;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Whether this app's manifest asks for a permission.
 */
public final class ManifestPermissions {

	private ManifestPermissions() {}

	public static boolean isDeclared(Context context, String permission) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
			if (info.requestedPermissions != null) {
				for (String requested : info.requestedPermissions) {
					if (requested.equals(permission)) {
						return true;
					}
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			Logger.log(e.getMessage());
		}
		return false;
	}
}
