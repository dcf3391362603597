/*
 * Places every local file in a travel folder on external storage, which getFile creates when
 * needed. Saved letters and installer paths both go through getFile. getStreamByUrl opens a plain
 * GET and returns the open stream, so closing it is left to the caller. Cache clearing runs on its
 * own thread and reports back through a handler.
 */
package com.solmetix.travel.utility;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Files the app keeps on external storage (confirmation letters, downloaded installers), downloads and
 * the image cache.
 */
public class FileUtils {

	private static final String DIR = "travel";

	/** 保存在本地的文件：name 中的 / 换成 _ */
	static File getFile(String name) {
		File dir = new File(Environment.getExternalStorageDirectory(), DIR);
		dir.mkdirs();
		// Slashes become underscores so a path-like name stays one file in that folder: "a/b.png"
		// becomes "a_b.png".
		return new File(dir, name.replace('/', '_'));
	}

	/** 读取保存在本地的图片，没有时返回 null */
	public Bitmap getBitmap(String path) {
		if (path == null) {
			return null;
		}
		File file = getFile(path);
		// Returns null both when the file is absent and when decodeFile cannot read it.
		return file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
	}

	/** 下载的安装包路径 */
	public static String getApkPath(String version) {
		return getFile("travel_" + version + ".apk").getPath();
	}

	/** GET 请求的输入流，失败返回 null */
	public static InputStream getStreamByUrl(String url) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			// Waits up to 10 s to connect and 20 s for each read; any failure, a timeout or a
			// non-200 code gives null.
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(20000);
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				connection.disconnect();
				return null;
			}
			return connection.getInputStream();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** 清除图片缓存（内存和磁盘），完成后向 handler 发 30 */
	public static void deleteFile2(final Handler handler) {
		new Thread() {
			@Override
			public void run() {
				// Runs on a new thread because clearing the disk cache works with files; 30 is
				// sent only after both caches are cleared.
				ImageLoader.getInstance().clearMemoryCache();
				ImageLoader.getInstance().clearDiskCache();
				handler.sendEmptyMessage(30);
			}
		}.start();
	}
}
