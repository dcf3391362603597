/*
 * Displays remote images in ImageView widgets through the shared Universal Image Loader instance,
 * which must already be initialised, with memory and disk caching and RGB_565 bitmaps. The two
 * Adjust methods attach listeners that, once a bitmap arrives, replace the view's layout params
 * with a screen-wide box whose height keeps the image's aspect ratio. The view must therefore sit
 * in a parent of the matching layout type. getHttpBitmap fetches and decodes one image on the
 * calling thread, and iniImgFromRaw copies the bundled raw welcome image to a path built from the
 * app's files directory path.
 */
package com.solmetix.travel.utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ralvibex.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageUtility {
	
	/**
	 * Name appended by iniImgFromRaw to the files directory path string to form the copied image's
	 * path.
	 */
	public static final String WELCOME_FILENAME = "start_image";

	/**
	 * Loads url into imageView and sizes the view for a LinearLayout parent. The load is
	 * asynchronous, so the resize happens later in a callback, not before this method returns. A
	 * positive defaultDrawId is the placeholder for a missing url and also the fallback on failure
	 * or cancel.
	 */
	public static void setUrlImageAdjustLinearLayoutWidth(final Context mContext, ImageView imageView, String url,int defaultDrawId,final int screenWidth) {
		
		// Only a positive id names a real resource, so only this branch registers it for empty
		// URIs; otherwise both branches build the same options and listener.
		if(defaultDrawId > 0){
			ImageLoader.getInstance().displayImage(url, imageView, new DisplayImageOptions.Builder()
					.cacheInMemory(true)
					.cacheOnDisc(true)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.showImageForEmptyUri(defaultDrawId)
					.showImageOnFail(defaultDrawId)
					.build(), new ImageLoadingListener() {
						
						@Override
						public void onLoadingStarted(String imageUri, View view) {
							
						}
						
						@Override
						public void onLoadingFailed(String imageUri, View view,FailReason failReason) {
							// The fallback drawable is sized by the same width-to-height rule as a
							// loaded bitmap, so the placeholder fills the box the real image
							// would.
							if(defaultDrawId>0){
							    Drawable drawable = mContext.getResources().getDrawable(defaultDrawId);
							    // Precondition: the defaultDrawId resource must be a
							    // BitmapDrawable, or this cast throws inside the loader callback.
							    BitmapDrawable bd=(BitmapDrawable) drawable;
							    Bitmap bm=bd.getBitmap();
							    int picWidth=bm.getWidth();
								int picHeight=bm.getHeight();
								// A zero width would divide by zero, so in that case the view
								// keeps its current params.
								if(picWidth!=0){
								// Height scales with the screen width: an 800x600 image on a
								// 1080-pixel screen gives 1080*600/800 = 810, and integer division
								// drops any fraction.
								int picShowHeight=screenWidth*picHeight/picWidth;
								// A new params object replaces the view's old one, so margins or
								// weight set on it earlier are lost.
								LinearLayout.LayoutParams layoutParmas=new LinearLayout.LayoutParams(screenWidth, picShowHeight);
								view.setLayoutParams(layoutParmas);
								}
							    ((ImageView) view).setImageDrawable(drawable);
							}
						}
						@Override
						public void onLoadingComplete(String imageUri, View view,Bitmap bitmap) {
							if(bitmap!=null){
								int picWidth=bitmap.getWidth();
								int picHeight=bitmap.getHeight();
								if(picWidth!=0){
									int picShowHeight=screenWidth*picHeight/picWidth;
									LinearLayout.LayoutParams layoutParmas=new LinearLayout.LayoutParams(screenWidth, picShowHeight);
									view.setLayoutParams(layoutParmas);
								}
									
							}
						}
						
						@Override
						public void onLoadingCancelled(String imageUri, View view) {
							if(defaultDrawId>0){
							    Drawable drawable = mContext.getResources().getDrawable(defaultDrawId);
							    BitmapDrawable bd=(BitmapDrawable) drawable;
							    Bitmap bm=bd.getBitmap();
							    int picWidth=bm.getWidth();
								int picHeight=bm.getHeight();
								if(picWidth!=0){
								int picShowHeight=screenWidth*picHeight/picWidth;
								LinearLayout.LayoutParams layoutParmas=new LinearLayout.LayoutParams(screenWidth, picShowHeight);
								view.setLayoutParams(layoutParmas);
								}
							    ((ImageView) view).setImageDrawable(drawable);
							}
						}
					});
			
		} else {
			// Here defaultDrawId is not positive, so the fallback blocks in the failure and cancel
			// callbacks do not run and only a successful load resizes the view.
			ImageLoader.getInstance().displayImage(url, imageView, new DisplayImageOptions.Builder()
			.cacheInMemory(true)
			.cacheOnDisc(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.showImageOnFail(defaultDrawId)
			.build(), new ImageLoadingListener() {
				
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					
				}
				
				@Override
				public void onLoadingFailed(String imageUri, View view,FailReason failReason) {
					if(defaultDrawId>0){
					    Drawable drawable = mContext.getResources().getDrawable(defaultDrawId);
					    BitmapDrawable bd=(BitmapDrawable) drawable;
					    Bitmap bm=bd.getBitmap();
					    int picWidth=bm.getWidth();
						int picHeight=bm.getHeight();
						if(picWidth!=0){
						int picShowHeight=screenWidth*picHeight/picWidth;
						LinearLayout.LayoutParams layoutParmas=new LinearLayout.LayoutParams(screenWidth, picShowHeight);
						view.setLayoutParams(layoutParmas);
						}
					    ((ImageView) view).setImageDrawable(drawable);
					}
				}
				@Override
				public void onLoadingComplete(String imageUri, View view,Bitmap bitmap) {
					if(bitmap!=null){
						int picWidth=bitmap.getWidth();
						int picHeight=bitmap.getHeight();
						if(picWidth!=0){
							int picShowHeight=screenWidth*picHeight/picWidth;
							LinearLayout.LayoutParams layoutParmas=new LinearLayout.LayoutParams(screenWidth, picShowHeight);
							view.setLayoutParams(layoutParmas);
						}
							
					}
				}
				
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
					if(defaultDrawId>0){
					    Drawable drawable = mContext.getResources().getDrawable(defaultDrawId);
					    BitmapDrawable bd=(BitmapDrawable) drawable;
					    Bitmap bm=bd.getBitmap();
					    int picWidth=bm.getWidth();
						int picHeight=bm.getHeight();
						if(picWidth!=0){
						int picShowHeight=screenWidth*picHeight/picWidth;
						LinearLayout.LayoutParams layoutParmas=new LinearLayout.LayoutParams(screenWidth, picShowHeight);
						view.setLayoutParams(layoutParmas);
						}
					    ((ImageView) view).setImageDrawable(drawable);
					}
				}
			});
		
			
		}
		
	}
	
	/**
	 * 异步载入图片，并按屏幕宽度等比调整高度（RelativeLayout）
	 * @param mContext
	 * @param imageView
	 * @param url
	 * @param defaultDrawId
	 * @param screenWidth
	 */
	public static void setUrlImageAdjustRelativeLayoutWidth(final Context mContext, ImageView imageView, String url,int defaultDrawId,final int screenWidth) {
		// Unlike the LinearLayout variant, failure and cancel do nothing here, so the view keeps
		// whatever size it had.
		if(defaultDrawId > 0){
			ImageLoader.getInstance().displayImage(url, imageView, new DisplayImageOptions.Builder()
					.cacheInMemory(true)
					.cacheOnDisc(true)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.showImageForEmptyUri(defaultDrawId)
					.showImageOnFail(defaultDrawId)
					.build(), new ImageLoadingListener() {
						
						@Override
						public void onLoadingStarted(String imageUri, View view) {
							
						}
						
						@Override
						public void onLoadingFailed(String imageUri, View view,FailReason failReason) {
							
						}
						@Override
						public void onLoadingComplete(String imageUri, View view,Bitmap bitmap) {
							if(bitmap!=null){
							int picWidth=bitmap.getWidth();
							int picHeight=bitmap.getHeight();
							if(picWidth!=0){
							int picShowHeight=screenWidth*picHeight/picWidth;
							// Fresh RelativeLayout params drop any alignment rules set on the view
							// before the load; the height follows the same
							// screenWidth*height/width rule, so 800x600 on 1080 gives 810.
							RelativeLayout.LayoutParams layoutParmas=new RelativeLayout.LayoutParams(screenWidth, picShowHeight);
							view.setLayoutParams(layoutParmas);
							}
							}
						}
						
						@Override
						public void onLoadingCancelled(String imageUri, View view) {
							
						}
					});
			
		} else {
			ImageLoader.getInstance().displayImage(url, imageView, new DisplayImageOptions.Builder()
			.cacheInMemory(true)
			.cacheOnDisc(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.showImageOnFail(defaultDrawId)
			.build(), new ImageLoadingListener() {
				
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					
				}
				
				@Override
				public void onLoadingFailed(String imageUri, View view,FailReason failReason) {
					
				}
				@Override
				public void onLoadingComplete(String imageUri, View view,Bitmap bitmap) {
					if(bitmap!=null){
						int picWidth=bitmap.getWidth();
						int picHeight=bitmap.getHeight();
						if(picWidth!=0){
							int picShowHeight=screenWidth*picHeight/picWidth;
							RelativeLayout.LayoutParams layoutParmas=new RelativeLayout.LayoutParams(screenWidth, picShowHeight);
							view.setLayoutParams(layoutParmas);
						}
							
					}
				}
				
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
					
				}
			});
		
			
		}
		
		
		
	}
	
	/**
	 * 异步载入图片
	 * @param imageView
	 * @param imageUrl
	 * @param drawId
	 */
	public static void asynLoadImage(ImageView imageView,String imageUrl,int drawId) {
		
        // A positive drawId is also the placeholder for an empty url. Both branches scale the
        // decoded image to the target view's size with EXACTLY and pass no listener, so the view's
        // own size is left alone.
        if(drawId > 0){
        	ImageLoader.getInstance().displayImage(imageUrl, imageView, new DisplayImageOptions.Builder()
			.cacheInMemory(true)
			.cacheOnDisc(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.showImageForEmptyUri(drawId)
			.imageScaleType(ImageScaleType.EXACTLY)
			.showImageOnFail(drawId)
			.build());
        } else {
        	ImageLoader.getInstance().displayImage(imageUrl, imageView, new DisplayImageOptions.Builder()
			.cacheInMemory(true)
			.cacheOnDisc(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.imageScaleType(ImageScaleType.EXACTLY)
			.showImageOnFail(drawId)
			.build());
        }
    }
	
	/**
	 * 获取网落图片资源
	 * @param url
	 * @return
	 */
	public static Bitmap getHttpBitmap(String url){
		URL myFileURL;
		Bitmap bitmap=null;
		// Runs on the calling thread and blocks until the download ends. Only a 6000 ms connect
		// timeout is set. Any exception, such as a bad url or a connection error, is printed and
		// leaves bitmap null.
		try{
			myFileURL = new URL(url);
			//获得连接
			HttpURLConnection conn=(HttpURLConnection)myFileURL.openConnection();
			//设置连接超时时间为6000毫秒
			conn.setConnectTimeout(6000);
			//连接设置获得数据流
			conn.setDoInput(true);
			//不使用缓存
			conn.setUseCaches(false);
			//得到数据流
			InputStream is = conn.getInputStream();
			//解析得到图片
			bitmap = BitmapFactory.decodeStream(is);
			//关闭数据流
			is.close();
		}catch(Exception e){
			e.printStackTrace();
		}
		
		// Null when the fetch failed or when decodeStream could not decode the data, so callers
		// must check for null.
		return bitmap;
	
	}
	
	/**
	  * 初始化文件
	  */
	 public static void iniImgFromRaw(Context context,boolean cover)	{
		    //得到资源中的Raw数据流
		    InputStream in = null;
		    OutputStream out = null;
		    String welcomePath = context.getFilesDir().getPath();
		    // The target path is the files directory path string with WELCOME_FILENAME appended as
		    // is; both branches below write to it.
		    String outFileName = welcomePath + WELCOME_FILENAME;
		
		    // 覆盖已有的开始页
			if (cover){
				//复制资源文件
				try{
					in = context.getResources().openRawResource(R.raw.welcome);
					
					// cover is true here, so FileOutputStream truncates any existing file at the
					// path and the copy starts from empty.
					out = new FileOutputStream(outFileName);
					
					byte[] buffer = new byte[2048];
					int len;
					// read returns -1 at end of stream, which ends the loop. Each pass writes only
					// the len bytes actually read into the 2048-byte buffer.
					while((len = in.read(buffer)) > 0){
						out.write(buffer, 0, len);
					}
				}catch(Exception e){
				e.printStackTrace();
				} 
				finally{
					// Each stream is closed in its own try, so a failure while closing the output
					// still lets the input close. Errors on close are ignored.
					try {
						if (out != null) {
							out.flush();
							out.close();
						}
					} catch (IOException e) {}
					
					try {
						if (in != null) {
							in.close();
						}
					} catch (IOException e) {}
				}	
		    } else{
		    //如果开始页未存在
		    File localFile = new File(outFileName);
			// Without cover, the copy runs only when nothing exists at the path, so an image
			// already there is kept.
			if(!localFile.exists()){
				try{
					in = context.getResources().openRawResource(R.raw.welcome);
					
					out = new FileOutputStream(outFileName);
					
					byte[] buffer = new byte[2048];
					int len;
					while((len = in.read(buffer)) > 0){
						out.write(buffer, 0, len);
					}
				}catch(Exception e){
				e.printStackTrace();
				} finally{
					try {
						if (out != null) {
							out.flush();
							out.close();
						}
					} catch (IOException e) {}
					
					try {
						if (in != null) {
							in.close();
						}
					} catch (IOException e) {}
					
				}
			}
	    }
	}
}
