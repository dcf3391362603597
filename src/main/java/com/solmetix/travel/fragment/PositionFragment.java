/*
 * Loads the place list from the server, puts each place on the map as a marker and keeps a map
 * from marker to place. When a place marker is tapped, it opens the detail page at once and starts
 * a driving-directions request from the user's last known fix. The static modle, lat, lng,
 * distance and duration fields are the state shared with that page. onMarkerClick clears distance
 * and duration before each request, and every failure path writes fixed messages, so after a tap
 * they never stay empty once the request settles.
 */
package com.solmetix.travel.fragment;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dream.api.ApiUtility;
import com.dream.api.NetTools;
import com.dream.model.PositionListData;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ralvibex.R;
import com.solmetix.travel.activity.map.PositionDetailActivity;
import com.solmetix.travel.base.AppConfig;
import com.solmetix.travel.base.AppInterface;
import com.solmetix.travel.base.Map_config;
import com.solmetix.travel.common.Consts;
import com.solmetix.travel.model.LocationModle;

import org.apache.http.NameValuePair;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 位置：服务器上的地点显示为地图上的标记。点击地点打开详情，同时计算从我的位置开车过去的距离和时间，
 * 算好后放进 distance / duration，详情页轮询这两个值。
 */
public class PositionFragment extends Fragment implements GoogleMap.OnMarkerClickListener {

	/** The place whose detail is open. */
	public static LocationModle modle;
	/** My location, from the last known fix. */
	public static double lat, lng;
	/** Distance and drive time to modle, "" until computed. */
	public static String distance = "", duration = "";

	/**
	 * Ties the callback given to setOnRequest to the later getFromUrl call; both must use the same
	 * code.
	 */
	private static final int REQUEST_DIRECTIONS = 1;

	private View noMap_layout;
	private GoogleMap map;
	/**
	 * Only markers built from the server list are keys, so the user's own marker looks up to null
	 * in onMarkerClick.
	 */
	private HashMap<Marker, LocationModle> places = new HashMap<Marker, LocationModle>();
	/**
	 * One NetTools instance serves every tap; getDirections calls stop on it before setting up
	 * each new request.
	 */
	private NetTools directions = new NetTools();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_position, container, false);
		noMap_layout = view.findViewById(R.id.noMap_layout);
		map = ((MapView) view.findViewById(R.id.map)).getMap();
		map.setOnMarkerClickListener(this);
		// Runs before getPlacesFromUrl, so lat, lng and Map_config.mylatLng are set, when any fix
		// exists, before a place marker can exist to be tapped.
		showMyLocation();
		getPlacesFromUrl();
		return view;
	}

	private void showMyLocation() {
		LocationManager manager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
		// The GPS fix is preferred and the network provider is asked only when GPS has none; with
		// neither, lat, lng and Map_config.mylatLng keep whatever they held and no user marker is
		// added.
		Location fix = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if (fix == null) {
			fix = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		}
		if (fix != null) {
			lat = fix.getLatitude();
			lng = fix.getLongitude();
			// getDirections checks this field to decide whether an origin exists at all.
			Map_config.mylatLng = new LatLng(lat, lng);
			map.addMarker(new MarkerOptions().position(Map_config.mylatLng).title("我的位置"));
		}
	}

	/** MainActivity's position tab reads the flags set here. */
	private void getPlacesFromUrl() {
		// Moves to success or faild in the callbacks below, and GOOGLE_MAP_STATUS follows it: 0 on
		// success, 1 on failure.
		Consts.Map_flag = "loading";
		ApiUtility.getPositionListDataDetail(AppConfig.SERVERHOST + AppInterface.GETLOCATION_LIST, getActivity(),
				new ArrayList<NameValuePair>(), new NetTools.OnRequest<PositionListData>() {
			public Class<?> getT() {
				return PositionListData.class;
			}

			public void onSuccess(PositionListData data) {
				// A null body takes the same path as a failed request, so the flags and the no-map
				// layout are set the same way.
				if (data == null) {
					onError(0, null);
					return;
				}
				for (LocationModle place : data.getReturnData()) {
					// l_location is read as "lat,lng", e.g. "13.75,100.50" gives latitude 13.75
					// and longitude 100.50.
					String[] at = place.getL_location().split(",");
					LatLng position = new LatLng(Double.valueOf(at[0]), Double.valueOf(at[1]));
					// The Marker that addMarker returns is the key, so a lookup in onMarkerClick
					// with the tapped marker finds this place.
					places.put(map.addMarker(new MarkerOptions().position(position).title(place.getL_name())), place);
				}
				Consts.Map_flag = "success";
				Consts.GOOGLE_MAP_STATUS = 0;
			}

			// A timeout is handled exactly like an error.
			public void onTimeOut() {
				onError(0, null);
			}

			public void onError(int code, String message) {
				Consts.Map_flag = "faild";
				Consts.GOOGLE_MAP_STATUS = 1;
				noMap_layout.setVisibility(View.VISIBLE);
			}

			public void onLog(String message) {
				Log.v("debug-log", message);
			}
		});
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// A null result means the tapped marker is not a place, such as the user's own; returning
		// false leaves the tap to the map's default handling.
		LocationModle place = places.get(marker);
		if (place == null) {
			return false;
		}
		modle = place;
		// Cleared first so the detail page does not show figures left over from the previously
		// tapped place.
		distance = "";
		duration = "";
		getDirections(place);
		Intent intent = new Intent(getActivity(), PositionDetailActivity.class);
		// The extras are blank; the page gets its figures from the static distance and duration
		// fields instead.
		intent.putExtra("description", "");
		intent.putExtra("duration", "");
		startActivity(intent);
		// Returning true consumes the tap, so the map's default handling is skipped for place
		// markers.
		return true;
	}

	/** Asks the directions service for the drive from my location to the place. */
	private void getDirections(LocationModle place) {
		directions.stop();
		// With no fix from showMyLocation there is no origin, so the fallback messages are written
		// at once and no request is sent.
		if (Map_config.mylatLng == null) {
			noDirections();
			return;
		}
		directions.setOnRequest(new NetTools.OnRequest<JsonObject>() {
			public Class<?> getT() {
				return JsonObject.class;
			}

			public void onSuccess(JsonObject reply) {
				// A missing reply or an empty routes array also falls back to the fixed messages.
				JsonArray routes = reply == null ? null : reply.getAsJsonArray("routes");
				if (routes == null || routes.size() == 0) {
					noDirections();
					return;
				}
				// Only the first leg of the first route is read, and its distance and duration
				// text fields are stored as they arrive.
				JsonObject leg = routes.get(0).getAsJsonObject().getAsJsonArray("legs").get(0).getAsJsonObject();
				distance = leg.getAsJsonObject("distance").get("text").getAsString();
				duration = leg.getAsJsonObject("duration").get("text").getAsString();
			}

			public void onTimeOut() {
				noDirections();
			}

			public void onError(int code, String message) {
				noDirections();
			}

			public void onLog(String message) {
				Log.v("debug-log", message);
			}
		}, REQUEST_DIRECTIONS);
		// The origin is lat,lng and the destination is the place's l_location text passed
		// unchanged, e.g. origin=13.7,100.5&destination=13.75,100.50.
		directions.getFromUrl(REQUEST_DIRECTIONS, "http://maps.googleapis.com/maps/api/directions/json?origin=" + lat + "," + lng
				+ "&destination=" + place.getL_location() + "&mode=driving", 1, getActivity());
	}

	/**
	 * Static so every callback can call it; after a failure the shared fields hold these messages
	 * instead of the empty strings.
	 */
	private static void noDirections() {
		distance = "无法计算距离";
		duration = "无法计算时间";
	}
}
