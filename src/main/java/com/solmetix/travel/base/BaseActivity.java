/*
 * Subclasses call super.onCreate first, which sets app and screenWidth before they are used. Only
 * one progress dialog exists at a time, because showing one first closes any earlier dialog.
 */
package com.solmetix.travel.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Toast;

import com.solmetix.travel.common.GlobalApplication;
import com.solmetix.travel.widget.CustomProgressDialog;

/**
 * Base of every screen: the application, the screen width, a progress dialog and toasts.
 */
public class BaseActivity extends FragmentActivity implements View.OnClickListener {

	public GlobalApplication app;
	public int screenWidth; // 屏幕宽度
	private CustomProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (GlobalApplication) getApplication();
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Read once in onCreate, in pixels of the default display.
		screenWidth = metrics.widthPixels;
	}

	public void showProgress(Context context) {
		showProgress(context, "加载中...请稍候！");
	}

	public void showProgress(Context context, String message) {
		closeProgress();
		progressDialog = new CustomProgressDialog(context, message);
		progressDialog.show();
	}

	public void closeProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		// Cleared even when the dialog was already hidden, so a second closeProgress does nothing.
		progressDialog = null;
	}

	public void showToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * An empty default lets subclasses register this as a listener and override only the clicks
	 * they handle, as GuideActivity does.
	 */
	@Override
	public void onClick(View v) {
	}
}
