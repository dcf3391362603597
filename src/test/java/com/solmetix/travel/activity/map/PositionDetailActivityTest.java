/*
 * Drives the place detail screen under Robolectric, opening each place through
 * PositionFragmentTest.openPlace and reading the views the screen fills. One test checks the
 * title, the head picture pager and its dot row, the three text blocks and the recommended product
 * list. It then follows a product row's go button to the product detail screen, and a place with
 * no pictures or products covers the empty case. The other test presses navigate twice: first with
 * no maps package installed, where a dialog offers the market page, and then after a package info
 * for it is installed, where a route intent is sent straight to the maps activity.
 */
package com.solmetix.travel.activity.map;

import static com.solmetix.travel.fragment.PositionFragmentTest.openPlace;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvibex.R;
import com.solmetix.travel.AppTest;
import com.solmetix.travel.activity.product.ProductDetailActivityV2;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class PositionDetailActivityTest extends AppTest {

	/**
	 * Reads a TextView's text by id; the cast throws ClassCastException if the id names another
	 * kind of view.
	 */
	private static String text(PositionDetailActivity detail, int id) {
		return ((TextView) detail.findViewById(id)).getText().toString();
	}

	/**
	 * The list carries header views, so its adapter is a HeaderViewListAdapter; unwrapping it
	 * gives the product adapter, whose positions start at 0 with no header rows counted.
	 */
	private static ListAdapter products(PositionDetailActivity detail) {
		return ((HeaderViewListAdapter) ((ListView) detail.findViewById(R.id.detail_listview)).getAdapter()).getWrappedAdapter();
	}

	@Test
	public void detailShowsThePlaceAndItsRecommendedProductsOpenTheProductDetail() {
		PositionDetailActivity detail = openPlace("芭东海滩（Patong Beach）");
		// The title keeps only the part of the name given to openPlace that comes before the
		// parenthesised name.
		assertEquals("芭东海滩", text(detail, R.id.tv_common_title));
		assertEquals(2, ((ViewPager) detail.findViewById(R.id.position_detail_head_page)).getAdapter().getCount());
		// There is one indicator dot per pager page, so the dot count follows the picture count.
		assertEquals(2, ((LinearLayout) detail.findViewById(R.id.position_detail_points)).getChildCount());
		assertEquals("普吉岛最热闹的海滩，酒吧街就在身后。", text(detail, R.id.txt_description));
		assertEquals("全天开放，免费", text(detail, R.id.txt_info));
		assertEquals("旺季游客多，注意保管财物", text(detail, R.id.txt_remind));

		ListAdapter products = products(detail);
		ListView list = (ListView) detail.findViewById(R.id.detail_listview);
		assertEquals(2, products.getCount());
		// Rows are inflated straight from the adapter with the list as parent, so they exist
		// without any layout or scrolling of the list.
		View second = products.getView(1, null, list);
		assertEquals("普吉机场接送机", ((TextView) second.findViewById(R.id.txt_pro)).getText().toString());
		View first = products.getView(0, null, list);
		assertEquals("普吉岛皇帝岛浮潜一日游", ((TextView) first.findViewById(R.id.txt_pro)).getText().toString());
		// The row's go image, not the row itself, starts the product detail, passing the product's
		// id in pro_id.
		first.findViewById(R.id.img_go).performClick();
		Intent product = shadowOf(detail).getNextStartedActivity();
		assertEquals(ProductDetailActivityV2.class.getName(), product.getComponent().getClassName());
		assertEquals("101", product.getStringExtra("pro_id"));

		// a place without pictures or products: an empty pager and no rows
		PositionDetailActivity bare = openPlace("神仙半岛（Promthep Cape）");
		assertEquals("神仙半岛", text(bare, R.id.tv_common_title));
		assertEquals(0, ((ViewPager) bare.findViewById(R.id.position_detail_head_page)).getAdapter().getCount());
		assertEquals(0, ((LinearLayout) bare.findViewById(R.id.position_detail_points)).getChildCount());
		assertEquals(0, products(bare).getCount());
	}

	@Test
	public void navigateOpensTheMapsAppOrOffersToInstallIt() {
		PositionDetailActivity detail = openPlace("查龙寺（Wat Chalong）");
		detail.findViewById(R.id.btn_navigator).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您没有安装google 地图", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs anything the click posted before the started activity is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("market://details?id=com.google.android.apps.maps", shadowOf(detail).getNextStartedActivity().getDataString());

		PackageInfo maps = new PackageInfo();
		maps.packageName = "com.google.android.apps.maps";
		// Registering the package with the shadow package manager makes the screen find the maps
		// app, so the same button now skips the dialog.
		shadowOf(detail.getPackageManager()).installPackage(maps);
		detail.findViewById(R.id.btn_navigator).performClick();
		Intent route = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, route.getAction());
		assertEquals("com.google.android.maps.MapsActivity", route.getComponent().getClassName());
		// The directions URL carries f=d, and its saddr and daddr are each a latitude,longitude
		// pair.
		assertEquals("http://maps.google.com/maps?f=d&saddr=7.8961,98.297&daddr=7.8468,98.3368", route.getDataString());
	}
}
