/*
 * Tests RalviBexContact: each of seven rows and its dial button opens a confirmation dialog.
 * Confirming starts an ACTION_CALL with that entry's tel: URI, while cancelling starts nothing.
 * dial performs the tap-and-confirm sequence and returns the started intent, picking up each
 * dialog through ShadowDialog.getLatestDialog.
 */
package com.solmetix.travel.activity.assistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.ralvibex.R;
import com.solmetix.travel.AppTest;
import com.solmetix.travel.fragment.DiscoverFragmentTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class RalviBexContactTest extends AppTest {

	private RalviBexContact open() {
		return Robolectric.buildActivity(RalviBexContact.class, DiscoverFragmentTest.open(R.id.layout_contact)).setup().get();
	}

	/** Taps a row or button, then the dialog's "call" button; returns the call it starts. */
	private Intent dial(RalviBexContact contact, int viewId) {
		contact.findViewById(viewId).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The dialog must be up before confirming and closed afterwards.
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.positiveButton).performClick();
		assertFalse(dialog.isShowing());
		// getNextStartedActivity consumes the intent, so each dial call sees only the call it
		// started.
		return shadowOf(contact).getNextStartedActivity();
	}

	@Test
	public void hotlineRowAsksThenCallsAndCancelCloses() {
		RalviBexContact contact = open();
		contact.findViewById(R.id.layout_contact1).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("您是否要拨打此号码？", ((TextView) dialog.findViewById(R.id.message)).getText().toString());
		assertEquals("直接呼叫", ((TextView) dialog.findViewById(R.id.positiveButton)).getText().toString());
		dialog.findViewById(R.id.positiveButton).performClick();
		Intent call = shadowOf(contact).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:400-000-1234", call.getDataString());

		contact.findViewById(R.id.btn_dial3).performClick();
		dialog = ShadowDialog.getLatestDialog();
		assertEquals("取消", ((TextView) dialog.findViewById(R.id.negativeButton)).getText().toString());
		dialog.findViewById(R.id.negativeButton).performClick();
		assertFalse(dialog.isShowing());
		// The hotline call was already consumed, so null here means the cancel started no call.
		assertNull(shadowOf(contact).getNextStartedActivity());
	}

	@Test
	public void everyRowAndButtonDialsItsNumberOnlyRowTwoWithThePrefix() {
		RalviBexContact contact = open();
		// Entry i of rowsAndButtons goes with numbers[i], and both the row and its button must
		// dial the same number.
		int[][] rowsAndButtons = { { R.id.layout_contact1, R.id.btn_dial1 }, { R.id.layout_contact2, R.id.btn_dial2 },
				{ R.id.layout_contact3, R.id.btn_dial3 }, { R.id.layout_contact4, R.id.btn_dial4 },
				{ R.id.layout_contact5, R.id.btn_dial5 }, { R.id.layout_contact6, R.id.btn_dial6 },
				{ R.id.layout_contact7, R.id.btn_dial7 } };
		String[] numbers = { "400-000-1234", "+86-10-12345678", "02-123-4567", "081-234-5678", "1155", "191", "1669" };
		for (int i = 0; i < numbers.length; i++) {
			for (int viewId : rowsAndButtons[i]) {
				assertEquals("tel:" + numbers[i], dial(contact, viewId).getDataString());
			}
		}
	}
}
