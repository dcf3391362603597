/*
 * Tests the overseas contact report screen. Its phone, backup phone and weixin fields are checked,
 * sent to the server, kept in shared preferences and shown again on the next visit. open waits
 * until the activity's user has loaded its return data. submit fills the three fields and presses
 * the single button, which shows change text once numbers are kept.
 */
package com.solmetix.travel.activity.personal;

import static org.junit.Assert.assertEquals;

import android.widget.Button;
import android.widget.EditText;

import com.ralvibex.R;
import com.solmetix.travel.AppTest;
import com.solmetix.travel.utility.SharedPreferencesConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ReportActivityTest extends AppTest {

	private static ReportActivity open() {
		ReportActivity a = Robolectric.buildActivity(ReportActivity.class).setup().get();
		// a.user is filled after setup returns, so waiting on its return data keeps the later
		// submits from running before the load.
		waitFor(() -> a.user.getReturnData() != null);
		return a;
	}

	private static void submit(ReportActivity a, String phone, String reserve, String weixin) {
		((EditText) a.findViewById(R.id.local_report_content_edit)).setText(phone);
		((EditText) a.findViewById(R.id.edit_reserve_local_tel)).setText(reserve);
		((EditText) a.findViewById(R.id.edit_reserve_weixin)).setText(weixin);
		a.findViewById(R.id.local_report_sure_btn).performClick();
	}

	@Test
	public void checksNumbersStoresAndKeepsThem() {
		// logged out: no user to report for
		submit(Robolectric.buildActivity(ReportActivity.class).setup().get(), "0812345678", "", "");
		assertEquals("亲，要登录后才能填报哦！", ShadowToast.getTextOfLatestToast());
		RegisterActivityTest.freshUser();
		ReportActivity a = open();
		// The phone is checked before the backup number, so an invalid phone is reported while the
		// other fields are empty.
		submit(a, "08-1234", "", "");
		assertEquals("国外手机号填写有误！", ShadowToast.getTextOfLatestToast());
		// An empty phone passes its check, so the backup number is the one reported.
		submit(a, "", "x98765", "");
		assertEquals("国外备用号填写有误", ShadowToast.getTextOfLatestToast());
		submit(a, "0812345678", "0898765432", "wx_me");
		waitFor(() -> "您的建议已提交成功，感谢您的参与".equals(ShadowToast.getTextOfLatestToast()));
		// The values are kept under the phone, phone1 and weixin keys.
		assertEquals("0812345678", SharedPreferencesConfig.getStringConfig(a, "phone"));
		assertEquals("0898765432", SharedPreferencesConfig.getStringConfig(a, "phone1"));
		assertEquals("wx_me", SharedPreferencesConfig.getStringConfig(a, "weixin"));

		// the next visit shows the kept number and offers to change it
		ReportActivity again = open();
		Button button = (Button) again.findViewById(R.id.local_report_sure_btn);
		assertEquals("0812345678", ((EditText) again.findViewById(R.id.local_report_content_edit)).getText().toString());
		assertEquals("0898765432", ((EditText) again.findViewById(R.id.edit_reserve_local_tel)).getText().toString());
		assertEquals("wx_me", ((EditText) again.findViewById(R.id.edit_reserve_weixin)).getText().toString());
		assertEquals("修 改", button.getText().toString());
		// With kept values, the first press turns the button back to the submit text; no toast or
		// request is checked here.
		button.performClick();
		assertEquals("提交", button.getText().toString());
	}
}
