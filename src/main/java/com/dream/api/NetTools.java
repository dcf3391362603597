/*
 * Sending looks up the callback for the request code and records the current generation, then runs
 * the HTTP exchange on a new thread. The outcome is wrapped in a Runnable and posted to the main
 * looper, where it runs only if stop() has not been called since the send. The callback used is
 * the one registered when send runs, so registering again later does not affect a request already
 * under way.
 */
package com.dream.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dream.apilib.R;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

/**
 * Sends each request on its own worker thread and hands the reply to the callback registered under
 * the request's code, on the main thread. A reply body is mapped to the callback's getT() class, an
 * empty body gives onSuccess(null). The server refuses a request with an error status and the body
 * {"code":…,"message":…}, which reaches onError(code, message).
 */
public class NetTools {

	/** Connect and read timeout in milliseconds. */
	static int timeOut = 15000;

	private static final Gson gson = new Gson();

	/**
	 * Every outcome goes through this handler, so all callback methods run on the main thread
	 * whatever thread called send.
	 */
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	/**
	 * Keyed by request code and guarded by this object's lock; a second setOnRequest under the
	 * same code replaces the first for later sends.
	 */
	private final Map<Integer, OnRequest> requests = new HashMap<Integer, OnRequest>();

	/** Raised by stop(); a reply whose request was sent under an older value is dropped. */
	private volatile int generation;

	public interface OnRequest<T> {
		Class<?> getT();

		void onSuccess(T obj);

		void onTimeOut();

		void onError(int code, String message);

		void onLog(String message);
	}

	/**
	 * Drops the callbacks of every request still under way.
	 */
	public void stop() {
		// A request sent under 3 finds 4 when its reply arrives and is dropped, while requests
		// sent after this call carry 4 and are delivered normally.
		generation++;
	}

	public synchronized void setOnRequest(OnRequest onRequest, int code) {
		requests.put(code, onRequest);
	}

	/**
	 * @param flag always 1: a plain GET
	 */
	public void getFromUrl(int code, String url, int flag, Context context) {
		send(code, url, null, context);
	}

	public void postToUrl(int code, String url, List<NameValuePair> args, Context context) {
		// The pairs become UTF-8 form text, e.g. name "a b" and id "1" give "name=a+b&id=1", which
		// send writes as the body.
		send(code, url, URLEncodedUtils.format(args, "UTF-8"), context);
	}

	private void send(int code, final String url, final String form, Context context) {
		final OnRequest onRequest;
		synchronized (this) {
			onRequest = requests.get(code);
		}
		// Taken before the thread starts, so a stop() at any time between now and the reply drops
		// it.
		final int sent = generation;
		// The fallback error text is read here, before the thread starts, so the worker thread
		// never touches the Context.
		final String netError = context.getString(R.string.toast_net_error_info);
		new Thread() {
			@Override
			public void run() {
				// The log line grows with the outcome and is handed to onLog just before the
				// result callback.
				String log = (form == null ? "GET " : "POST ") + url + (form == null ? "" : " " + form);
				Runnable result;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(timeOut);
					conn.setReadTimeout(timeOut);
					// A non-null form makes setDoOutput turn the request into a POST carrying the
					// form as its body; GET sends no body.
					if (form != null) {
						conn.setDoOutput(true);
						conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
						OutputStream out = conn.getOutputStream();
						out.write(form.getBytes("UTF-8"));
						out.close();
					}
					final int status = conn.getResponseCode();
					// Statuses below 400 are read from the input stream and 400 or above from the
					// error stream, e.g. 200 and 404 respectively.
					final String body = read(status < 400 ? conn.getInputStream() : conn.getErrorStream());
					log += " -> " + status + " " + body;
					if (status < 400) {
						// A blank or whitespace-only body skips Gson; a body that doesn't fit
						// getT() makes Gson throw, and the catch below reports it as onError(-1,
						// netError).
						final Object obj = body.trim().length() == 0 ? null : gson.fromJson(body, onRequest.getT());
						result = new Runnable() {
							public void run() {
								onRequest.onSuccess(obj);
							}
						};
					} else {
						// An error body that isn't an object, or lacks code or message, throws
						// here and also ends as onError(-1, netError).
						JsonObject error = JsonParser.parseString(body).getAsJsonObject();
						final int errorCode = error.get("code").getAsInt();
						final String message = error.get("message").getAsString();
						result = new Runnable() {
							public void run() {
								onRequest.onError(errorCode, message);
							}
						};
					}
				} catch (SocketTimeoutException e) {
					// Caught ahead of the general Exception, so connect and read timeouts reach
					// onTimeOut rather than onError.
					log += " -> timeout";
					result = new Runnable() {
						public void run() {
							onRequest.onTimeOut();
						}
					};
				} catch (Exception e) {
					// Any other failure, such as no network or an unparsable reply, gets code -1
					// with the localized network error text.
					log += " -> " + e;
					result = new Runnable() {
						public void run() {
							onRequest.onError(-1, netError);
						}
					};
				}
				final String line = log;
				final Runnable reply = result;
				// Log and result travel in one posted Runnable, so the generation check keeps or
				// drops both together.
				mainHandler.post(new Runnable() {
					public void run() {
						if (sent == generation) {
							onRequest.onLog(line);
							reply.run();
						}
					}
				});
			}
		}.start();
	}

	/**
	 * Collects the whole stream in memory, closes it and decodes the bytes as UTF-8; the loop
	 * stops when read returns -1.
	 */
	private static String read(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) > 0) {
			bytes.write(buffer, 0, n);
		}
		in.close();
		return bytes.toString("UTF-8");
	}
}
