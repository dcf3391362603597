/*
 * Gson fills two lists from returnData: mall_order entries, each with a nested back_order, and
 * tao_order entries. Every value stays as the text sent, so counts, amounts, times and flags all
 * need parsing before arithmetic or comparison. MallOrder and the copy of fields in its BackOrder
 * come from separate JSON objects, so Gson fills each on its own and code must choose which one to
 * read. No serialVersionUID is declared, so Java derives one from the class shape; adding or
 * removing a field changes it, and an older serialized copy no longer reads back.
 */
package com.dream.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The user's orders: mall orders made in the app and bound Taobao orders. Every level is
 * Serializable, because an OrderInfo holding these travels in a Bundle. go_time values are in
 * seconds, "0" when not fixed.
 */
public class OrderData implements Serializable{
	/**
	 * Null when the reply lacks returnData, since Gson leaves absent keys unset.
	 */
	private ReturnData returnData;
	/**
	 * Each inner class keeps a hidden reference to its enclosing instance, so serializing one
	 * MallOrder also writes the ReturnData and OrderData around it, lists included; every level
	 * therefore has to be Serializable.
	 */
	public class ReturnData implements Serializable{
		/**
		 * Either list is null when its key is missing from the reply, so callers check for null as
		 * well as empty.
		 */
		private ArrayList<MallOrder> mall_order;
		private ArrayList<TaoOrder> tao_order;
		public class MallOrder implements Serializable{
			/**
			 * To show a date, test for "0" first, then parse and multiply by 1000, e.g.
			 * "1400000000" gives 1400000000000 ms; "0" taken as a time would show the 1970 epoch.
			 */
			private String go_time;
			private String goods_name;
			/**
			 * Flag-like values such as this and is_agegoods are Strings, so Gson keeps them as
			 * text and tests compare strings, not booleans.
			 */
			private String is_timergoods;
			private String is_agegoods;
			private String order_state;
			private String order_sn;
			private String order_contact;
			private String adult_num;
			/**
			 * order_amount and goods_amount are separate values from the reply; neither is
			 * computed from the other here.
			 */
			private String order_amount;
			private String addtime;
			private String goods_amount;
			/**
			 * Null when the order's object has no back_order key, so check it before reading its
			 * fields.
			 */
			private BackOrder back_order;
			/**
			 * Repeats go_time, adult_num and other MallOrder names; Gson fills these from the
			 * nested object, so they are independent of the outer copies.
			 */
			public class BackOrder implements Serializable{
				private String issubscribe;
				private String isverify;
				private String isemail;
				/**
				 * to_use exists only here, not in TaoOrder.
				 */
				private String to_use;
				private String payments;
				private String orderdate;
				private String go_time;
				private String pickup_time;
				private String group_num;
				private String project_detail;
				private String title;
				private String project_type;
				private String adult_num;
				private String children_num;
				private String kids_num;
				private String contact;
				private String bill;
				public String getIssubscribe() {
					return issubscribe;
				}
				public void setIssubscribe(String issubscribe) {
					this.issubscribe = issubscribe;
				}
				public String getIsverify() {
					return isverify;
				}
				public void setIsverify(String isverify) {
					this.isverify = isverify;
				}
				public String getIsemail() {
					return isemail;
				}
				public void setIsemail(String isemail) {
					this.isemail = isemail;
				}
				public String getTo_use() {
					return to_use;
				}
				public void setTo_use(String to_use) {
					this.to_use = to_use;
				}
				public String getPayments() {
					return payments;
				}
				public void setPayments(String payments) {
					this.payments = payments;
				}
				public String getOrderdate() {
					return orderdate;
				}
				public void setOrderdate(String orderdate) {
					this.orderdate = orderdate;
				}
				public String getGo_time() {
					return go_time;
				}
				public void setGo_time(String go_time) {
					this.go_time = go_time;
				}
				public String getPickup_time() {
					return pickup_time;
				}
				public void setPickup_time(String pickup_time) {
					this.pickup_time = pickup_time;
				}
				public String getGroup_num() {
					return group_num;
				}
				public void setGroup_num(String group_num) {
					this.group_num = group_num;
				}
				public String getProject_detail() {
					return project_detail;
				}
				public void setProject_detail(String project_detail) {
					this.project_detail = project_detail;
				}
				public String getTitle() {
					return title;
				}
				public void setTitle(String title) {
					this.title = title;
				}
				public String getProject_type() {
					return project_type;
				}
				public void setProject_type(String project_type) {
					this.project_type = project_type;
				}
				public String getAdult_num() {
					return adult_num;
				}
				public void setAdult_num(String adult_num) {
					this.adult_num = adult_num;
				}
				public String getChildren_num() {
					return children_num;
				}
				public void setChildren_num(String children_num) {
					this.children_num = children_num;
				}
				public String getKids_num() {
					return kids_num;
				}
				public void setKids_num(String kids_num) {
					this.kids_num = kids_num;
				}
				public String getContact() {
					return contact;
				}
				public void setContact(String contact) {
					this.contact = contact;
				}
				public String getBill() {
					return bill;
				}
				public void setBill(String bill) {
					this.bill = bill;
				}
			}
			public String getGo_time() {
				return go_time;
			}
			public void setGo_time(String go_time) {
				this.go_time = go_time;
			}
			public String getGoods_name() {
				return goods_name;
			}
			public void setGoods_name(String goods_name) {
				this.goods_name = goods_name;
			}
			public String getIs_timergoods() {
				return is_timergoods;
			}
			public void setIs_timergoods(String is_timergoods) {
				this.is_timergoods = is_timergoods;
			}
			public String getIs_agegoods() {
				return is_agegoods;
			}
			public void setIs_agegoods(String is_agegoods) {
				this.is_agegoods = is_agegoods;
			}
			public String getOrder_state() {
				return order_state;
			}
			public void setOrder_state(String order_state) {
				this.order_state = order_state;
			}
			public String getOrder_sn() {
				return order_sn;
			}
			public void setOrder_sn(String order_sn) {
				this.order_sn = order_sn;
			}
			public String getOrder_contact() {
				return order_contact;
			}
			public void setOrder_contact(String order_contact) {
				this.order_contact = order_contact;
			}
			public String getAdult_num() {
				return adult_num;
			}
			public void setAdult_num(String adult_num) {
				this.adult_num = adult_num;
			}
			public String getOrder_amount() {
				return order_amount;
			}
			public void setOrder_amount(String order_amount) {
				this.order_amount = order_amount;
			}
			public String getAddtime() {
				return addtime;
			}
			public void setAddtime(String addtime) {
				this.addtime = addtime;
			}
			public String getGoods_amount() {
				return goods_amount;
			}
			public void setGoods_amount(String goods_amount) {
				this.goods_amount = goods_amount;
			}
			public BackOrder getBack_order() {
				return back_order;
			}
			public void setBack_order(BackOrder back_order) {
				this.back_order = back_order;
			}
			/**
			 * Not part of the reply: marks the order as chosen on the merged-payment screen.
			 */
			private boolean choose;
			/**
			 * choose is not transient, so it travels with a serialized order; Gson leaves it false
			 * because the reply has no such key.
			 */
			public boolean isChoose() {
				return choose;
			}
			public void setChoose(boolean choose) {
				this.choose = choose;
			}
		}
		/**
		 * Holds BackOrder's fields minus to_use, plus tid and uname, but the two classes share no
		 * type, so code handling both reads each separately.
		 */
		public class TaoOrder implements Serializable{
			private String go_time;
			private String project_type;
			private String project_detail;
			private String title;
			/**
			 * The only identifier of a TaoOrder; it has no order_sn like MallOrder.
			 */
			private String tid;
			private String issubscribe;
			private String isverify;
			private String isemail;
			private String bill;
			private String adult_num;
			private String children_num;
			private String kids_num;
			private String payments;
			private String orderdate;
			private String uname;
			private String group_num;
			private String contact;
			private String pickup_time;
			public String getGo_time() {
				return go_time;
			}
			public void setGo_time(String go_time) {
				this.go_time = go_time;
			}
			public String getProject_type() {
				return project_type;
			}
			public void setProject_type(String project_type) {
				this.project_type = project_type;
			}
			public String getProject_detail() {
				return project_detail;
			}
			public void setProject_detail(String project_detail) {
				this.project_detail = project_detail;
			}
			public String getTitle() {
				return title;
			}
			public void setTitle(String title) {
				this.title = title;
			}
			public String getTid() {
				return tid;
			}
			public void setTid(String tid) {
				this.tid = tid;
			}
			public String getIssubscribe() {
				return issubscribe;
			}
			public void setIssubscribe(String issubscribe) {
				this.issubscribe = issubscribe;
			}
			public String getIsverify() {
				return isverify;
			}
			public void setIsverify(String isverify) {
				this.isverify = isverify;
			}
			public String getIsemail() {
				return isemail;
			}
			public void setIsemail(String isemail) {
				this.isemail = isemail;
			}
			public String getBill() {
				return bill;
			}
			public void setBill(String bill) {
				this.bill = bill;
			}
			public String getAdult_num() {
				return adult_num;
			}
			public void setAdult_num(String adult_num) {
				this.adult_num = adult_num;
			}
			public String getChildren_num() {
				return children_num;
			}
			public void setChildren_num(String children_num) {
				this.children_num = children_num;
			}
			public String getKids_num() {
				return kids_num;
			}
			public void setKids_num(String kids_num) {
				this.kids_num = kids_num;
			}
			public String getPayments() {
				return payments;
			}
			public void setPayments(String payments) {
				this.payments = payments;
			}
			public String getOrderdate() {
				return orderdate;
			}
			public void setOrderdate(String orderdate) {
				this.orderdate = orderdate;
			}
			public String getUname() {
				return uname;
			}
			public void setUname(String uname) {
				this.uname = uname;
			}
			public String getGroup_num() {
				return group_num;
			}
			public void setGroup_num(String group_num) {
				this.group_num = group_num;
			}
			public String getContact() {
				return contact;
			}
			public void setContact(String contact) {
				this.contact = contact;
			}
			public String getPickup_time() {
				return pickup_time;
			}
			public void setPickup_time(String pickup_time) {
				this.pickup_time = pickup_time;
			}
		}
		/**
		 * Returns the held list itself, not a copy, so a change such as setChoose on an item is
		 * seen by everyone holding this ReturnData.
		 */
		public ArrayList<MallOrder> getMall_order() {
			return mall_order;
		}
		public void setMall_order(ArrayList<MallOrder> mall_order) {
			this.mall_order = mall_order;
		}
		public ArrayList<TaoOrder> getTao_order() {
			return tao_order;
		}
		public void setTao_order(ArrayList<TaoOrder> tao_order) {
			this.tao_order = tao_order;
		}
	}
	public ReturnData getReturnData() {
		return returnData;
	}
	public void setReturnData(ReturnData returnData) {
		this.returnData = returnData;
	}
}
