/*
 * Holds a list of LaunchData entries, each with three string fields; the list is null until
 * setReturnData is called, and getReturnData returns that same list rather than a copy.
 */
package com.dream.model;

import java.util.ArrayList;

public class LaunchImgData {
	private ArrayList<LaunchData> returnData;
	
	/**
	 * Non-static inner class: create it from an enclosing instance.
	 */
	public class LaunchData{
		private String id;
		private String picsize;
		private String picpath;
		
		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		public String getPicsize() {
			return picsize;
		}
		public void setPicsize(String picsize) {
			this.picsize = picsize;
		}
		public String getPicpath() {
			return picpath;
		}
		public void setPicpath(String picpath) {
			this.picpath = picpath;
		}
		
		
	}

	public ArrayList<LaunchData> getReturnData() {
		return returnData;
	}

	public void setReturnData(ArrayList<LaunchData> returnData) {
		this.returnData = returnData;
	}
	
	
}
