package com.talratia.clicktrack;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.talratia.otrf.device.Logger;
import com.talratia.otrf.device.PermissionUtils;


/**
 * The last known location from the platform's LocationManager: the newest fix of its providers, when a location
 * permission is granted.
 */
public final class LocationManagerProvider extends LocationProvider2 {

	public LocationManagerProvider(Context context) {
		super(context);
	}

	@Override
	public Location getLastLocation() {
		if (!PermissionUtils.hasPermission(context, "android.permission.ACCESS_FINE_LOCATION")
				&& !PermissionUtils.hasPermission(context, "android.permission.ACCESS_COARSE_LOCATION")) {
			return null;
		}
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (lm == null) {
			return null;
		}
		Location newest = null;
		for (String provider : lm.getProviders(true)) {
			try {
				Location l = lm.getLastKnownLocation(provider);
				if (l != null && (newest == null || l.getTime() > newest.getTime())) {
					newest = l;
				}
			} catch (SecurityException e) {
				Logger.debug(e.toString());
			}
		}
		return newest;
	}
}
