package com.google.android.gms.maps.model;

/**
 * Stands in for the Google Maps Android API's LatLng: a latitude and longitude in degrees.
 */
public final class LatLng {

	public final double latitude;
	public final double longitude;

	public LatLng(double latitude, double longitude) {
		// Kept unchanged; the Maps API clamps latitude and wraps longitude.
		this.latitude = latitude;
		this.longitude = longitude;
	}
}
