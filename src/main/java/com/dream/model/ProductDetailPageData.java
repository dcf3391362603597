/*
 * Holds one ReturnData object whose fields describe a single item: many plain string fields plus
 * three lists, one of CommentObj entries, one of goodsInfo entries and one of image strings. The
 * nested types are non-static inner classes, so each is built from an enclosing instance of the
 * class above it. Every value, including scores, counts, prices and flags, is kept as a String
 * with no parsing or checks, and anything not set stays null. Getters return the stored references
 * and setters keep what they are given, so lists are shared with the caller rather than copied.
 */
package com.dream.model;

import java.util.ArrayList;

public class ProductDetailPageData {
	private ReturnData returnData;
	
	/**
	 * Non-static inner class; create it with an enclosing instance, e.g. outer.new ReturnData().
	 * Field declarations are spread between methods, which Java allows; all of them belong to this
	 * class whatever their position.
	 */
	public class ReturnData{
		private String goods_body;
		private String total_sale_num;
		private String total_score;
		/**
		 * A second geval_content also lives on each CommentObj; this one belongs to the item as a
		 * whole, and the two are set and read separately.
		 */
		private String geval_content;
		private String average_score;
		/**
		 * Flag kept as text; this class does not define which values mean yes or no, so callers
		 * compare the string themselves.
		 */
		private String is_agegoods;
		private String is_timergoods;
		private String buy_note;
		private String goods_name;
		private String product_info_fee;
		private String product_info_cancel;
		private String product_info_brief;
		private String product_info_detail;
		private String product_info_directions;
		private String product_info_tips;
		private String product_info_notice;
		private String goods_commonid;
		public String getGoods_commonid() {
			return goods_commonid;
		}
		public void setGoods_commonid(String goods_commonid) {
			this.goods_commonid = goods_commonid;
		}
		/**
		 * Declared after the methods above but still an ordinary field of ReturnData; its count is
		 * text and is not checked against the size of evaluate.
		 */
		private String total_comment_num;
		private ArrayList<CommentObj> evaluate;
		/**
		 * The field and the inner class share the name goodsInfo; in ArrayList<goodsInfo> the name
		 * means the type, while this.goodsInfo means the field.
		 */
		private ArrayList<goodsInfo> goodsInfo;
		private ArrayList<String> images;
		
		/**
		 * Non-static inner class with a lowercase name; instances need a ReturnData, e.g.
		 * returnData.new goodsInfo().
		 */
		public class goodsInfo{
			private String goods_id;
			private String goods_storage;
			private String goods_spec;
			/**
			 * Both prices are strings; comparing or adding them needs parsing first, e.g. "9.90"
			 * parsed to 9.9.
			 */
			private String goods_price;
			private String goods_child_price;
			private String base_code;
			private String goods_url;
			
			
			public String getGoods_id() {
				return goods_id;
			}
			public void setGoods_id(String goods_id) {
				this.goods_id = goods_id;
			}
			public String getGoods_storage() {
				return goods_storage;
			}
			public void setGoods_storage(String goods_storage) {
				this.goods_storage = goods_storage;
			}
			public String getGoods_spec() {
				return goods_spec;
			}
			public void setGoods_spec(String goods_spec) {
				this.goods_spec = goods_spec;
			}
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
			public String getBase_code() {
				return base_code;
			}
			public void setBase_code(String base_code) {
				this.base_code = base_code;
			}
			public String getGoods_url() {
				return goods_url;
			}
			public void setGoods_url(String goods_url) {
				this.goods_url = goods_url;
			}
			
		}
		
		/**
		 * Non-static inner class holding one entry of the evaluate list; nothing here ties
		 * geval_scores to the average_score or total_score fields of ReturnData.
		 */
		public class CommentObj{
			private String geval_id;
			private String geval_orderid;
			private String geval_orderno;
			private String geval_scores;
			private String geval_frommembername;
			private String geval_addtime;
			private String geval_content;
			public String getGeval_id() {
				return geval_id;
			}
			public void setGeval_id(String geval_id) {
				this.geval_id = geval_id;
			}
			public String getGeval_orderid() {
				return geval_orderid;
			}
			public void setGeval_orderid(String geval_orderid) {
				this.geval_orderid = geval_orderid;
			}
			public String getGeval_orderno() {
				return geval_orderno;
			}
			public void setGeval_orderno(String geval_orderno) {
				this.geval_orderno = geval_orderno;
			}
			public String getGeval_scores() {
				return geval_scores;
			}
			public void setGeval_scores(String geval_scores) {
				this.geval_scores = geval_scores;
			}
			public String getGeval_frommembername() {
				return geval_frommembername;
			}
			public void setGeval_frommembername(String geval_frommembername) {
				this.geval_frommembername = geval_frommembername;
			}
			
			public String getGeval_addtime() {
				return geval_addtime;
			}
			public void setGeval_addtime(String geval_addtime) {
				this.geval_addtime = geval_addtime;
			}
			public String getGeval_content() {
				return geval_content;
			}
			public void setGeval_content(String geval_content) {
				this.geval_content = geval_content;
			}
			
		}
		
		public String getProduct_info_brief() {
			return product_info_brief;
		}
		public void setProduct_info_brief(String product_info_brief) {
			this.product_info_brief = product_info_brief;
		}
		public String getProduct_info_detail() {
			return product_info_detail;
		}
		public void setProduct_info_detail(String product_info_detail) {
			this.product_info_detail = product_info_detail;
		}
		public String getProduct_info_directions() {
			return product_info_directions;
		}
		public void setProduct_info_directions(String product_info_directions) {
			this.product_info_directions = product_info_directions;
		}
		public String getProduct_info_tips() {
			return product_info_tips;
		}
		public void setProduct_info_tips(String product_info_tips) {
			this.product_info_tips = product_info_tips;
		}
		public String getProduct_info_notice() {
			return product_info_notice;
		}
		public void setProduct_info_notice(String product_info_notice) {
			this.product_info_notice = product_info_notice;
		}
		public String getAverage_score() {
			return average_score;
		}
		public void setAverage_score(String average_score) {
			this.average_score = average_score;
		}
		public String getTotal_score() {
			return total_score;
		}
		public void setTotal_score(String total_score) {
			this.total_score = total_score;
		}
		public String getTotal_comment_num() {
			return total_comment_num;
		}
		public void setTotal_comment_num(String total_comment_num) {
			this.total_comment_num = total_comment_num;
		}
		/**
		 * Returns the stored list or null; adding to it changes this object, since no copy is
		 * made.
		 */
		public ArrayList<CommentObj> getEvaluate() {
			return evaluate;
		}
		public void setEvaluate(ArrayList<CommentObj> evaluate) {
			this.evaluate = evaluate;
		}
		public String getIs_agegoods() {
			return is_agegoods;
		}
		public void setIs_agegoods(String is_agegoods) {
			this.is_agegoods = is_agegoods;
		}
		public String getProduct_info_fee() {
			return product_info_fee;
		}
		public void setProduct_info_fee(String product_info_fee) {
			this.product_info_fee = product_info_fee;
		}
		public String getProduct_info_cancel() {
			return product_info_cancel;
		}
		public void setProduct_info_cancel(String product_info_cancel) {
			this.product_info_cancel = product_info_cancel;
		}
		public String getIs_timergoods() {
			return is_timergoods;
		}
		public void setIs_timergoods(String is_timergoods) {
			this.is_timergoods = is_timergoods;
		}
		public String getGoods_name() {
			return goods_name;
		}
		public void setGoods_name(String goods_name) {
			this.goods_name = goods_name;
		}
		public String getBuy_note() {
			return buy_note;
		}
		public void setBuy_note(String buy_note) {
			this.buy_note = buy_note;
		}
		
		public String getTotal_sale_num() {
			return total_sale_num;
		}
		public void setTotal_sale_num(String total_sale_num) {
			this.total_sale_num = total_sale_num;
		}
		public String getGoods_body() {
			return goods_body;
		}
		public void setGoods_body(String goods_body) {
			this.goods_body = goods_body;
		}
		public String getGeval_content() {
			return geval_content;
		}
		public void setGeval_content(String geval_content) {
			this.geval_content = geval_content;
		}
		/**
		 * Same shared-reference rule as getEvaluate: the caller receives the list held here.
		 */
		public ArrayList<goodsInfo> getGoodsInfo() {
			return goodsInfo;
		}
		public void setGoodsInfo(ArrayList<goodsInfo> goodsInfo) {
			this.goodsInfo = goodsInfo;
		}
		public ArrayList<String> getImages() {
			return images;
		}
		/**
		 * Keeps the given list, null included; later changes to that list are visible through
		 * getImages.
		 */
		public void setImages(ArrayList<String> images) {
			this.images = images;
		}
	}

	public ReturnData getReturnData() {
		return returnData;
	}

	/**
	 * Replaces the whole nested object; only the reference is stored, so a ReturnData created from
	 * another ProductDetailPageData is accepted as well.
	 */
	public void setReturnData(ReturnData returnData) {
		this.returnData = returnData;
	}
	
	
}
