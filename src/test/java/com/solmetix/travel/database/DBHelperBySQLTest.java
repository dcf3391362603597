/*
 * Checks the application's SQLite helper. The userMsg table starts with one welcome row for
 * CustomerId "0000". Rows inserted later come back through parameterized queries, filtered by
 * customer and ordered newest first by CreatedOnUtc.
 */
package com.solmetix.travel.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.Cursor;

import com.solmetix.travel.common.GlobalApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DBHelperBySQLTest {

	@Test
	public void welcomeRowAndInsertedRowsReadBackNewestFirst() {
		// The helper owned by the application is used, so the test sees the same schema and seeded
		// row as the app.
		DBHelperBySQL db = ((GlobalApplication) RuntimeEnvironment.getApplication()).database;
		Cursor welcome = db.queryData("select * from userMsg where CustomerId=? order by CreatedOnUtc desc",
				new String[] { "0000" });
		assertEquals(1, welcome.getCount());
		welcome.moveToFirst();
		assertEquals("悠游消息", welcome.getString(welcome.getColumnIndex("Title")));
		welcome.close();

		ContentValues cv = new ContentValues();
		cv.put("MsgId", "m1");
		cv.put("CustomerId", "42");
		cv.put("Title", "订单已确认");
		cv.put("Body", "您的订单已确认");
		// Seconds since the epoch plus 60 puts this row a minute ahead of now, so with the
		// descending sort it comes before the welcome row.
		cv.put("CreatedOnUtc", System.currentTimeMillis() / 1000 + 60);
		// insertData returns the new row id, which is positive on success.
		assertTrue(db.insertData("userMsg", null, cv) > 0);
		// Reusing the values under customer "43" adds a second row that the query below must leave
		// out; 2 = the row for "42" plus the welcome row.
		cv.put("CustomerId", "43");
		db.insertData("userMsg", null, cv);

		Cursor mine = db.queryData("select * from userMsg where CustomerId=? or CustomerId=? order by CreatedOnUtc desc",
				new String[] { "42", "0000" });
		assertEquals(2, mine.getCount());
		mine.moveToFirst();
		assertEquals("订单已确认", mine.getString(mine.getColumnIndex("Title")));
		mine.close();
		db.close();
	}
}
