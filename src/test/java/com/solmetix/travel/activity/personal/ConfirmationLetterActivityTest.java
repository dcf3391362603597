/*
 * Tests the confirmation letter viewer, which loads a letter image from a url, shows it, keeps a
 * copy under travel on external storage and can save it to the gallery. open clears the static
 * bitmap the activity shares across instances, so that each wait below sees a new load. The first
 * test covers the online path. The second switches connectivity off and then on to cover a kept
 * file, a missing file while offline and a failed download while online.
 */
package com.solmetix.travel.activity.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvibex.R;
import com.solmetix.travel.AppTest;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

public class ConfirmationLetterActivityTest extends AppTest {

	/** Opens the letter as the order detail's button does. */
	static ConfirmationLetterActivity open(String bill) {
		// bitmap is static, so a value left by an earlier open would satisfy the waits below
		// without any new load.
		ConfirmationLetterActivity.bitmap = null;
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConfirmationLetterActivity.class)
				.putExtra("url", "http://tour-files.example/" + bill).putExtra("file_url", bill);
		return Robolectric.buildActivity(ConfirmationLetterActivity.class, intent).setup().get();
	}

	@Test
	public void onlineLetterIsDownloadedShownKeptAndSaved() {
		ConfirmationLetterActivity a = open("letters/M1001.png");
		waitFor(() -> ConfirmationLetterActivity.bitmap != null);
		assertSame(ConfirmationLetterActivity.bitmap, ((BitmapDrawable) ((ImageView) a.findViewById(R.id.div_main)).getDrawable()).getBitmap());
		assertEquals(View.GONE, a.findViewById(R.id.text1).getVisibility());
		// The kept file name is the bill path with its slash replaced by an underscore, so
		// letters/M1001.png is kept as letters_M1001.png.
		assertTrue(new File(Environment.getExternalStorageDirectory(), "travel/letters_M1001.png").exists());
		a.findViewById(R.id.button1).performClick();
		assertEquals("已保存本地相册", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, a.findViewById(R.id.button1).getVisibility());
		// The saved image is announced with the media scanner broadcast so the gallery picks it
		// up.
		assertEquals("android.intent.action.MEDIA_SCANNER_SCAN_FILE", shadowOf(a).getBroadcastIntents().get(0).getAction());
	}

	@Test
	public void offlineShowsTheKeptLetterOrSaysItCantAndAFailedDownloadSaysSo() {
		// This first open downloads and keeps T2001, so the offline open below has a file to read.
		open("letters/T2001.png");
		waitFor(() -> ConfirmationLetterActivity.bitmap != null);
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the screen treat the device as offline.
		shadowOf(cm).setActiveNetworkInfo(null);
		ConfirmationLetterActivity a = open("letters/T2001.png");
		// While offline the bitmap is set at once from the kept file, so no wait is needed.
		assertNotNull(ConfirmationLetterActivity.bitmap);
		assertEquals(View.GONE, a.findViewById(R.id.text1).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.button1).getVisibility());

		a = open("letters/none.png");
		// With no kept file and no network, a toast and an offline message take the place of the
		// image.
		assertEquals("无法查看确认函", ShadowToast.getTextOfLatestToast());
		assertEquals("沒有网络无法查看确认函", ((TextView) a.findViewById(R.id.text1)).getText().toString());
		a.findViewById(R.id.button1).performClick(); // nothing to save: the progress doesn't stay
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// Back online, the missing file is fetched and the download fails, which ends with the
		// plain cannot-view text and no save button.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0, true, true));
		a = open("letters/none.png");
		TextView text = (TextView) a.findViewById(R.id.text1);
		waitFor(() -> "无法查看确认函".equals(text.getText().toString()));
		assertEquals(View.GONE, a.findViewById(R.id.button1).getVisibility());
	}
}
