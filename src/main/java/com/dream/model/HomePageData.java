/*
 * Holds a nested set of string values: one ReturnData object that owns two lists, one of AdObj
 * entries and one of AreaObj entries. Every leaf value is a String, so numbers such as goodsCount
 * arrive and leave unparsed, and any field not set stays null. Getters hand back the stored
 * references and setters keep whatever reference they are given, so a list read from getAd can be
 * changed in place by the caller.
 */
package com.dream.model;

import java.util.ArrayList;

public class HomePageData {
	private ReturnData returnData;
	
	/**
	 * Non-static inner class, so each instance needs an enclosing HomePageData, e.g. outer.new
	 * ReturnData().
	 */
	public class ReturnData{
		private ArrayList<AdObj> ad;
		private ArrayList<AreaObj> area;
		
		public class AdObj{
			private String adv_title;
			private String adv_link;
			private String img_url;
			private String open_target;
			public String getAdv_title() {
				return adv_title;
			}
			public void setAdv_title(String adv_title) {
				this.adv_title = adv_title;
			}
			
			public String getAdv_link() {
				return adv_link;
			}
			public void setAdv_link(String adv_link) {
				this.adv_link = adv_link;
			}
			public String getOpen_target() {
				return open_target;
			}
			public void setOpen_target(String open_target) {
				this.open_target = open_target;
			}
			public String getImg_url() {
				return img_url;
			}
			public void setImg_url(String img_url) {
				this.img_url = img_url;
			}
			
		}
		
		public class AreaObj{
			private String c_area_id;
			private String c_area_name;
			private String c_area_pic;
			private String english_name;
			/**
			 * Kept as text; a caller wanting a count must parse it, e.g. "12" to 12.
			 */
			private String goodsCount;
			private String img_url;
			public String getC_area_id() {
				return c_area_id;
			}
			public void setC_area_id(String c_area_id) {
				this.c_area_id = c_area_id;
			}
			public String getC_area_name() {
				return c_area_name;
			}
			public void setC_area_name(String c_area_name) {
				this.c_area_name = c_area_name;
			}
			public String getC_area_pic() {
				return c_area_pic;
			}
			public void setC_area_pic(String c_area_pic) {
				this.c_area_pic = c_area_pic;
			}
			public String getEnglish_name() {
				return english_name;
			}
			public void setEnglish_name(String english_name) {
				this.english_name = english_name;
			}
			public String getGoodsCount() {
				return goodsCount;
			}
			public void setGoodsCount(String goodsCount) {
				this.goodsCount = goodsCount;
			}
			public String getImg_url() {
				return img_url;
			}
			public void setImg_url(String img_url) {
				this.img_url = img_url;
			}
			
		}
		
		/**
		 * Returns the stored list itself, or null if never set; changes made to it show up here.
		 */
		public ArrayList<AdObj> getAd() {
			return ad;
		}
		public void setAd(ArrayList<AdObj> ad) {
			this.ad = ad;
		}
		public ArrayList<AreaObj> getArea() {
			return area;
		}
		public void setArea(ArrayList<AreaObj> area) {
			this.area = area;
		}
		
	}

	public ReturnData getReturnData() {
		return returnData;
	}

	public void setReturnData(ReturnData returnData) {
		this.returnData = returnData;
	}
	
	
	
	
}
