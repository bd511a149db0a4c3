package com.talratia.clicktrack;

import android.content.Context;
import android.location.Location;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.Task;

/**
 * The last known location from Google Play services' fused location provider. The request is made when the
 * provider is created; its answer is read once it has come.
 */
public final class PlayServicesProvider extends LocationProvider2 {

	private final Task<Location> lastLocation;

	public PlayServicesProvider(Context context) {
		super(context);
		FusedLocationProviderClient client = LocationServices.getFusedLocationProviderClient(this.context);
		lastLocation = client.getLastLocation();
	}

	@Override
	public Location getLastLocation() {
		return lastLocation.isSuccessful() ? lastLocation.getResult() : null;
	}
}
