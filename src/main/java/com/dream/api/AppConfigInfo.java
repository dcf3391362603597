/*
 * Plain mutable holder for app settings, such as app name and version, server addresses, an app
 * key, a merchant id, a channel, a release date and a service-promise text. Every field starts
 * null until its setter stores the given string unchanged, with no checks. The only derived value
 * is the interface address, which joins the server and key fields.
 */
package com.dream.api;

public class AppConfigInfo {
	private String AppName;
	private String AppVersion;
	/**
	 * RestfulServer and RestfuAppKey are joined with no separator, so any delimiter has to be part
	 * of one of these two strings.
	 */
	private String RestfulServer;
	private String PostServer;
	private String RestfuAppKey;
	private String RestfulServerIP;
	private String ServiceAddress;
	private String MerchantId;
	private String Channel;
	private String ReleaseDate;
	private String ServicePromise;
	
	
	public String getServicePromise() {
		return ServicePromise;
	}
	public void setServicePromise(String servicePromise) {
		ServicePromise = servicePromise;
	}
	public String getReleaseDate() {
		return ReleaseDate;
	}
	public void setReleaseDate(String releaseDate) {
		ReleaseDate = releaseDate;
	}
	public String getChannel() {
		return Channel;
	}
	public void setChannel(String channel) {
		Channel = channel;
	}
	/**
	 * Plain string concatenation, so an unset part shows up as the text "null". For example,
	 * server "s" with no key gives "snull".
	 */
	public String getInterFaceAddress() {
		return RestfulServer + RestfuAppKey;
	}
	public String getAppName() {
		return AppName;
	}
	public void setAppName(String appName) {
		AppName = appName;
	}
	public String getAppVersion() {
		return AppVersion;
	}
	public void setAppVersion(String appVersion) {
		AppVersion = appVersion;
	}
	public String getRestfulServer() {
		return RestfulServer;
	}
	public void setRestfulServer(String restfulServer) {
		RestfulServer = restfulServer;
	}
	public String getPostServer() {
		return PostServer;
	}
	public void setPostServer(String postServer) {
		PostServer = postServer;
	}
	public String getRestfuAppKey() {
		return RestfuAppKey;
	}
	public void setRestfuAppKey(String restfuAppKey) {
		RestfuAppKey = restfuAppKey;
	}
	public String getRestfulServerIP() {
		return RestfulServerIP;
	}
	public void setRestfulServerIP(String restfulServerIP) {
		RestfulServerIP = restfulServerIP;
	}
	public String getServiceAddress() {
		return ServiceAddress;
	}
	public void setServiceAddress(String serviceAddress) {
		ServiceAddress = serviceAddress;
	}
	public String getMerchantId() {
		return MerchantId;
	}
	public void setMerchantId(String merchantId) {
		MerchantId = merchantId;
	}
	
	
	

}
