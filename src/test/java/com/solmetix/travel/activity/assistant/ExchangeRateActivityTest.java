/*
 * Tests ExchangeRateActivity against known per-euro rates, so every expected value is a ratio of
 * the constants: the rate from X to Y is Y/X. open starts the activity from the Discover tab's
 * exchange row and waits until the first tip line is filled, which marks the rates as loaded.
 * choose opens the currency list under a row and clicks the line with the matching code. Amounts
 * are read back as doubles and compared with a relative tolerance.
 */
package com.solmetix.travel.activity.assistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvibex.R;
import com.solmetix.travel.AppTest;
import com.solmetix.travel.fragment.DiscoverFragmentTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ExchangeRateActivityTest extends AppTest {

	// the server's rates (stubs/server/backend/data.json), per euro
	private static final double FJD = 2.42, ARS = 950.3, USD = 1.08, THB = 39.2, JPY = 162.5;

	private ExchangeRateActivity rates;

	private String text(int id) {
		return ((TextView) rates.findViewById(id)).getText().toString();
	}

	private double number(int id) {
		return Double.parseDouble(text(id));
	}

	/** The rate a "1 X=…Y" line shows. */
	private double rate(int id, String target) {
		String line = text(id);
		// Takes the text between '=' and the trailing target name; e.g. "1X=392.69Y" with target
		// "Y" gives 392.69.
		return Double.parseDouble(line.substring(line.indexOf('=') + 1, line.length() - target.length()));
	}

	private static void near(double expected, double actual) {
		// The tolerance is 1e-4 of the expected value, so a display rounded to about four
		// significant digits still passes; an expected 0 demands exact equality.
		assertEquals(expected, actual, Math.abs(expected) * 1e-4);
	}

	private void open() {
		rates = Robolectric.buildActivity(ExchangeRateActivity.class, DiscoverFragmentTest.open(R.id.layout_exchange)).setup().get();
		waitFor(() -> !text(R.id.txt_tip).isEmpty());
	}

	/** Taps a currency row (R.id.layout_currency1 or 2), then the code's line in the list. */
	private void choose(int currencyRow, String code) {
		rates.findViewById(currencyRow).performClick();
		ListView list = (ListView) rates.findViewById(R.id.listview);
		assertEquals(View.VISIBLE, list.getVisibility());
		// Builds each row through the adapter's getView instead of reading laid-out children, then
		// matches the row's short code.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (code.equals(((TextView) row.findViewById(R.id.txt_for_short)).getText().toString())) {
				list.performItemClick(row, i, i);
				// The list hides itself once a currency is chosen.
				assertEquals(View.GONE, list.getVisibility());
				return;
			}
		}
		fail("no row for " + code);
	}

	@Test
	public void defaultPairThenAnotherCurrencyAndTypedAmountConverts() {
		open();
		assertEquals("斐济元", text(R.id.text_currency1));
		assertEquals("FJD", text(R.id.text_short1));
		assertEquals("阿根廷比索", text(R.id.text_currency2));
		assertEquals("ARS", text(R.id.text_short2));
		near(ARS / FJD, rate(R.id.txt_tip, "阿根廷比索"));
		near(FJD / ARS, rate(R.id.txt_tip2, "斐济元"));

		choose(R.id.layout_currency1, "USD");
		assertEquals("美元", text(R.id.text_currency1));
		assertEquals("USD", text(R.id.text_short1));
		assertEquals("1美元=", text(R.id.txt_tip).substring(0, 4));
		near(ARS / USD, rate(R.id.txt_tip, "阿根廷比索"));

		((EditText) rates.findViewById(R.id.edit_value1)).setText("100");
		// 100 USD becomes 100 × 950.3 / 1.08 ≈ 87991 ARS in the second field.
		near(100 * ARS / USD, number(R.id.edit_value2));
	}

	@Test
	public void conversionRunsBothWaysFollowsEitherCurrencyAndClearingGivesZero() {
		open();
		EditText value1 = (EditText) rates.findViewById(R.id.edit_value1);
		EditText value2 = (EditText) rates.findViewById(R.id.edit_value2);

		// Typing into the second field fills the first: 950.3 ARS × 2.42 / 950.3 = 2.42 FJD.
		value2.setText("950.3");
		near(950.3 * FJD / ARS, number(R.id.edit_value1));

		// a new first currency converts the second field's amount into it
		choose(R.id.layout_currency1, "THB");
		// The second field keeps its amount while the first is recomputed in the new currency.
		near(950.3 * THB / ARS, number(R.id.edit_value1));
		near(950.3, number(R.id.edit_value2));

		// a new second currency converts the first field's amount into it
		value1.setText("1000");
		choose(R.id.layout_currency2, "JPY");
		assertEquals("日元", text(R.id.text_currency2));
		near(JPY / THB, rate(R.id.txt_tip, "日元"));
		near(THB / JPY, rate(R.id.txt_tip2, "泰国泰铢"));
		near(1000 * JPY / THB, number(R.id.edit_value2));

		// Clearing either field sets the other to "0".
		value1.setText("");
		assertEquals("0", text(R.id.edit_value2));
		value2.setText("");
		assertEquals("0", text(R.id.edit_value1));
	}

	@Test
	public void currenciesTheRatesLackNeverEnterThePair() {
		open();
		// a reply without the first default (FJD) or NIS
		rates.mapExchange.remove("FJD");
		rates.mapExchange.remove("NIS");
		rates.doData();
		assertEquals("欧元", text(R.id.text_currency1));
		near(ARS, rate(R.id.txt_tip, "阿根廷比索"));

		// A code missing from the map only toasts and leaves the pair and its rate unchanged.
		choose(R.id.layout_currency2, "NIS");
		assertEquals("暂时找不到哦！！！", ShadowToast.getTextOfLatestToast());
		assertEquals("ARS", text(R.id.text_short2));
		near(ARS, rate(R.id.txt_tip, "阿根廷比索"));
	}

	@Test
	public void offlineSaysSoAndLeavesNoProgressShowing() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the device look offline to the activity.
		shadowOf(cm).setActiveNetworkInfo(null);
		Robolectric.buildActivity(ExchangeRateActivity.class, DiscoverFragmentTest.open(R.id.layout_exchange)).setup();
		assertEquals("木有可用的网络！！", ShadowToast.getTextOfLatestToast());
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress == null || !progress.isShowing());
	}
}
