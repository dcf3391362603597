package com.google.android.gms.maps;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the Google Maps Android API's MapView, a maps renderer that can't be had: a plain
 * view that shows each marker of its GoogleMap as a tappable label, placed by its coordinates
 * within the box that holds all the markers (north up, east right), inside the view's padding.
 */
public class MapView extends FrameLayout {

	private final GoogleMap map = new GoogleMap(this);
	private final List<Marker> markers = new ArrayList<Marker>();

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GoogleMap getMap() {
		return map;
	}

	void show(final Marker marker) {
		TextView label = new TextView(getContext());
		label.setText(marker.getTitle());
		label.setTextColor(0xFFFFFFFF);
		label.setBackgroundColor(0xCCD32F2F);
		label.setPadding(8, 4, 8, 4);
		label.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				map.click(marker);
			}
		});
		markers.add(marker);
		addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	/**
	 * Labels are placed by their share of the markers' bounding box, not by a camera projection as
	 * in the Maps API; a single marker, or markers sharing a latitude or longitude, centre on that
	 * axis.
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		double north = -90, south = 90, east = -180, west = 180;
		for (Marker m : markers) {
			LatLng p = m.getPosition();
			north = Math.max(north, p.latitude);
			south = Math.min(south, p.latitude);
			east = Math.max(east, p.longitude);
			west = Math.min(west, p.longitude);
		}
		for (int i = 0; i < markers.size(); i++) {
			LatLng p = markers.get(i).getPosition();
			View label = getChildAt(i);
			double x = east > west ? (p.longitude - west) / (east - west) : 0.5;
			double y = north > south ? (north - p.latitude) / (north - south) : 0.5;
			int l = getPaddingLeft() + (int) ((right - left - getPaddingLeft() - getPaddingRight() - label.getMeasuredWidth()) * x);
			int t = getPaddingTop() + (int) ((bottom - top - getPaddingTop() - getPaddingBottom() - label.getMeasuredHeight()) * y);
			label.layout(l, t, l + label.getMeasuredWidth(), t + label.getMeasuredHeight());
		}
	}
}
