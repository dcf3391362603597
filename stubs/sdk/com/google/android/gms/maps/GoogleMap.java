package com.google.android.gms.maps;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * Stands in for the Google Maps Android API's GoogleMap (no tiles, no camera): it holds the
 * markers its MapView shows as labels and tells its listener which one was tapped.
 */
public final class GoogleMap {

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	private final MapView view;
	private OnMarkerClickListener listener;

	GoogleMap(MapView view) {
		this.view = view;
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options);
		view.show(marker);
		return marker;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		this.listener = listener;
	}

	void click(Marker marker) {
		if (listener != null) {
			// Ignores the listener's result; the Maps API runs its default behaviour on false.
			listener.onMarkerClick(marker);
		}
	}
}
