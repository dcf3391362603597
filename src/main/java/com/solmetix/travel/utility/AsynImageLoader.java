/*
 * Shows the default image at once and downloads the letter on a new thread. It then posts the
 * outcome to the main looper, where it updates the view and ConfirmationLetterActivity's static
 * fields. download saves the decoded bitmap as a PNG under the given name before returning it.
 * Success hides the activity's text view. Failure sets that view's message and hides button1
 * instead.
 */
package com.solmetix.travel.utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.solmetix.travel.activity.personal.ConfirmationLetterActivity;

import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Shows the confirmation letter: the default image first, then the downloaded one, which is kept in
 * a local file (for viewing offline) and in ConfirmationLetterActivity.bitmap (for saving).
 */
public class AsynImageLoader {

	/**
	 * Bound to the main looper, so the posted runnable runs on the UI thread, where views may be
	 * changed.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	public void showImageAsyn(final ImageView imageView, final String url, final String file, int defaultRes,
			Context context) {
		imageView.setImageResource(defaultRes);
		new Thread() {
			@Override
			public void run() {
				// The network read and the decoding both run on this background thread.
				final Bitmap bitmap = download(url, file);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (bitmap != null) {
							ConfirmationLetterActivity.bitmap = bitmap;
							imageView.setImageBitmap(bitmap);
							ConfirmationLetterActivity.textView.setVisibility(View.GONE);
						} else {
							ConfirmationLetterActivity.textView.setText("无法查看确认函");
							ConfirmationLetterActivity.button1.setVisibility(View.GONE);
						}
					}
				});
			}
		}.start();
	}

	private Bitmap download(String url, String file) {
		InputStream in = FileUtils.getStreamByUrl(url);
		if (in == null) {
			return null;
		}
		try {
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			// A null file name skips saving but still returns the bitmap for display.
			if (bitmap != null && file != null) {
				FileOutputStream out = new FileOutputStream(FileUtils.getFile(file));
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				out.close();
			}
			return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				in.close();
			} catch (Exception e) {
			}
		}
	}
}
