/*
 * Gson maps returnData to a list whose one user sits at index 0, so a reply with an empty array or
 * no returnData key must be checked before get(0).
 */
package com.dream.model;

import java.util.ArrayList;

/**
 * Reply of login, registration and the user-info calls: a list holding the one user.
 */
public class UserData{
	private ArrayList<User> returnData;
	/**
	 * User is a non-static inner class, so creating one outside Gson needs an enclosing instance,
	 * as in userData.new User().
	 */
	public class User{
		/**
		 * Every value, the id included, is kept as the text sent; a missing key leaves its field
		 * null.
		 */
		private String member_id;
		private String member_name;
		private String member_avatar;
		private String key;
		private String member_sex;
		private String password;
		private String member_truename;
		private String mobile;
		private String member_qq;
		private String member_email;
		private String member_ww;
		/**
		 * Gson writes fields directly rather than through these setters, so code placed in a
		 * setter does not run during parsing.
		 */
		public String getMember_id() {
			return member_id;
		}
		public void setMember_id(String member_id) {
			this.member_id = member_id;
		}
		public String getMember_name() {
			return member_name;
		}
		public void setMember_name(String member_name) {
			this.member_name = member_name;
		}
		public String getMember_avatar() {
			return member_avatar;
		}
		public void setMember_avatar(String member_avatar) {
			this.member_avatar = member_avatar;
		}
		public String getKey() {
			return key;
		}
		public void setKey(String key) {
			this.key = key;
		}
		public String getMember_sex() {
			return member_sex;
		}
		public void setMember_sex(String member_sex) {
			this.member_sex = member_sex;
		}
		public String getPassword() {
			return password;
		}
		public void setPassword(String password) {
			this.password = password;
		}
		public String getMember_truename() {
			return member_truename;
		}
		public void setMember_truename(String member_truename) {
			this.member_truename = member_truename;
		}
		public String getMobile() {
			return mobile;
		}
		public void setMobile(String mobile) {
			this.mobile = mobile;
		}
		public String getMember_qq() {
			return member_qq;
		}
		public void setMember_qq(String member_qq) {
			this.member_qq = member_qq;
		}
		public String getMember_email() {
			return member_email;
		}
		public void setMember_email(String member_email) {
			this.member_email = member_email;
		}
		public String getMember_ww() {
			return member_ww;
		}
		public void setMember_ww(String member_ww) {
			this.member_ww = member_ww;
		}
	}
	public ArrayList<User> getReturnData() {
		return returnData;
	}
	public void setReturnData(ArrayList<User> returnData) {
		this.returnData = returnData;
	}
}
