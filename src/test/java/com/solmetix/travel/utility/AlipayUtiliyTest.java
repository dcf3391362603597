/*
 * Checks two things: that AlipayUtiliy.payToAli hands the Alipay answer to a handler as a
 * HANDLER_MESSAGE_SDK_PAY_FLAG message, and that AliResult reads resultStatus out of such answers.
 */
package com.solmetix.travel.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.solmetix.travel.common.Consts;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AlipayUtiliyTest {

	@Test
	public void payResultReachesTheHandlerUnpaid() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final List<Message> got = new ArrayList<Message>();
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// A copy is kept because the looper recycles the message once handleMessage
				// returns, which would clear its what and obj.
				got.add(Message.obtain(msg));
			}
		};
		AlipayUtiliy.payToAli(activity, "partner=\"1\"&out_trade_no=\"A1\"", handler);
		// The answer comes back as a message, so the main looper is pumped every 10 ms for up to 5
		// seconds until it arrives.
		for (long end = System.currentTimeMillis() + 5000; got.isEmpty() && System.currentTimeMillis() < end;) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertEquals(1, got.size());
		assertEquals(Consts.HANDLER_MESSAGE_SDK_PAY_FLAG, got.get(0).what);
		assertNotNull(got.get(0).obj);
		// The answer is 6001 because the PayTask stub's static paid flag stays false unless a test
		// has set it.
		assertEquals("6001", new AliResult((String) got.get(0).obj).resultStatus);

		assertEquals("9000", new AliResult("resultStatus={9000};memo={};result={out_trade_no=\"A1\"}").resultStatus);
		// A string with no resultStatus={...} part gives null rather than an exception.
		assertNull(new AliResult("no status here").resultStatus);
	}
}
