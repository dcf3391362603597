/*
 * A plain holder for one forecast day. Every value is kept as a string, including the date, which
 * is epoch seconds that DataString.getDate3 or CommenUtil.getStringTime can turn into readable
 * text.
 */
package com.solmetix.travel.model;

/**
 * One day of the forecast: date (epoch seconds), highest and lowest temperature and the weather text.
 */
public class Weather {
	private String date;
	private String maximum;
	private String minimum;
	private String weatherInfo;

	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String getMaximum() {
		return maximum;
	}
	public void setMaximum(String maximum) {
		this.maximum = maximum;
	}
	public String getMinimum() {
		return minimum;
	}
	public void setMinimum(String minimum) {
		this.minimum = minimum;
	}
	public String getWeatherInfo() {
		return weatherInfo;
	}
	public void setWeatherInfo(String weatherInfo) {
		this.weatherInfo = weatherInfo;
	}
}
