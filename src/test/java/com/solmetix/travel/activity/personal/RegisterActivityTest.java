/*
 * Tests registration through the screen. fill opens a new RegisterActivity, types the name,
 * password and confirmation, and presses register. Other tests use freshUser to get a logged-in
 * user with a unique name built from System.nanoTime. The tests check the logged-in user and key
 * after success, each empty or mismatched field, a taken name, and a timeout run through
 * UserLoginActivityTest.timesOut.
 */
package com.solmetix.travel.activity.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.widget.EditText;

import com.ralvibex.R;
import com.solmetix.travel.AppTest;
import com.solmetix.travel.common.GlobalApplication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class RegisterActivityTest extends AppTest {

	private static RegisterActivity fill(String name, String pwd, String sure) {
		RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		((EditText) a.findViewById(R.id.edit_name)).setText(name);
		((EditText) a.findViewById(R.id.edit_pwd)).setText(pwd);
		((EditText) a.findViewById(R.id.edit_sure_pwd)).setText(sure);
		a.findViewById(R.id.btn_register).performClick();
		return a;
	}

	/** Registers a new user through the screen, which leaves them logged in; returns the name. */
	public static String freshUser() {
		String name = "u" + System.nanoTime();
		RegisterActivity a = fill(name, "pw", "pw");
		// The screen finishes only after the server accepts the registration, so this waits for
		// the reply before the user is read.
		waitFor(a::isFinishing);
		return name;
	}

	@Test
	public void registeringLogsTheNewUserIn() {
		String name = freshUser();
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		GlobalApplication app = (GlobalApplication) RuntimeEnvironment.getApplication();
		assertEquals(name, app.getUser_2().getMember_name());
		assertFalse(app.getUser_2().getKey().isEmpty());
	}

	@Test
	public void eachCheckATakenNameAndATimeout() throws Exception {
		// Each case holds a name, a password, a confirmation and the expected toast; these checks
		// need no request, so the toast is read at once and the screen stays open.
		String[][] cases = { { "", "a", "a", "账号不能为空!" }, { "n", "", "a", "密码不能为空!" }, { "n", "a", "", "确认密码不能为空!" },
				{ "n", "a", "b", "确认密码不统一!" } };
		for (String[] c : cases) {
			RegisterActivity a = fill(c[0], c[1], c[2]);
			assertEquals(c[3], ShadowToast.getTextOfLatestToast());
			assertFalse(a.isFinishing());
		}
		// demo already exists on the test server, so this is refused and no user is logged in.
		RegisterActivity a = fill("demo", "x", "x");
		waitFor(() -> "用户名已存在".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(a.isFinishing());
		assertNull(((GlobalApplication) RuntimeEnvironment.getApplication()).getUser_2());
		// A new name rules out the taken-name reply, so the only outcome left is the timeout
		// toast.
		UserLoginActivityTest.timesOut(() -> fill("n" + System.nanoTime(), "pw", "pw"));
		assertEquals("超时", ShadowToast.getTextOfLatestToast());
	}
}
