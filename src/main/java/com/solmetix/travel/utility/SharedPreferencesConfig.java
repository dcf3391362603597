/*
 * Stores and reads strings, ints and booleans in one private SharedPreferences file named by
 * CONFIG_NAME, so all callers share one key namespace. Each static method is synchronized on the
 * class. Writes use commit(), which finishes the disk write before returning. Missing keys read as
 * the empty string, 0 or false unless a default is passed.
 */
package com.solmetix.travel.utility;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesConfig {
	
	public static final String NULL_STRING = "null";   //字符串默认值；
	public static final int ZERO_INT = 0;   //整型默认值；
	public static final String EMPTY_STRING = "";   //字符串默认值；
	public static final int NEGATIVE_ONE = -1;   //整型默认值；
	public static final boolean DEFAULT_BOOL = false;   //布尔型默认值；
	public static final String CONFIG_NAME = "RALVIBEX_CONFIG";   //从Context中拿对象的标示；
	
	/**返回传入的类型
	 * @param context  上下文
	 * @param defType  要返回的类型
	 * @param path
	 * @return
	 */
	public synchronized Class<?> getDataConfig(Context context, Class<?> defType, String path) {

		// Returns defType unchanged; context and path are not read.
		return defType;
	}
	
	/**
	 * 存储字符串类型的数据
	 * @param context
	 * @param keyName
	 * @param keyValue
	 */
	synchronized public static void saveStringConfig(Context context, String keyName, String keyValue) {
		SharedPreferences setting = context.getSharedPreferences(CONFIG_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = setting.edit();
		editor.putString(keyName, keyValue);
		// commit writes synchronously, so calling this on the main thread blocks it until the
		// write ends.
		editor.commit();
	}
	
	synchronized public static String readStringConfig(Context context){
		 SharedPreferences setting = context.getSharedPreferences( CONFIG_NAME, Context.MODE_PRIVATE );
		 // Reads the fixed key "mobile", returning what was saved under that key or the empty
		 // string.
		 String result = setting.getString( "mobile", EMPTY_STRING);
		 return result;
	}
	
	/**
	 * 存储整型数据
	 * @param context
	 * @param keyName
	 * @param keyValue
	 */
	synchronized public static void saveIntConfig(Context context, String keyName, Integer keyValue) {
		SharedPreferences setting = context.getSharedPreferences(CONFIG_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = setting.edit();
		// keyValue is unboxed, so a null Integer throws here.
		editor.putInt(keyName, keyValue);
		editor.commit();
	}
	
	/**
	 * 存储布尔类型的数据
	 * @param context
	 * @param keyName
	 * @param keyValue
	 */
	synchronized public static void saveBoolConfig(Context context, String keyName, boolean keyValue) {
		SharedPreferences setting = context.getSharedPreferences(CONFIG_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = setting.edit();
		editor.putBoolean(keyName, keyValue);
		editor.commit();
	}
	
	/**
	 * 获取字符串类型的数据
	 * @param context
	 * @param keyName
	 * @return
	 */
	public static synchronized String getStringConfig(Context context, String keyName) {
		SharedPreferences setting = context.getSharedPreferences(CONFIG_NAME, Context.MODE_PRIVATE);
		return setting.getString(keyName, EMPTY_STRING);
	}
	
	/**
	 * 获取整型类型的数据
	 * @param context
	 * @param keyName
	 * @return
	 */
	public static synchronized int getIntConfig(Context context, String keyName) {
		SharedPreferences setting = context.getSharedPreferences(CONFIG_NAME, Context.MODE_PRIVATE);
		// A stored 0 and a missing key both return 0, so callers cannot tell them apart.
		return setting.getInt(keyName, ZERO_INT);
	}
	
	/**
	 * 获取布尔类型的数据（取默认值）
	 * @param context
	 * @param keyName
	 * @return
	 */
	public static synchronized boolean getBoolConfig(Context context, String keyName) {

		SharedPreferences setting = context.getSharedPreferences(CONFIG_NAME, Context.MODE_PRIVATE);
		return setting.getBoolean(keyName, DEFAULT_BOOL);
	}
	
	public static synchronized boolean getBoolConfig(Context context, String keyName,Boolean defaultBool) {

		SharedPreferences setting = context.getSharedPreferences(CONFIG_NAME, Context.MODE_PRIVATE);
		// defaultBool is unboxed at this call whether or not the key exists, so it must not be
		// null.
		return setting.getBoolean(keyName, defaultBool);
	}
}
