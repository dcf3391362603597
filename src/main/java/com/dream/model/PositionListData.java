/*
 * Gson fills returnData with one LocationModle per element of the reply's array; a missing key
 * leaves it null.
 */
package com.dream.model;

import com.solmetix.travel.model.LocationModle;
import java.util.ArrayList;

/**
 * The places shown on the position map.
 */
public class PositionListData{
	private ArrayList<LocationModle> returnData;
	public ArrayList<LocationModle> getReturnData() {
		return returnData;
	}
	public void setReturnData(ArrayList<LocationModle> returnData) {
		this.returnData = returnData;
	}
}
