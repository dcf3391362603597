/*
 * Handles callbacks from the Baidu Frontia push SDK. onBind saves the user id and channel id to
 * shared preferences under the AppConfig keys, but only when the bind succeeds. onMessage parses
 * pass-through messages as JSON. When MsgTitle, MsgContent and OP are all present, it hands them
 * to AddNotifyIcon and sets the "Msg_New_tag" preference. AddNotifyIcon posts a notification only
 * for OP "MsgList", which opens MessageActivity while GlobalApplication.isRunning and MainActivity
 * otherwise. The tag, unbind and notification-click callbacks do nothing.
 */
package com.solmetix.travel.baidupush;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.baidu.frontia.api.FrontiaPushMessageReceiver;
import com.dream.api.JsonHelper;
import com.ralvibex.R;
import com.solmetix.travel.MainActivity;
import com.solmetix.travel.activity.message.MessageActivity;
import com.solmetix.travel.base.AppConfig;
import com.solmetix.travel.common.GlobalApplication;
import com.solmetix.travel.utility.SharedPreferencesConfig;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PushMsgReceiver extends FrontiaPushMessageReceiver {

	/**
	 * 调用PushManager.startWork后，sdk将对push
	 * server发起绑定请求，这个过程是异步的。绑定请求的结果通过onBind返回。 如果您需要用单播推送，需要把这里获取的channel
	 * id和user id上传到应用server中，再调用server接口用channel id和user id给单个手机或者用户推送。
	 * 
	 * @param context
	 *            BroadcastReceiver的执行Context
	 * @param errorCode
	 *            绑定接口返回值，0 - 成功
	 * @param appid
	 *            应用id。errorCode非0时为null
	 * @param userId
	 *            应用user id。errorCode非0时为null
	 * @param channelId
	 *            应用channel id。errorCode非0时为null
	 * @param requestId
	 *            向服务端发起的请求id。在追查问题时有用；
	 * @return none
	 */
	@Override
	public void onBind(Context context, int errorCode, String appid,
			String userId, String channelId, String requestId) {
		// A non-zero errorCode leaves any previously saved ids untouched.
		if (errorCode == 0) {
			// 绑定成功
			SharedPreferencesConfig
					.saveStringConfig(context,
							AppConfig.BAIDU_USERID, userId);
			SharedPreferencesConfig.saveStringConfig(context,
					AppConfig.BAIDU_CHANNELID, channelId);
		}
	}

	/**
	 * delTags() 的回调函数。
	 * 
	 * @param context
	 *            上下文
	 * @param errorCode
	 *            错误码。0表示某些tag已经删除成功；-1表示所有tag均删除失败；其他值表示所有tag均删除成功。
	 * @param successTags
	 *            成功删除的tag
	 * @param failTags
	 *            删除失败的tag
	 * @param requestId
	 *            分配给对云推送的请求的id
	 */
	@Override
	public void onDelTags(Context context, int errorCode, List<String> successTags,
			List<String> failTags, String requestId) {
	}

	/**
	 * listTags() 的回调函数。
	 * 
	 * @param context
	 *            上下文
	 * @param errorCode
	 *            错误码。0表示列举tag成功；非0表示失败。
	 * @param tags
	 *            当前应用设置的所有tag。
	 * @param requestId
	 *            分配给对云推送的请求的id
	 */
	@Override
	public void onListTags(Context context, int errorCode, List<String> tags,
			String requestId) {
	}

	/**
	 * 接收透传消息的函数。
	 * 
	 * @param context
	 *            上下文
	 * @param message
	 *            推送的消息
	 * @param customContentString
	 *            自定义内容,为空或者json字符串
	 */
	@Override
	public void onMessage(Context context, String message,
			String customContentString) {
		// Messages that fail validateJson are dropped without a notification or a flag change.
		// JSON missing any of the three keys is dropped the same way.
		if (JsonHelper.validateJson(message)) {
			try {
				JSONObject jo = new JSONObject(message);
				if (jo.has("MsgTitle") && jo.has("MsgContent")
						&& jo.has("OP")) {
					AddNotifyIcon(jo.getString("MsgTitle"),
							jo.getString("MsgContent"), jo.getString("OP"),
							context.getApplicationContext());
					// Runs after AddNotifyIcon returns whatever OP is. For an OP other than
					// "MsgList", no notification is posted, but the flag is still set to true.
					SharedPreferencesConfig.saveBoolConfig(context,
							"Msg_New_tag", true);
				}
			} catch (JSONException e) {
				// A parse or key-read failure only prints the stack trace, so neither the
				// notification nor the flag is touched.
				e.printStackTrace();
			}
		}

	}

	@Override
	public void onNotificationClicked(Context context, String title, String description,
		String customContentString) {
	}
	
	/**
	 * setTags() 的回调函数。
	 * 
	 * @param context
	 *            上下文
	 * @param errorCode
	 *            错误码。0表示某些tag已经设置成功；非0表示所有tag的设置均失败。
	 * @param successTags
	 *            设置成功的tag
	 * @param failTags
	 *            设置失败的tag
	 * @param requestId
	 *            分配给对云推送的请求的id
	 */
	@Override
	public void onSetTags(Context context, int errorCode, List<String> successTags,
			List<String> failTags, String requestId) {
	}

	@Override
	public void onUnbind(Context context, int errorCode, String requestId) {
	}

	/**
	 * Uses the deprecated Notification constructor and setLatestEventInfo, with null ticker text
	 * and the current time as the timestamp.
	 */
	@SuppressWarnings("deprecation")
	public void AddNotifyIcon(String MsgTitle, String MsgContent, String op,
			Context context) {
		// 创建一个Notification，并设置好这个notification对应的deskclockicon。
		Notification mNotification = new Notification(R.drawable.ic_launcher,
				null, System.currentTimeMillis());

		// FLAG_AUTO_CANCEL代表点了Notification之后，cancel掉这个notification图标。
		mNotification.flags |= Notification.FLAG_AUTO_CANCEL; // 点了就清除图标
		Intent mIntent;
		PendingIntent mContentIntent;
		NotificationManager mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		// The comparison ignores case, so "msglist" also matches. For any other value, the
		// notification is built but never handed to the manager.
		if (op.equalsIgnoreCase("MsgList")) {
			if (GlobalApplication.isRunning) {
				mIntent = new Intent(context, MessageActivity.class);
				mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// 用这个PendingIntent去包装mIntent。
				mContentIntent = PendingIntent.getActivity(context, 0, mIntent,
						PendingIntent.FLAG_UPDATE_CURRENT);
				// Both branches use request code 0 with FLAG_UPDATE_CURRENT. A later message aimed
				// at the same activity updates the extras of the existing PendingIntent instead of
				// creating a new one.
				mNotification.setLatestEventInfo(context, MsgTitle, MsgContent,
						mContentIntent);
			} else {
				mIntent = new Intent(context, MainActivity.class);
				// Only this branch adds the extra, marking the launch with from=Msg.
				mIntent.putExtra("from", "Msg");
				mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContentIntent = PendingIntent.getActivity(context, 0, mIntent,
						PendingIntent.FLAG_UPDATE_CURRENT);
				mNotification.setLatestEventInfo(context, MsgTitle, MsgContent,
						mContentIntent);
			}

			// Plain assignment leaves sound as the only default, replacing any others.
			mNotification.defaults = Notification.DEFAULT_SOUND;
			// The fixed id 1001 makes each new message replace the previous notification instead
			// of stacking beside it.
			mNotificationManager.notify(1001, mNotification);
		}

	}
}
