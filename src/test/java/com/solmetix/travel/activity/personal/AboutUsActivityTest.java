/*
 * Opens the about screen and checks three things: the name line joins the app name with a
 * v-prefixed version, the body shows the about_info string resource, and the back button finishes
 * the activity.
 */
package com.solmetix.travel.activity.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.ralvibex.R;
import com.solmetix.travel.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AboutUsActivityTest extends AppTest {

	@Test
	public void showsNameVersionAndAboutText() {
		AboutUsActivity a = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
		assertEquals("悠游假期 v1.0.0", ((TextView) a.findViewById(R.id.text_name)).getText().toString());
		assertEquals(a.getString(R.string.about_info), ((TextView) a.findViewById(R.id.tx_content)).getText().toString());
		a.findViewById(R.id.btn_back).performClick();
		assertTrue(a.isFinishing());
	}
}
