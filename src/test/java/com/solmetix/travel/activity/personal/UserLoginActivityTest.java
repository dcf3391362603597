/*
 * Tests login. login opens a new UserLoginActivity, types the account and password, and presses
 * login. timesOut sends every HTTP request to a local socket that never replies and shortens the
 * NetTools timeout, so the timeout path can be reached. logged scans the devuser_log tag of
 * Robolectric's log for a text. One test checks that a good login stores the user, member id and
 * key and sends the push channel and user ids; the other covers empty fields, a wrong password, a
 * timeout, and the forgotten-password and register links.
 */
package com.solmetix.travel.activity.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.baidu.android.pushservice.PushManager;
import com.dream.api.NetTools;
import com.ralvibex.R;
import com.solmetix.travel.AppTest;
import com.solmetix.travel.common.GlobalApplication;
import com.solmetix.travel.utility.SharedPreferencesConfig;

import java.lang.reflect.Field;
import java.net.ServerSocket;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class UserLoginActivityTest extends AppTest {

	/**
	 * The same application object the screens use, so the test sees the changes they make.
	 */
	private final GlobalApplication app = (GlobalApplication) RuntimeEnvironment.getApplication();

	private UserLoginActivity login(String account, String password) {
		UserLoginActivity a = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
		((EditText) a.findViewById(R.id.edit_name)).setText(account);
		((EditText) a.findViewById(R.id.edit_pwd)).setText(password);
		a.findViewById(R.id.button_login).performClick();
		return a;
	}

	/** Runs step with every request sent to a server that takes it and never answers; returns once the progress dialog closes. */
	static void timesOut(Runnable step) throws Exception {
		// timeOut is a static field in NetTools reached by reflection; its value is saved here and
		// restored in finally.
		Field timeOut = NetTools.class.getDeclaredField("timeOut");
		timeOut.setAccessible(true);
		int saved = timeOut.getInt(null);
		// Port 0 picks a free port; the socket takes connections into its backlog but never reads
		// or answers, so each request waits out the timeout.
		try (ServerSocket silent = new ServerSocket(0)) {
			timeOut.setInt(null, 300);
			// The http proxy properties route HTTP connections to that silent socket.
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", "" + silent.getLocalPort());
			step.run();
			// The progress dialog closing marks the end of the failed request, so callers can
			// check step's outcome right after this returns.
			waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		} finally {
			// Runs AppTest's reachable and then restores the saved timeout, even if step or the
			// wait throws.
			reachable();
			timeOut.setInt(null, saved);
		}
	}

	private static boolean logged(String text) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("devuser_log")) {
			if (item.msg.contains(text)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void loginKeepsTheUserAndSendsThePushIds() {
		// Starting push work and idling the main looper lets the push binding store the channel
		// and user ids in preferences before the login.
		PushManager.startWork(app, 0, "key");
		shadowOf(Looper.getMainLooper()).idle();
		String channel = SharedPreferencesConfig.getStringConfig(app, "baidu_channelid");
		String user = SharedPreferencesConfig.getStringConfig(app, "baidu_userid");
		assertFalse(channel.isEmpty() || user.isEmpty());

		UserLoginActivity a = login("demo", "123456");
		waitFor(a::isFinishing);
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		assertEquals("demo", app.getUser_2().getMember_name());
		assertEquals("1", SharedPreferencesConfig.getStringConfig(app, "member_id"));
		assertFalse(SharedPreferencesConfig.getStringConfig(app, "key").isEmpty());
		// The two ids are sent joined by a comma, which appears URL-encoded as %2C in the logged
		// request.
		assertTrue(logged("data=" + channel + "%2C" + user));
	}

	@Test
	public void checksRefusalTimeoutAndLinks() throws Exception {
		login("", "1");
		assertEquals("账号不能为空!", ShadowToast.getTextOfLatestToast());
		login("demo", "");
		assertEquals("密码不能为空!", ShadowToast.getTextOfLatestToast());
		UserLoginActivity a = login("demo", "wrong");
		waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(a.isFinishing());
		assertNull(app.getUser_2());
		// The credentials are correct, so the timeout toast can only come from the silent server.
		timesOut(() -> login("demo", "123456"));
		assertEquals("超时", ShadowToast.getTextOfLatestToast());

		// The screen from the wrong-password attempt is still open, so it is reused for the links.
		a.findViewById(R.id.text_forget_pwd).performClick();
		assertEquals("请懒猫联系客服！", ShadowToast.getTextOfLatestToast());
		a.findViewById(R.id.text_go_register).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(RegisterActivity.class.getName(), next.getComponent().getClassName());
		// Going to register also finishes the login screen.
		assertTrue(a.isFinishing());
	}
}
