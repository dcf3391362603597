/*
 * Formats today with the full weekday name in Chinese, because the format uses Locale.CHINA.
 */
package com.solmetix.travel.utility;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

	/** 今天，如 "2015年06月01日 星期一" */
	public static String getCurrentDate() {
		return new SimpleDateFormat("yyyy年MM月dd日 EEEE", Locale.CHINA).format(new Date());
	}
}
