/*
 * Holds a list of ProductObj entries, each a set of string fields for one listed item with getters
 * and setters. Prices, sale counts and tags stay as text and are neither parsed nor checked, and
 * unset fields stay null. The list is stored and returned by reference.
 */
package com.dream.model;

import java.util.ArrayList;

public class ProductListData {
	private ArrayList<ProductObj> returnData;
	
	/**
	 * Non-static inner class, so each entry is made from a ProductListData, e.g. outer.new
	 * ProductObj().
	 */
	public class ProductObj{
		private String goods_commonid;
		private String goods_name;
		private String store_id;
		private String goods_price;
		/**
		 * Kept apart from goods_price with no rule linking them; a caller comparing "120" with
		 * "99" must parse both, since string order would put "120" first.
		 */
		private String goods_marketprice;
		private String gc_name;
		public String getGoods_marketprice() {
			return goods_marketprice;
		}
		public void setGoods_marketprice(String goods_marketprice) {
			this.goods_marketprice = goods_marketprice;
		}
		/**
		 * Declared after methods but still an ordinary field of ProductObj.
		 */
		private String total_sale_num;
		private String goods_tags_app;
		private String img_url;
		public String getGoods_commonid() {
			return goods_commonid;
		}
		public void setGoods_commonid(String goods_commonid) {
			this.goods_commonid = goods_commonid;
		}
		public String getGoods_name() {
			return goods_name;
		}
		public void setGoods_name(String goods_name) {
			this.goods_name = goods_name;
		}
		public String getStore_id() {
			return store_id;
		}
		public void setStore_id(String store_id) {
			this.store_id = store_id;
		}
		public String getGoods_price() {
			return goods_price;
		}
		public void setGoods_price(String goods_price) {
			this.goods_price = goods_price;
		}
		public String getGc_name() {
			return gc_name;
		}
		public void setGc_name(String gc_name) {
			this.gc_name = gc_name;
		}
		public String getTotal_sale_num() {
			return total_sale_num;
		}
		public void setTotal_sale_num(String total_sale_num) {
			this.total_sale_num = total_sale_num;
		}
		public String getGoods_tags_app() {
			return goods_tags_app;
		}
		public void setGoods_tags_app(String goods_tags_app) {
			this.goods_tags_app = goods_tags_app;
		}
		public String getImg_url() {
			return img_url;
		}
		public void setImg_url(String img_url) {
			this.img_url = img_url;
		}
		
		
	}

	public ArrayList<ProductObj> getReturnData() {
		return returnData;
	}

	public void setReturnData(ArrayList<ProductObj> returnData) {
		this.returnData = returnData;
	}

	
}
