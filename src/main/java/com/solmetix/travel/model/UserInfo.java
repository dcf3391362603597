/*
 * Holds the signed-in member's fields as plain strings, each null until set. Avatar, sex and
 * password have setters but no getters, so they can be written into this object but not read back
 * through it. id, name, email and key can be both read and written.
 */
package com.solmetix.travel.model;

/**
 * The logged-in user as the app keeps it.
 */
public class UserInfo {
	private String member_id;
	private String member_name;
	private String member_avatar;
	private String member_sex;
	private String member_email;
	private String key;
	private String password;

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
	public void setMember_avatar(String member_avatar) {
		this.member_avatar = member_avatar;
	}
	public void setMember_sex(String member_sex) {
		this.member_sex = member_sex;
	}
	public String getMember_email() {
		return member_email;
	}
	public void setMember_email(String member_email) {
		this.member_email = member_email;
	}
	public String getKey() {
		return key;
	}
	public void setKey(String key) {
		this.key = key;
	}
	public void setPassword(String password) {
		this.password = password;
	}
}
