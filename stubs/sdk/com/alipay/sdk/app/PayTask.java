// Stand-in for the Alipay SDK's PayTask (the SDK is not served by any registry; no cashier can be shown
// here). pay() answers as when the user leaves the cashier without paying (6001); only a test's own call
// to setPaidForTests(true) makes it answer paid (9000).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	private static volatile boolean paid = false;

	/** For tests only: makes every later pay() answer paid (true) or unpaid (false). */
	public static void setPaidForTests(boolean value) {
		paid = value;
	}

	public PayTask(Activity activity) {
	}

	public String pay(String payInfo) {
		if (paid) {
			return "resultStatus={9000};memo={};result={" + payInfo + "&success=\"true\"}";
		}
		return "resultStatus={6001};memo={操作已经取消。};result={}";
	}
}
