/*
 * Gson fills the private fields straight from JSON keys of the same names, so a field renamed
 * without its key stays null. Data and City are inner classes, so building one outside Gson needs
 * an enclosing instance, as in areaData.new Data().
 */
package com.dream.model;

import java.util.ArrayList;

/**
 * Countries with their cities for the weather screen. The list is held under data, like
 * MessageData, not returnData.
 */
public class AreaData{
	/**
	 * Null when the reply has no data key, since Gson leaves absent keys unset.
	 */
	private ArrayList<Data> data;
	public class Data{
		private String area_name;
		/**
		 * Likewise null for a country whose object carries no city key.
		 */
		private ArrayList<City> city;
		public class City{
			private String id;
			private String area_name;
			private String area_name_en;
			private String weather_id;
			public String getId() {
				return id;
			}
			public void setId(String id) {
				this.id = id;
			}
			public String getArea_name() {
				return area_name;
			}
			public void setArea_name(String area_name) {
				this.area_name = area_name;
			}
			public String getArea_name_en() {
				return area_name_en;
			}
			public void setArea_name_en(String area_name_en) {
				this.area_name_en = area_name_en;
			}
			public String getWeather_id() {
				return weather_id;
			}
			public void setWeather_id(String weather_id) {
				this.weather_id = weather_id;
			}
		}
		public String getArea_name() {
			return area_name;
		}
		public void setArea_name(String area_name) {
			this.area_name = area_name;
		}
		public ArrayList<City> getCity() {
			return city;
		}
		public void setCity(ArrayList<City> city) {
			this.city = city;
		}
	}
	public ArrayList<Data> getData() {
		return data;
	}
	public void setData(ArrayList<Data> data) {
		this.data = data;
	}
}
