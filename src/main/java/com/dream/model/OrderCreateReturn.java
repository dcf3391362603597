/*
 * Gson reads returnData as an object holding the text iid and a nested data object, so the trade
 * values sit at getReturnData().getData().
 */
package com.dream.model;


/**
 * Reply to creating or paying orders: iid is the pay info handed to PayTask, data names the
 * trade.
 */
public class OrderCreateReturn{
	/**
	 * Null when the reply has no returnData key, as Gson leaves absent keys unset.
	 */
	private ReturnData returnData;
	public class ReturnData{
		private String iid;
		private Data data;
		public class Data{
			private String out_trade_no;
			private String subject;
			/**
			 * Kept as the text sent; any arithmetic on it needs parsing first.
			 */
			private String total_fee;
			public String getOut_trade_no() {
				return out_trade_no;
			}
			public void setOut_trade_no(String out_trade_no) {
				this.out_trade_no = out_trade_no;
			}
			public String getSubject() {
				return subject;
			}
			public void setSubject(String subject) {
				this.subject = subject;
			}
			public String getTotal_fee() {
				return total_fee;
			}
			public void setTotal_fee(String total_fee) {
				this.total_fee = total_fee;
			}
		}
		public String getIid() {
			return iid;
		}
		public void setIid(String iid) {
			this.iid = iid;
		}
		public Data getData() {
			return data;
		}
		public void setData(Data data) {
			this.data = data;
		}
	}
	public ReturnData getReturnData() {
		return returnData;
	}
	public void setReturnData(ReturnData returnData) {
		this.returnData = returnData;
	}
}
