/*
 * Splash screen that shows a locally saved launch image, starts the push service and after two
 * seconds moves on to the guide screen. Meanwhile it asks the server for a launch image URL; on
 * success the URL is posted to the handler, which downloads it on a worker thread, saves it to the
 * same file and records the URL in preferences under DraUrl. Because the image view is filled
 * before the request, a newly downloaded image appears only on a later launch.
 */
package com.solmetix.travel;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;

import com.baidu.android.pushservice.PushManager;
import com.dream.api.ApiUtility;
import com.dream.api.CacheMgr;
import com.dream.api.NetTools;
import com.dream.model.LaunchImgData;
import com.ralvibex.R;
import com.solmetix.travel.base.BaseActivity;
import com.solmetix.travel.utility.AndroidUtil;
import com.solmetix.travel.utility.CommenUtil;
import com.solmetix.travel.utility.ImageUtility;
import com.solmetix.travel.utility.SharedPreferencesConfig;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 这是加载页，背景图片可设置
 * 
 */
public class StartActivity extends BaseActivity {
	private ImageView start_iv;
	private String fileName="";
	/**
	 * Handler message code whose msg.obj carries the image URL to download.
	 */
	private static final int	MSG_GETINPUTSTREAM_CODE		= 50;
	
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) 
			{
				// ----------------------开机画面，延时跳转-----------------//
				case 30:
					// Message 30 is the one posted with a 2000 ms delay in onCreate; finishing
					// this activity keeps back from returning to the splash.
					Intent intent = new Intent();
					intent.setClass(StartActivity.this, GuideActivity.class);
					startActivity(intent);
					StartActivity.this.finish();
					break;
					
				// ----------------------下载并保存开机画面图片-----------------//
				case MSG_GETINPUTSTREAM_CODE:
					final String urlPath = (String)msg.obj;
					// The download runs on its own thread because this handler runs on the main
					// thread.
					new Thread(new Runnable() 
					{
						@Override
						public void run() 
						{
							InputStream is = CacheMgr.GetResource(urlPath, 2592000L, StartActivity.this);
							
							if (is!=null)
							{
								String downurl = SharedPreferencesConfig.getStringConfig(StartActivity.this, "DraUrl");
								// An unchanged URL means the file already holds this image, so the
								// stream is closed without rewriting it.
								if (urlPath.equalsIgnoreCase(downurl))
								{
									try { is.close(); } catch (Exception e) {}
									return;
								}
								
								// The URL is recorded only after a complete save, so a failed
								// write does not block a later attempt with the same URL.
								if (saveDrawble(is, fileName))
									SharedPreferencesConfig.saveStringConfig(StartActivity.this, "DraUrl", urlPath);
						  	}
						}
					}).start();
					
					break;
				default:
					break;
			}
		}
	};
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start);

		// start push service
		PushManager.startWork(getApplicationContext(), 0,CommenUtil.getMetaValue(this, "api_key"));
		
		start_iv = (ImageView) findViewById(R.id.start_iv);

		AndroidUtil.getVersionData(this,handler,1);

		//获取，设置背景图片
		
		handler.sendMessageDelayed(handler.obtainMessage(30), 2000L);
		ImageUtility.iniImgFromRaw(this, false);
		fileName = getApplicationContext().getFilesDir().getPath() + "start_image";
		// Decodes whatever an earlier launch saved; if nothing can be decoded from the file the
		// drawable is null.
		start_iv.setImageDrawable(Drawable.createFromPath(fileName));
		
		getLaunchImg();
	}
	
	private void getLaunchImg() {
		
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("picsize", "1"));
		
		ApiUtility.getLaunchImg("http://app.launchpics.example/Api/Index/welcomepic", StartActivity.this, params, new NetTools.OnRequest<LaunchImgData>() {
			
			@Override
			public void onTimeOut() {
				
			}
			
			@Override
			public void onSuccess(LaunchImgData obj) {
				if(obj!=null)
				{
					String img_url = obj.getReturnData().get(0).getPicpath();
					// A null or empty picture path falls back to iniImgFromRaw with true instead
					// of downloading.
					if (img_url!=null && img_url.length()>0)
					{
						Message message = new Message();
						message.what = MSG_GETINPUTSTREAM_CODE;
						message.obj = img_url;
						handler.sendMessage(message);
					}
					else
						ImageUtility.iniImgFromRaw(StartActivity.this, true);
						
					Log.v("Paul-log", "" + img_url);
				}
			}
			
			@Override
			public void onLog(String msg) {
				Log.v("Paul-log", msg);
			}
			
			@Override
			public Class<?> getT() {
				return LaunchImgData.class;
			}
			
			@Override
			public void onError(int code, String msg) {
				
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();

		
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
	}
	
	/**
	 * 保存为图片
	 * 
	 * @param is
	 * @param savePath
	 * @return
	 */
	public static boolean saveDrawble(InputStream is, String savePath) 
	{

		try {
			DataInputStream in = new DataInputStream(is);
			DataOutputStream out = new DataOutputStream(new FileOutputStream(savePath));
			byte[] buffer = new byte[4096];
			int count = 0;
			// Copies in 4096-byte chunks until read returns -1 at end of stream.
			while ((count = in.read(buffer)) > 0) {
				out.write(buffer, 0, count);
			}
			out.close();
			in.close();
			return true;
		} catch (Exception e) {
		}
		// Any exception while opening, copying or closing ends here and is reported only as false.
		return false;
	}
}
