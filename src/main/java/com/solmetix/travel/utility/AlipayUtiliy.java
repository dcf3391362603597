/*
 * Runs the pay call on a new thread, so the calling thread is never held while it runs. The raw
 * result string is sent to the handler as the message's obj and reaches the handler's own thread,
 * where AliResult can split out its resultStatus.
 */
package com.solmetix.travel.utility;

import android.app.Activity;
import android.os.Handler;

import com.alipay.sdk.app.PayTask;
import com.solmetix.travel.common.Consts;

/**
 * Pays through Alipay off the main thread; the result text reaches the handler as Consts.HANDLER_MESSAGE_SDK_PAY_FLAG.
 */
public class AlipayUtiliy {

	public static void payToAli(final Activity activity, final String payInfo, final Handler handler) {
		new Thread() {
			@Override
			public void run() {
				String result = new PayTask(activity).pay(payInfo);
				handler.sendMessage(handler.obtainMessage(Consts.HANDLER_MESSAGE_SDK_PAY_FLAG, result));
			}
		}.start();
	}
}
