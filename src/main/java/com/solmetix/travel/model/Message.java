/*
 * Serializable bean holding one notice's order title, send time and message text, all kept as
 * strings.
 */
package com.solmetix.travel.model;

import java.io.Serializable;

public class Message implements Serializable{
	private static final long serialVersionUID = 6093836036082052001L;
	private String order_title;
	private String send_time;
	private String message;
	/**
	 * The send-time accessors are named in camel case while the field keeps its underscore; every
	 * other accessor matches its field name.
	 */
	public String getSendTime() {
		return send_time;
	}
	public void setSendTime(String sendTime) {
		this.send_time = sendTime;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public String getOrder_title() {
		return order_title;
	}
	public void setOrder_title(String order_title) {
		this.order_title = order_title;
	}
	@Override
	public String toString() {
		return "Message [order_title=" + order_title + ", send_time="
				+ send_time + ",message=" + message + "]";
	}
}
