// Stand-in for the Alipay SDK's PayTask (the SDK is not served by any registry; no cashier can be shown
// here). pay() answers as when the user leaves the cashier without paying (6001); only a test's own call
// to setPaidForTests(true) makes it answer paid (9000), and then, as Alipay's server does, it tells the
// shop's notify_url that the trade succeeded.
package com.alipay.sdk.app;

import android.app.Activity;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PayTask {

	private static volatile boolean paid = false;

	/** For tests only: makes every later pay() answer paid (true) or unpaid (false). */
	public static void setPaidForTests(boolean value) {
		paid = value;
	}

	/**
	 * The activity is not kept, unlike the SDK's PayTask, which shows its cashier over it.
	 */
	public PayTask(Activity activity) {
	}

	public String pay(String payInfo) {
		if (paid) {
			notifyShop(field(payInfo, "notify_url"), field(payInfo, "out_trade_no"));
			return "resultStatus={9000};memo={};result={" + payInfo + "&success=\"true\"}";
		}
		return "resultStatus={6001};memo={操作已经取消。};result={}";
	}

	private static String field(String payInfo, String name) {
		Matcher m = Pattern.compile(name + "=\"([^\"]*)\"").matcher(payInfo);
		return m.find() ? m.group(1) : "";
	}

	private static void notifyShop(String notifyUrl, String tradeNo) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(notifyUrl + (notifyUrl.contains("?") ? "&" : "?")
					+ "out_trade_no=" + URLEncoder.encode(tradeNo, "UTF-8") + "&trade_status=TRADE_SUCCESS").openConnection();
			conn.getResponseCode();
			conn.disconnect();
		} catch (Exception e) {
			// the shop learns of the payment later; the answer stays paid
		}
	}
}
