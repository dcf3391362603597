/*
 * Builds and posts a status-bar notification titled with the logged-in member's name, with text
 * that defaults to a running-in-background message. Tapping it opens MessageActivity. A user must
 * be logged in when the object is built, because the constructor reads the member name. The
 * NotificationManager is static and fetched on first need. Each show cancels the last id and posts
 * under the next one.
 */
package com.solmetix.travel.activity.message;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;

import com.ralvibex.R;
import com.solmetix.travel.common.GlobalApplication;

public class NotificationService {
	private GlobalApplication mApp;
	/**
	 * The id is static, so every instance shares one counter. It starts from the value of the
	 * app_name resource id.
	 */
	private static int id = R.string.app_name;
	private String title="";
	private String content = "";
	private Class<?> cls;

	public static NotificationManager nManager;
	public NotificationService(GlobalApplication mApp){
		this.mApp = mApp;
		content = "懒猫旅行正在后台运行";
		title = mApp.getUser_2().getMember_name();
		if(nManager==null)
		{
			nManager = (NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE);
		}
	}
	
	/*************消息推送********************/
	public void showMessageNotification(){
		
		if(nManager==null){
			nManager = (NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE);
		}
		
		// The previous notification is removed before the id moves on, so only the newest one
		// stays visible.
		nManager.cancel(id);
		id++;
		MyNotification notification = new MyNotification(
				R.drawable.logo,
				title + ":" + content,
				System.currentTimeMillis());
		
		notification.flags |= Notification.FLAG_ONGOING_EVENT; // 将此通知放到通知栏的"Ongoing"即"正在运行"组中  
        notification.flags |= Notification.FLAG_AUTO_CANCEL; // 点击通知后自动清除
        notification.flags |= Notification.FLAG_NO_CLEAR; // 点击了通知栏中的"清除通知"后，此通知不清除
        
        notification.defaults |= Notification.DEFAULT_LIGHTS;		//闪光
        notification.ledARGB = Color.RED;
		notification.ledOnMS = 300;	//闪烁时间间隔
		notification.ledOffMS = 2300;
        
        notification.flags |= Notification.FLAG_SHOW_LIGHTS;	//显示LED灯
        
		CharSequence contentTitle = title;
		CharSequence contentText = content;
		
		// The tap intent is null when no user is logged in.
		PendingIntent pIntent = doIntent();
		notification.setLatestEventInfo(mApp, contentTitle, contentText, pIntent);

		Intent appIntent = new Intent(Intent.ACTION_MAIN);
    	appIntent.setAction(Intent.ACTION_MAIN);
    	appIntent.addCategory(Intent.CATEGORY_LAUNCHER);
    	appIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
    	PendingIntent.getActivity(mApp, 0, appIntent, 0);
		
		nManager.notify(id, notification);
		
		
	}	
	/**
	 * 跳转到消息页面，未登录时返回null
	 */
	private PendingIntent doIntent(){
		PendingIntent pIntent;
		if(mApp.getUser_2() == null){
			pIntent = null;
		}
		else{
			Intent intent = new Intent();
			intent.setClass(mApp.getApplicationContext(), MessageActivity.class);
			// SINGLE_TOP reuses a MessageActivity already at the top. FLAG_UPDATE_CURRENT
			// refreshes the existing request-code-0 PendingIntent instead of creating a second
			// one.
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
	    	intent.setAction(Intent.ACTION_MAIN);
	    	intent.addCategory(Intent.CATEGORY_LAUNCHER);
			pIntent = PendingIntent.getActivity(mApp, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT); 
			
		}
		return pIntent;
	}
	
	
	/**
	 * Sets the icon, ticker text and time straight through Notification's public fields.
	 */
	class MyNotification extends Notification{

		public MyNotification() {
			when = System.currentTimeMillis();

		}	
	
		public MyNotification(int icon, CharSequence tickerText, long when) {
			this.icon = icon;
			this.tickerText = tickerText;
			this.when = when;
		}
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}		
	
	
	
}
