/*
 * Robolectric test of BaseWebActivity, the in-app web screen. It starts the activity with "url"
 * and "title" extras, checks that the web view loaded the URL and the header shows the title, then
 * calls the page-facing methods by name through callPage. It checks that those calls open native
 * product screens, change the title, and return a picked date and time to a JavaScript callback.
 * Finally the header's right button opens customer service.
 */
package com.solmetix.travel.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.ralvibex.R;
import com.solmetix.travel.AppTest;
import com.solmetix.travel.activity.personal.CustomerServiceActivity;
import com.solmetix.travel.activity.product.ProductDetailActivityV2;
import com.solmetix.travel.activity.product.ProductListActivity;
import com.solmetix.travel.widget.BaseWebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class BaseWebActivityTest extends AppTest {

	@Test
	public void pageLoadsWithItsTitleAndItsCallsOpenScreensSetTheTitleAndPickADate() throws Exception {
		// as the home tab's web-page ad sends it
		Intent start = new Intent().putExtra("url", "http://www.travel-service.example/guide.html").putExtra("title", "出行攻略");
		BaseWebActivity activity = Robolectric.buildActivity(BaseWebActivity.class, start).setup().get();
		BaseWebView web = (BaseWebView) activity.findViewById(R.id.webview);
		TextView title = (TextView) activity.findViewById(R.id.tv_common_title);
		assertEquals("http://www.travel-service.example/guide.html", shadowOf(web).getLastLoadedUrl());
		assertEquals("出行攻略", title.getText().toString());

		// "goodDetail" opens the product detail with the id as "pro_id", and "goodList" opens the
		// product list with it as "id". An unknown type such as "other" starts nothing, which the
		// null check below confirms.
		callPage(web, "openNativePage", "goodDetail", "101");
		callPage(web, "openNativePage", "goodList", "2");
		callPage(web, "openNativePage", "other", "3");
		callPage(web, "setParamer", "title", "预订");
		// Idling the main looper runs any work these calls posted, so the started activities and
		// the new title are in place before the asserts.
		shadowOf(Looper.getMainLooper()).idle();
		// the latest first
		Intent list = shadowOf(activity).getNextStartedActivity();
		assertEquals(ProductListActivity.class.getName(), list.getComponent().getClassName());
		assertEquals("2", list.getStringExtra("id"));
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(ProductDetailActivityV2.class.getName(), detail.getComponent().getClassName());
		assertEquals("101", detail.getStringExtra("pro_id"));
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals("预订", title.getText().toString());

		// the picked date and time go back to the page's callback
		callPage(web, "selectDateTime", "d1", "onDate");
		shadowOf(Looper.getMainLooper()).idle();
		// The latest alert dialog is the date-time picker opened by selectDateTime; pressing its
		// positive button confirms the shown value.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The callback reaches the page as a javascript: URL that calls the named function with
		// the caller's id and the value formatted as four-digit year, month, day, then
		// hour:minute, all zero-padded.
		assertTrue(shadowOf(web).getLastLoadedUrl(),
				shadowOf(web).getLastLoadedUrl().matches("javascript:onDate\\(\"d1\",\"\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d\"\\)"));

		// The right-hand header button must start CustomerServiceActivity.
		activity.findViewById(R.id.tv_common_imageButtonRight).performClick();
		assertEquals(CustomerServiceActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
