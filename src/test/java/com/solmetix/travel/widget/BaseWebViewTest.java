/*
 * Checks BaseWebView's JavaScript bridge in both directions. Each call made on the JsBridge
 * registered under BRIDGE_NAME reaches the listener set for it, on the main thread and in call
 * order. setDateTime and setHotelInfo answer the page by loading a javascript: URL that calls the
 * page's callback.
 */
package com.solmetix.travel.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseWebViewTest {

	/**
	 * JUnit makes a new instance for each test, so the list starts empty; each listener appends
	 * one line per call.
	 */
	private final List<String> calls = new ArrayList<String>();

	@Test
	public void pageCallsReachTheirListenersAndAnswersCallThePageBack() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		BaseWebView webView = new BaseWebView(activity, null);
		webView.setOnOpenNativePageEvent(new BaseWebView.OnOpenNativePageEvent() {
			public void onOpenNative(String pageCode, String param) {
				calls.add("open " + pageCode + " " + param);
			}
		});
		webView.setOnSelectDateTimeEvent(new BaseWebView.OnSelectDateTimeEvent() {
			public void onDateTimeSelect(String id, String callback) {
				calls.add("date " + id + " " + callback);
			}
		});
		webView.setOnSetParamerEvent(new BaseWebView.OnSetParamerEvent() {
			public void onSetting(String id, String arg) {
				calls.add("set " + id + " " + arg);
			}
		});
		webView.setOnWebViewOrderEvent(new BaseWebView.OnWebViewOrderEvent() {
			public void onOrderSave(String orderInfo, String payType) {
				calls.add("save " + orderInfo + " " + payType);
			}

			public void onOrderBuy(String orderInfo, String payType) {
				calls.add("buy " + orderInfo + " " + payType);
			}
		});
		webView.setOnSelectHotelEvent(new BaseWebView.OnSelectHotelEvent() {
			public void onHotelSelect(String id, String callback) {
				calls.add("hotel " + id + " " + callback);
			}
		});

		// Taken from the shadow's registered JavaScript interfaces, so it is the same object the
		// page would call.
		BaseWebView.JsBridge bridge = (BaseWebView.JsBridge) shadowOf(webView).getJavascriptInterface(BaseWebView.BRIDGE_NAME);
		bridge.openNativePage("goodDetail", "12");
		bridge.selectDateTime("d1", "onDate");
		bridge.setParamer("title", "预订");
		bridge.orderSave("{\"a\":1}", "alipay");
		bridge.orderBuy("{\"a\":2}", "alipay");
		bridge.selectHotel("h1", "onHotel");
		assertTrue(calls.isEmpty()); // they run on the main thread
		// Running the queued tasks delivers the calls in the order the bridge received them.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[open goodDetail 12, date d1 onDate, set title 预订, save {\"a\":1} alipay,"
				+ " buy {\"a\":2} alipay, hotel h1 onHotel]", calls.toString());

		// The arguments go in the order callback, id, value, the reverse of selectDateTime(id,
		// callback); id and value are quoted as strings.
		webView.setDateTime("onDate", "d1", "2015-06-01 09:30");
		assertEquals("javascript:onDate(\"d1\",\"2015-06-01 09:30\")", shadowOf(webView).getLastLoadedUrl());
		// The third argument is inserted unquoted, so it must already be a JavaScript expression,
		// such as this JSON object.
		webView.setHotelInfo("onHotel", "h1", "{\"id\":\"7\"}");
		assertEquals("javascript:onHotel(\"h1\",{\"id\":\"7\"})", shadowOf(webView).getLastLoadedUrl());
	}
}
