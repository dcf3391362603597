/*
 * Holds app-wide constants: server base addresses, debug and file-logging switches, and the
 * shared-preference keys that PushMsgReceiver.onBind writes. It also holds weather endpoint bases
 * and a map ratio.
 */
package com.solmetix.travel.base;

public class AppConfig {
	/** ture指设置记录 */
	public static final boolean DEBUG = true;

	public static final String SERVERHOST = "http://app.travel-service.example/";
	/** api地址 **/
	public static final String SERVERAPIHOST = "http://api.travel-service.example/";

	public static final String RALVIBEX_SERVER = "http://app.travel-service.example/";
	public static final String RALVIBEX_URL = "http://www.travel-service.example";
	public static final String MQTT_SERVER = "192.168.100.22";
	public static final String RALVIBEX_PHONE = "0000-55501234";

	/** 是否记文本 **/
	public final static boolean LOGINFILE = false;
	public final static String DEBUG_TAG = "debug";

	/** 百度推送SharePrefrence的键 */
	public static final String BAIDU_USERID = "baidu_userid";
	/**
	 * Saved together with BAIDU_USERID, and only after a successful push bind.
	 */
	public static final String BAIDU_CHANNELID = "baidu_channelid";

	/**  加载天气信息 **/
	public static final String SERVER_WEATHER_FIVE_DAY_HOST = "http://api.accuweather.com/forecasts/v1/daily/5day/";
	public static final String SERVER_WEATHER_CURRENT_DAY_HOST = "http://api.accuweather.com/currentconditions/v1/";
	
	/**
	 * Declared as a boxed Double, so arithmetic use auto-unboxes it.
	 */
	public static final Double map_radio = 0.8; // 地图比例
}
