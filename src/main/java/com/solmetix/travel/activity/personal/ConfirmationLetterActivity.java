/*
 * Shows a confirmation-letter image in a DragImageView and lets the user save it to the device
 * photo album. When the device is online, AsynImageLoader fetches the image from the "url" extra,
 * also given the "file_url" path. When offline, the image is decoded from "file_url" through
 * FileUtils. The decoded image is kept in the static bitmap field. The save button inserts that
 * bitmap into the MediaStore, resolves the new entry's file path and broadcasts a media-scan
 * request. Screen size, bitmap, label and save button are public static, so they hold the values
 * from the most recently created instance.
 */
package com.solmetix.travel.activity.personal;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvibex.R;
import com.solmetix.travel.base.BaseActivity;
import com.solmetix.travel.utility.AndroidUtil;
import com.solmetix.travel.utility.AsynImageLoader;
import com.solmetix.travel.utility.CommenUtil;
import com.solmetix.travel.utility.FileUtils;
import com.solmetix.travel.widget.DragImageView;

import java.io.File;

public class ConfirmationLetterActivity extends BaseActivity {
	ImageButton btn_back;
	private DragImageView dragImageView;// 自定义控件
	/**
	 * Static, so it outlives this instance. savePictureToLocalAlbum reads it, and this class
	 * assigns it only in the offline branch of intView.
	 */
	public static Bitmap bitmap;// 要展示的bitmap
	/**
	 * Filled in onCreate from the default display before intView runs.
	 */
	public static int window_width, window_height;// 屏幕宽度，屏幕高度
	RelativeLayout layout;
	public static TextView textView;
	public static Button button1;
	FileUtils fileUtil;
	Toast toast;
	String str_url="";
	String file_url="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_confirmation_letter);
		WindowManager manager = getWindowManager();
		window_width = manager.getDefaultDisplay().getWidth();
		window_height = manager.getDefaultDisplay().getHeight();
		// Must come after setContentView, because intView looks up views in the inflated layout.
		intView();
	}

	public void intView() {
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		textView = (TextView) findViewById(R.id.text1);
		button1 = (Button) findViewById(R.id.button1);
		button1.setOnClickListener(this);
		dragImageView = (DragImageView) findViewById(R.id.div_main);
		layout = (RelativeLayout) findViewById(R.id.myLayout);

		// Either extra is null when the caller did not supply it.
		str_url = getIntent().getStringExtra("url");
		file_url = getIntent().getStringExtra("file_url");
		fileUtil=new FileUtils();
		// Online: the loader shows the message_avatar drawable as its placeholder. Offline: the
		// cached file is the only source.
		if (AndroidUtil.isOnline(this)) {
			AsynImageLoader asynImageLoader = new AsynImageLoader();
			asynImageLoader.showImageAsyn(dragImageView, str_url, file_url,
					R.drawable.message_avatar, this);
		} else {
			bitmap = fileUtil.getBitmap(file_url);
			// With no cached bitmap, the label and save button stay visible and the label reports
			// that there is no network.
			if (bitmap==null) {
				toast = Toast.makeText(ConfirmationLetterActivity.this,
						"无法查看确认函", Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				textView.setText("沒有网络无法查看确认函");
			} else {
				// The image loaded, so the label and the save button are hidden.
				dragImageView.setImageBitmap(bitmap);
				textView.setVisibility(View.GONE);
				button1.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();// 退出本Activity
			break;
		case R.id.button1:
		{			
			// The progress shown here is closed on every return path of savePictureToLocalAlbum.
			CommenUtil.showProgress(this, "正在保存...请稍候");
			savePictureToLocalAlbum();
		}
			break;
		}
	}

	/**
	 * Returns true only when insertImage yields a URI and that URI resolves to a file path. The
	 * chain is: inserted URI string, then the DATA column path, then a file Uri, then a scan
	 * broadcast.
	 */
	private boolean savePictureToLocalAlbum() {
		if (bitmap != null) {
			String imageUri = MediaStore.Images.Media.insertImage(
					getContentResolver(), // 获取Content解析器
					bitmap, // 图像
					"title", // 图像名称
					"description"); // 图像描述
			if (!CommenUtil.isEmpty(imageUri)) {
				// 获取图片文件路径
				String imagePath = queryPathWithUri(imageUri);
				if (!CommenUtil.isEmpty(imagePath)) {
					// 将获取的路径转换成File对象
					File file = new File(imagePath);
					Uri uri = Uri.fromFile(file);
					// 发送广播： 更新相册
					Intent scanIntent = new Intent(
							"android.intent.action.MEDIA_SCANNER_SCAN_FILE",
							uri);
					// Asks the media scanner to index the new file so it appears in the album.
					sendBroadcast(scanIntent);
					toast = Toast.makeText(this.getApplicationContext(),
							"已保存本地相册", Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					// Hiding the button after success stops a second click from inserting another
					// copy.
					button1.setVisibility(View.GONE);
					CommenUtil.closeProgress();
					return true;
				}else {
					CommenUtil.closeProgress();
					CommenUtil.showToast(ConfirmationLetterActivity.this, "图片路径出错！");					
				}
			}
		}

		// Nothing to save, or the album took nothing: the click's progress closes.
		CommenUtil.closeProgress();
		return false;
	}

	/**
	 * 查询: 请注意在主线程使用此Uri查询时的线程问题
	 */
	private String queryPathWithUri(String uriString) {
		// Returns null when the URI string is empty, when the query finds no row, or when the
		// query throws. The finally block closes the cursor in every case, including the early
		// return.
		String path = null;
		if (!CommenUtil.isEmpty(uriString)) {
			ContentResolver resolver = ConfirmationLetterActivity.this
					.getContentResolver();
			Cursor cursor = null;
			try {
				cursor = resolver.query(Uri.parse(uriString), null, null, null,
						null);
				if (cursor.moveToFirst()) {
					// 获取图片路径
					path = cursor.getString(cursor
							.getColumnIndex(MediaStore.Images.Media.DATA));
					return path;
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null)
					cursor.close();
			}
		}
		return path;
	}

	/**
	 * 读取文件
	 */
	private Bitmap getDiskBitmap(String filepath) {
		Bitmap bitmap = null;
		try {
			// The path is built as /sdcard/<filepath>.png, so "abc" becomes /sdcard/abc.png.
			// Returns null if that file is missing or decoding throws.
			File file = new File("/sdcard/" + filepath + ".png");
			if (file.exists()) {
				// 生成Bitmap
				bitmap = BitmapFactory.decodeFile(file.getPath());
			}
		} catch (Exception e) {
		}
		return bitmap;
	}
}
