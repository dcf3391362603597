/*
 * Gson fills one ReturnData from returnData. Since the version is text, comparing versions means
 * splitting on dots and comparing the parts as numbers, e.g. "1.10.0" is newer than "1.9.0"
 * because 10 > 9, while a plain string compare calls it older.
 */
package com.dream.model;


/**
 * The newest version the server offers: its number (like 1.0.0), size text, download address
 * without the scheme, and what it changes.
 */
public class VersionData{
	private ReturnData returnData;
	public class ReturnData{
		private String version;
		private String size;
		private String download;
		private String update_content;
		public String getVersion() {
			return version;
		}
		public void setVersion(String version) {
			this.version = version;
		}
		public String getSize() {
			return size;
		}
		public void setSize(String size) {
			this.size = size;
		}
		/**
		 * A scheme has to be prefixed before this goes to java.net.URL, which rejects a string
		 * without a protocol.
		 */
		public String getDownload() {
			return download;
		}
		public void setDownload(String download) {
			this.download = download;
		}
		public String getUpdate_content() {
			return update_content;
		}
		public void setUpdate_content(String update_content) {
			this.update_content = update_content;
		}
	}
	public ReturnData getReturnData() {
		return returnData;
	}
	public void setReturnData(ReturnData returnData) {
		this.returnData = returnData;
	}
}
