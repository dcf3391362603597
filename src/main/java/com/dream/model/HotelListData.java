/*
 * Gson unwraps two levels: returnData is an object whose data array becomes HotelData entries, so
 * the hotels are reached through getReturnData().getData().
 */
package com.dream.model;

import java.util.ArrayList;

/**
 * One page of hotels, held under returnData.data.
 */
public class HotelListData{
	/**
	 * Either level is null when its key is missing, so both need checking before the list is used.
	 */
	private HotelReturn returnData;
	public class HotelReturn{
		private ArrayList<HotelData> data;
		/**
		 * HotelListAdapter shows only getName() of each entry; the other fields are carried along
		 * for other readers.
		 */
		public class HotelData{
			private String id;
			private String name;
			private String name_cn;
			private String address;
			private String tel;
			private String district_id;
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
			public String getName_cn() {
				return name_cn;
			}
			public void setName_cn(String name_cn) {
				this.name_cn = name_cn;
			}
			public String getAddress() {
				return address;
			}
			public void setAddress(String address) {
				this.address = address;
			}
			public String getTel() {
				return tel;
			}
			public void setTel(String tel) {
				this.tel = tel;
			}
			public String getDistrict_id() {
				return district_id;
			}
			public void setDistrict_id(String district_id) {
				this.district_id = district_id;
			}
		}
		public ArrayList<HotelData> getData() {
			return data;
		}
		public void setData(ArrayList<HotelData> data) {
			this.data = data;
		}
	}
	public HotelReturn getReturnData() {
		return returnData;
	}
	public void setReturnData(HotelReturn returnData) {
		this.returnData = returnData;
	}
}
