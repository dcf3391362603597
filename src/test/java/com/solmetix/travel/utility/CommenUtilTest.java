/*
 * Checks CommenUtil's form checks and display conversions, each with a few accepted and rejected
 * inputs; the edit helper feeds the checks that read a view rather than a string.
 */
package com.solmetix.travel.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CommenUtilTest {

	/**
	 * Builds a fresh EditText on the application context, so each check reads exactly the given
	 * text.
	 */
	private EditText edit(String text) {
		EditText editText = new EditText(RuntimeEnvironment.getApplication());
		editText.setText(text);
		return editText;
	}

	@Test
	public void inputChecksAcceptOnlyWellFormedValues() {
		// CheckisNull is true when the field is filled
		assertTrue(CommenUtil.CheckisNull(edit("abc")));
		assertFalse(CommenUtil.CheckisNull(edit("")));
		// Text made only of spaces counts as empty.
		assertFalse(CommenUtil.CheckisNull(edit("   ")));

		assertTrue(CommenUtil.CheckisEquals(edit("secret1"), edit("secret1")));
		assertFalse(CommenUtil.CheckisEquals(edit("secret1"), edit("secret2")));

		// Accepts digits only; the empty string is rejected.
		assertTrue(CommenUtil.isNum("0812345678"));
		assertFalse(CommenUtil.isNum("12a4"));
		assertFalse(CommenUtil.isNum(""));

		// Accepts eleven digits beginning with 1, so ten digits fail and so does a leading 2.
		assertTrue(CommenUtil.isMobileNum("13812345678"));
		assertFalse(CommenUtil.isMobileNum("1381234567"));
		assertFalse(CommenUtil.isMobileNum("23812345678"));

		// Accepts ten digits beginning with 0, so the eleven-digit number accepted above fails
		// here, as does a nine-digit one.
		assertTrue(CommenUtil.isTaiMobileNO("0812345678"));
		assertFalse(CommenUtil.isTaiMobileNO("13812345678"));
		assertFalse(CommenUtil.isTaiMobileNO("081234567"));

		// An address-like name passes; one cut off after @ or one holding a space fails.
		assertTrue(CommenUtil.CheckUname(edit("guest.user@mail.example.com")));
		assertFalse(CommenUtil.CheckUname(edit("guest.user@")));
		assertFalse(CommenUtil.CheckUname(edit("guest user")));
	}

	@Test
	public void pricesAndTimesConvertToDisplayText() {
		assertEquals("128", CommenUtil.covertString("128.00"));
		assertEquals("99.5", CommenUtil.covertString("99.50"));
		// 3 * 100.0f + "" is "300.0", so a trailing .0 is dropped just like .00.
		assertEquals("300", CommenUtil.covertString(3 * 100.0f + ""));
		assertEquals("1200", CommenUtil.covertString("1200"));
		// Text that is not a number comes back unchanged.
		assertEquals("面议", CommenUtil.covertString("面议"));

		Calendar c = Calendar.getInstance();
		// clear() zeroes the milliseconds, so the seconds value divides exactly. The expected
		// hours hold only if getStringTime formats in the same default time zone as this Calendar.
		c.clear();
		c.set(2015, Calendar.JUNE, 1, 20, 30, 5);
		String seconds = String.valueOf(c.getTimeInMillis() / 1000);
		assertEquals("2015-06-01 20:30:05", CommenUtil.getStringTime(seconds, "yyyy-MM-dd HH:mm:ss"));
		// hh is the 12-hour field, so 20:30 shows as 08:30.
		assertEquals("2015-06-01 08:30:05", CommenUtil.getStringTime(seconds, "yyyy-MM-dd hh:mm:ss"));
		// A value that is not a number of seconds gives an empty string.
		assertEquals("", CommenUtil.getStringTime("not a time", "yyyy-MM-dd"));
	}
}
