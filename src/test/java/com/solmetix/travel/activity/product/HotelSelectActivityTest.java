/*
 * Checks the hotel picker that the booking screen opens. It starts on a grid of the city's
 * districts, two to a row. Tapping a district swaps the grid for that district's hotel list, with
 * a header and footer row. Typing searches hotels in all districts, and clearing the text brings
 * the district grid back. Confirming returns the picked hotel's fields, or only the typed name if
 * nothing is picked.
 */
package com.solmetix.travel.activity.product;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvibex.R;
import com.solmetix.travel.AppTest;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class HotelSelectActivityTest extends AppTest {

	/** The extras CompleteOrderInfoActivity sends when the booking page asks for a hotel (Phuket). */
	static HotelSelectActivity open() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HotelSelectActivity.class);
		intent.putExtra("country_id", "1");
		intent.putExtra("city_id", "1");
		final HotelSelectActivity a = Robolectric.buildActivity(HotelSelectActivity.class, intent).setup().get();
		waitFor(() -> ((ListView) a.findViewById(R.id.area_listview)).getAdapter().getCount() > 0);
		return a;
	}

	/** The texts of the rows the list shows (view id inside each row). */
	static List<String> shown(Activity a, int listId, int... ids) {
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = (ListView) a.findViewById(listId);
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			for (int id : ids) {
				TextView t = (TextView) list.getChildAt(i).findViewById(id);
				if (t != null && t.getText().length() > 0) {
					texts.add(t.getText().toString());
				}
			}
		}
		return texts;
	}

	static void waitForHotels(final HotelSelectActivity a, final int count) {
		// For example, a count of 3 waits for an adapter count of 5.
		waitFor(() -> ((ListView) a.findViewById(R.id.hotel_listview)).getAdapter().getCount() == count + 2); // + header, footer
	}

	@Test
	public void districtHotelPickIsReturned() {
		HotelSelectActivity a = open();
		// Three districts fill one full row and the left half of a second.
		assertEquals("[芭东, 卡伦, 卡塔]", shown(a, R.id.area_listview, R.id.text_left, R.id.text_right).toString());
		ListView areas = (ListView) a.findViewById(R.id.area_listview);
		// Row 1 is built by reusing row 0's view. The joined text must be "卡塔" alone, which proves
		// the reused right cell was cleared.
		View last = areas.getAdapter().getView(1, areas.getAdapter().getView(0, null, areas), areas); // in a recycled full row
		assertEquals("卡塔", ((TextView) last.findViewById(R.id.text_left)).getText() + "" + ((TextView) last.findViewById(R.id.text_right)).getText());
		// The left cell of the first row is the first district. Tapping it loads that district's
		// hotels and hides the grid.
		areas.getChildAt(0).findViewById(R.id.text_left).performClick();
		waitForHotels(a, 3);
		assertEquals(View.GONE, areas.getVisibility());
		assertEquals("[Holiday Inn Patong, Patong Beach Hotel, Amari Phuket]", shown(a, R.id.hotel_listview, R.id.hotel_tv).toString());

		ListView hotels = (ListView) a.findViewById(R.id.hotel_listview);
		// The header row takes position 0, so hotels sit at 1 to 3 and position 3 is Amari Phuket.
		hotels.performItemClick(hotels.getChildAt(3), 3, 3);
		hotels.performItemClick(hotels.getChildAt(4), 4, 4); // the footer row picks nothing
		// The pick writes the hotel's name into the search box.
		assertEquals("Amari Phuket", ((EditText) a.findViewById(R.id.hotel_search_edt)).getText().toString());
		shadowOf(Looper.getMainLooper()).idle();
		a.findViewById(R.id.btn_confirm).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		Intent picked = shadowOf(a).getResultIntent();
		assertEquals("3", picked.getStringExtra("id"));
		assertEquals("Amari Phuket", picked.getStringExtra("name"));
		assertEquals("阿玛瑞普吉酒店", picked.getStringExtra("namecn"));
		assertEquals("11", picked.getStringExtra("district_id"));
		assertEquals("2 Meun-Ngern Rd, Patong", picked.getStringExtra("address"));
		assertEquals("+66 76340106", picked.getStringExtra("tel"));
	}

	@Test
	public void typingSearchesAllDistrictsAndClearingShowsDistrictsAgain() {
		HotelSelectActivity a = open();
		EditText key = (EditText) a.findViewById(R.id.hotel_search_edt);
		// "beach" matches "Beach" in names from more than one district, so the search ignores case
		// and district.
		key.setText("beach");
		waitForHotels(a, 2);
		assertEquals("[Patong Beach Hotel, Kata Beach Resort]", shown(a, R.id.hotel_listview, R.id.hotel_tv).toString());
		assertEquals("已全部加载", ((TextView) a.findViewById(R.id.textview_fotter_text)).getText().toString());
		ListView hotels = (ListView) a.findViewById(R.id.hotel_listview);
		hotels.performItemClick(hotels.getChildAt(1), 1, 1); // picked, then typed over: the pick is gone
		key.setText("卡伦"); // the Chinese name matches too
		waitForHotels(a, 1);
		assertEquals("[Centara Karon Resort]", shown(a, R.id.hotel_listview, R.id.hotel_tv).toString());

		a.findViewById(R.id.btn_confirm).performClick(); // a typed name is a choice too: no id, address
		assertEquals("卡伦", shadowOf(a).getResultIntent().getStringExtra("name"));
		assertEquals("", shadowOf(a).getResultIntent().getStringExtra("address"));
		// The joined text is "" only if both extras are empty strings, because a null would add
		// "null".
		assertEquals("", shadowOf(a).getResultIntent().getStringExtra("id") + shadowOf(a).getResultIntent().getStringExtra("district_id"));

		// Emptying the box switches the view back to the district grid straight away, without a
		// wait.
		key.setText("");
		assertEquals(View.VISIBLE, a.findViewById(R.id.area_listview).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.hotel_listview).getVisibility());
	}
}
