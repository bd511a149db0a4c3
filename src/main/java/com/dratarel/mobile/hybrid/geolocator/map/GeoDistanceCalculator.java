/*
 * Holds an origin point fixed at construction and an optional target, and turns the straight-line
 * distance between them into a short label. setTarget or setTargetLocation supply the target, and
 * setTargetLocation replaces it without touching hasTarget. Until a target exists, distanceMeters
 * returns null and toString returns an empty string.
 */
package com.dratarel.mobile.hybrid.geolocator.map;

import android.location.Location;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class GeoDistanceCalculator {
	/**
	 * Distances above this many meters are shown in kilometers; exactly 500 still shows in meters.
	 */
	private static Integer thresholdMeters = 500;	

	Location originLocation;
	Location targetLocation;
	Boolean hasTarget = false;

	public GeoDistanceCalculator(Double lat, Double lng) {
		originLocation = new Location("");
		originLocation.setLatitude(lat);
		originLocation.setLongitude(lng);
	}

	/**
	 * BigDecimal takes the float's exact binary value, then HALF_UP rounds it at the given scale,
	 * so 1.2345 at one place gives 1.2.
	 */
	private float roundTo(float value, int places) {
		if (places < 0) {
			throw new IllegalArgumentException();
		}
		BigDecimal bd = new BigDecimal(value);
		bd = bd.setScale(places, RoundingMode.HALF_UP);
		return bd.floatValue();
	}

	public Float distanceMeters() {

		if (originLocation == null || targetLocation == null) {
			return null;
		}

		// Location.distanceTo returns meters.
		return originLocation.distanceTo(targetLocation);
	}

	public Boolean getHasTarget() {
		return hasTarget;
	}

	public void setTargetLocation(Location targetLocation) {
		this.targetLocation = targetLocation;
	}

	public void setTarget(Double lat, Double lng) {
		// When either coordinate is null the target is cleared and hasTarget becomes false.
		hasTarget = (lat != null && lng != null);
		targetLocation = hasTarget ? new Location("") : null;
		if (hasTarget) {
			targetLocation.setLatitude(lat);
			targetLocation.setLongitude(lng);
		}
	}

	@Override
	public String toString() {
		if (targetLocation == null) {
			return "";
		}

		StringBuilder distance = new StringBuilder();

		Float distanceMeters = distanceMeters();

		String distanceUnit;

		if (distanceMeters == null) {
			distanceUnit = "-";
		} else if (distanceMeters > thresholdMeters) {
			distance.append(String.valueOf(roundTo(distanceMeters / 1000, 1)));
			distance.append(" ");
			distanceUnit = "km";
		} else {
			distance.append(String.valueOf(distanceMeters.intValue()));
			distance.append(" ");
			distanceUnit = "m";
		}

		distance.append(distanceUnit);

		return distance.toString();
	}

}
