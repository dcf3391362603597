/*
 * Checks a server version string against the installed app's version and, when the server's is
 * newer, shows a dialog that downloads and installs the APK. checkVersion stores the size, URL,
 * notes and target path, then isUpdate compares the versions part by part. A tap on the update
 * button reads the file size on a worker thread, which posts message 2 to handler and so starts
 * downFile. The download thread posts 0 after each chunk for progress and 1 at the end; handler
 * then dismisses the dialog and calls installApk, which only opens an APK whose package name and
 * signatures equal the running app's. Worker threads write filesize and downloadSize, and handler
 * reads them on its own thread.
 */
package com.solmetix.travel.utility;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvibex.R;
import com.solmetix.travel.MainActivity;
import com.solmetix.travel.common.Consts;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

public class VersionUtil {

	// 服务器最高版本号
	private int serVersionCodeOne = 0;

	/**
	 * Second and third parts of the server version, filled by getServerVerCode together with
	 * serVersionCodeOne.
	 */
	private int serVersionCodeTwo = 0;

	private int serVersionCodeThree = 0;

	/**
	 * Raw server version string from checkVersion, shown in the dialog after a v.
	 */
	private String serVersionCode = "";

	// 当前版本号
	private int curVersionCodeOne = 0;

	private int curVersionCodeTwo = 0;

	private int curVersionCodeThree = 0;

	private String apk_name= ".apk";

	/**
	 * Local download target from FileUtils.getApkPath(serCode); downFile writes it and installApk
	 * reads it.
	 */
	private String apk_path = "";

	private String url = "";

	private String str_size = "";

	private String update_content = "";

	private String str_download;

	/**
	 * Content length read by getFileSize, -1 when the server sends none; used as the divisor for
	 * the progress percentage.
	 */
	private long filesize;

	/**
	 * Bytes written so far, reset to 0 at the start of each download.
	 */
	private long downloadSize;

	private Activity activity;

	private VersionUtil self;

	Context context;

	public VersionUtil(Activity activity) {
		this.activity = activity;
		str_download = "正在下载APK...";
	}

	/**
	 * checkVersion, the dialog and installation all use activity, which only the Activity
	 * constructor sets.
	 */
	public VersionUtil(Context context) {
		this.context = context;
		str_download = "正在下载APK...";
	}

	/**
	 * When 1, cancelling the dialog opens MainActivity and finishes the current activity.
	 */
	int flag = 0;

	/**
	 * Returns true and shows the dialog when serCode is newer than the installed version;
	 * otherwise sends HAVE_NO_VERSION_UPDATE_FLAG and returns false. A null m_Handler is skipped
	 * in both branches. serCode must hold at least three integers split by dots or underscores, or
	 * parsing throws out of this call.
	 */
	public boolean checkVersion(String size, String download, String serCode, Handler m_Handler, int flag, String update_content) {
		this.flag = flag;
		this.serVersionCode = serCode;
		this.str_size = size;
		this.update_content = update_content;
		url = download;
		apk_path = FileUtils.getApkPath(serCode);

		// The dialog takes 80% of the display width, e.g. 576 px on a 720 px screen.
		dialog_width = (int) (AndroidUtil.getDisplayMetricsWith(activity) * 0.8);
		if (isUpdate(serCode)) {
			showUpdateDialog(activity);
			if (m_Handler != null) {
				m_Handler.removeMessages(30);
			}
			return true;
		} else {
			if (m_Handler != null) {
				m_Handler.sendEmptyMessage(Consts.HAVE_NO_VERSION_UPDATE_FLAG);
			}

			return false;
		}
	}

	private LayoutInflater inflater;

	private Dialog dialog;

	private int dialog_width;

	private boolean isShowing;

	/**
	 * Builds a new dialog on every call, so load_btn and middle_layout always point at the latest
	 * one, which the listeners and handler then update.
	 */
	public void showUpdateDialog(Activity activity) {
		isShowing = true;

		dialog = new Dialog(activity, R.style.BaseDialog);
		inflater = activity.getLayoutInflater();
		View view = inflater.inflate(R.layout.version_dialog_layout, null);
		Button update_btn = (Button) view.findViewById(R.id.version_dialog_sure_btn);
		Button cancel_btn = (Button) view.findViewById(R.id.version_dialog_cancel_btn);
		load_btn = (Button) view.findViewById(R.id.version_dialog_load_btn);
		middle_layout = (LinearLayout) view.findViewById(R.id.version_dialog_middle_layout);

		TextView code_txt = (TextView) view.findViewById(R.id.version_dialog_version_txt);
		TextView size_txt = (TextView) view.findViewById(R.id.version_dialog_size_txt);
		TextView content_txt = (TextView) view.findViewById(R.id.version_dialog_content_txt);

		size_txt.setText("容量：" + str_size);
		code_txt.setText("版本：v" + serVersionCode);
		content_txt.setText(update_content);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dialog_width, LinearLayout.LayoutParams.WRAP_CONTENT);
		dialog.setCancelable(true);
		dialog.addContentView(view, params);
		dialog.show();

		update_btn.setOnClickListener(new UpdateBtnOnListener());
		cancel_btn.setOnClickListener(new CancelBtnOnListener());
	}

	class UpdateBtnOnListener implements android.view.View.OnClickListener {
		public void onClick(View v) {
			// Without mounted external storage it only shows a toast and leaves the dialog
			// unchanged; otherwise the progress button replaces the middle section before the size
			// request starts.
			if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				Toast.makeText(activity, "手机没有SD卡!", Toast.LENGTH_SHORT).show();
				return;
			} else {
				load_btn.setVisibility(View.VISIBLE);
				middle_layout.setVisibility(View.GONE);
				getFileSize(url);
			}
		}
	}

	class CancelBtnOnListener implements android.view.View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (dialog != null && dialog.isShowing()) {
				isShowing = false;
				dialog.dismiss();
				if (flag == 1) {
					Intent intent = new Intent();
					intent.setClass(activity, MainActivity.class);
					activity.startActivity(intent);
					activity.finish();
				}
			}
		}
	}

	/**
	 * Compares from the first part down, e.g. current 1.2.5 against server 1.3.0 gives true
	 * because 2 < 3; equal versions give false, so only a strictly newer server version triggers
	 * an update.
	 */
	public boolean isUpdate(String serCode) {
		getCurrentVerCode();
		getServerVerCode(serCode);

		boolean flag = true;
		if (curVersionCodeOne == serVersionCodeOne) {
			if (curVersionCodeTwo == serVersionCodeTwo) {
				if (curVersionCodeThree >= serVersionCodeThree) {
					flag = false;
				} else {
					flag = true;
				}
			} else if (curVersionCodeTwo < serVersionCodeTwo) {
				flag = true;
			} else {
				flag = false;
			}
		} else if (curVersionCodeOne < serVersionCodeOne) {
			flag = true;
		} else {
			flag = false;
		}
		return flag;
	}

	/**
	 * Reads versionName of com.ralvibex, e.g. 2.1.0 becomes 2, 1 and 0; any lookup or parse
	 * failure is caught and leaves the earlier values, 0 at first.
	 */
	private void getCurrentVerCode() {
		try {
			PackageInfo pkg = activity.getPackageManager().getPackageInfo("com.ralvibex", 0);
			String cur_version_code = pkg.versionName;
			cur_version_code = cur_version_code.replace(".", "_");

			String[] ver_no = cur_version_code.split("_");
			curVersionCodeOne = Integer.parseInt(ver_no[0]);
			curVersionCodeTwo = Integer.parseInt(ver_no[1]);
			curVersionCodeThree = Integer.parseInt(ver_no[2]);

		} catch (Exception e) {
		}

	}

	/**
	 * 得到当前版本号
	 */
	public String getCurVersionCode() {
		// An empty string is returned when the package lookup fails.
		String str_version = "";
		try {
			PackageInfo pkg = activity.getPackageManager().getPackageInfo("com.solmetix.travel", 0);
			str_version = pkg.versionName;
		} catch (Exception e) {
		}
		return str_version;
	}

	/**
	 * Splits the same way as getCurrentVerCode but without a catch, so a malformed serCode throws
	 * to the caller.
	 */
	private void getServerVerCode(String serCode) {
		serCode = serCode.replace(".", "_");
		String[] ver_no = serCode.split("_");
		serVersionCodeOne = Integer.parseInt(ver_no[0]);
		serVersionCodeTwo = Integer.parseInt(ver_no[1]);
		serVersionCodeThree = Integer.parseInt(ver_no[2]);
	}

	public Button load_btn;

	private LinearLayout middle_layout;

	/**
	 * Deletes any earlier file at apk_path, then streams the URL into it on a new thread. Every
	 * read posts message 0 to refresh the progress text, and message 1 follows the end of the
	 * stream; if anything throws, message 1 is never sent and no install happens.
	 */
	public void downFile() {
		File f = new File(apk_path);
		if (f.exists()) {
			f.delete();
		}
		new Thread() {
			public void run() {
				Log.i("xmf", "url =" + url);
				try {
					File file = new File(apk_path);
					FileOutputStream outStream = new FileOutputStream(file);
					InputStream inStream = FileUtils.getStreamByUrl("http://" + url);
					byte[] buffer = new byte[11024];
					int len = 0;
					downloadSize = 0;
					while ((len = inStream.read(buffer)) != -1) {
						outStream.write(buffer, 0, len);
						downloadSize = downloadSize + len;
						handler.sendEmptyMessage(0);
					}
					handler.sendEmptyMessage(1);
					outStream.close();
					inStream.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
				super.run();
			}
		}.start();
	}

	/**
	 * Created together with VersionUtil, so it runs on that thread's Looper; build VersionUtil on
	 * the main thread so these cases can touch views.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				// E.g. 512000 of 2048000 bytes gives 25, shown as 正在下载APK...(25%).
				int per = (int) ((double) downloadSize / filesize * 100);
				load_btn.setText(str_download + "(" + per + "%)");
				break;
			case 1:
				if (dialog != null && dialog.isShowing()) {
					isShowing = false;
					dialog.dismiss();
				}
				installApk();
				break;
			// Posted by getFileSize once filesize is set, so the download only starts after the
			// divisor for message 0 exists.
			case 2:
				downFile();
				break;
			}
			super.handleMessage(msg);
		};
	};

	/**
	 * Opens a GET connection only to read the content length, with a 5-second connect timeout; on
	 * any exception no message is posted, so the download never starts.
	 */
	private void getFileSize(final String urlstr) {
		new Thread() {
			public void run() {
				try {
					URL url = new URL("http://" + urlstr);
					HttpURLConnection connection = (HttpURLConnection) url.openConnection();
					connection.setConnectTimeout(5000);
					connection.setRequestMethod("GET");
					filesize = connection.getContentLength();
					connection.disconnect();
					handler.sendEmptyMessage(2);
				} catch (Exception e) {
					e.printStackTrace();
				}
				super.run();
			}
		}.start();
	}

	private void installAPK() {
		try {
			File file = new File(this.apk_path);
			if (file.exists() && hasMatchingSignature(file)) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
				activity.startActivity(intent);
			}
		} catch (Exception e) {

		}

	}

	/**
	 * True only when the archive parses, carries at least one signature, declares this app's
	 * package name and has a signature array equal, element by element, to the installed app's;
	 * any exception gives false.
	 */
	private boolean hasMatchingSignature(File file) {
		try {
			PackageManager pm = activity.getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			PackageInfo installed = pm.getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null || archive.signatures.length == 0 || installed.signatures == null) {
				return false;
			}
			return activity.getPackageName().equals(archive.packageName) && Arrays.equals(archive.signatures, installed.signatures);
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * A file that fails the signature check is deleted and nothing is launched, and a missing file
	 * does nothing; otherwise the file goes to the system package installer through an ACTION_VIEW
	 * intent with a file URI.
	 */
	private void installApk() {
		File file = new File(apk_path);
		if (file.exists()) {
			if (!hasMatchingSignature(file)) {
				file.delete();
				return;
			}
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setDataAndType(Uri.parse("file://" + file.toString()), "application/vnd.android.package-archive");
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.startActivity(i);
		}
	}

	/**
	 * Set true by showUpdateDialog and false when the cancel button or a finished download
	 * dismisses the dialog.
	 */
	public boolean isDialogShowing() {
		return isShowing;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
