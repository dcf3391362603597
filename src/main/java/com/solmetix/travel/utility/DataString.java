/*
 * Turns epoch seconds into yyyy-MM-dd text through CommenUtil.getStringTime. It compares a trip
 * date with today at day precision by parsing both texts back, which drops the time of day.
 */
package com.solmetix.travel.utility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as yyyy-MM-dd text.
 */
public class DataString {

	private static final String PATTERN = "yyyy-MM-dd";

	/** 秒数 → yyyy-MM-dd */
	public static String getDate3(String seconds) {
		return CommenUtil.getStringTime(seconds, PATTERN);
	}

	/** 今天，yyyy-MM-dd */
	public static String getCurrentTime() {
		return new SimpleDateFormat(PATTERN, Locale.CHINA).format(new Date());
	}

	/** 出行日期（秒数）与今天比较：今天或以后 ≥ 0，已过去 < 0 */
	public static int CompareData(String goTime) throws ParseException {
		SimpleDateFormat format = new SimpleDateFormat(PATTERN, Locale.CHINA);
		// If goTime cannot be converted, getDate3 returns "" and parse throws ParseException to
		// the caller.
		return format.parse(getDate3(goTime)).compareTo(format.parse(getCurrentTime()));
	}
}
