package com.talratia.clicktrack;

import android.content.Context;
import android.location.Location;

/**
 * A source of the device's last known location.
 */
public abstract class LocationProvider2 {

	protected final Context context;

	protected LocationProvider2(Context context) {
		this.context = context.getApplicationContext();
	}

	public abstract Location getLastLocation();
}
