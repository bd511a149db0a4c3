/*
 * Owns the GoogleApiClient used for location and Places, and tracks the map area whose markers
 * have been loaded. updateBounds stores the visible area padded by 0.1 degree on every side, and
 * shouldReload compares a new visible area against that stored area to decide whether markers must
 * be fetched again. The caller supplies the connection callbacks and must call connect before
 * requesting location updates, and disconnect when done.
 */
package com.dratarel.mobile.hybrid.geolocator.map;

import android.location.Location;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.model.LatLngBounds;
import com.dratarel.mobile.hybrid.AppLogger;
import com.dratarel.mobile.hybrid.activity.MainActivity;

public class LocationProvider {

	private GoogleApiClient apiClient;
	BufferedLatLngBounds bounds;
	Location lastLocation;

	// Padding added around the visible area when storing loaded bounds
	private static double swLatOffset = -0.1, swLngOffset = -0.1,
			neLatOffset = 0.1, neLngOffset = 0.1;

	/**
	 * Applies the same padding as updateBounds but writes into a separate object, which lets
	 * toBuffered build padded bounds without changing the stored ones.
	 */
	private static void applyPadding(BufferedLatLngBounds out,
			LatLngBounds in) {

		out.southWest.latitude = in.southwest.latitude + swLatOffset;
		out.southWest.longitude = in.southwest.longitude + swLngOffset;
		out.northEast.latitude = in.northeast.latitude + neLatOffset;
		out.northEast.longitude = in.northeast.longitude + neLngOffset;
	}

	public static BufferedLatLngBounds toBuffered(LatLngBounds bounds) {
		BufferedLatLngBounds out = new BufferedLatLngBounds();
		applyPadding(out, bounds);
		return out;
	}

	public static class BufferedLatLngBounds {

		/**
		 * An inner, non-static class, so each instance belongs to an enclosing
		 * BufferedLatLngBounds; its fields start at 0.
		 */
		public class LatLng {
			public double latitude;
			public double longitude;
		}

		public LatLng southWest;
		public LatLng northEast;

		BufferedLatLngBounds() {
			southWest = new LatLng();
			northEast = new LatLng();
		}
	}

	public LocationProvider(MainActivity activity,
			GoogleApiClient.ConnectionCallbacks connectionCallbacks,
			GoogleApiClient.OnConnectionFailedListener connectionFailedListener) {

		apiClient = new GoogleApiClient.Builder(activity.getApplicationContext())
				.addApi(LocationServices.API)
				.addApi(Places.GEO_DATA_API)
				.addConnectionCallbacks(connectionCallbacks)
				.addOnConnectionFailedListener(connectionFailedListener)
				.build();
		
		// Starts with all four values at 0, which shouldReload reads as nothing loaded yet.
		bounds = new BufferedLatLngBounds();
	}

	public void connect() {
		apiClient.connect();
	}

	public void disconnect() {
		apiClient.disconnect();
	}

	public BufferedLatLngBounds getBounds() {
		return bounds;
	}

	public GoogleApiClient getApiClient() {
		return apiClient;
	}

	public Location getLastLocation() {
		return lastLocation;
	}

	public boolean shouldReload(LatLngBounds bounds) {

		// Both stored longitudes at 0 means updateBounds has not yet run, so a check before any
		// update always asks for a reload.
		boolean out = this.bounds.southWest.longitude == 0
				&& this.bounds.northEast.longitude == 0;

		// Any edge of the new area beyond the padded stored area forces a reload. Example: a view
		// of SW (48.1, 16.2) NE (48.3, 16.5) is stored as SW (48.0, 16.1) NE (48.4, 16.6); panning
		// until the NE latitude reaches 48.45 exceeds 48.4 and returns true.
		if (bounds.southwest.latitude < this.bounds.southWest.latitude)
			out = true;

		if (bounds.southwest.longitude < this.bounds.southWest.longitude)
			out = true;

		if (bounds.northeast.latitude > this.bounds.northEast.latitude)
			out = true;

		if (bounds.northeast.longitude > this.bounds.northEast.longitude)
			out = true;

		AppLogger.logInfo("Geolocator markers reload: " + out);
		
		return out;
	}

	public void requestLocationUpdates(LocationRequest request,
			LocationListener listener) {
		// The fused location API requires the client to be connected when this is called.
		LocationServices.FusedLocationApi.requestLocationUpdates(
				apiClient, request, listener);
	}

	public void updateBounds(LatLngBounds bounds) {
		// Storing the area after a load lets later shouldReload calls skip reloads while the view
		// stays inside the padding.
		this.bounds.southWest.latitude = bounds.southwest.latitude
				+ swLatOffset;
		this.bounds.southWest.longitude = bounds.southwest.longitude
				+ swLngOffset;
		this.bounds.northEast.latitude = bounds.northeast.latitude
				+ neLatOffset;
		this.bounds.northEast.longitude = bounds.northeast.longitude
				+ neLngOffset;
	}

	public void setLastLocation(Location lastKnownLocation) {
		lastLocation = lastKnownLocation;
	}

}
