package com.solmetix.travel.utility;

import android.app.Activity;
import android.os.Handler;

import com.alipay.sdk.app.PayTask;

/**
 * Pays through Alipay off the main thread; the result text reaches the handler as what 10.
 */
public class AlipayUtiliy {

	public static final int SDK_PAY_FLAG = 10;

	public static void payToAli(final Activity activity, final String payInfo, final Handler handler) {
		new Thread() {
			@Override
			public void run() {
				String result = new PayTask(activity).pay(payInfo);
				handler.sendMessage(handler.obtainMessage(SDK_PAY_FLAG, result));
			}
		}.start();
	}
}
