/*
 * Listeners are set after construction and can be swapped at any time; each kind holds at most
 * one, and a new setter call replaces the old one. Page calls come in on a background thread of
 * the WebView and are turned into numbered events for dispatch. The two picker events carry the
 * name of the page's own function, which must be kept by the listener and passed back to
 * setDateTime or setHotelInfo.
 */
package com.solmetix.travel.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONObject;

/**
 * A WebView whose pages talk to the app through the JavaScript object "app" (see JsBridge). Each call
 * reaches its listener on the main thread; setDateTime / setHotelInfo answer the page by calling the
 * callback function it named.
 */
public class BaseWebView extends WebView {

	/**
	 * Renaming this breaks every page script that calls the bridge by this name.
	 */
	public static final String BRIDGE_NAME = "app";

	public interface OnOpenNativePageEvent {
		void onOpenNative(String pageCode, String param);
	}

	public interface OnSelectDateTimeEvent {
		void onDateTimeSelect(String id, String callback);
	}

	public interface OnSetParamerEvent {
		void onSetting(String id, String arg);
	}

	public interface OnWebViewOrderEvent {
		void onOrderSave(String orderInfo, String payType);

		void onOrderBuy(String orderInfo, String payType);
	}

	public interface OnSelectHotelEvent {
		void onHotelSelect(String id, String callback);
	}

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private OnOpenNativePageEvent onOpenNativePageEvent;
	private OnSelectDateTimeEvent onSelectDateTimeEvent;
	private OnSetParamerEvent onSetParamerEvent;
	private OnWebViewOrderEvent onWebViewOrderEvent;
	private OnSelectHotelEvent onSelectHotelEvent;

	public BaseWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// JavaScript must be on both for page calls into the bridge and for the javascript: URLs
		// built by setDateTime and setHotelInfo.
		getSettings().setJavaScriptEnabled(true);
		// With a WebViewClient set, links load inside this view instead of being handed to another
		// app.
		setWebViewClient(new WebViewClient());
		// Pages see only the bridge methods annotated with @JavascriptInterface, on API 17 and
		// later.
		addJavascriptInterface(new JsBridge(), BRIDGE_NAME);
	}

	public void setOnOpenNativePageEvent(OnOpenNativePageEvent listener) {
		onOpenNativePageEvent = listener;
	}

	public void setOnSelectDateTimeEvent(OnSelectDateTimeEvent listener) {
		onSelectDateTimeEvent = listener;
	}

	public void setOnSetParamerEvent(OnSetParamerEvent listener) {
		onSetParamerEvent = listener;
	}

	public void setOnWebViewOrderEvent(OnWebViewOrderEvent listener) {
		onWebViewOrderEvent = listener;
	}

	public void setOnSelectHotelEvent(OnSelectHotelEvent listener) {
		onSelectHotelEvent = listener;
	}

	/** 把选好的日期时间交给页面：callback("id", "value") */
	public void setDateTime(String callback, String id, String value) {
		// JSONObject.quote wraps and escapes id and value, while callback goes in as written:
		// callback f, id start, value x gives javascript:f("start","x").
		loadUrl("javascript:" + callback + "(" + JSONObject.quote(id) + "," + JSONObject.quote(value) + ")");
	}

	/** 把选好的酒店交给页面：callback("id", {json}) */
	public void setHotelInfo(String callback, String id, String json) {
		// Unlike id, json is not quoted and must already be a JavaScript literal: callback f, id
		// h1, json {"n":1} gives f("h1",{"n":1}).
		loadUrl("javascript:" + callback + "(" + JSONObject.quote(id) + "," + json + ")");
	}

	/** The page's calls (window.app.xxx); each reaches its listener on the main thread. */
	class JsBridge {

		/**
		 * Each bridge method only forwards its two strings with an event code and touches no view
		 * on the bridge thread.
		 */
		@JavascriptInterface
		public void openNativePage(String pageCode, String param) {
			dispatch(OPEN_NATIVE_PAGE, pageCode, param);
		}

		@JavascriptInterface
		public void selectDateTime(String id, String callback) {
			dispatch(SELECT_DATE_TIME, id, callback);
		}

		@JavascriptInterface
		public void setParamer(String id, String arg) {
			dispatch(SET_PARAMER, id, arg);
		}

		@JavascriptInterface
		public void orderSave(String orderInfo, String payType) {
			dispatch(ORDER_SAVE, orderInfo, payType);
		}

		@JavascriptInterface
		public void orderBuy(String orderInfo, String payType) {
			dispatch(ORDER_BUY, orderInfo, payType);
		}

		@JavascriptInterface
		public void selectHotel(String id, String callback) {
			dispatch(SELECT_HOTEL, id, callback);
		}
	}

	/**
	 * Event codes that pick the listener in dispatch; ORDER_SAVE and ORDER_BUY go to the same
	 * OnWebViewOrderEvent.
	 */
	private static final int OPEN_NATIVE_PAGE = 1, SELECT_DATE_TIME = 2, SET_PARAMER = 3, ORDER_SAVE = 4,
			ORDER_BUY = 5, SELECT_HOTEL = 6;

	/**
	 * first and second keep the page's argument order; for selectDateTime, first is the id and
	 * second the callback name.
	 */
	private void dispatch(final int event, final String first, final String second) {
		// Posting to the main looper moves the call off the bridge thread, so listeners may change
		// views.
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				// Listeners are read when the runnable runs, not when the page called, so one set
				// or cleared in between decides; with none set, the event is dropped.
				if (event == OPEN_NATIVE_PAGE && onOpenNativePageEvent != null) {
					onOpenNativePageEvent.onOpenNative(first, second);
				} else if (event == SELECT_DATE_TIME && onSelectDateTimeEvent != null) {
					onSelectDateTimeEvent.onDateTimeSelect(first, second);
				} else if (event == SET_PARAMER && onSetParamerEvent != null) {
					onSetParamerEvent.onSetting(first, second);
				} else if (event == ORDER_SAVE && onWebViewOrderEvent != null) {
					onWebViewOrderEvent.onOrderSave(first, second);
				} else if (event == ORDER_BUY && onWebViewOrderEvent != null) {
					onWebViewOrderEvent.onOrderBuy(first, second);
				} else if (event == SELECT_HOTEL && onSelectHotelEvent != null) {
					onSelectHotelEvent.onHotelSelect(first, second);
				}
			}
		});
	}
}
