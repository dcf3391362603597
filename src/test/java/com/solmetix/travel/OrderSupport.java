/*
 * Helpers for the order tests that talk to the backend through HTTP form posts and build the app's
 * user model from the JSON replies. register and login build a UserInfo from the first element of
 * returnData, order books a spec using a token derived from the day, and orders parses the list
 * into OrderData. openOrderTab hosts an OrderFragment in a bare FragmentActivity and, for a
 * logged-in user, starts the load and waits for the progress dialog to close.
 */
package com.solmetix.travel;

import static com.solmetix.travel.AppTest.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.dream.model.OrderData;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.solmetix.travel.common.GlobalApplication;
import com.solmetix.travel.fragment.OrderFragment;
import com.solmetix.travel.model.UserInfo;
import com.solmetix.travel.utility.SystemUtil;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.LocalDate;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * For the order tests: a user of one's own on the backend replacement, orders booked for it the way
 * the booking page books them, and the order tab hosted as MainActivity hosts it.
 */
public final class OrderSupport {

	/**
	 * Holds static helpers only, so it is never instantiated.
	 */
	private OrderSupport() {
	}

	/** Registers a new user; the answer is the user the app keeps after logging in. */
	public static UserInfo register() throws Exception {
		// nanoTime gives a fresh name on each call, so repeated registrations don't collide on the
		// username.
		String name = "order" + System.nanoTime();
		return user(name, post("http://app.travel.example/Api/Index/reg", "username", name, "pwd", "123456", "data", ""));
	}

	public static UserInfo login(String name, String password) throws Exception {
		return user(name, post("http://app.travel.example/Api/Index/login1", "account", name, "password", password, "logintype", "1",
				"data", ""));
	}

	/**
	 * Reads member_id and key from returnData[0]; the key is what orders and bindTaobao later
	 * send. The email is set to an empty string rather than left null.
	 */
	private static UserInfo user(String name, JsonObject reply) {
		JsonObject u = reply.getAsJsonArray("returnData").get(0).getAsJsonObject();
		UserInfo user = new UserInfo();
		user.setMember_name(name);
		user.setMember_id(u.get("member_id").getAsString());
		user.setKey(u.get("key").getAsString());
		user.setMember_email("");
		return user;
	}

	/** Books an unpaid order of a goods spec for a day from today on; answers its order number. */
	public static String order(UserInfo user, String goodsId, int inDays, int person) throws Exception {
		String uid = user.getMember_id();
		// The token hashes the member id, a dash and LocalDate.now() in ISO form with the suffix,
		// so it changes each day and uses the date at the moment of the call.
		String token = SystemUtil.MD5(uid + "-" + LocalDate.now() + "-YOUR_TOKEN_SALT");
		// The booking date is today plus inDays; kid and baby are always sent as 0.
		return post("http://www.travel-shop.example/aapi/index.php?act=orderapi&op=addorder&token=" + token, "uid", uid,
				"user_id", uid, "goods_id", goodsId, "person", "" + person, "kid", "0", "baby", "0",
				"date", LocalDate.now().plusDays(inDays).toString(), "form_source", "payment")
				.getAsJsonObject("returnData").getAsJsonObject("data").get("out_trade_no").getAsString();
	}

	/** The user's orders as the order tab receives them. */
	public static OrderData orders(UserInfo user) throws Exception {
		return new Gson().fromJson(post("https://app.tripapp.example/Api/Order/newOrder", "key", user.getKey(), "p", "1"),
				OrderData.class);
	}

	public static void bindTaobao(UserInfo user, String ww, String phone) throws Exception {
		post("https://app.tripapp.example/Api/User/bindTao", "key", user.getKey(), "ww", ww, "phone", phone);
	}

	/** Logs the user in (null: logged out) and hosts the order tab; when logged in, loads it as the tab's click does. */
	public static OrderFragment openOrderTab(UserInfo user) {
		((GlobalApplication) RuntimeEnvironment.getApplication()).setUser(user);
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		OrderFragment tab = new OrderFragment();
		// executePendingTransactions applies the commit at once, so the fragment's views exist
		// before showProgress and the load run.
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commit();
		activity.getSupportFragmentManager().executePendingTransactions();
		shadowOf(Looper.getMainLooper()).idle();
		// When logged out, the tab is returned as added, with no load started.
		if (user != null) {
			tab.showProgress(activity);
			tab.getOrderDataFromUrl();
			waitLoaded();
		}
		return tab;
	}

	/** Waits until the order tab's progress dialog has closed. */
	public static void waitLoaded() {
		// Reads the most recent dialog, so it must be called after the progress dialog has been
		// shown.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	/**
	 * pairs alternate name and value, with each value URL-encoded as UTF-8 and joined by '&'; e.g.
	 * ("a","1","b","x y") gives a=1&b=x+y. An odd count throws at pairs[i + 1].
	 */
	private static JsonObject post(String url, String... pairs) throws Exception {
		StringBuilder form = new StringBuilder();
		for (int i = 0; i < pairs.length; i += 2) {
			form.append(i == 0 ? "" : "&").append(pairs[i]).append('=').append(URLEncoder.encode(pairs[i + 1], "UTF-8"));
		}
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		// setDoOutput turns the request into a POST with the form as its body.
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(form.toString().getBytes("UTF-8"));
		}
		// The reply must be a JSON object; any other JSON makes getAsJsonObject throw.
		return JsonParser.parseReader(new InputStreamReader(c.getInputStream(), "UTF-8")).getAsJsonObject();
	}
}
