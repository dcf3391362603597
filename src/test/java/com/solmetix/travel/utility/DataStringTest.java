/*
 * Checks DataString's date helpers, which take seconds since the epoch as strings, and checks
 * SystemUtil.MD5.
 */
package com.solmetix.travel.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DataStringTest {

	@Test
	public void goDatesCompareWithTodayByDay() throws Exception {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(2015, Calendar.JUNE, 1, 23, 59, 0);
		assertEquals("2015-06-01", DataString.getDate3(String.valueOf(c.getTimeInMillis() / 1000)));
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), DataString.getCurrentTime());

		long now = System.currentTimeMillis() / 1000;
		// CompareData compares a date with today by whole days: a day earlier gives a negative
		// result, now gives 0, and a day later gives a positive result.
		assertTrue(DataString.CompareData(String.valueOf(now - 86400)) < 0);
		assertEquals(0, DataString.CompareData(String.valueOf(now)));
		assertTrue(DataString.CompareData(String.valueOf(now + 86400)) > 0);
	}

	@Test
	public void md5IsLowerCaseHex() {
		// These are the well-known digests of "abc" and of the empty string, written as 32
		// lowercase hex digits.
		assertEquals("900150983cd24fb0d6963f7d28e17f72", SystemUtil.MD5("abc"));
		assertEquals("d41d8cd98f00b204e9800998ecf8427e", SystemUtil.MD5(""));
	}
}
