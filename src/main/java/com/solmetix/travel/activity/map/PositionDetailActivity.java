/*
 * Shows the place held in the shared PositionFragment.modle: a title, a paged header of its
 * pictures with dot indicators, a list of recommended products, and a footer with description,
 * tips, info and drive distance and time. Distance and duration come from the intent extras. When
 * both are empty strings, a Timer polls PositionFragment.distance and duration instead. The
 * mHandler, created on the UI thread, then writes those values into the footer, clears the shared
 * fields and cancels the timer. The navigator button asks Google Maps for a route from
 * PositionFragment.lat/lng to the place, or offers to open the store page for Maps.
 */
package com.solmetix.travel.activity.map;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvibex.R;
import com.solmetix.travel.adapter.PositionDetailAdapter;
import com.solmetix.travel.base.BaseActivity;
import com.solmetix.travel.fragment.PositionDetailTopFragment;
import com.solmetix.travel.fragment.PositionFragment;
import com.solmetix.travel.utility.CommenUtil;
import com.solmetix.travel.widget.RefreshListView;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class PositionDetailActivity extends BaseActivity{
	Context context;
	private ArrayList<Fragment> mTopFragments;
	ImageButton btn_common_back;
	private ViewPager headPage;
	private LinearLayout pointContainer;
	private NewsPagerAdapter pageAdapter;
	private RefreshListView listView;
	private View headView,footView;
	private PositionDetailAdapter detailAdapter;
	ArrayList<String> l_pic;
	//navigator
    ImageButton btn_navigator;
    TextView txt_description,txt_info,txt_remind,txt_distance,txt_drive_duration;
    String distance="",drive_duration="";
    Timer timer;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_detail);
		context = this;
		TextView title = (TextView) findViewById(R.id.tv_common_title);  
		String Strtitle = PositionFragment.modle.getL_name();
		// Only the full-width parenthesis is matched, so a name like "Lake（North Gate）" shows as
		// "Lake" and an ASCII "(" is left in the title.
		if(Strtitle.contains("（")){
			title.setText(Strtitle.substring(0, Strtitle.indexOf('（')));
		}else{
			title.setText(Strtitle);
		}
		intView();
		if(getIntent() != null){
			distance = getIntent().getStringExtra("description");
			drive_duration = getIntent().getStringExtra("duration");
			// Polling starts only when both extras are empty; any other pair is shown as given.
			if("".equals(distance)&&"".equals(drive_duration)){
				txt_distance.setText("正在计算距离");
				txt_drive_duration.setText("正在计算时间");
				timer = new Timer();
				// The first check runs after 1 s, then every 2 s until mHandler cancels the timer
				// or onDestroy does.
				timer.schedule(new MyTask(), 1000, 2000);
			}else{
				txt_distance.setText(distance);
				txt_drive_duration.setText(drive_duration);
			}
		}
		
	}
	
	
	public void intView(){
		mTopFragments = new  ArrayList<Fragment>();
		btn_common_back = (ImageButton)findViewById(R.id.btn_common_back);
		btn_common_back.setOnClickListener(this);
		listView = (RefreshListView) findViewById(R.id.detail_listview);
		headView = getLayoutInflater().inflate(R.layout.position_detail_head_view, null);
		footView = getLayoutInflater().inflate(R.layout.position_detail_foot_view, null);
		// Header and footer are added before setAdapter below, which older platform versions
		// require.
		listView.addHeaderView(headView);
		listView.addFooterView(footView);
		
		headPage = (ViewPager) headView.findViewById(R.id.position_detail_head_page);
		pointContainer = (LinearLayout) headView.findViewById(R.id.position_detail_points);
		pageAdapter = new NewsPagerAdapter(getSupportFragmentManager());
		headPage.setAdapter(pageAdapter);
		
		headPage.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// Each dot's index matches a page index, so exactly one dot shows focused.
				for(int i = 0 ; i < pointContainer.getChildCount() ; i ++){
					ImageView imageView = (ImageView)pointContainer.getChildAt(i);
					if(i == position) {
						imageView.setImageResource(R.drawable.home_point_focused);
					}else {
						imageView.setImageResource(R.drawable.home_point_unfocused);
					}
				}
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
		
		// The model's picture array is copied into a list, or left null when the model has none.
		l_pic = PositionFragment.modle.getL_pic() == null ? null : new ArrayList<String>(java.util.Arrays.asList(PositionFragment.modle.getL_pic()));
		if(l_pic != null && l_pic.size()>0){
			for(int i = 0;i<l_pic.size();i++){
				// Each picture URL gets one page fragment and one dot. The first dot starts
				// focused to match page 0.
				PositionDetailTopFragment topFragment = new PositionDetailTopFragment(this,l_pic.get(i));
				mTopFragments.add(topFragment);
				ImageView iv = new ImageView(this);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
	    				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				lp.setMargins(0, 0, 5, 0);
				iv.setLayoutParams(lp);
				if (i == 0) {
					iv.setImageResource(R.drawable.home_point_focused);
				} 
				else {
					iv.setImageResource(R.drawable.home_point_unfocused);
				}
				pointContainer.addView(iv, i);
			}
			// The pager adapter was attached while mTopFragments was empty. Because
			// getItemPosition returns POSITION_NONE, this notify rebuilds every page.
			pageAdapter.notifyDataSetChanged();
			if(mTopFragments.size()>0){
				headPage.setCurrentItem(0);
			}
		}
		String l_href = PositionFragment.modle.getL_href();
		// With a null or empty href the product list is empty; "12,34" gives two entries, "12" and
		// "34".
		String[] recommandProduct = new String[]{};
		if(l_href != null && !"".equals(l_href)){
			recommandProduct = l_href.split(",");
		}
		detailAdapter = new PositionDetailAdapter(context,recommandProduct);
		listView.setAdapter(detailAdapter);
		
		// The header keeps a 320:150 shape; a 720-pixel-wide screen gives 720*150/320 = 337 pixels
		// after integer division.
		headPage.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
				screenWidth*150/320));
		
		//navigatoion
		txt_description = (TextView)footView.findViewById(R.id.txt_description);
		txt_info = (TextView)footView.findViewById(R.id.txt_info);
		txt_remind = (TextView)footView.findViewById(R.id.txt_remind);
		txt_distance = (TextView)footView.findViewById(R.id.txt_distance);
		txt_drive_duration = (TextView)footView.findViewById(R.id.txt_drive_duration);
		btn_navigator = (ImageButton)footView.findViewById(R.id.btn_navigator);
		btn_navigator.setOnClickListener(this);
		
		txt_description.setText(PositionFragment.modle.getL_desc());
		txt_remind.setText(PositionFragment.modle.getL_tips());
		txt_info.setText(PositionFragment.modle.getL_info());
		
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_common_back:
			// finish() only schedules the close, so the two lines after it still run.
			finish();
			txt_distance.setText("");
			txt_drive_duration.setText("");
			break;
		case R.id.btn_navigator:
			if(CommenUtil.isGoogleMapInstalled(context)){
				// The location must hold at least two comma-separated numbers, latitude then
				// longitude; Double.valueOf throws on anything else.
				String[] l_location= PositionFragment.modle.getL_location().split(",");
				Intent intent = new Intent(android.content.Intent.ACTION_VIEW,   
				        Uri.parse("http://maps.google.com/maps?f=d&saddr="+PositionFragment.lat+","+PositionFragment.lng+"&daddr="+Double.valueOf(l_location[0])+","+Double.valueOf(l_location[1])));  
				intent.addFlags(0);   
				// Naming the Maps activity sends the route straight to that app instead of letting
				// a browser answer the http URI.
				intent.setClassName("com.google.android.apps.maps",   
				        "com.google.android.maps.MapsActivity");   
				startActivity(intent);
			}else{
				CommenUtil.showDialog(context,
						"直接下载" , "取消",
						"您没有安装google 地图",
						 new CommenUtil.OnDo() {	
							@Override
							public void onDo() {
				                doDownLoadGoogle("com.google.android.apps.maps");
							}	
				});
			}
			break;
		default:
			break;
		}
	}
	
	
    private void doDownLoadGoogle(String apk_name){
    	Intent intent = new Intent(Intent.ACTION_VIEW,  
                Uri.parse("market://details?id="+apk_name)); 
    	startActivity(intent);
    }
    
	class RecommandProduct{
		private String productName;
		private String id;
		public String getProductName() {
			return productName;
		}
		public void setProductName(String productName) {
			this.productName = productName;
		}
		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		
	}

	
	/**
	 * Serves the picture fragments from mTopFragments. Returning POSITION_NONE makes the pager
	 * treat every page as changed on each notify.
	 */
	public class NewsPagerAdapter extends FragmentStatePagerAdapter {

		public NewsPagerAdapter(FragmentManager fragmentManager) {
			super(fragmentManager);
		}

		@Override
		public Fragment getItem(int arg0) {
			return mTopFragments.get(arg0);
		}

		@Override
		public int getCount() {
			return mTopFragments.size();
		}
		
		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}

	}
	

	/**
	 * Message 0 is sent only by MyTask, once both values are non-empty.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			case 0:
				txt_distance.setText(distance);
				txt_drive_duration.setText(drive_duration);
				// Clearing the shared fields stops a later screen's poll from reading this place's
				// result.
				PositionFragment.distance = "";
				PositionFragment.duration="";
				timer.cancel();
				break;
			}
		};
	};
	/** A screen closed before the drive was computed stops polling, or it would take the next screen's values. */
	@Override
	protected void onDestroy() {
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}

	/**
	 * Runs on the Timer's thread, so it only copies the shared values and leaves the TextViews to
	 * mHandler.
	 */
	class MyTask extends TimerTask{
		@Override
		public void run() {
			distance = PositionFragment.distance;
			drive_duration = PositionFragment.duration;
			if(!"".equals(distance)&&!"".equals(drive_duration)){
				mHandler.sendEmptyMessage(0);
			}
		}
	}
}
