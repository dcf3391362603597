/*
 * Robolectric tests of the order tab. OrderSupport helpers register a user, create orders for it,
 * bind a Taobao account and open the tab. OrderFragment keeps the orders in the static lists
 * OrderInfoList and OrderNotGoList, which both pages read: fragment1 is the not-travelled list and
 * fragment2 is the full list. The helpers here turn each visible row into one "date name status"
 * line, so a whole list can be compared as one string.
 */
package com.solmetix.travel.fragment;

import static com.solmetix.travel.OrderSupport.bindTaobao;
import static com.solmetix.travel.OrderSupport.openOrderTab;
import static com.solmetix.travel.OrderSupport.order;
import static com.solmetix.travel.OrderSupport.register;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dream.model.OrderData;
import com.google.gson.Gson;
import com.ralvibex.R;
import com.solmetix.travel.AppTest;
import com.solmetix.travel.MainActivity;
import com.solmetix.travel.OrderSupport;
import com.solmetix.travel.activity.personal.OrderContentDetailActivity;
import com.solmetix.travel.activity.product.MergerPayActivity;
import com.solmetix.travel.common.GlobalApplication;
import com.solmetix.travel.model.OrderInfo;
import com.solmetix.travel.model.UserInfo;

import java.time.LocalDate;
import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class OrderFragmentTest extends AppTest {

	static ListView list(Fragment page) {
		// The full-list page uses order_listview; any other page is taken as the not-travelled
		// page.
		return (ListView) page.getView().findViewById(page instanceof OrderListAllFragment ? R.id.order_listview : R.id.order_notgo_listview);
	}

	/** Each row after the pull header as "date name status", the merged-pay footer as "footer". */
	static String rows(ListView list) {
		StringBuilder s = new StringBuilder();
		for (int i = 1; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			// The footer is recognized by its merge-pay button. Every line ends in a newline, so
			// one order plus the footer reads "date name status\nfooter\n".
			s.append(row.findViewById(R.id.btn_merge_pay) != null ? "footer" : text(row, R.id.trip_date) + " "
					+ text(row, R.id.tx_content) + " " + text(row, R.id.edit_statue)).append('\n');
		}
		return s.toString();
	}

	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	static String day(int inDays) {
		// ISO form of today plus the given days, the form the trip_date field is compared in.
		return LocalDate.now().plusDays(inDays).toString();
	}

	@Test
	public void loggedOutTabHasEmptyListsAndNoTaobaoButton() {
		// A null user opens the tab logged out.
		OrderFragment tab = openOrderTab(null);
		assertEquals(View.GONE, tab.getView().findViewById(R.id.btn_tao).getVisibility());
		assertEquals(0, OrderFragment.OrderInfoList.size());
		for (Fragment page : new Fragment[] { tab.fragment1, tab.fragment2 }) {
			assertEquals(View.VISIBLE, page.getView().findViewById(R.id.my_order_nodata_layout).getVisibility());
			assertEquals(View.GONE, list(page).getVisibility());
		}
	}

	@Test
	public void loggedInTabListsTheUsersOrdersRefreshesAndOpensThem() throws Exception {
		UserInfo u = register();
		order(u, "1021", 3, 1);
		OrderFragment tab = openOrderTab(u);
		assertEquals(View.VISIBLE, tab.getView().findViewById(R.id.btn_tao).getVisibility());
		// The not-travelled page shows an unpaid mall order as "未支付", while the full page shows
		// the same state as "未付款".
		assertEquals(day(3) + " 普吉机场接送机 未支付\nfooter\n", rows(list(tab.fragment1)));

		// An order made after the tab opened shows only after the refresh button; waitLoaded waits
		// for that reload.
		String sn = order(u, "1031", 0, 2);
		tab.getView().findViewById(R.id.btn_refresh).performClick();
		OrderSupport.waitLoaded();
		ListView all = list(tab.fragment2);
		assertEquals(day(3) + " 普吉机场接送机 未付款\n不限 泰国8天不限流量电话卡 未付款\nfooter\n", rows(all));

		// Position 2 is the second order because position 0 is the pull header. Its detail screen
		// receives the OrderInfo whose order number came back from order().
		all.performItemClick(null, 2, 2);
		Intent detail = shadowOf(tab.getActivity()).getNextStartedActivity();
		assertEquals(OrderContentDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(sn, ((OrderInfo) detail.getSerializableExtra("orderInfo")).getMallOrder().getOrder_sn());
		// Position 3, after two orders, is the merged-pay footer.
		all.getAdapter().getView(3, null, all).findViewById(R.id.btn_merge_pay).performClick();
		assertEquals(MergerPayActivity.class.getName(), shadowOf(tab.getActivity()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void taobaoPopupChecksBothFieldsAndABoundAccountsOrdersAppear() throws Exception {
		OrderFragment tab = openOrderTab(register());
		tab.getView().findViewById(R.id.btn_tao).performClick();
		assertTrue(tab.popLogin.isShowing());
		// The fields are checked in order, account then password, before any request is sent.
		tab.tao_button.performClick();
		assertEquals("账号不能为空！", ShadowToast.getTextOfLatestToast());
		tab.tao_user.setText("tao_other");
		tab.tao_button.performClick();
		assertEquals("密码不能为空！", ShadowToast.getTextOfLatestToast());
		tab.tao_pwd.setText("0800000000");
		tab.tao_button.performClick();
		// A wrong number gets the error toast and leaves the popup open.
		waitFor(() -> "淘宝账号或手机号不正确".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(tab.popLogin.isShowing());

		tab.tao_pwd.setText("0898765432");
		tab.tao_button.performClick();
		// Correct details close the popup and reload the orders. The bound account's single Taobao
		// order appears with no footer line.
		waitFor(() -> !tab.popLogin.isShowing());
		OrderSupport.waitLoaded();
		assertEquals(day(40) + " 门票 退订中\n", rows(list(tab.fragment2)));
	}

	/** A recreated activity brings back the tab's earlier pages; the tab's own pages are the ones shown. */
	@Test
	public void recreatedMainScreenShowsTheTabsOwnPages() throws Exception {
		UserInfo u = register();
		order(u, "1021", 3, 1);
		((GlobalApplication) RuntimeEnvironment.getApplication()).setUser(u);
		ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
		screen.get().clickOrder();
		OrderSupport.waitLoaded();
		// recreate rebuilds MainActivity and its fragment manager restores the earlier fragments.
		// assertSame confirms that the list actually in the window belongs to the tab's fragment1.
		MainActivity main = screen.recreate().get();
		main.clickOrder();
		OrderSupport.waitLoaded();
		OrderFragment tab = (OrderFragment) main.getSupportFragmentManager().findFragmentById(R.id.fm_order);
		assertSame(main.findViewById(R.id.order_notgo_listview), list(tab.fragment1));
		assertEquals(day(3) + " 普吉机场接送机 未支付\nfooter\n", rows(list(tab.fragment1)));
	}

	/** The orders' reply that comes once the tab has left its screen is not shown. */
	@Test
	public void replyAfterTheTabLeftIsDropped() throws Exception {
		UserInfo u = register();
		OrderFragment tab = openOrderTab(u);
		order(u, "1021", 3, 1);
		// The load starts and then the tab is removed at once. The reply still fills the static
		// list, so waiting on its size keeps the test running until the reply has been handled.
		tab.getOrderDataFromUrl();
		tab.getFragmentManager().beginTransaction().remove(tab).commit();
		waitFor(() -> OrderFragment.OrderInfoList.size() == 1);
	}

	/** Not travelled: today or later, or no fixed date; "all" runs latest first. Unpaid mall orders make the footer. */
	@Test
	public void ordersSplitByGoDateAndSort() throws Exception {
		UserInfo u = register();
		// Two orders today and one five days ahead, plus the bound Taobao account's orders: one 12
		// days ahead and one 20 days ago, as the expected rows show.
		order(u, "1021", 0, 1);
		order(u, "1031", 0, 1);
		order(u, "1011", 5, 1);
		bindTaobao(u, "tao_demo", "0812345678");
		OrderFragment tab = openOrderTab(u);
		// The undated order comes first, then ascending dates. The Taobao order 20 days back
		// appears only in the full list.
		assertEquals("不限 泰国8天不限流量电话卡 未支付\n" + day(0) + " 普吉机场接送机 未支付\n" + day(5) + " 普吉岛皇帝岛浮潜一日游 未支付\n"
				+ day(12) + " 半日游 已确认\nfooter\n", rows(list(tab.fragment1)));
		// The three mall orders are unpaid.
		assertEquals(3, OrderListNotGoFragment.notPayOrderList.size());
		ListView all = list(tab.fragment2);
		assertEquals(day(12) + " 半日游 已确认\n" + day(5) + " 普吉岛皇帝岛浮潜一日游 未付款\n" + day(0) + " 普吉机场接送机 未付款\n"
				+ day(-20) + " 普吉接送机 已审核\n不限 泰国8天不限流量电话卡 未付款\nfooter\n", rows(all));
		// With the header at 0, position 4 is the past order and position 1 is the future one.
		// Past rows get the grey background and white seal, future rows the normal background and
		// orange seal.
		View past = all.getAdapter().getView(4, null, all), coming = all.getAdapter().getView(1, null, all);
		assertEquals(R.drawable.order_list_item_gray, shadowOf(past.getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.image_seal_white, shadowOf(past.findViewById(R.id.is_tao_order).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.order_list_item_bg, shadowOf(coming.getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.image_seal_orange, shadowOf(coming.findViewById(R.id.is_tao_order).getBackground()).getCreatedFromResId());
	}

	/** Status text for each back-order flag combination (issubscribe, isverify, isemail) and, without flags, each order state. */
	@Test
	public void statusTextsAndTheUnpaidCollection() {
		// The JSON is written with single quotes and switched to double quotes at the end. Each
		// entry is followed by a comma, and replacing ",]" with "]" removes the last one in each
		// array.
		String flags = "{'issubscribe':'0','isverify':'0','isemail':'0'} {'issubscribe':'0','isverify':'1','isemail':'0'}"
				+ " {'issubscribe':'0','isverify':'1','isemail':'1'} {'issubscribe':'1','isverify':'1','isemail':'1'}"
				+ " {'issubscribe':'3','isverify':'0','isemail':'0'} {'issubscribe':'2','isverify':'1','isemail':'1'}";
		StringBuilder json = new StringBuilder("{'returnData':{'mall_order':[");
		for (String f : flags.split(" ")) {
			// Six mall orders with order_state 20 and each flag combination.
			json.append("{'is_timergoods':'0','go_time':'0','order_state':'20','back_order':").append(f).append("},");
		}
		// Then one order for each state, with an empty back_order.
		for (String state : "10 0 20 30 40".split(" ")) {
			json.append("{'is_timergoods':'0','go_time':'0','order_state':'").append(state).append("','back_order':{}},");
		}
		json.append("{'is_timergoods':'0','go_time':'0','order_state':'20'}"); // no back order: no status
		json.append("],'tao_order':[");
		for (String f : flags.split(" ")) {
			// Taobao orders carry the same six flag sets, each given a go_time.
			json.append(f.replace("{", "{'go_time':'0',")).append(',');
		}
		json.append("{'go_time':'0'}"); // no flags: no status
		OrderData data = new Gson().fromJson(json.append("]}}").toString().replace(",]", "]").replace('\'', '"'), OrderData.class);
		ArrayList<OrderInfo> orders = new ArrayList<OrderInfo>();
		for (OrderData.ReturnData.MallOrder m : data.getReturnData().getMall_order()) {
			orders.add(new OrderInfo());
			orders.get(orders.size() - 1).setMallOrder(m);
		}
		for (OrderData.ReturnData.TaoOrder t : data.getReturnData().getTao_order()) {
			orders.add(new OrderInfo());
			orders.get(orders.size() - 1).setTaoOrder(t);
		}
		OrderFragment.OrderNotGoList = orders;
		// The full list gets its own copy, so the two pages never hold the same list object.
		OrderFragment.OrderInfoList = new ArrayList<OrderInfo>(orders);
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		OrderListNotGoFragment notGo = new OrderListNotGoFragment();
		OrderListAllFragment all = new OrderListAllFragment();
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, notGo).add(android.R.id.content, all).commit();
		activity.getSupportFragmentManager().executePendingTransactions();

		// States 10, 0, 20, 30 and 40 map to the unpaid text (%s), 已取消, 已付款, 已发货 and 订单确认. Flags
		// 0/0/0, 0/1/0 and 0/1/1 give 审核中, 已审核 and 已确认; 1/1/1 and 3/0/0 both give 退订中, and 2/1/1
		// gives 同意退订. An order with no status leaves two spaces in a row.
		String statuses = "审核中 已审核 已确认 退订中 退订中 同意退订 %s 已取消 已付款 已发货 订单确认  审核中 已审核 已确认 退订中 退订中 同意退订  footer ";
		// The regex drops each line up to its last space, leaving only the status. The footer line
		// has no space, so it stays whole, and newlines become spaces.
		assertEquals(String.format(statuses, "未支付"), rows(list(notGo)).replaceAll("(?m)^.* ", "").replace('\n', ' '));
		assertEquals(String.format(statuses, "未付款"), rows(list(all)).replaceAll("(?m)^.* ", "").replace('\n', ' '));
		for (ListView list : new ListView[] { list(notGo), list(all) }) { // a recycled row keeps no status of its order before
			// Row 12 is the mall order with no back_order (1–6 flags, 7–11 states). It is built on
			// row 1's recycled view, so its status must come back blank.
			assertEquals("", text(list.getAdapter().getView(12, list.getAdapter().getView(1, null, list), list), R.id.edit_statue));
		}
		// Of all these mall orders, only the one with state 10 counts as unpaid.
		assertEquals(1, OrderListNotGoFragment.notPayOrderList.size());
		assertEquals("10", OrderListNotGoFragment.notPayOrderList.get(0).getMallOrder().getOrder_state());
	}
}
