/*
 * Tests the order detail screen for both kinds of order that the list passes in an OrderInfo: mall
 * orders and TaoOrder ones. Orders come from the test server through the OrderSupport helpers.
 * open wraps one order in a bundle, as a list row does, and fields joins the screen's texts into
 * one pipe-separated line so a whole screen can be compared at once. payable checks that cancel
 * and pay are both shown. The tests cover the shown fields, the letter and call buttons, a short
 * contact with a missing status, mall orders with and without back-order data, and the cancel and
 * pay flows that change the server's order state.
 */
package com.solmetix.travel.activity.personal;

import static com.solmetix.travel.OrderSupport.bindTaobao;
import static com.solmetix.travel.OrderSupport.order;
import static com.solmetix.travel.OrderSupport.orders;
import static com.solmetix.travel.OrderSupport.register;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.dream.model.OrderData;
import com.ralvibex.R;
import com.solmetix.travel.AppTest;
import com.solmetix.travel.OrderSupport;
import com.solmetix.travel.common.Consts;
import com.solmetix.travel.common.GlobalApplication;
import com.solmetix.travel.model.OrderInfo;
import com.solmetix.travel.model.UserInfo;

import java.time.LocalDate;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class OrderContentDetailActivityTest extends AppTest {

	/** Opens the detail as an order list row does, with that row's order. */
	static OrderContentDetailActivity open(OrderData.ReturnData.MallOrder mall, OrderData.ReturnData.TaoOrder tao) {
		// Callers set exactly one of mall and tao; the other stays null.
		OrderInfo info = new OrderInfo();
		info.setMallOrder(mall);
		info.setTaoOrder(tao);
		Bundle bundle = new Bundle();
		bundle.putSerializable("orderInfo", info);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderContentDetailActivity.class).putExtras(bundle);
		return Robolectric.buildActivity(OrderContentDetailActivity.class, intent).setup().get();
	}

	/**
	 * Fetches the user's orders again on every call and returns the mall order with this order
	 * number, failing the test if there is none.
	 */
	static OrderData.ReturnData.MallOrder mall(UserInfo user, String sn) throws Exception {
		for (OrderData.ReturnData.MallOrder m : orders(user).getReturnData().getMall_order()) {
			if (m.getOrder_sn().equals(sn)) {
				return m;
			}
		}
		throw new AssertionError(sn);
	}

	/** The screen's fields, top to bottom, one line. */
	static String fields(OrderContentDetailActivity a) {
		StringBuilder s = new StringBuilder();
		for (int id : new int[] { R.id.text_tid, R.id.text_order_statu, R.id.text_order_name, R.id.text_trail_time, R.id.text_order_date,
				R.id.text_order_payment, R.id.txt_pickup_time, R.id.text_name, R.id.text_tel, R.id.txt_modle, R.id.people_type,
				R.id.group_num, R.id.btn_look }) {
			// Each field ends with a pipe, so an empty field shows as two pipes in a row.
			s.append(((TextView) a.findViewById(id)).getText()).append('|');
		}
		return s.toString();
	}

	static String day(int inDays) {
		// Fixture dates are relative to today, so expected text is built from an offset in days;
		// day(-5) is the ISO date five days ago.
		return LocalDate.now().plusDays(inDays).toString();
	}

	static boolean payable(OrderContentDetailActivity a) {
		// Both buttons must be visible; one alone does not count as payable.
		return a.findViewById(R.id.btn_cancle).getVisibility() == View.VISIBLE && a.findViewById(R.id.btn_go_pay).getVisibility() == View.VISIBLE;
	}

	@Test
	public void taobaoOrderShowsItsFieldsLetterAndDialsTheContact() throws Exception {
		UserInfo u = register();
		bindTaobao(u, "tao_demo", "0812345678");
		OrderData.ReturnData.TaoOrder t2001 = orders(u).getReturnData().getTao_order().get(0);
		OrderData.ReturnData.TaoOrder t2002 = orders(u).getReturnData().getTao_order().get(1);
		OrderContentDetailActivity a = open(null, t2001);
		// For T2001 the line reads: number, status, title, a date 12 days ahead, a date 5 days
		// back, amount, pickup time, contact name and phone, the count label, slash-joined counts,
		// group number and the letter button text.
		assertEquals("T2001|已确认|珊瑚岛半日游（含午餐）|" + day(12) + "|" + day(-5) + "|860.00|08:00|李四|0812345678|人数|2/1/0|CI0312|查看确认函|",
				fields(a));
		assertFalse(payable(a));
		a.findViewById(R.id.btn_look).performClick();
		Intent letter = shadowOf(a).getNextStartedActivity();
		assertEquals(ConfirmationLetterActivity.class.getName(), letter.getComponent().getClassName());
		assertEquals("http://tour-files.example/letters/T2001.png", letter.getStringExtra("url"));
		assertEquals("letters/T2001.png", letter.getStringExtra("file_url"));
		// The phone row opens a dial dialog, and its positive button starts the call.
		a.findViewById(R.id.layout_tel).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		Intent call = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:0812345678", call.getDataString());

		a = open(null, t2002);
		assertEquals("T2002|已审核|普吉机场接机|" + day(-20) + "|" + day(-30) + "|180.00|22:15|李四|0812345678|数量|1|待确定|确认函暂未生成|",
				fields(a));
		// With no letter yet the button shows the not-generated text and is disabled.
		assertFalse(a.findViewById(R.id.btn_look).isEnabled());
	}

	/** A contact without its "+NN " prefix shows as it is; an order without a status flag shows no status. */
	@Test
	public void shortContactAndMissingFlagOpen() throws Exception {
		UserInfo u = register();
		bindTaobao(u, "tao_demo", "0812345678");
		OrderData.ReturnData.TaoOrder t = orders(u).getReturnData().getTao_order().get(0);
		// A seven-character contact has no room for a prefix, so it must show whole rather than
		// cut.
		t.setContact("0812345");
		t.setIsverify(null);
		String shown = fields(open(null, t));
		assertTrue(shown, shown.startsWith("T2001||珊瑚岛半日游（含午餐）|") && shown.contains("|李四|0812345|"));
	}

	@Test
	public void mallOrderWithAndWithoutBackOrderData() throws Exception {
		UserInfo demo = OrderSupport.login("demo", "123456");
		OrderData.ReturnData.MallOrder paid = null;
		for (OrderData.ReturnData.MallOrder m : orders(demo).getReturnData().getMall_order()) {
			// Keeps the last order whose state is 20, the state the pay test below reaches after a
			// successful payment.
			paid = "20".equals(m.getOrder_state()) ? m : paid;
		}
		OrderContentDetailActivity a = open(paid, null);
		assertEquals(paid.getOrder_sn() + "|已确认|皇帝岛浮潜一日游（标准团）|" + day(30) + "|" + day(-2) + "|1160.00|07:30|张三|0812345678|人数|2/0/0|PK0815|查看确认函|",
				fields(a));
		assertTrue(a.findViewById(R.id.btn_look).isEnabled());
		assertFalse(payable(a));
		// Changing the bill on the same object is enough, because open puts the OrderInfo into a
		// new bundle each time.
		paid.getBack_order().setBill(null); // no letter made yet
		assertFalse(open(paid, null).findViewById(R.id.btn_look).isEnabled());

		UserInfo u = register();
		// A new unpaid order for product 1021 shows an empty date and pickup time, and the phone
		// shows as a single space.
		String sn = order(u, "1021", 2, 1);
		a = open(mall(u, sn), null);
		String booked = mall(u, sn).getAddtime();
		assertEquals(sn + "|未付款|普吉机场接送机||" + booked + "|180.00||" + u.getMember_name() + "| |数量|1|待确定|确认函暂未生成|", fields(a));
		assertTrue(payable(a));
		assertFalse(a.findViewById(R.id.btn_look).isEnabled());
		sn = order(u, "1011", 2, 2);
		// With product 1011 the people_type row shows slash-joined counts instead of a single
		// quantity.
		assertEquals("2/0/0", ((TextView) open(mall(u, sn), null).findViewById(R.id.people_type)).getText().toString());
	}

	@Test
	public void cancelAndPayResultsReachTheScreen() throws Exception {
		UserInfo u = register();
		((GlobalApplication) RuntimeEnvironment.getApplication()).setUser(u);
		// Two new unpaid orders for product 1021, one to cancel and one to pay, placed after the
		// registered user is made the application's current user.
		String cancelled = order(u, "1021", 2, 1), paid = order(u, "1021", 3, 1);
		OrderContentDetailActivity a = open(mall(u, cancelled), null);
		TextView status = (TextView) a.findViewById(R.id.text_order_statu);
		// IS_ORDER_FRESH is a shared static flag; resetting it to 0 lets the test see the screen
		// set it to 1 after a change.
		Consts.IS_ORDER_FRESH = 0;
		a.findViewById(R.id.btn_cancle).performClick();
		// Cancel changes the status text and hides both buttons, and the server then reports state
		// 0.
		waitFor(() -> "已取消".equals(status.getText().toString()));
		assertFalse(payable(a));
		assertEquals(1, Consts.IS_ORDER_FRESH);
		assertEquals("0", mall(u, cancelled).getOrder_state());

		OrderContentDetailActivity b = open(mall(u, paid), null);
		TextView status2 = (TextView) b.findViewById(R.id.text_order_statu);
		Consts.IS_ORDER_FRESH = 0;
		b.findViewById(R.id.btn_go_pay).performClick();
		// Without a test payment result, the pay attempt ends unpaid: the flag still turns to 1,
		// the status stays unpaid and the order stays at state 10.
		waitFor(() -> Consts.IS_ORDER_FRESH == 1);
		assertEquals("未付款", status2.getText().toString());
		assertTrue(payable(b));
		assertEquals("10", mall(u, paid).getOrder_state());
		// setPaidForTests makes the payment report success; the finally block turns it off, so
		// later tests see the unpaid default.
		PayTask.setPaidForTests(true);
		try {
			b.findViewById(R.id.btn_go_pay).performClick();
			waitFor(() -> "已付款".equals(status2.getText().toString()));
		} finally {
			PayTask.setPaidForTests(false);
		}
		assertFalse(payable(b));
		assertEquals("20", mall(u, paid).getOrder_state());
	}
}
