/*
 * Application subclass that keeps process-wide state: the signed-in user, a device id, the local
 * database and the image loader setup. The user is cached in memory and mirrored to
 * SharedPreferences, and the device id comes from OpenUDID by polling. onCreate builds the
 * database helper, starts the id polling and configures ImageLoader.
 */
package com.solmetix.travel.common;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.baidu.frontia.FrontiaApplication;
import com.solmetix.travel.base.BaseActivity;
import com.solmetix.travel.database.DBHelperBySQL;
import com.solmetix.travel.model.UserInfo;
import com.solmetix.travel.utility.SharedPreferencesConfig;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

import org.OpenUDID.OpenUDID_manager;
import org.OpenUDID.OpenUDID_service;

public class GlobalApplication extends FrontiaApplication {
	
	
	private UserInfo user;
	/**
	 * Returns the cached user, or rebuilds one from the four saved preference keys. A null or
	 * empty member_name means no one is signed in, and null is returned; setUser(null) writes
	 * empty strings to produce exactly that state.
	 */
	public UserInfo getUser_2() {
		if (user != null) {
			return user;
		} else {
			String menber_name = SharedPreferencesConfig.getStringConfig(this.getApplicationContext(),"member_name");
			if(menber_name!=null && !"".equals(menber_name)){
				String member_id = SharedPreferencesConfig.getStringConfig(this.getApplicationContext(), "member_id");
				String key = SharedPreferencesConfig.getStringConfig(this.getApplicationContext(), "key");
				String email = SharedPreferencesConfig.getStringConfig(this.getApplicationContext(), "member_email");
				user = new UserInfo();
				user.setMember_name(menber_name);
				user.setMember_id(member_id);
				user.setKey(key);
				user.setMember_email(email);
			}
			return user;
		}
	}
	/**
	 * Updates the in-memory user and writes its four fields to preferences, so getUser_2 can
	 * restore them after a restart.
	 */
	public void setUser(UserInfo user) {
		this.user = user;
		if(user==null){
			SharedPreferencesConfig.saveStringConfig(this.getApplicationContext(), "member_name", "");
			SharedPreferencesConfig.saveStringConfig(this.getApplicationContext(), "member_id", "");
			SharedPreferencesConfig.saveStringConfig(this.getApplicationContext(), "key", "");
			SharedPreferencesConfig.saveStringConfig(this.getApplicationContext(), "member_email", "");
		}else{
			SharedPreferencesConfig.saveStringConfig(this.getApplicationContext(), "member_name", user.getMember_name());
			SharedPreferencesConfig.saveStringConfig(this.getApplicationContext(), "member_id", user.getMember_id());
			SharedPreferencesConfig.saveStringConfig(this.getApplicationContext(), "key", user.getKey());
			SharedPreferencesConfig.saveStringConfig(this.getApplicationContext(), "member_email", user.getMember_email());
		}
	}

	private static final int MSG_INIT_UDID = 100;

	private String udid = null;
	/**
	 * Polls for the device id. Each MSG_INIT_UDID message calls getUDID, and while the id is null
	 * or empty it schedules itself again 200 ms later.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MSG_INIT_UDID:
					getUDID();
					if (udid != null && udid.length()>0){
						Log.v("debug info", "global app get vid = " + udid);	
					} else {
						handler.sendMessageDelayed(handler.obtainMessage(MSG_INIT_UDID), 200);	
					}
					break;
			}
		}
	};
	
    public ArrayList<BaseActivity> activity_list; //活动的列表
    public DBHelperBySQL database; //本地数据库
    public static boolean isRunning = false; // 是否正在运行
	@Override
	public void onCreate() {
		super.onCreate();
		activity_list = new ArrayList<BaseActivity>();
		database = new DBHelperBySQL(getApplicationContext());

		// Starts the id polling without waiting for it, so getVID may return null until a poll
		// succeeds.
		handler.sendMessageDelayed(handler.obtainMessage(MSG_INIT_UDID), 200);
		
		iniCache();
	}
	
	/**
	 * Caches the id once OpenUDID reports it is initialized; until then each call syncs again and
	 * returns null.
	 */
	private String getUDID() {
		if (udid != null) {
			return udid;
		} else {
			OpenUDID_manager.sync(this);
			if (OpenUDID_manager.isInitialized()) {
				udid = OpenUDID_manager.getOpenUDID();
				Log.v("UDID", udid);
			}
			return udid;
		}
	}
	
	public String getVID() {
		return getUDID();
	}
	
	@Override
	public void onTerminate() {
		super.onTerminate();
	}
	
    /**
     * Cancels notification id 1, stops the OpenUDID service, then ends the whole process with
     * System.exit, so nothing after this call runs.
     */
    public void exitPro(){
    	NotificationManager nm = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
	    nm.cancel(1);
	    Intent intent3 = new Intent();
	    intent3.setClass(this, OpenUDID_service.class);
	    stopService(intent3);
        System.exit(0);
    }
    
    private void iniCache(){

        // Images are cached in memory and on disk and decoded as RGB_565. That format uses 2 bytes
        // per pixel instead of the 4 of ARGB_8888 and has no transparency. Three threads load the
        // images.
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
		.defaultDisplayImageOptions(defaultOptions)
		.threadPoolSize(3)
		.build();

		ImageLoader.getInstance().init(config);
    }
    
}
