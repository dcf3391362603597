/*
 * Holds a list of MessageInfo entries, each a set of string fields paired with getters and
 * setters. No field is checked or converted: identifiers and send_time stay text, and unset fields
 * stay null. The list passed to setData is kept as given, and getData returns that same reference.
 */
package com.dream.model;

import java.util.ArrayList;

public class MessageData {
	private ArrayList<MessageInfo> data;
	
	/**
	 * Non-static inner class, so instances are made from a MessageData, e.g. outer.new
	 * MessageInfo().
	 */
	public class MessageInfo{
		private String id;
		private String message;
		private String to_username;
		private String to_userid;
		private String oid;
		private String order_title;
		private String tag;
		private String send_time;
		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		public String getMessage() {
			return message;
		}
		public void setMessage(String message) {
			this.message = message;
		}
		public String getTo_username() {
			return to_username;
		}
		public void setTo_username(String to_username) {
			this.to_username = to_username;
		}
		public String getTo_userid() {
			return to_userid;
		}
		public void setTo_userid(String to_userid) {
			this.to_userid = to_userid;
		}
		public String getOid() {
			return oid;
		}
		public void setOid(String oid) {
			this.oid = oid;
		}
		public String getOrder_title() {
			return order_title;
		}
		public void setOrder_title(String order_title) {
			this.order_title = order_title;
		}
		
		public String getTag() {
			return tag;
		}
		public void setTag(String tag) {
			this.tag = tag;
		}
		/**
		 * Returned exactly as stored; no date parsing happens here.
		 */
		public String getSend_time() {
			return send_time;
		}
		public void setSend_time(String send_time) {
			this.send_time = send_time;
		}
		
	}

	public ArrayList<MessageInfo> getData() {
		return data;
	}

	public void setData(ArrayList<MessageInfo> data) {
		this.data = data;
	}
}
