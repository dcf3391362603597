/*
 * Checks the product detail screen against the server's data for products 101 and 102 and for an
 * unknown id. open builds the screen and stores the activity and the list's wrapped adapter in
 * fields that the other helpers read, so every test calls open before using them. Each goods
 * option is a list row whose buy button starts ProductSelectActivity with the goods' extras. The
 * three footer tabs hold the introduction, booking notes and comments, and the comments tab links
 * to CommentListActivity. A pull on the list reloads the detail.
 */
package com.solmetix.travel.activity.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvibex.R;
import com.solmetix.travel.AppTest;
import com.solmetix.travel.activity.personal.CustomerServiceActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

public class ProductDetailActivityV2Test extends AppTest {

	/**
	 * Set by open and replaced each time it is called, so the third part of the single-price test
	 * works on the new screen.
	 */
	private ProductDetailActivityV2 activity;
	private ListAdapter rows;

	private void open(String proId) {
		// as the product list and the home ads send it
		activity = Robolectric.buildActivity(ProductDetailActivityV2.class, new Intent().putExtra("pro_id", proId)).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.detail_listview);
		rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	private String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/**
	 * Builds the row with no parent, taps its buy text and takes the intent it started off the
	 * queue.
	 */
	private Intent buy(int row) {
		rows.getView(row, null, null).findViewById(R.id.goods_buy_tv).performClick();
		return shadowOf(activity).getNextStartedActivity();
	}

	/**
	 * Reads the content layout inside the view of footer fragment i.
	 */
	private LinearLayout tab(ViewPager foot, int i) {
		return (LinearLayout) ((FragmentStatePagerAdapter) foot.getAdapter()).getItem(i).getView().findViewById(R.id.pro_detail_foot_content_ly);
	}

	@Test
	public void detailShowsTheProductOptionsAndTabsAndOpensBuyAndComments() {
		open("101");
		waitFor(() -> rows.getCount() > 0);
		// The search starts at the decor view, so the name is found wherever in the window it
		// sits.
		assertEquals("普吉岛皇帝岛浮潜一日游", text(activity.getWindow().getDecorView(), R.id.pro_name_tv));
		assertEquals("价格（成人/儿童）", text(activity.getWindow().getDecorView(), R.id.pro_detail_price_title_tv));
		// Two head images, each with one indicator dot.
		assertEquals(2, ((ViewPager) activity.findViewById(R.id.pro_detail_head_page)).getAdapter().getCount());
		assertEquals(2, ((LinearLayout) activity.findViewById(R.id.layout_points)).getChildCount());

		// one row per goods option, adult/child price
		assertEquals(2, rows.getCount());
		View row = rows.getView(0, null, null);
		assertEquals("标准团", text(row, R.id.goods_name_tv));
		// Age-priced goods show the adult price, then the child price.
		assertEquals("¥580/¥420", text(row, R.id.goods_price_tv));
		Intent select = buy(0);
		assertEquals(ProductSelectActivity.class.getName(), select.getComponent().getClassName());
		assertEquals("1011", select.getStringExtra("goods_id"));
		assertEquals("http://www.travel-shop.example/wap/booking.html", select.getStringExtra("webpage"));
		assertEquals("1", select.getStringExtra("is_agegoods"));
		assertEquals("1", select.getStringExtra("is_timegoods"));
		assertEquals("phuket", select.getStringExtra("base_code"));
		// Age-priced goods send no gs_price, unlike the single-price goods at the end of the next
		// test.
		assertFalse(select.hasExtra("gs_price"));

		// footer tabs: introduction (4 parts), booking notes (3), comments (head, first 5, more)
		ViewPager foot = (ViewPager) activity.findViewById(R.id.pro_detail_foot_page);
		assertEquals(3, foot.getAdapter().getCount());
		assertEquals(4, tab(foot, 0).getChildCount());
		assertEquals(3, tab(foot, 1).getChildCount());
		LinearLayout comments = tab(foot, 2);
		// 7 children: a head with the count, the first 5 comments, and the "more" link.
		assertEquals(7, comments.getChildCount());
		assertEquals("共23条评论", text(comments, R.id.comment_head_count_tv));
		assertEquals("小林", text(comments.getChildAt(1), R.id.comment_username_tv));
		activity.findViewById(R.id.pro_detail_title_tv3).performClick();
		assertEquals(2, foot.getCurrentItem());
		// The picked tab's title turns yellow.
		assertEquals(activity.getResources().getColor(R.color.text_yellow), ((TextView) activity.findViewById(R.id.pro_detail_title_tv3)).getCurrentTextColor());
		comments.findViewById(R.id.comment_more_tv).performClick();
		Intent more = shadowOf(activity).getNextStartedActivity();
		assertEquals(CommentListActivity.class.getName(), more.getComponent().getClassName());
		assertEquals("101", more.getStringExtra("id"));

		activity.findViewById(R.id.tv_common_imageButtonRight).performClick();
		assertEquals(CustomerServiceActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void olderDetailScreenClosesOnBack() {
		// The older screen opens with no extras, and its back button finishes it.
		ProductDetailActivity old = Robolectric.buildActivity(ProductDetailActivity.class).setup().get();
		old.findViewById(R.id.btn_common_back).performClick();
		assertTrue(old.isFinishing());
	}

	@Test
	public void singlePriceGoodsSendTheirPriceAndAnUnknownOneShowsTheServersMessage() {
		// In touch mode the list keeps its pull header as row 0, which the drag below relies on.
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true); // a finger: the pull header stays row 0
		open("102");
		waitFor(() -> rows.getCount() > 0);
		assertEquals("价格", text(activity.getWindow().getDecorView(), R.id.pro_detail_price_title_tv));
		assertEquals("¥180", text(rows.getView(0, null, null), R.id.goods_price_tv));
		assertEquals("180.00", buy(0).getStringExtra("gs_price"));

		// a pull loads the detail again; the three tabs stay
		ListView list = (ListView) activity.findViewById(R.id.detail_listview);
		// The header is the parent of head_contentLayout, and its top padding shows how far it is
		// pulled out.
		View header = (View) list.findViewById(R.id.head_contentLayout).getParent();
		for (int[] e : new int[][] { { MotionEvent.ACTION_DOWN, 0 }, { MotionEvent.ACTION_MOVE, 2000 }, { MotionEvent.ACTION_UP, 2000 } }) {
			list.onTouchEvent(MotionEvent.obtain(0, 0, e[0], 10, e[1], 0));
		}
		// The header's top padding going back below zero is taken as the reload having finished.
		waitFor(() -> header.getPaddingTop() < 0);
		assertEquals(3, ((ViewPager) activity.findViewById(R.id.pro_detail_foot_page)).getAdapter().getCount());

		// An unknown id shows the server's message as a toast.
		open("999");
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("商品不存在", ShadowToast.getTextOfLatestToast());
	}
}
