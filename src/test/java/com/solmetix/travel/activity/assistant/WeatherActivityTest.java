/*
 * Tests WeatherActivity opened from Discover's weather row. It checks the default city and its
 * forecast, a city chosen in the world-map popup and kept for the next open, a city the weather
 * server lacks, and use while offline. Loading is asynchronous, so the tests wait for the
 * temperature text or the forecast grid before asserting. chooseCity drives the popup's
 * ExpandableListView by group and child index.
 */
package com.solmetix.travel.activity.assistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralvibex.R;
import com.solmetix.travel.AppTest;
import com.solmetix.travel.fragment.DiscoverFragmentTest;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class WeatherActivityTest extends AppTest {

	/**
	 * The toast shown on open when no city has been kept; its absence on a later open shows that a
	 * city was kept.
	 */
	private static final String HINT = "点击右上角图片可选择地理位置！";

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/**
	 * Searches from the window's decor view.
	 */
	private static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	/** A cell of the next days' grid, or null while the grid has none. */
	private static View cell(Activity activity, int i) {
		GridView grid = (GridView) activity.findViewById(R.id.gridView);
		// Builds the cell through the adapter's getView rather than reading laid-out children;
		// null while no adapter is set, which the waits treat as not loaded yet.
		return grid.getAdapter() == null ? null : grid.getAdapter().getView(i, null, grid);
	}

	private static WeatherActivity open() {
		return Robolectric.buildActivity(WeatherActivity.class, DiscoverFragmentTest.open(R.id.layout_weather)).setup().get();
	}

	/** Opens the world-map popup and taps a city (group, child) in it. */
	private static void chooseCity(WeatherActivity weather, int group, int child) {
		weather.findViewById(R.id.btn_world_map).performClick();
		// The popup is found as the latest popup window of the application's shadow.
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		final ExpandableListView list = (ExpandableListView) pop.getContentView().findViewById(R.id.expandable_area_listview);
		// The area list gets its adapter only after loading, so the test waits before expanding.
		waitFor(() -> list.getExpandableListAdapter() != null);
		list.expandGroup(group);
		// performItemClick needs the flat position, which counts group headers and expanded
		// children; with only group 0 expanded, its child 1 sits at flat position 2.
		int position = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
		list.performItemClick(list.getExpandableListAdapter().getChildView(group, child, false, null, list), position, child);
		// Choosing a city closes the popup.
		assertFalse(pop.isShowing());
	}

	@Test
	public void defaultCityThenACityChosenOnTheWorldMapWhichIsKept() {
		WeatherActivity weather = open();
		assertEquals(HINT, ShadowToast.getTextOfLatestToast());
		waitFor(() -> !text(weather, R.id.txt_temperature).isEmpty() && cell(weather, 0) != null);
		assertEquals("普吉", text(weather, R.id.txt_place));
		assertEquals("PHUKET", text(weather, R.id.txt_place_en));
		assertEquals("31°", text(weather, R.id.txt_temperature));
		assertEquals("晴", text(weather, R.id.txt_weathear));
		assertEquals("32/25℃", text(weather, R.id.txt_weathear2));
		// the grid holds the four days after today
		assertEquals(4, ((GridView) weather.findViewById(R.id.gridView)).getAdapter().getCount());
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DAY_OF_MONTH, 1);
		assertEquals(new SimpleDateFormat("MM/dd").format(tomorrow.getTime()), text(cell(weather, 0), R.id.date));
		assertEquals("多云", text(cell(weather, 0), R.id.txt_temperature));
		assertEquals("31/25℃", text(cell(weather, 0), R.id.txt_weathear_info));
		// the day picture before 18:00, the layout's own background after
		int dayPicture = shadowOf(weather.findViewById(R.id.framlayout).getBackground()).getCreatedFromResId();
		if (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) < 18) {
			assertEquals(R.drawable.img_day, dayPicture);
		} else {
			assertNotEquals(R.drawable.img_day, dayPicture);
		}

		// 泰国 → 清迈
		chooseCity(weather, 0, 1);
		// The header and the first grid cell update separately, so the test waits for both.
		waitFor(() -> "清迈".equals(text(weather, R.id.txt_place)) && "晴".equals(text(cell(weather, 0), R.id.txt_temperature)));
		assertEquals("CHIANG MAI", text(weather, R.id.txt_place_en));
		assertEquals("27°", text(weather, R.id.txt_temperature));
		assertEquals("多云", text(weather, R.id.txt_weathear));
		assertEquals("31/18℃", text(cell(weather, 0), R.id.txt_weathear_info));

		// the next visit starts with the chosen city
		ShadowToast.reset();
		// A new activity instance starts from the kept city, so it shows no hint toast.
		WeatherActivity again = open();
		assertEquals("清迈", text(again, R.id.txt_place));
		waitFor(() -> !text(again, R.id.txt_temperature).isEmpty());
		assertEquals("27°", text(again, R.id.txt_temperature));
		assertEquals(0, ShadowToast.shownToastCount());
	}

	@Test
	public void aCityTheWeatherServerDoesNotKnowIsNotFoundAndNotKept() {
		WeatherActivity weather = open();
		waitFor(() -> !text(weather, R.id.txt_temperature).isEmpty());
		// 印度尼西亚 → 巴厘岛 (208990)
		chooseCity(weather, 2, 0);
		waitFor(() -> "暂时找不到哦！！！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("普吉", text(weather, R.id.txt_place));
		assertEquals("31°", text(weather, R.id.txt_temperature));

		ShadowToast.reset();
		// Reopening shows the hint and the default city, which proves the failed choice was not
		// stored.
		WeatherActivity again = open();
		assertEquals(HINT, ShadowToast.getTextOfLatestToast());
		waitFor(() -> !text(again, R.id.txt_temperature).isEmpty());
		assertEquals("普吉", text(again, R.id.txt_place));
	}

	@Test
	public void offlineOpeningOrChoosingACitySaysSoAndLeavesNoProgressShowing() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, both the initial load and a later city choice must toast and
		// leave no progress dialog showing.
		shadowOf(cm).setActiveNetworkInfo(null);
		WeatherActivity weather = open();
		assertEquals("木有可用的网络！！", ShadowToast.getTextOfLatestToast());
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress == null || !progress.isShowing());

		ShadowToast.reset();
		chooseCity(weather, 0, 1);
		assertEquals("木有可用的网络！！", ShadowToast.getTextOfLatestToast());
		progress = ShadowDialog.getLatestDialog();
		assertTrue(progress == null || !progress.isShowing());
	}
}
