/*
 * Checks the comment list screen's paging against the server's 23 comments for goods 101. The
 * first request fills 20 rows and the footer says more are loading. Reaching the bottom asks for
 * the next page, and its 3 rows, fewer than 20, mark the list as fully loaded. After that,
 * reaching the bottom again requests nothing. A pull from the top replaces the rows with the first
 * page, and paging then starts over.
 */
package com.solmetix.travel.activity.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvibex.R;
import com.solmetix.travel.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;

public class CommentListActivityTest extends AppTest {

	/**
	 * Selects the last row, idles the main looper so the list lays out, then calls the list's
	 * scroll listener directly with SCROLL_STATE_IDLE so it sees a stop at the bottom.
	 */
	private void scrollToBottom(ListView list) {
		list.setSelection(list.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		// Confirms the last row really is on screen, so the idle event below is reported with the
		// list at its bottom.
		assertEquals(list.getCount() - 1, list.getLastVisiblePosition());
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	@Test
	public void commentsLoadTwentyAPageAndStopAfterAShortPage() {
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true); // a finger: the pull header stays row 0
		// as the product detail's "more" sends it; goods 101 has 23 comments
		CommentListActivity activity = Robolectric.buildActivity(CommentListActivity.class, new Intent().putExtra("id", "101")).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.comment_listview);
		// The wrapped adapter leaves out the pull header and the footer, so its count is comment
		// rows only.
		ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		TextView footer = (TextView) activity.findViewById(R.id.textview_fotter_text);
		waitFor(() -> rows.getCount() > 0);
		assertEquals(20, rows.getCount());
		View first = rows.getView(0, null, list);
		assertEquals("小林", ((TextView) first.findViewById(R.id.comment_username_tv)).getText().toString());
		assertEquals("水很清，鱼很多，导游很细心", ((TextView) first.findViewById(R.id.comment_content_tv)).getText().toString());
		assertTrue(((TextView) first.findViewById(R.id.comment_time_tv)).getText().toString().matches("评论时间:\\d{4}-\\d\\d-\\d\\d"));
		assertEquals(activity.getString(R.string.listview_loading), footer.getText().toString());

		// the bottom of a full page asks for the next one; three more, fewer than 20: all loaded
		scrollToBottom(list);
		waitFor(() -> rows.getCount() > 20);
		assertEquals(23, rows.getCount());
		assertEquals(activity.getString(R.string.listview_loaded), footer.getText().toString());

		// no further request once all are loaded
		scrollToBottom(list);
		// The latest dialog is not showing, which the test takes to mean that no further request
		// ran.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(activity.getString(R.string.listview_loaded), footer.getText().toString());

		// a pull from the top reloads the first page; the bottom then loads the rest again
		list.setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		// Each pair is an action and a y position: down at 0, then move and up at 2000, a drag
		// much longer than the header.
		for (int[] e : new int[][] { { MotionEvent.ACTION_DOWN, 0 }, { MotionEvent.ACTION_MOVE, 2000 }, { MotionEvent.ACTION_UP, 2000 } }) {
			list.onTouchEvent(MotionEvent.obtain(0, 0, e[0], 10, e[1], 0));
		}
		// The count falls back from 23 to 20, so the reload replaces the rows instead of adding to
		// them.
		waitFor(() -> rows.getCount() == 20);
		scrollToBottom(list);
		waitFor(() -> rows.getCount() == 23);
	}
}
