/*
 * Gson maps the reply's returnData array to one ReturnData per element, taking id and name by key;
 * a reply without that key leaves getReturnData() null.
 */
package com.dream.model;

import java.util.ArrayList;

/**
 * Districts of one city; returnData is the list itself.
 */
public class AreaListData{
	private ArrayList<ReturnData> returnData;
	public class ReturnData{
		private String id;
		private String name;
		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
	}
	public ArrayList<ReturnData> getReturnData() {
		return returnData;
	}
	public void setReturnData(ArrayList<ReturnData> returnData) {
		this.returnData = returnData;
	}
}
