/*
 * Edits the logged-in user's profile on the server. On submit, phone, email, sex and qq are
 * checked one after another; the whole form is then stored, and a new screen reads it back. open
 * waits until the screen has loaded the user's name, because the fields fill only after that load.
 */
package com.solmetix.travel.activity.personal;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.TextView;

import com.ralvibex.R;
import com.solmetix.travel.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ModifyUserinfoActivityTest extends AppTest {

	private static String text(ModifyUserinfoActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static ModifyUserinfoActivity open(String name) {
		ModifyUserinfoActivity a = Robolectric.buildActivity(ModifyUserinfoActivity.class).setup().get();
		// Waiting on the name field keeps the loaded profile from overwriting edits made
		// afterwards.
		waitFor(() -> name.equals(text(a, R.id.edit_menberName)));
		return a;
	}

	@Test
	public void checksEachFieldThenStoresOnTheServer() {
		String name = RegisterActivityTest.freshUser();
		ModifyUserinfoActivity a = open(name);
		assertEquals("修改个人资料", text(a, R.id.tv_common_title));
		// each value is refused once, then set right before the next check
		int[] ids = { R.id.edit_TelPhone, R.id.edit_email, R.id.edit_sex, R.id.edit_qq };
		String[][] values = { { "12345", "错误的手机号", "0812345678" }, { "a@b", "邮箱输入有误", "me@travel.example" },
				{ "男人", "性别输入有误", "女" }, { "q1", "qq只能为数字", "12345" } };
		// Each round fixes only its own field, so the next submit fails on the next field; this
		// relies on the checks running in this order and stopping at the first failure.
		for (int i = 0; i < ids.length; i++) {
			((EditText) a.findViewById(ids[i])).setText(values[i][0]);
			a.findViewById(R.id.btn_submit).performClick();
			assertEquals(values[i][1], ShadowToast.getTextOfLatestToast());
			((EditText) a.findViewById(ids[i])).setText(values[i][2]);
		}
		((EditText) a.findViewById(R.id.edit_trueName)).setText("李四");
		a.findViewById(R.id.btn_submit).performClick();
		waitFor(() -> "修改成功！".equals(ShadowToast.getTextOfLatestToast()));

		ModifyUserinfoActivity again = open(name);
		assertEquals("李四", text(again, R.id.edit_trueName));
		assertEquals("0812345678", text(again, R.id.edit_TelPhone));
		assertEquals("me@travel.example", text(again, R.id.edit_email));
		assertEquals("女", text(again, R.id.edit_sex));
		assertEquals("12345", text(again, R.id.edit_qq));
		again.findViewById(R.id.btn_common_back).performClick();
		assertEquals(true, again.isFinishing());
	}
}
