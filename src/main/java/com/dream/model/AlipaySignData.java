/*
 * Holds one string, null until set, behind a getter and setter.
 */
package com.dream.model;

public class AlipaySignData {
	private String returnData;

	public String getReturnData() {
		return returnData;
	}

	public void setReturnData(String returnData) {
		this.returnData = returnData;
	}
	
}
