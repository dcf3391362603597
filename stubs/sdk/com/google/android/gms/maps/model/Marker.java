package com.google.android.gms.maps.model;

/**
 * Stands in for the Google Maps Android API's Marker: a place on the map with a title, made by
 * GoogleMap.addMarker.
 */
public final class Marker {

	private final LatLng position;
	private final String title;

	public Marker(MarkerOptions options) {
		// Null position passes; Maps API's addMarker throws.
		position = options.position;
		title = options.title;
	}

	public LatLng getPosition() {
		return position;
	}

	public String getTitle() {
		return title;
	}
}
