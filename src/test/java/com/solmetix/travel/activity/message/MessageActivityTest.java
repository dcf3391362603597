/*
 * Checks the message list, which shows the logged-in user's rows from the local userMsg table
 * together with messages from the server, newest first. A pull-to-refresh must reload the list
 * without doubling any row. row inserts database rows, and titles reads the shown titles while
 * skipping the header at position 0. The test registers a fresh user, seeds rows, opens the screen
 * and then simulates a pull gesture with raw touch events.
 */
package com.solmetix.travel.activity.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.ContentValues;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.ralvibex.R;
import com.solmetix.travel.AppTest;
import com.solmetix.travel.activity.personal.RegisterActivityTest;
import com.solmetix.travel.common.GlobalApplication;
import com.solmetix.travel.model.Message;
import com.solmetix.travel.utility.SharedPreferencesConfig;
import com.solmetix.travel.widget.RefreshListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;

public class MessageActivityTest extends AppTest {

	/**
	 * The title also serves as message id and body, so each seeded row is told apart by its title
	 * alone; time is in seconds, like the test's now.
	 */
	private static void row(GlobalApplication app, String customer, String title, long time) {
		ContentValues cv = new ContentValues();
		cv.put("MsgId", title);
		cv.put("CustomerId", customer);
		cv.put("Title", title);
		cv.put("Body", title);
		cv.put("CreatedOnUtc", time);
		app.database.insertData("userMsg", null, cv);
	}

	private static List<String> titles(RefreshListView list) {
		List<String> titles = new ArrayList<String>();
		// Starts at 1 because position 0 is the pull-to-refresh header, not a Message.
		for (int i = 1; i < list.getCount(); i++) {
			titles.add(((Message) list.getItemAtPosition(i)).getOrder_title());
		}
		return titles;
	}

	@Test
	public void storedRowsThenNewServerMessagesOnTopWithoutDuplicates() {
		// a finger on the screen: nothing is selected, so the pull-to-refresh header stays row 0
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
		GlobalApplication app = (GlobalApplication) RuntimeEnvironment.getApplication();
		RegisterActivityTest.freshUser();
		String me = app.getUser_2().getMember_id();
		long now = System.currentTimeMillis() / 1000;
		row(app, me, "上周的消息", now - 7 * 86400);
		// This row belongs to another customer, so it must never reach the list.
		row(app, "someone-else", "别人的消息", now);
		// Opening the screen must clear this new-message flag, which is asserted just after setup.
		SharedPreferencesConfig.saveBoolConfig(app, "Msg_New_tag", true);

		MessageActivity a = Robolectric.buildActivity(MessageActivity.class).setup().get();
		assertFalse(SharedPreferencesConfig.getBoolConfig(a, "Msg_New_tag"));
		RefreshListView list = (RefreshListView) a.findViewById(R.id.message_listview);
		// the registration's welcome comes from the server, above the database's welcome row
		waitFor(() -> list.getCount() == 4);
		assertEquals(Arrays.asList("欢迎", "悠游消息", "上周的消息"), titles(list));

		// a pull reads the stored rows again; the server has nothing new, so nothing doubles
		View header = (View) list.findViewById(R.id.head_contentLayout).getParent();
		long t = SystemClock.uptimeMillis();
		// A down, a 2000-pixel move and an up form a pull far past the header's height, which
		// starts a refresh.
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 0, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 2000, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 2000, 0));
		// Just after release the header sits fully open with zero top padding while the reload
		// runs; a negative padding later means it has folded back and the refresh is over.
		assertEquals(0, header.getPaddingTop());
		waitFor(() -> header.getPaddingTop() < 0);
		// There are still three messages, with the week-old row last.
		assertEquals(3, titles(list).size());
		assertEquals("上周的消息", titles(list).get(2));
	}
}
