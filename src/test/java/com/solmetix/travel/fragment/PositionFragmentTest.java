/*
 * Runs the position tab under Robolectric. showPositionTab hosts PositionFragment with a fixed GPS
 * fix. marker finds a place's label among the map's children. openPlace and openDetail carry a
 * tapped place's intent into PositionDetailActivity. Markers and drive figures appear only after
 * the setup calls return, so tests poll with the inherited waitFor. Results are read from views
 * and from static fields in Consts, Map_config and PositionFragment, so values one test leaves in
 * those fields can still be seen by the next.
 */
package com.solmetix.travel.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.MapView;
import com.ralvibex.R;
import com.solmetix.travel.AppTest;
import com.solmetix.travel.activity.map.PositionDetailActivity;
import com.solmetix.travel.base.Map_config;
import com.solmetix.travel.common.Consts;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class PositionFragmentTest extends AppTest {

	/** The position tab in a plain host, my last known fix at Patong Beach. */
	public static FragmentActivity showPositionTab() {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(7.8961);
		fix.setLongitude(98.2970);
		// The fix is stored before the fragment is added, so it is already the last known GPS
		// location when the fragment runs; the first test checks that it reached
		// PositionFragment.lat and Map_config.mylatLng.
		shadowOf((LocationManager) host.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new PositionFragment()).commit();
		// commit() only schedules the transaction; idling the main looper runs it and whatever it
		// posts, so the fragment's view exists on return.
		shadowOf(Looper.getMainLooper()).idle();
		return host;
	}

	/** The map's label for a marker, null until it is shown. */
	public static TextView marker(FragmentActivity host, String title) {
		MapView map = (MapView) host.findViewById(R.id.map);
		for (int i = 0; i < map.getChildCount(); i++) {
			// Every direct child of the map is taken to be a TextView label, so any other child
			// would throw ClassCastException here; the first label whose text equals title wins.
			TextView label = (TextView) map.getChildAt(i);
			if (title.equals(label.getText().toString())) {
				return label;
			}
		}
		return null;
	}

	/** Taps a place on the position tab and opens the detail screen with the intent the tab sent. */
	public static PositionDetailActivity openPlace(String title) {
		final FragmentActivity host = showPositionTab();
		waitFor(() -> marker(host, title) != null);
		marker(host, title).performClick();
		// getNextStartedActivity also takes the intent off the host's queue, so each tap's intent
		// is read only once.
		return openDetail(shadowOf(host).getNextStartedActivity());
	}

	/**
	 * Static, so it outlives the openDetail call and the test that made it; the detail screen
	 * opened last is left running.
	 */
	private static ActivityController<PositionDetailActivity> lastDetail;

	/** Opens the detail screen; the one opened before is closed first, as when the user went back. */
	static PositionDetailActivity openDetail(Intent intent) {
		if (lastDetail != null) {
			// Torn down in the order a back press would take it (pause, then stop, then destroy)
			// before the next screen is built with setup().
			lastDetail.pause().stop().destroy();
		}
		lastDetail = Robolectric.buildActivity(PositionDetailActivity.class, intent).setup();
		return lastDetail.get();
	}

	@Test
	public void placesBecomeMarkersAndATapOpensTheDetailWhileTheDriveIsComputed() {
		FragmentActivity host = showPositionTab();
		waitFor(() -> marker(host, "神仙半岛（Promthep Cape）") != null);
		// Four labels: my own position plus the places, with the waited-for Promthep Cape among
		// them.
		assertEquals(4, ((MapView) host.findViewById(R.id.map)).getChildCount());
		// "success" and 0 mark the loaded state; the other test sees "faild" and 1 when places
		// can't load.
		assertEquals("success", Consts.Map_flag);
		assertEquals(0, Consts.GOOGLE_MAP_STATUS);
		assertEquals(7.8961, PositionFragment.lat, 1e-9);
		assertEquals(98.2970, Map_config.mylatLng.longitude, 1e-9);

		// my own marker opens nothing
		marker(host, "我的位置").performClick();
		assertNull(shadowOf(host).getNextStartedActivity());

		marker(host, "查龙寺（Wat Chalong）").performClick();
		// The tap records the chosen place in the static PositionFragment.modle before it starts
		// the detail screen.
		assertEquals("2", PositionFragment.modle.getL_id());
		Intent intent = shadowOf(host).getNextStartedActivity();
		assertEquals(PositionDetailActivity.class.getName(), intent.getComponent().getClassName());
		// Both extras are empty because the drive has not been computed when the place is tapped.
		assertEquals("", intent.getStringExtra("description"));
		assertEquals("", intent.getStringExtra("duration"));

		PositionDetailActivity detail = openDetail(intent);
		TextView distance = (TextView) detail.findViewById(R.id.txt_distance);
		TextView time = (TextView) detail.findViewById(R.id.txt_drive_duration);
		assertEquals("查龙寺", ((TextView) detail.findViewById(R.id.tv_common_title)).getText().toString());
		assertEquals("正在计算距离", distance.getText().toString());
		assertEquals("正在计算时间", time.getText().toString());
		// Only the distance text is waited on and the time is asserted right after, so both are
		// expected to change together.
		waitFor(() -> !"正在计算距离".equals(distance.getText().toString()));
		// straight line from Patong Beach to Wat Chalong, at the directions service's 40 km/h
		assertEquals("7.0 公里", distance.getText().toString());
		// 7.0 km at 40 km/h is 7 / 40 = 0.175 h, which is 10.5 minutes, shown as 11.
		assertEquals("11 分钟", time.getText().toString());
		// The detail screen's figures are not written back into the fragment's static distance and
		// duration.
		assertEquals("", PositionFragment.distance);
		assertEquals("", PositionFragment.duration);
	}

	@Test
	public void placesThatCantLoadSetTheFlagsTheMainScreenReads() throws Exception {
		unreachable();
		try {
			FragmentActivity host = showPositionTab();
			waitFor(() -> "faild".equals(Consts.Map_flag));
			assertEquals(1, Consts.GOOGLE_MAP_STATUS);
			assertEquals(View.VISIBLE, host.findViewById(R.id.noMap_layout).getVisibility());
			assertNull(marker(host, "查龙寺（Wat Chalong）"));
		} finally {
			// Placed in finally so it stays paired with unreachable() even when an assertion or
			// waitFor throws.
			reachable();
		}
	}
}
