/*
 * Tests the discover tab's entries. open() puts a fresh DiscoverFragment into a plain
 * FragmentActivity, clicks the view with the given id and returns the Intent that click started.
 * It is public and static so other tests can drive the tab the same way. Each call builds a new
 * host, so nothing carries over between entries.
 */
package com.solmetix.travel.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.ralvibex.R;
import com.solmetix.travel.AppTest;
import com.solmetix.travel.activity.assistant.ExchangeRateActivity;
import com.solmetix.travel.activity.assistant.RalviBexContact;
import com.solmetix.travel.activity.assistant.WeatherActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class DiscoverFragmentTest extends AppTest {

	/**
	 * Shows the discover tab in a plain host activity, taps one of its entries and returns the
	 * intent that entry starts.
	 */
	public static Intent open(int entryId) {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction()
				.add(android.R.id.content, new DiscoverFragment()).commit();
		// Running the pending transaction now creates the fragment's views, so findViewById can
		// find the entry right after.
		host.getSupportFragmentManager().executePendingTransactions();
		host.findViewById(entryId).performClick();
		// Returns null if the click started no activity.
		return shadowOf(host).getNextStartedActivity();
	}

	@Test
	public void eachEntryOpensItsScreen() {
		assertEquals(WeatherActivity.class.getName(), open(R.id.layout_weather).getComponent().getClassName());
		assertEquals(ExchangeRateActivity.class.getName(), open(R.id.layout_exchange).getComponent().getClassName());
		assertEquals(RalviBexContact.class.getName(), open(R.id.layout_contact).getComponent().getClassName());
	}
}
