/*
 * Drives the booking screen through its web page's JavaScript bridge. It checks date and hotel
 * picking, saving an unpaid order, and buying through the Alipay PayTask. The static helpers open
 * the screen with the extras of the selection screen and play the page's calls;
 * ProductSelectActivityTest reuses them to fill a day's stock. Tests that check which screens
 * close first log in a new user, then open ProductSelectActivity, then this screen. PayTask's paid
 * switch is global, so it is always turned back off in a finally block.
 */
package com.solmetix.travel.activity.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.ralvibex.R;
import com.solmetix.travel.AppTest;
import com.solmetix.travel.common.GlobalApplication;
import com.solmetix.travel.widget.BaseWebView;

import java.time.LocalDate;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class CompleteOrderInfoActivityTest extends AppTest {

	/**
	 * Contact details that the page passes as the first argument of orderSave and orderBuy.
	 */
	static final String INFO = "{\"name\":\"王芳\",\"phone\":\"0812345678\",\"hotel\":\"Amari Phuket\"}";

	/** The extras ProductSelectActivity's confirm button sends for age-priced goods of area 1. */
	static ActivityController<CompleteOrderInfoActivity> open(String goodsId, LocalDate day, int adults) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CompleteOrderInfoActivity.class);
		intent.putExtra("url", ProductSelectActivityTest.PAGE + "?act=goods&goods_id=" + goodsId + "&person=" + adults + "&date=" + day);
		intent.putExtra("ad_count", "" + adults);
		intent.putExtra("date", day.toString());
		intent.putExtra("cr_count", "0");
		intent.putExtra("bb_count", "0");
		intent.putExtra("goods_id", goodsId);
		intent.putExtra("base_code", "phuket");
		intent.putExtra("area_id", "1");
		intent.putExtra("country_id", "1");
		intent.putExtra("title", "信息");
		return Robolectric.buildActivity(CompleteOrderInfoActivity.class, intent).setup();
	}

	static BaseWebView web(Activity a) {
		return (BaseWebView) a.findViewById(R.id.webview);
	}

	/** Plays the booking page: calls the app's JavaScript bridge as the page's script does. */
	static void page(Activity a, String call, String first, String second) {
		callPage(web(a), call, first, second);
	}

	/** The page's save button: the order is stored unpaid; returns the toast shown. */
	static String save(String goodsId, LocalDate day, int adults) {
		Activity a = open(goodsId, day, adults).get();
		int toasts = ShadowToast.shownToastCount();
		page(a, "orderSave", INFO, "alipay");
		waitFor(() -> ShadowToast.shownToastCount() > toasts);
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void bookingPagePicksDateAndHotelAndBuys() {
		ProductSelectActivityTest.logIn();
		LocalDate day = LocalDate.now().plusDays(4);
		CompleteOrderInfoActivity a = open("1011", day, 2).get();
		// The web view loads the url extra exactly as it was sent.
		assertEquals(ProductSelectActivityTest.PAGE + "?act=goods&goods_id=1011&person=2&date=" + day, shadowOf(web(a)).getLastLoadedUrl());
		assertEquals("信息", ((TextView) a.findViewById(R.id.tv_common_title)).getText().toString());

		// The first argument names the page field and the second is the callback. Confirming the
		// dialog unchanged answers with today's date followed by a time after the space.
		page(a, "selectDateTime", "pickup", "onDate");
		shadowOf(Looper.getMainLooper()).idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shadowOf(web(a)).getLastLoadedUrl().startsWith("javascript:onDate(\"pickup\",\"" + LocalDate.now() + " "));

		page(a, "selectHotel", "hotel", "onHotel");
		shadowOf(Looper.getMainLooper()).idle();
		// The hotel picker is started for a result, with city_id taken from the area_id extra "1".
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(HotelSelectActivity.class.getName(), pick.getComponent().getClassName());
		assertEquals("1", pick.getStringExtra("city_id"));
		assertEquals("1", pick.getStringExtra("country_id"));
		// Clearing the started activities leaves the queue empty, which the null check at the end
		// of the test relies on.
		shadowOf(a).clearNextStartedActivities();
		// The quotes in the name test the escaping in the reply, which shows up as \" inside the
		// JSON. The reply also adds baseCode from the base_code extra and sends district_id as
		// area.
		Intent hotel = new Intent().putExtra("id", "3").putExtra("name", "Amari \"Phuket\"").putExtra("namecn", "阿玛瑞普吉酒店")
				.putExtra("district_id", "11").putExtra("address", "2 Meun-Ngern Rd").putExtra("tel", "+66 76340106");
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, hotel);
		assertEquals("javascript:onHotel(\"hotel\",{\"baseCode\":\"phuket\",\"id\":\"3\",\"area\":\"11\",\"name\":\"Amari \\\"Phuket\\\"\","
				+ "\"namecn\":\"阿玛瑞普吉酒店\",\"address\":\"2 Meun-Ngern Rd\",\"tel\":\"+66 76340106\"})", shadowOf(web(a)).getLastLoadedUrl());

		page(a, "orderBuy", INFO, "alipay"); // the Alipay stand-in answers unpaid
		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
		// A failed payment closes this screen without starting any other one.
		assertTrue(a.isFinishing());
		assertEquals(null, shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void saveKeepsTheOrderAndClosesTheBookingScreens() {
		ProductSelectActivityTest.logIn();
		// The selection screen is opened first so the test can check that saving closes it too.
		ProductSelectActivity select = ProductSelectActivityTest.open(ProductSelectActivityTest.selectIntent("1011", "1", "1", null));
		CompleteOrderInfoActivity a = open("1011", LocalDate.now().plusDays(6), 2).get();
		page(a, "orderSave", INFO, "alipay");
		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("订单信息保存成功！可在\"我的订单\"处查看并支付", ShadowToast.getTextOfLatestToast());
		assertTrue(a.isFinishing());
		assertTrue(select.isFinishing());
		assertEquals(null, shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void paidBuyShowsPaySuccessAndClosingItClosesTheBookingScreens() {
		ProductSelectActivityTest.logIn();
		GlobalApplication app = (GlobalApplication) RuntimeEnvironment.getApplication();
		ProductSelectActivity select = ProductSelectActivityTest.open(ProductSelectActivityTest.selectIntent("1011", "1", "1", null));
		// The controller is kept so the screen can be destroyed later, which the tracked-activity
		// count depends on.
		ActivityController<CompleteOrderInfoActivity> complete = open("1011", LocalDate.now().plusDays(7), 2);
		// The paid switch is reset in finally so a failed wait cannot leave later tests paying
		// successfully.
		PayTask.setPaidForTests(true);
		try {
			page(complete.get(), "orderBuy", INFO, "alipay");
			// peek leaves the intent queued, so getNextStartedActivity below still returns it.
			waitFor(() -> shadowOf(complete.get()).peekNextStartedActivity() != null);
		} finally {
			PayTask.setPaidForTests(false);
		}
		Intent paid = shadowOf(complete.get()).getNextStartedActivity();
		assertEquals(PaySuccessActivity.class.getName(), paid.getComponent().getClassName());
		assertTrue(complete.get().isFinishing());
		complete.pause().stop().destroy();
		// Once this screen is destroyed, only one tracked activity remains.
		assertEquals(1, app.activity_list.size());

		ActivityController<PaySuccessActivity> success = Robolectric.buildActivity(PaySuccessActivity.class, paid).setup();
		PaySuccessActivity s = success.get();
		assertTrue(text(s, R.id.pay_success_order_no_tv).matches("订单编号:\\d{12,}"));
		assertEquals("普吉岛皇帝岛浮潜一日游", text(s, R.id.pay_success_pro_name_tv));
		// 1160.00 is 2 adults at goods 1011's adult price of 580.
		assertEquals("共计:￥1160.00", text(s, R.id.pay_success_price));
		assertEquals("支付成功", text(s, R.id.tv_common_title));
		assertFalse(select.isFinishing());
		s.findViewById(R.id.pay_success_confirm_btn).performClick();
		assertTrue(s.isFinishing());
		// Only when the success screen has gone through destroy does the test expect the selection
		// screen to be finishing and the tracked list to be empty.
		success.pause().stop().destroy();
		assertTrue(select.isFinishing());
		assertEquals(0, app.activity_list.size());
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
