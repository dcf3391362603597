// Stand-in for the Baidu push SDK's PushManager (the SDK is not served by any registry). startWork binds
// this install: the user and channel ids are made once and kept, and the bind result goes to the app's
// FrontiaPushMessageReceiver as an ACTION_RECEIVE broadcast (method_bind). Messages arrive as that
// receiver's ACTION_MESSAGE intents.
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.baidu.frontia.api.FrontiaPushMessageReceiver;

import java.security.SecureRandom;

public class PushManager {

	private static final String PREFS = "push_service_stand_in";
	private static final SecureRandom random = new SecureRandom();

	/**
	 * loginType and apiKey are ignored here, unlike the Baidu SDK, which binds with its server
	 * using the key; the reply here always carries error code 0.
	 */
	public static void startWork(Context context, int loginType, String apiKey) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		if (!prefs.contains(FrontiaPushMessageReceiver.EXTRA_USER_ID)) {
			prefs.edit().putString(FrontiaPushMessageReceiver.EXTRA_APP_ID, newId())
					.putString(FrontiaPushMessageReceiver.EXTRA_USER_ID, newId())
					.putString(FrontiaPushMessageReceiver.EXTRA_CHANNEL_ID, newId()).commit();
		}
		Intent intent = new Intent(FrontiaPushMessageReceiver.ACTION_RECEIVE);
		intent.setPackage(context.getPackageName());
		intent.putExtra(FrontiaPushMessageReceiver.EXTRA_METHOD, FrontiaPushMessageReceiver.METHOD_BIND);
		intent.putExtra(FrontiaPushMessageReceiver.EXTRA_ERROR_CODE, 0);
		intent.putExtra(FrontiaPushMessageReceiver.EXTRA_REQUEST_ID, newId());
		for (String key : new String[] { FrontiaPushMessageReceiver.EXTRA_APP_ID,
				FrontiaPushMessageReceiver.EXTRA_USER_ID, FrontiaPushMessageReceiver.EXTRA_CHANNEL_ID }) {
			intent.putExtra(key, prefs.getString(key, null));
		}
		context.sendBroadcast(intent);
	}

	private static String newId() {
		return String.valueOf(random.nextLong() & Long.MAX_VALUE);
	}
}
