/*
 * Shows the app name with the installed versionName from PackageManager, and closes on the back
 * button.
 */
package com.solmetix.travel.activity.personal;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ralvibex.R;
import com.solmetix.travel.base.BaseActivity;

/**
 * 关于我们
 */
public class AboutUsActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us);
		ImageButton btn_back = (ImageButton) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView text_name = (TextView) findViewById(R.id.text_name);
		try {
			// e.g. the name "App" and versionName "1.2" show as "App v1.2".
			text_name.setText(getString(R.string.app_name) + " v" + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			// getPackageInfo declares NameNotFoundException, so it has to be caught; then only the
			// name is shown.
			text_name.setText(R.string.app_name);
		}
	}
}
