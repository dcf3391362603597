/*
 * Static helpers shared by many screens: confirm and date-time dialogs, toasts, one progress
 * dialog, input and phone checks, and conversions of prices and epoch-second times to text.
 * showProgress always closes the previous dialog first, so at most one is referenced at a time.
 * closeProgress may be called whenever, even with nothing showing. The string checks accept null.
 * The conversions fall back to the input or "" rather than throwing on bad text.
 */
package com.solmetix.travel.utility;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TimePicker;
import android.widget.Toast;

import com.ralvibex.R;
import com.solmetix.travel.widget.CustomProgressDialog;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Shared dialogs, toasts, input checks and text conversions.
 */
public class CommenUtil {

	/**
	 * Callback run by showDialog when the confirm button is pressed.
	 */
	public interface OnDo {
		void onDo();
	}

	/**
	 * The single progress dialog; showProgress replaces it and closeProgress clears it to null.
	 */
	private static CustomProgressDialog progressDialog;

	/** 确认框：点 okText 执行 onDo，点 cancelText 关闭 */
	public static void showDialog(Context context, String okText, String cancelText, String message, final OnDo onDo) {
		new AlertDialog.Builder(context).setTitle("提示").setMessage(message)
				.setPositiveButton(okText, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The dialog is dismissed before onDo runs; the cancel button has no
						// listener, so it only closes the dialog.
						dialog.dismiss();
						onDo.onDo();
					}
				}).setNegativeButton(cancelText, null).show();
	}

	public static void showProgress(Context context, String message) {
		closeProgress();
		progressDialog = new CustomProgressDialog(context, message);
		progressDialog.show();
	}

	public static void closeProgress() {
		// isShowing is checked so a dialog that has already been closed is not dismissed again;
		// the field is cleared either way.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		progressDialog = null;
	}

	public static void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	/** 居中的长提示 */
	public static void showToast2(Context context, String text) {
		Toast toast = Toast.makeText(context, text, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	/** 已填写（去掉首尾空格后不为空）返回 true */
	public static boolean CheckisNull(EditText editText) {
		// For example "  " trims to "" and gives false, while " a " gives true.
		return editText.getText().toString().trim().length() > 0;
	}

	public static boolean CheckisEquals(EditText first, EditText second) {
		// Exact comparison with no trimming, so "abc" and "abc " differ.
		return first.getText().toString().equals(second.getText().toString());
	}

	/** 邮箱格式 */
	public static boolean CheckUname(EditText editText) {
		return editText.getText().toString().trim().matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
	}

	public static boolean isNum(String str) {
		// At least one digit and nothing else: "007" passes, while "" and "-1" fail.
		return str != null && str.matches("[0-9]+");
	}

	/** 大陆手机号 */
	public static boolean isMobileNum(String mobile) {
		// Exactly eleven digits, a 1 and then 3 to 9: 13812345678 passes, 12812345678 fails.
		return mobile != null && mobile.matches("1[3-9][0-9]{9}");
	}

	/** 泰国手机号：0 开头，第二位 6/8/9，共 10 位 */
	public static boolean isTaiMobileNO(String mobile) {
		return mobile != null && mobile.matches("0[689][0-9]{8}");
	}

	/**
	 * Text of spaces only counts as empty.
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}

	public static boolean isGoogleMapInstalled(Context context) {
		try {
			// A NameNotFoundException for that package name means it is not installed.
			context.getPackageManager().getApplicationInfo("com.google.android.apps.maps", 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** 价格去掉多余的小数位："128.00" → "128"，"99.50" → "99.5" */
	public static String covertString(String price) {
		if (isEmpty(price)) {
			return price;
		}
		try {
			// Rounds half-up to two places before dropping zeros, so "12.345" gives "12.35".
			// toPlainString keeps "100" from showing as "1E+2", the form stripTrailingZeros leaves
			// for 100.00.
			return new BigDecimal(price.trim()).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
		} catch (NumberFormatException e) {
			// Text that is not a number comes back unchanged.
			return price;
		}
	}

	/** 秒数转成 pattern 格式的时间 */
	public static String getStringTime(String seconds, String pattern) {
		try {
			// Seconds times 1000 gives Date's milliseconds: "86400" with yyyy-MM-dd gives
			// 1970-01-02 in UTC, in the device's default zone. A null, non-numeric value or a bad
			// pattern throws a RuntimeException and yields "".
			return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(Long.parseLong(seconds.trim()) * 1000));
		} catch (RuntimeException e) {
			return "";
		}
	}

	/** 清单里 application 的 meta-data 值 */
	public static String getMetaValue(Context context, String metaKey) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			// null when the application has no meta-data or the key is absent; Bundle.getString
			// also gives null for a value that is not a string.
			return info.metaData == null ? null : info.metaData.getString(metaKey);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/** 日期时间选择框（从现在开始），选好后以 what 1000、obj 为 "yyyy-MM-dd HH:mm" 交给 handler */
	public static void showDateTimeV2(Context context, Object obj, final Handler handler) {
		View view = LayoutInflater.from(context).inflate(R.layout.date_time_dialog, null);
		final DatePicker datePicker = (DatePicker) view.findViewById(R.id.date_picker);
		final TimePicker timePicker = (TimePicker) view.findViewById(R.id.time_picker);
		Calendar now = Calendar.getInstance();
		// Both pickers start at the current date and time.
		datePicker.updateDate(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
		timePicker.setIs24HourView(true);
		timePicker.setCurrentHour(now.get(Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(now.get(Calendar.MINUTE));
		new AlertDialog.Builder(context).setTitle("选择日期和时间").setView(view)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// DatePicker months count from 0, hence +1: month index 2 becomes "03",
						// and hour 9, minute 5 become "09:05".
						String value = String.format(Locale.CHINA, "%04d-%02d-%02d %02d:%02d", datePicker.getYear(),
								datePicker.getMonth() + 1, datePicker.getDayOfMonth(),
								timePicker.getCurrentHour(), timePicker.getCurrentMinute());
						// Cancel sends nothing, so the handler only hears about a confirmed
						// choice.
						handler.sendMessage(handler.obtainMessage(1000, value));
					}
				}).setNegativeButton("取消", null).show();
	}
}
