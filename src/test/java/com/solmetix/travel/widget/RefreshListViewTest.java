/*
 * Checks RefreshListView's pull-to-refresh header. drag feeds a down, a move and an up straight
 * into onTouchEvent. The test follows the header's top padding, its tip text and the refresh count
 * through five cases: a short pull, a pull while scrolled, a full pull, a pull during a refresh,
 * and a pull after onRefreshComplete.
 */
package com.solmetix.travel.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ralvibex.R;
import com.solmetix.travel.base.BaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RefreshListViewTest {

	/**
	 * Counts onRefresh calls; the new instance for each test starts it at 0.
	 */
	private int refreshes;

	private void drag(RefreshListView list, int toY) {
		long t = SystemClock.uptimeMillis();
		// All three events share the down time t; x stays at 10 and only y changes, from 0 to toY.
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 0, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, toY, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, toY, 0));
	}

	@Test
	public void headerIsRowZeroAndAFullPullRefreshesOnce() {
		BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
		RefreshListView list = new RefreshListView(activity, null);
		// The adapter is set before the list is shown, and the looper is idled so layout runs
		// before any drag.
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, new String[] { "a", "b" }));
		activity.setContentView(list);
		shadowOf(Looper.getMainLooper()).idle();
		list.setonRefreshListener(new RefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				refreshes++;
			}
		});

		// the adapter's rows start at position 1, which is why callers use position-1
		assertEquals(3, list.getCount());
		// Row 0 is the header, which has no item.
		assertNull(list.getItemAtPosition(0));
		assertEquals("a", list.getItemAtPosition(1));
		// The header view is the parent of head_contentLayout, and its top padding is what a pull
		// changes.
		View header = (View) list.findViewById(R.id.head_contentLayout).getParent();
		TextView tips = (TextView) list.findViewById(R.id.head_tipsTextView);
		int hidden = header.getPaddingTop();
		// Negative padding keeps the header above the list's top while it is idle.
		assertTrue(hidden < 0);

		// a short pull, or a pull while scrolled down, does nothing
		drag(list, 30);
		// A first item index above 0 means the list is not scrolled to its top.
		list.setFirstItemIndex(1);
		drag(list, 2000);
		assertEquals(0, refreshes);
		assertEquals(hidden, header.getPaddingTop());

		// a full pull from the top refreshes once; pulling again while refreshing doesn't
		list.setFirstItemIndex(0);
		drag(list, 2000);
		assertEquals(1, refreshes);
		// Padding 0 shows the whole header while the refresh runs.
		assertEquals(0, header.getPaddingTop());
		assertEquals(activity.getString(R.string.p2refresh_doing_head_refresh), tips.getText().toString());
		// A refresh is already running, so this pull leaves the count at 1.
		drag(list, 2000);
		assertEquals(1, refreshes);

		list.onRefreshComplete();
		// Completing hides the header again and resets the tip text, so the next full pull
		// refreshes again.
		assertEquals(hidden, header.getPaddingTop());
		assertEquals(activity.getString(R.string.p2refresh_pull_to_refresh), tips.getText().toString());
		TextView updated = (TextView) list.findViewById(R.id.head_lastUpdatedTextView);
		assertTrue(updated.getText().toString().startsWith(activity.getString(R.string.p2refresh_refresh_lasttime)));
		drag(list, 2000);
		assertEquals(2, refreshes);
	}
}
