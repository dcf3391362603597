/*
 * Checks the combined-payment screen for a new user's two unpaid orders. Both orders start chosen.
 * Each row's toggle adds or removes its order from the item count and total, and its checked icon
 * follows. Paying with Alipay's paid switch on finishes the screen and changes the state only of
 * the order that is still chosen.
 */
package com.solmetix.travel.activity.product;

import static com.solmetix.travel.OrderSupport.openOrderTab;
import static com.solmetix.travel.OrderSupport.order;
import static com.solmetix.travel.OrderSupport.orders;
import static com.solmetix.travel.OrderSupport.register;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.dream.model.OrderData;
import com.ralvibex.R;
import com.solmetix.travel.AppTest;
import com.solmetix.travel.model.UserInfo;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MergerPayActivityTest extends AppTest {

	@Test
	public void unpaidOrdersStartChosenTogglesFollowAndPaySendsTheChosen() throws Exception {
		UserInfo u = register();
		String first = order(u, "1021", 3, 1), second = order(u, "1011", 5, 2);
		openOrderTab(u);
		MergerPayActivity pay = Robolectric.buildActivity(MergerPayActivity.class).setup().get();
		TextView sum = (TextView) pay.findViewById(R.id.sum_price_tv);
		// 1340 is the 1160 order plus the 180 order.
		assertEquals("2件商品,共1340.0元", sum.getText().toString());

		ListView list = (ListView) pay.findViewById(R.id.order_not_pay_list);
		View row1 = list.getAdapter().getView(1, null, list), row2 = list.getAdapter().getView(2, null, list);
		assertEquals("普吉岛皇帝岛浮潜一日游 未支付", ((TextView) row1.findViewById(R.id.tx_content)).getText() + " "
				+ ((TextView) row1.findViewById(R.id.edit_statue)).getText());
		// Turning off row 1 removes 1160 and leaves 180, so row 1 is the 1160 order for goods
		// 1011.
		row1.findViewById(R.id.is_pay).performClick();
		assertEquals("1件商品,共180.0元", sum.getText().toString());
		row2.findViewById(R.id.is_pay).performClick();
		assertEquals("0件商品,共0.0元", sum.getText().toString());
		row1.findViewById(R.id.is_pay).performClick();
		assertEquals("1件商品,共1160.0元", sum.getText().toString());
		assertEquals(R.drawable.icon_checked, shadowOf(row1.findViewById(R.id.is_pay).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.icon_unchecked, shadowOf(row2.findViewById(R.id.is_pay).getBackground()).getCreatedFromResId());
		// Row 2 is built from row 1's checked view and must show unchecked, so the icon follows
		// each order's own choice and not the reused view.
		View recycled = list.getAdapter().getView(2, list.getAdapter().getView(1, null, list), list); // the second order in the first's row
		assertEquals(R.drawable.icon_unchecked, shadowOf(recycled.findViewById(R.id.is_pay).getBackground()).getCreatedFromResId());

		// The paid switch is reset in finally so later tests pay unpaid again.
		PayTask.setPaidForTests(true);
		try {
			pay.findViewById(R.id.commit_btn).performClick();
			waitFor(pay::isFinishing);
		} finally {
			PayTask.setPaidForTests(false);
		}
		String states = "";
		for (OrderData.ReturnData.MallOrder m : orders(u).getReturnData().getMall_order()) {
			// Only the two test orders add to the string, in the order the server lists them.
			states += m.getOrder_sn().equals(first) ? "first " + m.getOrder_state() : m.getOrder_sn().equals(second) ? "second " + m.getOrder_state() : "";
		}
		// The chosen second order moves to state 20, while the first, left unchosen, keeps state
		// 10.
		assertEquals("second 20first 10", states);
	}
}
