package com.solmetix.travel.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralvibex.R;
import com.solmetix.travel.AppTest;
import com.solmetix.travel.activity.message.MessageActivity;
import com.solmetix.travel.activity.personal.AboutUsActivity;
import com.solmetix.travel.activity.personal.CustomerServiceActivity;
import com.solmetix.travel.activity.personal.FeedbackActivity;
import com.solmetix.travel.activity.personal.ModifyUserinfoActivity;
import com.solmetix.travel.activity.personal.ReportActivity;
import com.solmetix.travel.activity.personal.UserLoginActivity;
import com.solmetix.travel.common.GlobalApplication;
import com.solmetix.travel.model.OrderInfo;
import com.solmetix.travel.model.UserInfo;
import com.solmetix.travel.utility.SharedPreferencesConfig;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Mine hosted in a plain FragmentActivity; its order and version rows are MainActivityTest's. */
public class MineFragmentTest extends AppTest {

	/**
	 * MineFragment tests. open() attaches the fragment to a plain FragmentActivity whose
	 * controller is kept, so pause().resume() can make the fragment redraw from the current login
	 * state. open() must run first because the helpers use the host and view fields. The tests
	 * check that each row opens its screen, that a real login through UserLoginActivity shows the
	 * name, that logout clears the user, the stored "key" and the static order lists, and that
	 * clearing the cache empties Universal Image Loader's disk and memory caches.
	 */
	private final GlobalApplication app = (GlobalApplication) RuntimeEnvironment.getApplication();
	private ActivityController<FragmentActivity> host;
	private View view;

	private void open() {
		host = Robolectric.buildActivity(FragmentActivity.class).setup();
		MineFragment mine = new MineFragment();
		host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, mine).commit();
		host.get().getSupportFragmentManager().executePendingTransactions();
		// The pause and resume run the fragment's resume handling, which, as the login test shows,
		// is when it picks up the login state.
		host.pause().resume();
		view = mine.getView();
	}

	private String started(int id) {
		view.findViewById(id).performClick();
		// The Intent is taken from the queue; if the click started nothing, getComponent below
		// throws.
		Intent next = shadowOf(host.get()).getNextStartedActivity();
		return next.getComponent().getClassName();
	}

	private void assertLoggedOut() {
		assertEquals("登录/注册", ((TextView) view.findViewById(R.id.btn_login)).getText().toString());
		assertEquals(View.GONE, view.findViewById(R.id.imgBtn_exit).getVisibility());
		assertEquals(View.GONE, view.findViewById(R.id.imgBtn_modify).getVisibility());
	}

	@Test
	public void eachRowOpensItsScreen() {
		open();
		assertEquals(UserLoginActivity.class.getName(), started(R.id.btn_login));
		assertEquals(MessageActivity.class.getName(), started(R.id.layout_mymessage));
		assertEquals(ReportActivity.class.getName(), started(R.id.layout_report));
		assertEquals(FeedbackActivity.class.getName(), started(R.id.layout_feedback));
		assertEquals(AboutUsActivity.class.getName(), started(R.id.layout_aboutus));
		// The modify button is GONE while logged out, but performClick still calls its listener,
		// so its target can be checked here.
		assertEquals(ModifyUserinfoActivity.class.getName(), started(R.id.imgBtn_modify));
		assertEquals(CustomerServiceActivity.class.getName(), started(R.id.btn_im));
	}

	@Test
	public void loginShowsTheNameAndLogoutClearsIt() {
		open();
		assertLoggedOut();
		// Login goes through the real UserLoginActivity. Its result arrives asynchronously, so the
		// test waits until the activity finishes.
		Intent login = new Intent(host.get(), UserLoginActivity.class);
		UserLoginActivity a = Robolectric.buildActivity(UserLoginActivity.class, login).setup().get();
		((EditText) a.findViewById(R.id.edit_name)).setText("demo");
		((EditText) a.findViewById(R.id.edit_pwd)).setText("123456");
		a.findViewById(R.id.button_login).performClick();
		waitFor(a::isFinishing);
		// The name and buttons show only after the fragment resumes again.
		host.pause().resume();
		assertEquals("demo", ((TextView) view.findViewById(R.id.btn_login)).getText().toString());
		assertEquals(View.VISIBLE, view.findViewById(R.id.imgBtn_exit).getVisibility());
		assertEquals(View.VISIBLE, view.findViewById(R.id.imgBtn_modify).getVisibility());

		// The static order lists are filled first so that the logout clearing them can be seen.
		OrderFragment.OrderInfoList = new ArrayList<OrderInfo>();
		OrderFragment.OrderNotGoList = new ArrayList<OrderInfo>();
		OrderFragment.OrderInfoList.add(new OrderInfo());
		OrderFragment.OrderNotGoList.add(new OrderInfo());
		view.findViewById(R.id.imgBtn_exit).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您要退出登录？", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling lets the logout steps posted after the confirm button run before the toast and
		// stored state are checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("注销成功", ShadowToast.getTextOfLatestToast());
		assertNull(app.getUser_2());
		assertEquals("", SharedPreferencesConfig.getStringConfig(app, "key"));
		assertTrue(OrderFragment.OrderInfoList.isEmpty() && OrderFragment.OrderNotGoList.isEmpty());
		assertLoggedOut();
		// A second resume must still show the logged-out state, so the logout is stored and not
		// only drawn on screen.
		host.pause().resume();
		assertLoggedOut();
	}

	@Test
	public void clearCacheEmptiesTheImageCaches() throws Exception {
		open();
		ImageLoader loader = ImageLoader.getInstance();
		// The cache directory is created first so that save can write its file there.
		loader.getDiskCache().getDirectory().mkdirs();
		loader.getDiskCache().save("http://img.example/a.png", new ByteArrayInputStream(new byte[] { 1, 2, 3 }), null);
		// get returns the file saved under that URL; it is kept so its deletion can be checked
		// afterwards.
		File kept = loader.getDiskCache().get("http://img.example/a.png");
		assertTrue(kept.exists());
		loader.getMemoryCache().put("a", Bitmap.createBitmap(2, 2, Bitmap.Config.RGB_565));

		view.findViewById(R.id.layout_clear_cache).performClick();
		// A progress dialog shows while the caches are cleared, and is dismissed by the time the
		// success toast appears.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		waitFor(() -> "清除成功".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(kept.exists());
		assertTrue(loader.getMemoryCache().keys().isEmpty());
	}
}
