package com.google.android.gms.maps.model;

/**
 * Stands in for the Google Maps Android API's MarkerOptions: where a marker goes and its title.
 */
public final class MarkerOptions {

	LatLng position;
	String title;

	public MarkerOptions position(LatLng position) {
		// Takes null; the Maps API throws.
		this.position = position;
		return this;
	}

	public MarkerOptions title(String title) {
		this.title = title;
		return this;
	}
}
