/*
 * Checks the product list that the home tab opens for an area. It shows the area's three products
 * with their prices, sold count and corner tag, and it starts the detail screen or customer
 * service when tapped. A separate test draws a TagImageView with a tag string over a plain colour.
 */
package com.solmetix.travel.activity.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvibex.R;
import com.solmetix.travel.AppTest;
import com.solmetix.travel.activity.personal.CustomerServiceActivity;
import com.solmetix.travel.widget.TagImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class ProductListActivityTest extends AppTest {

	private String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void listShowsTheAreasProductsAndOpensTheirDetail() {
		// as the home tab's destination row sends it
		Intent start = new Intent().putExtra("id", "1").putExtra("name", "普吉岛");
		ProductListActivity activity = Robolectric.buildActivity(ProductListActivity.class, start).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.product_listview);
		// The wrapped adapter counts only product rows, leaving out the list's header and footer.
		ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		waitFor(() -> rows.getCount() > 0);
		assertEquals("普吉岛", ((TextView) activity.findViewById(R.id.tv_common_title)).getText().toString());
		assertEquals(3, rows.getCount());

		View first = rows.getView(0, null, list);
		assertEquals("普吉岛皇帝岛浮潜一日游", text(first, R.id.pro_item_desc_tv));
		// The current price is shown next to the original price.
		assertEquals("￥580", text(first, R.id.pro_now_price_tv));
		assertEquals("￥799", text(first, R.id.pro_original_price_tv));
		// paid orders of other tests add to the count
		assertTrue(text(first, R.id.pro_item_sum_tv).matches("已售\\d+件"));
		// the corner tag shows only for goods that have one
		assertEquals(View.VISIBLE, first.findViewById(R.id.pro_list_tag_iv).getVisibility());
		// A row without a tag keeps the space with INVISIBLE instead of GONE.
		assertEquals(View.INVISIBLE, rows.getView(1, null, list).findViewById(R.id.pro_list_tag_iv).getVisibility());

		// Tapping the image opens the detail with pro_id "101".
		first.findViewById(R.id.product_list_item_iv).performClick();
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(ProductDetailActivityV2.class.getName(), detail.getComponent().getClassName());
		assertEquals("101", detail.getStringExtra("pro_id"));

		activity.findViewById(R.id.tv_common_imageButtonRight).performClick();
		assertEquals(CustomerServiceActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void cornerTagOnAColourDraws() {
		// Has no assertion: it passes as long as laying out and drawing a tagged view over a solid
		// colour does not throw.
		TagImageView tag = new TagImageView(RuntimeEnvironment.getApplication());
		tag.setBackgroundColor(0xfff08300);
		tag.setTagString("热卖");
		tag.layout(0, 0, 64, 64);
		tag.draw(new Canvas(Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888)));
	}
}
