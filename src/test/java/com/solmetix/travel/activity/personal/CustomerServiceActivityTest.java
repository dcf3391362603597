/*
 * Opens the customer service screen with the title and url extras that other screens pass, and
 * checks that the web view was given that url. It then walks the hotline popup behind the
 * top-right button. Cancel hides the popup. The international contact row opens a DialDialog,
 * whose positive button starts a call to the international_tel string resource and closes the
 * dialog.
 */
package com.solmetix.travel.activity.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.ralvibex.R;
import com.solmetix.travel.AppTest;
import com.solmetix.travel.widget.BaseWebView;
import com.solmetix.travel.widget.DialDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class CustomerServiceActivityTest extends AppTest {

	@Test
	public void chatPageLoadsAndTheHotlinePopupDialsThroughTheDialDialog() {
		// as the other screens' top-right button sends it
		Intent start = new Intent().putExtra("title", "悠游在线客服").putExtra("url", "http://m.53kf.com/KF_ACCOUNT_ID/54/1");
		CustomerServiceActivity activity = Robolectric.buildActivity(CustomerServiceActivity.class, start).setup().get();
		// getLastLoadedUrl reads what the shadow web view was asked to load; no page is fetched.
		assertEquals("http://m.53kf.com/KF_ACCOUNT_ID/54/1", shadowOf((BaseWebView) activity.findViewById(R.id.webview)).getLastLoadedUrl());

		// top-right opens the hotline popup instead of another chat screen
		activity.findViewById(R.id.tv_common_imageButtonRight).performClick();
		assertTrue(activity.pop_ralvibex_contact.isShowing());
		View popup = activity.pop_ralvibex_contact.getContentView();
		popup.findViewById(R.id.pop_cancel).performClick();
		assertFalse(activity.pop_ralvibex_contact.isShowing());

		// The popup's content view is still usable after the popup is dismissed, so the same view
		// is clicked again.
		popup.findViewById(R.id.layout_contact_international).performClick();
		Dialog dial = ShadowDialog.getLatestDialog();
		assertTrue(dial instanceof DialDialog);
		dial.findViewById(R.id.positiveButton).performClick();
		Intent call = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:" + activity.getString(R.string.international_tel), call.getDataString());
		assertFalse(dial.isShowing());
	}
}
