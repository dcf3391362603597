/*
 * Robolectric tests of HomeFragment in a plain FragmentActivity. openHome() attaches the fragment
 * and waits until its list has rows from the server; it sets the activity and home fields the
 * helpers use, so it must run first in a test. The tests check the destination rows (two areas per
 * row), the ad carousel with its dots and timed advance, the new-message marker, where ad taps
 * lead, and a fragment destroyed before its data arrives.
 */
package com.solmetix.travel.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvibex.R;
import com.dream.model.HomePageData;
import com.solmetix.travel.AppTest;
import com.solmetix.travel.activity.message.MessageActivity;
import com.solmetix.travel.activity.product.ProductDetailActivityV2;
import com.solmetix.travel.activity.product.ProductListActivity;
import com.solmetix.travel.adapter.HomeListAdapter;
import com.solmetix.travel.common.BaseWebActivity;
import com.solmetix.travel.utility.SharedPreferencesConfig;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

public class HomeFragmentTest extends AppTest {

	private FragmentActivity activity;
	private HomeFragment home;

	private void openHome() {
		activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		home = new HomeFragment();
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commit();
		// The commit and the home-page data both complete later, so waitFor polls until the view
		// exists and the adapter has at least one row.
		waitFor(() -> home.getView() != null && rows().getCount() > 0);
	}

	private ListAdapter rows() {
		ListView list = (ListView) home.getView().findViewById(R.id.home_listview);
		// The list carries header views, so its adapter is a HeaderViewListAdapter; the wrapped
		// adapter is the HomeListAdapter, whose positions count rows, not areas.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	private String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * Returns the index of the last dot whose image was created from home_point_focused, or -1
	 * when none is.
	 */
	private int focusedDot() {
		LinearLayout dots = (LinearLayout) home.getView().findViewById(R.id.layout_points);
		int focused = -1;
		for (int i = 0; i < dots.getChildCount(); i++) {
			if (shadowOf(((ImageView) dots.getChildAt(i)).getDrawable()).getCreatedFromResId() == R.drawable.home_point_focused) {
				focused = i;
			}
		}
		return focused;
	}

	@Test
	public void homeShowsAdsAndDestinationsAndOpensTheirScreens() {
		openHome();
		ShadowActivity shadow = shadowOf(activity);
		// four areas from the server, two a row
		assertEquals(2, rows().getCount());
		View row = rows().getView(0, null, null);
		assertEquals("普吉岛", text(row, R.id.tv_area_name_cn_1));
		assertEquals("3商品", text(row, R.id.tv_area_sum_left));
		assertEquals("马尔代夫", text(row, R.id.tv_area_name_cn_2));
		// The right cell of row 0 is the second area, so its list screen receives that area's "id"
		// "2" and name.
		row.findViewById(R.id.iv_home_right).performClick();
		Intent list = shadow.getNextStartedActivity();
		assertEquals(ProductListActivity.class.getName(), list.getComponent().getClassName());
		assertEquals("2", list.getStringExtra("id"));
		assertEquals("马尔代夫", list.getStringExtra("name"));

		// three ads, three dots; the carousel moves on by itself after 2 s, then every 3 s
		ViewPager pager = (ViewPager) home.getView().findViewById(R.id.home_head_page);
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(3, ((LinearLayout) home.getView().findViewById(R.id.layout_points)).getChildCount());
		assertEquals(0, focusedDot());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(1, pager.getCurrentItem());
		assertEquals(1, focusedDot());
		// Nine seconds after start the carousel has moved at 2 s to item 1, at 5 s to item 2 and
		// at 8 s back around to item 0.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
		assertEquals(0, pager.getCurrentItem());

		// new-message marker follows the stored flag; the message button opens the messages
		assertEquals(View.VISIBLE, home.getView().findViewById(R.id.message_new_iv).getVisibility());
		// Changing the stored flag alone does not update the marker; refreshNewMsg re-reads it and
		// hides the marker.
		SharedPreferencesConfig.saveBoolConfig(activity, "Msg_New_tag", false);
		home.refreshNewMsg();
		assertEquals(View.INVISIBLE, home.getView().findViewById(R.id.message_new_iv).getVisibility());
		home.getView().findViewById(R.id.btn_message).performClick();
		assertEquals(MessageActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

		// three areas: the last row's empty right cell keeps no count nor link of the row it reuses
		HomePageData.ReturnData.AreaObj area = new HomePageData().new ReturnData().new AreaObj();
		area.setGoodsCount("5");
		HomeListAdapter adapter = (HomeListAdapter) rows();
		// Three areas make two rows, and row 1 has only a left area. Passing row 0's view as the
		// convertView checks that the empty right cell clears the reused count text and starts
		// nothing when tapped.
		adapter.setDataList(new ArrayList<>(Collections.nCopies(3, area)));
		View last = adapter.getView(1, adapter.getView(0, null, null), null);
		assertEquals("", text(last, R.id.tv_area_sum_right));
		last.findViewById(R.id.iv_home_right).performClick();
		assertNull(shadow.getNextStartedActivity());
	}

	/** Leaving before the home page arrives: the late answer touches no screen. */
	@Test
	public void leavingBeforeTheHomePageArrives() throws Exception {
		// The host is destroyed right after the fragment attaches, before its data can arrive.
		ActivityController<FragmentActivity> left = Robolectric.buildActivity(FragmentActivity.class).setup();
		home = new HomeFragment();
		left.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commit();
		left.get().getSupportFragmentManager().executePendingTransactions();
		left.pause().stop().destroy();
		// The sleep gives the background request time to answer; the idle then delivers that
		// answer. The test fails if handling it throws, and the fragment must be detached.
		Thread.sleep(1000);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(home.getActivity());
	}

	@Test
	public void adTapFollowsItsLink() {
		openHome();
		ViewPager pager = (ViewPager) home.getView().findViewById(R.id.home_head_page);
		Intent[] opened = new Intent[3];
		for (int i = 0; i < 3; i++) {
			// Selecting without animation and idling lets the pager create that page's fragment
			// and view before its picture is clicked.
			pager.setCurrentItem(i, false);
			shadowOf(Looper.getMainLooper()).idle();
			HomeTopFragment page = (HomeTopFragment) ((HomeFragment.NewsPagerAdapter) pager.getAdapter()).getItem(i);
			page.getView().findViewById(R.id.pic).performClick();
			opened[i] = shadowOf(activity).getNextStartedActivity();
		}
		// goods=101 → product detail, area=2 → product list, target 2 → web page
		assertEquals(ProductDetailActivityV2.class.getName(), opened[0].getComponent().getClassName());
		assertEquals("101", opened[0].getStringExtra("pro_id"));
		assertEquals(ProductListActivity.class.getName(), opened[1].getComponent().getClassName());
		assertEquals("2", opened[1].getStringExtra("id"));
		assertEquals(BaseWebActivity.class.getName(), opened[2].getComponent().getClassName());
		assertEquals("http://www.travel-service.example/guide.html", opened[2].getStringExtra("url"));
		// Each of the three taps started exactly one activity.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
