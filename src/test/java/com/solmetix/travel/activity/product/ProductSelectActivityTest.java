/*
 * Checks the selection screen, where the user picks a day on month calendars and sets counts
 * before the booking page. The total follows adult and child prices for age-priced goods, or the
 * unit price times the piece count for other goods. Only days the server sells, with stock left,
 * can be picked, and a second tap releases a day. The static helpers open the screen, register a
 * fresh user as the app's user, and tap calendar cells by their laid-out positions.
 * CompleteOrderInfoActivityTest also reuses them.
 */
package com.solmetix.travel.activity.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dream.api.ApiUtility;
import com.dream.api.NetTools;
import com.dream.model.UserData;
import com.ralvibex.R;
import com.solmetix.travel.AppTest;
import com.solmetix.travel.activity.personal.UserLoginActivity;
import com.solmetix.travel.common.GlobalApplication;
import com.solmetix.travel.fragment.CalendarFragment;
import com.solmetix.travel.model.DayRect;
import com.solmetix.travel.model.UserInfo;
import com.solmetix.travel.widget.CalendarView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class ProductSelectActivityTest extends AppTest {

	/**
	 * Booking page URL that every intent here carries; the next screen's url extra starts with it.
	 */
	static final String PAGE = "http://www.travel-shop.example/wap/booking.html";

	/** The extras ProductDetailAdapter's buy button sends; gs_price only for goods without age prices. */
	static Intent selectIntent(String goodsId, String isAge, String isTime, String price) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductSelectActivity.class);
		intent.putExtra("goods_id", goodsId);
		intent.putExtra("webpage", PAGE);
		intent.putExtra("is_agegoods", isAge);
		intent.putExtra("is_timegoods", isTime);
		intent.putExtra("base_code", "phuket");
		if (price != null) {
			intent.putExtra("gs_price", price);
		}
		return intent;
	}

	/** Opens the selection screen and waits for the server's sale days to be marked on the calendars. */
	static ProductSelectActivity open(Intent intent) {
		final ProductSelectActivity a = Robolectric.buildActivity(ProductSelectActivity.class, intent).setup().get();
		waitFor(() -> text(a, R.id.sel_goods_name_tv).length() > 0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		return a;
	}

	/** Registers a new user on the server and keeps it as the app's user, as the login screen does. */
	static UserInfo logIn() {
		// The callback fills got, and the wait returns once it holds a result.
		final List<UserData> got = new ArrayList<UserData>();
		List<NameValuePair> args = new ArrayList<NameValuePair>();
		// The nanoTime suffix gives every call a new user name, so repeated registrations do not
		// clash.
		args.add(new BasicNameValuePair("username", "booker" + System.nanoTime()));
		args.add(new BasicNameValuePair("pwd", "pw123456"));
		args.add(new BasicNameValuePair("data", ","));
		ApiUtility.postLoginData("http://app.travel.example/Api/Index/reg", RuntimeEnvironment.getApplication(), args,
				new NetTools.OnRequest<UserData>() {
					public Class<?> getT() {
						return UserData.class;
					}

					public void onSuccess(UserData obj) {
						got.add(obj);
					}

					// Timeouts and errors leave got empty, so the wait never sees a result.
					public void onTimeOut() {
					}

					public void onError(int code, String message) {
					}

					public void onLog(String log) {
					}
				});
		waitFor(() -> !got.isEmpty());
		UserData.User u = got.get(0).getReturnData().get(0);
		UserInfo user = new UserInfo();
		user.setMember_id(u.getMember_id());
		user.setMember_name(u.getMember_name());
		user.setKey(u.getKey());
		((GlobalApplication) RuntimeEnvironment.getApplication()).setUser(user);
		return user;
	}

	static String text(ProductSelectActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Taps the calendar cell of that day, as a finger would. */
	static void tapDay(ProductSelectActivity a, LocalDate day) throws Exception {
		// Matches a calendar page by month number and throws when no page shows that month.
		for (CalendarFragment f : a.mFragments) {
			if (f.getMonth() == day.getMonthValue()) {
				tap((CalendarView) f.getView().findViewById(R.id.calendar_view), day.getDayOfMonth());
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		throw new AssertionError("no calendar page for " + day);
	}

	@SuppressWarnings("unchecked")
	static void tap(CalendarView view, int dayOfMonth) throws Exception {
		// Reads the view's private list of day cells, where index dayOfMonth - 1 holds that day.
		// It then sends a down and an up 2 pixels inside the cell's corner.
		Field days = CalendarView.class.getDeclaredField("days");
		days.setAccessible(true);
		DayRect cell = ((List<DayRect>) days.get(view)).get(dayOfMonth - 1);
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, cell.x + 2, cell.y + 2, 0));
		}
	}

	@Test
	public void pickedDayAndCountsOpenTheBookingPage() throws Exception {
		ProductSelectActivity a = open(selectIntent("1011", "1", "1", null));
		assertEquals("普吉岛皇帝岛浮潜一日游", text(a, R.id.sel_goods_name_tv));
		LocalDate month = LocalDate.now().plusMonths(1); // the month pages carry their year
		assertEquals(LocalDate.now().getMonthValue() + "月 " + LocalDate.now().getYear(), text(a, R.id.sel_month_tv));
		((ViewPager) a.findViewById(R.id.date_select_viewpage)).setCurrentItem(1);
		assertEquals(month.getMonthValue() + "月 " + month.getYear(), text(a, R.id.sel_month_tv));
		LocalDate day = LocalDate.now().plusDays(3);
		tapDay(a, day);
		// The tapped day sets the prices, 580 per adult and 420 per child.
		assertEquals("￥580/成人", text(a, R.id.adult_price_tv));
		assertEquals("￥420/儿童", text(a, R.id.children_price_tv));
		a.findViewById(R.id.add_cr_iv).performClick();
		// The screen starts at 1 adult and 0 children, so one added child gives 580 + 420 = 1000.
		assertEquals("总计：1000", text(a, R.id.sum_price_tv));

		a.findViewById(R.id.commit_btn).performClick(); // logged out: the login dialog
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您需要先登陆才能购买产品", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(UserLoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		UserInfo user = logIn();
		a.findViewById(R.id.commit_btn).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(CompleteOrderInfoActivity.class.getName(), next.getComponent().getClassName());
		// The URL carries the counts, the total as a double, the goods name percent-encoded, the
		// user id and the day.
		assertEquals(PAGE + "?act=goods&goods_id=1011&person=1&kid=1&baby=0&price=1000.0&goodsName="
				+ "%E6%99%AE%E5%90%89%E5%B2%9B%E7%9A%87%E5%B8%9D%E5%B2%9B%E6%B5%AE%E6%BD%9C%E4%B8%80%E6%97%A5%E6%B8%B8&user_id="
				+ user.getMember_id() + "&date=" + day, next.getStringExtra("url"));
		assertEquals(day.toString(), next.getStringExtra("date"));
		assertEquals("1", next.getStringExtra("ad_count"));
		assertEquals("1", next.getStringExtra("area_id"));
		assertNotNull(next.getStringExtra("country_id"));
		assertTrue(next.hasExtra("base_code"));
	}

	static void click(ProductSelectActivity a, int... ids) {
		for (int id : ids) {
			a.findViewById(id).performClick();
		}
	}

	@Test
	public void totalFollowsAdultsAndChildrenOrGoodsCountWithLowerBounds() throws Exception {
		ProductSelectActivity a = open(selectIntent("1011", "1", "1", null));
		logIn();
		// With no day picked there is no price yet, so booking is refused with a toast.
		a.findViewById(R.id.commit_btn).performClick(); // no day picked: no price yet
		assertEquals("请选择日期", ShadowToast.getTextOfLatestToast());
		tapDay(a, LocalDate.now().plusDays(2));
		// Reducing at 1 adult and 0 children changes nothing: these are the lower bounds.
		click(a, R.id.reduce_ad_iv, R.id.reduce_cr_iv);
		assertEquals("1 0 总计：580", text(a, R.id.count_ad_tv) + " " + text(a, R.id.count_cr_tv) + " " + text(a, R.id.sum_price_tv));
		// 2 × 580 + 2 × 420 = 2000, and the baby adds nothing.
		click(a, R.id.add_bb_iv, R.id.add_ad_iv, R.id.add_cr_iv, R.id.add_cr_iv); // babies go free
		assertEquals("2 2 1 总计：2000", text(a, R.id.count_ad_tv) + " " + text(a, R.id.count_cr_tv) + " "
				+ text(a, R.id.count_bb_tv) + " " + text(a, R.id.sum_price_tv));

		// Goods without dates or ages hide the calendar and the people counts and show one unit
		// price.
		ProductSelectActivity goods = open(selectIntent("1031", "0", "0", "68.00")); // no dates, one price per piece
		assertEquals(View.GONE, goods.findViewById(R.id.date_select_ly).getVisibility());
		assertEquals(View.GONE, goods.findViewById(R.id.pepole_count_ly).getVisibility());
		assertEquals("单价 ￥68", text(goods, R.id.gs_price_tv));
		click(goods, R.id.reduce_gs_iv);
		assertEquals("1 总计：68", text(goods, R.id.count_gs_tv) + " " + text(goods, R.id.sum_price_tv));
		// 3 pieces × 68 = 204; the piece count goes out as ad_count and person.
		click(goods, R.id.add_gs_iv, R.id.add_gs_iv, R.id.commit_btn);
		assertEquals("总计：204", text(goods, R.id.sum_price_tv));
		Intent next = shadowOf(goods).getNextStartedActivity();
		assertEquals("3", next.getStringExtra("ad_count"));
		assertTrue(next.getStringExtra("url").contains("&person=3&kid=0&baby=0&price=204.0&"));
		assertFalse(next.getStringExtra("url").contains("&date="));
	}

	@Test
	public void onlySaleDaysWithStockSelectAndSetPrices() throws Exception {
		logIn();
		// Eight people fill the stock of the last sale day, so a ninth is refused.
		LocalDate full = LocalDate.now().plusDays(60), free = full.minusDays(1); // 1012 sells days 1..60 ahead, 8 a day
		assertEquals("订单信息保存成功！可在\"我的订单\"处查看并支付", CompleteOrderInfoActivityTest.save("1012", full, 8));
		assertEquals("库存不足", CompleteOrderInfoActivityTest.save("1012", full, 1));

		ProductSelectActivity a = open(selectIntent("1012", "1", "1", null));
		tapDay(a, full);
		// A day with no stock left cannot be picked, so the price and total stay 0.
		assertEquals("￥0/成人 总计：0", text(a, R.id.adult_price_tv) + " " + text(a, R.id.sum_price_tv));
		tapDay(a, free);
		assertEquals("￥880/成人 ￥650/儿童 总计：880", text(a, R.id.adult_price_tv) + " " + text(a, R.id.children_price_tv)
				+ " " + text(a, R.id.sum_price_tv));
		// Tapping a day that is not for sale keeps the picked day and its total.
		tapDay(a, LocalDate.now()); // today is no sale day
		assertEquals("总计：880", text(a, R.id.sum_price_tv));
		tapDay(a, free); // a second tap lets the day go
		assertEquals("￥0/成人 总计：0", text(a, R.id.adult_price_tv) + " " + text(a, R.id.sum_price_tv));
	}

	@Test
	public void datedGoodsOfOnePriceBookOnlyWithADay() throws Exception {
		logIn();
		// Dated goods with one price still need a picked day before booking.
		ProductSelectActivity a = open(selectIntent("1021", "0", "1", "180.00"));
		tapDay(a, LocalDate.now().plusDays(1));
		tapDay(a, LocalDate.now().plusDays(1)); // and let go
		a.findViewById(R.id.commit_btn).performClick();
		assertEquals("请选择日期", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void saleDaysSetBeforeTheCalendarsFirstLayoutStaySelectable() throws Exception {
		// Builds a calendar on its own and sets its sale days before the first layout. The tap
		// then reads cell positions that exist only after layout(). The listener stores day × 10 +
		// status, so "[101]" is day 10 reported with status 1.
		CalendarView view = new CalendarView(RuntimeEnvironment.getApplication());
		CalendarView.MonthData month = view.new MonthData();
		month.setEnd_day(31);
		view.setMonth(month);
		DayRect sale = new DayRect(0, 0, 10);
		sale.setBalance(5);
		view.setCanSelectDays(new ArrayList<DayRect>(Arrays.asList(sale)));
		view.layout(0, 0, 700, 600);
		final List<Integer> picked = new ArrayList<Integer>();
		view.setOnCalendarListener((day, status) -> picked.add(day * 10 + status));
		tap(view, 10);
		assertEquals("[101]", picked.toString());
	}
}
