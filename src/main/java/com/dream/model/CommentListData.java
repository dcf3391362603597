/*
 * Gson builds one CommentObj per element of the returnData array, matching each JSON key to the
 * field of the same name.
 */
package com.dream.model;

import java.util.ArrayList;

/**
 * One page of comments. geval_addtime is in seconds and geval_scores a number as text.
 */
public class CommentListData{
	private ArrayList<CommentObj> returnData;
	public class CommentObj{
		private String geval_frommembername;
		/**
		 * Held as the text sent, so it must be parsed before being used as a rating; a missing key
		 * gives null.
		 */
		private String geval_scores;
		private String geval_content;
		/**
		 * Turning this into a date means parsing it and multiplying by 1000 for milliseconds, e.g.
		 * "1400000000" becomes 1400000000000.
		 */
		private String geval_addtime;
		public String getGeval_frommembername() {
			return geval_frommembername;
		}
		public void setGeval_frommembername(String geval_frommembername) {
			this.geval_frommembername = geval_frommembername;
		}
		public String getGeval_scores() {
			return geval_scores;
		}
		public void setGeval_scores(String geval_scores) {
			this.geval_scores = geval_scores;
		}
		public String getGeval_content() {
			return geval_content;
		}
		public void setGeval_content(String geval_content) {
			this.geval_content = geval_content;
		}
		public String getGeval_addtime() {
			return geval_addtime;
		}
		public void setGeval_addtime(String geval_addtime) {
			this.geval_addtime = geval_addtime;
		}
	}
	public ArrayList<CommentObj> getReturnData() {
		return returnData;
	}
	public void setReturnData(ArrayList<CommentObj> returnData) {
		this.returnData = returnData;
	}
}
