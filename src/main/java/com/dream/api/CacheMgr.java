/*
 * Turns the url into a cache file name, serves that file while it is younger than the limit, and
 * otherwise downloads it to a side file and renames that over the cache entry. Any exception on
 * the way, including a failed open of the cached file, ends in null rather than a throw.
 */
package com.dream.api;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Keeps downloaded resources in the app's cache folder, one file per url.
 */
public class CacheMgr {

	/**
	 * A kept copy younger than maxAgeSeconds, else the resource downloaded and kept; null when it
	 * can't be had.
	 */
	public static InputStream GetResource(String url, long maxAgeSeconds, Context context) {
		File file = new File(context.getCacheDir(), url.replaceAll("[^A-Za-z0-9._-]", "_"));
		try {
			// Age comes from the file's modification time, e.g. with maxAgeSeconds 60 a file
			// written 30 s ago is served and one written 90 s ago is fetched again.
			if (file.exists() && System.currentTimeMillis() - file.lastModified() < maxAgeSeconds * 1000) {
				return new FileInputStream(file);
			}
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(NetTools.timeOut);
			conn.setReadTimeout(NetTools.timeOut);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			// Downloading into the .part file first means an interrupted transfer leaves the old
			// entry under the real name untouched.
			File part = new File(file.getPath() + ".part");
			FileOutputStream out = new FileOutputStream(part);
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			out.close();
			in.close();
			if (!part.renameTo(file)) {
				return null;
			}
			return new FileInputStream(file);
		} catch (Exception e) {
			return null;
		}
	}
}
