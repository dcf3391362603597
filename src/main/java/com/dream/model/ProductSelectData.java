/*
 * Holds one ReturnData object with string fields for a single item and a list of SaleInfoClass
 * entries, each pairing prices and a stock number with a date_time string. Nested types are
 * non-static inner classes, so each is created from an enclosing instance. No value is parsed or
 * validated: stock numbers, prices, flags and time fields are strings, unset ones stay null, and
 * the saleInfo list is stored and returned by reference.
 */
package com.dream.model;

import java.util.ArrayList;

public class ProductSelectData {
	private ReturnData returnData;
	
	/**
	 * Fields are declared in several places between methods and the nested class; Java treats them
	 * all alike, so their position has no effect.
	 */
	public class ReturnData{
		private String c_area_id;
		private String share_id;
		
		private String is_agegoods;
		private String age_notes;
		/**
		 * Item-level stock text; nothing here ties it to the stock_num values in saleInfo.
		 */
		private String goods_storage;
		private String goods_name;
		public String getC_area_id() {
			return c_area_id;
		}
		public void setC_area_id(String c_area_id) {
			this.c_area_id = c_area_id;
		}
		
		public String getShare_id() {
			return share_id;
		}
		public void setShare_id(String share_id) {
			this.share_id = share_id;
		}
		private String goods_commonid;
		private String store_id;
		private String goods_id;
		private String country_id;
		/**
		 * Both time fields are text with no unit defined in this class; callers must parse them
		 * before doing arithmetic.
		 */
		private String sell_time_after;
		private String sell_time_len;
		private String is_timergoods;
		
		/**
		 * One entry of saleInfo; make it from a ReturnData, e.g. returnData.new SaleInfoClass().
		 */
		public class SaleInfoClass{
			private String goods_price;
			private String goods_child_price;
			private String stock_num;
			private String date_time;
			
			public String getGoods_price() {
				return goods_price;
			}
			public void setGoods_price(String goods_price) {
				this.goods_price = goods_price;
			}
			public String getGoods_child_price() {
				return goods_child_price;
			}
			public void setGoods_child_price(String goods_child_price) {
				this.goods_child_price = goods_child_price;
			}
			public String getStock_num() {
				return stock_num;
			}
			public void setStock_num(String stock_num) {
				this.stock_num = stock_num;
			}
			/**
			 * Returned as stored; entries are not sorted or deduplicated by this value.
			 */
			public String getDate_time() {
				return date_time;
			}
			public void setDate_time(String date_time) {
				this.date_time = date_time;
			}
			
		}
		private ArrayList<SaleInfoClass> saleInfo;
		public String getIs_agegoods() {
			return is_agegoods;
		}
		public void setIs_agegoods(String is_agegoods) {
			this.is_agegoods = is_agegoods;
		}
		public String getGoods_id() {
			return goods_id;
		}
		public void setGoods_id(String goods_id) {
			this.goods_id = goods_id;
		}
		public String getCountry_id() {
			return country_id;
		}
		public void setCountry_id(String country_id) {
			this.country_id = country_id;
		}
		public String getAge_notes() {
			return age_notes;
		}
		public void setAge_notes(String age_notes) {
			this.age_notes = age_notes;
		}
		
		public String getGoods_storage() {
			return goods_storage;
		}
		public void setGoods_storage(String goods_storage) {
			this.goods_storage = goods_storage;
		}
		public String getGoods_name() {
			return goods_name;
		}
		public void setGoods_name(String goods_name) {
			this.goods_name = goods_name;
		}
		public String getGoods_commonid() {
			return goods_commonid;
		}
		public void setGoods_commonid(String goods_commonid) {
			this.goods_commonid = goods_commonid;
		}
		public String getStore_id() {
			return store_id;
		}
		public void setStore_id(String store_id) {
			this.store_id = store_id;
		}
		public String getSell_time_after() {
			return sell_time_after;
		}
		public void setSell_time_after(String sell_time_after) {
			this.sell_time_after = sell_time_after;
		}
		public String getSell_time_len() {
			return sell_time_len;
		}
		public void setSell_time_len(String sell_time_len) {
			this.sell_time_len = sell_time_len;
		}
		public String getIs_timergoods() {
			return is_timergoods;
		}
		public void setIs_timergoods(String is_timergoods) {
			this.is_timergoods = is_timergoods;
		}
		/**
		 * Returns the stored list itself or null, so edits by the caller change this object.
		 */
		public ArrayList<SaleInfoClass> getSaleInfo() {
			return saleInfo;
		}
		public void setSaleInfo(ArrayList<SaleInfoClass> saleInfo) {
			this.saleInfo = saleInfo;
		}
	}

	public ReturnData getReturnData() {
		return returnData;
	}

	public void setReturnData(ReturnData returnData) {
		this.returnData = returnData;
	}
	
	
}
