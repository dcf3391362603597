/*
 * Serializable bean describing one location: its id, name, place, city and country ids and names,
 * descriptive texts, type, picture list and link. Every value is stored as a String, including the
 * add time, except the picture array. The class has only paired getters and setters that read and
 * assign fields directly, plus a toString for logging.
 */
package com.solmetix.travel.model;

import java.io.Serializable;

public class LocationModle implements Serializable{
	/**
	 * A fixed serialVersionUID keeps earlier serialized forms readable for as long as this value
	 * stays the same.
	 */
	private static final long serialVersionUID = -1933968213821915460L;
	private String l_id;
	private String l_name;
	private String l_location;
	private String l_city_id;
	private String l_country_id;
	private String l_add_time;
	private String l_desc;
	private String l_info;
	private String l_tips;
	private String l_type;
	/**
	 * An array rather than a list; the setter stores the caller's array and the getter returns
	 * that same reference, so changes made through either one are seen by both.
	 */
	private String[] l_pic;
	private String country_name;
	private String city_name;
	private String l_href;
	
	public String getL_id() {
		return l_id;
	}
	public void setL_id(String l_id) {
		this.l_id = l_id;
	}
	public String getL_name() {
		return l_name;
	}
	public void setL_name(String l_name) {
		this.l_name = l_name;
	}
	public String getL_location() {
		return l_location;
	}
	public void setL_location(String l_location) {
		this.l_location = l_location;
	}
	public String getL_city_id() {
		return l_city_id;
	}
	public void setL_city_id(String l_city_id) {
		this.l_city_id = l_city_id;
	}
	public String getL_country_id() {
		return l_country_id;
	}
	public void setL_country_id(String l_country_id) {
		this.l_country_id = l_country_id;
	}
	public String getL_add_time() {
		return l_add_time;
	}
	public void setL_add_time(String l_add_time) {
		this.l_add_time = l_add_time;
	}
	public String getL_desc() {
		return l_desc;
	}
	public void setL_desc(String l_desc) {
		this.l_desc = l_desc;
	}
	public String getL_info() {
		return l_info;
	}
	public void setL_info(String l_info) {
		this.l_info = l_info;
	}
	public String getL_tips() {
		return l_tips;
	}
	public void setL_tips(String l_tips) {
		this.l_tips = l_tips;
	}
	public String getL_type() {
		return l_type;
	}
	public void setL_type(String l_type) {
		this.l_type = l_type;
	}
	public String[] getL_pic() {
		return l_pic;
	}
	public void setL_pic(String[] l_pic) {
		this.l_pic = l_pic;
	}
	
	public String getCountry_name() {
		return country_name;
	}
	public void setCountry_name(String country_name) {
		this.country_name = country_name;
	}
	public String getCity_name() {
		return city_name;
	}
	public void setCity_name(String city_name) {
		this.city_name = city_name;
	}
	public String getL_href() {
		return l_href;
	}
	public void setL_href(String l_href) {
		this.l_href = l_href;
	}
	@Override
	public String toString() {
		// l_pic is joined through Object.toString, so it prints as the array's type and hash, not
		// its elements; the other fields print as their raw strings or as "null".
		return "Message [l_id=" + l_id + ",l_name=" + l_name + ",l_location"
				+ l_location + ",l_city_id=" + l_city_id + ",l_country_id="
				+ l_country_id + ",l_add_time=" + l_add_time + ",l_pic=" + l_pic
				+ ",l_desc=" + l_desc
				+",l_info=" + l_info + ",l_tips=" + l_tips + ",l_type=" + l_type
				+ ",country_name=" + country_name + ",city_name=" + city_name
				+ ",l_href=" + l_href + "]";
	}
}
