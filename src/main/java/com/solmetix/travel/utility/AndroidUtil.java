/*
 * Static helpers for whether a network is connected, the screen width in pixels, and the version
 * check. The version check asks the server for the latest release and passes it to VersionUtil. It
 * messages the handler itself only when the reply is empty. On a timeout or an error it only
 * closes the shared progress dialog from CommenUtil, so the caller gets no message in those cases.
 */
package com.solmetix.travel.utility;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.util.DisplayMetrics;

import com.dream.api.ApiUtility;
import com.dream.api.NetTools;
import com.dream.model.VersionData;
import com.solmetix.travel.base.AppConfig;
import com.solmetix.travel.base.AppInterface;
import com.solmetix.travel.common.Consts;

import java.util.ArrayList;

import org.apache.http.NameValuePair;

/**
 * Network state and screen size.
 */
public class AndroidUtil {

	public static boolean isOnline(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager and no active network both count as offline, so this never
		// throws for lack of a network.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static boolean isNetConnect(Context context) {
		return isOnline(context);
	}

	/** 屏幕宽度（像素） */
	public static int getDisplayMetricsWith(Activity activity) {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		return metrics.widthPixels;
	}

	/**
	 * 向服务器取最新版本，交给 VersionUtil 比较：有新版弹出更新框，没有则给 handler 发 40。
	 * flag 1 为启动页，2 为“我的”页。
	 */
	public static void getVersionData(final Activity activity, final Handler handler, final int flag) {
		ApiUtility.getVersionData(AppConfig.SERVERHOST + AppInterface.VERSION, activity, new ArrayList<NameValuePair>(), new NetTools.OnRequest<VersionData>() {

			@Override
			public Class<?> getT() {
				return VersionData.class;
			}

			@Override
			public void onSuccess(VersionData obj) {
				// A null reply, or one without returnData, is reported as no update so the caller
				// is not left waiting.
				if (obj == null || obj.getReturnData() == null) {
					handler.sendEmptyMessage(Consts.HAVE_NO_VERSION_UPDATE_FLAG);
					return;
				}
				VersionData.ReturnData data = obj.getReturnData();
				// VersionUtil gets the size, download address, version, update text, the handler
				// and the flag; the comparison and the update dialog happen there.
				new VersionUtil(activity).checkVersion(data.getSize(), data.getDownload(), data.getVersion(), handler, flag, data.getUpdate_content());
			}

			@Override
			public void onTimeOut() {
				CommenUtil.closeProgress();
			}

			@Override
			public void onError(int code, String msg) {
				CommenUtil.closeProgress();
			}

			@Override
			public void onLog(String msg) {
			}
		});
	}
}
