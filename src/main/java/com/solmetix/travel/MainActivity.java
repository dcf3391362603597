/*
 * Hosts the app's five main tabs as fragments declared in the layout and switches between them
 * from a row of five buttons. initView finds the fragments and buttons, makes this activity their
 * click listener and clicks home, so every tab change, the first included, goes through onClick.
 * Each click hides all five fragments in a new transaction, shows one, records its position in the
 * static indexFragment and selects only its button. Back must be pressed twice within 1.5 seconds
 * to exit.
 */
package com.solmetix.travel;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ralvibex.R;
import com.solmetix.travel.activity.message.MessageActivity;
import com.solmetix.travel.activity.personal.UserLoginActivity;
import com.solmetix.travel.common.Consts;
import com.solmetix.travel.common.GlobalApplication;
import com.solmetix.travel.fragment.HomeFragment;
import com.solmetix.travel.fragment.OrderFragment;
import com.solmetix.travel.utility.AndroidUtil;
import com.solmetix.travel.utility.CommenUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 主页
 * 
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener {

	/**
	 * Indexed 0 discover, 1 position, 2 home, 3 order, 4 mine; the same index is written to
	 * indexFragment when that tab is shown.
	 */
	private Fragment[] mFragments;

	private FragmentManager fragmentManager;
	private FragmentTransaction fragmentTransaction;
	public LinearLayout nav_btn_discover;
	public LinearLayout nav_btn_position;
	public LinearLayout nav_btn_home;
	public LinearLayout nav_btn_order;
	public LinearLayout nav_btn_mine;

	/* 退出时间 */
	private long eixt_time = 0;

	public static Map<String, Double> map = new HashMap<String, Double>();

	GlobalApplication application;
	
	/**
	 * Static, so it outlives the activity instance; it starts at 2 to match the home tab that
	 * initView selects.
	 */
	public static int indexFragment = 2;

	Context context;

	public MainActivity() {
	}

	/**
	 * The stored context is overwritten with this activity in initView once onCreate runs.
	 */
	public MainActivity(Context context) {
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);

		initView();

		// 处理推送消息:如果启动MainActivity是由于消息，就执行跳转
		if (getIntent() != null && getIntent().hasExtra("from") && getIntent().getStringExtra("from").equalsIgnoreCase("Msg")) {
			// Checking hasExtra before reading the extra avoids calling equalsIgnoreCase on a null
			// value; the message screen opens on top of the tabs just built.
			Intent intent = new Intent(MainActivity.this, MessageActivity.class);
			startActivity(intent);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	private void initView() {
		context = MainActivity.this;
		application = (GlobalApplication) this.getApplication();
		GlobalApplication.isRunning = true;
		mFragments = new Fragment[5];
		fragmentManager = this.getSupportFragmentManager();
		mFragments[0] = fragmentManager.findFragmentById(R.id.fm_discover);
		mFragments[1] = fragmentManager.findFragmentById(R.id.fm_position);
		mFragments[2] = fragmentManager.findFragmentById(R.id.fm_home);
		mFragments[3] = fragmentManager.findFragmentById(R.id.fm_order);
		mFragments[4] = fragmentManager.findFragmentById(R.id.fm_mine);
		// Every fragment is hidden by reference, so each of the five ids must resolve to a
		// fragment in the layout.
		fragmentTransaction = fragmentManager.beginTransaction().hide(mFragments[0]).hide(mFragments[1]).hide(mFragments[2]).hide(mFragments[3]).hide(mFragments[4]);
		fragmentTransaction.show(mFragments[0]).commitAllowingStateLoss();

		nav_btn_discover = (LinearLayout) findViewById(R.id.nav_btn_discover);
		nav_btn_position = (LinearLayout) findViewById(R.id.nav_btn_position);
		nav_btn_home = (LinearLayout) findViewById(R.id.nav_btn_home);
		nav_btn_order = (LinearLayout) findViewById(R.id.nav_btn_order);
		nav_btn_mine = (LinearLayout) findViewById(R.id.nav_btn_mine);

		nav_btn_discover.setOnClickListener(this);
		nav_btn_position.setOnClickListener(this);
		nav_btn_home.setOnClickListener(this);
		nav_btn_order.setOnClickListener(this);
		nav_btn_mine.setOnClickListener(this);
		// Routes the first selection through onClick, so home is shown, its button selected and
		// refreshNewMsg called just as on a tap.
		nav_btn_home.performClick();
	}

	@Override
	protected void onDestroy() {
		GlobalApplication.isRunning = false;
		super.onDestroy();
	}
	
	/**
	 * Lets other code switch to the order tab with the same login and network checks as a tap.
	 */
	public void clickOrder(){
		nav_btn_order.performClick();
	}

	@Override
	public void onClick(View v) {
		// Starting from all hidden means only the fragment shown below is visible after commit,
		// whichever tab was open before.
		fragmentTransaction = fragmentManager.beginTransaction().hide(mFragments[0]).hide(mFragments[1]).hide(mFragments[2]).hide(mFragments[3]).hide(mFragments[4]);

		switch (v.getId()) {
		case R.id.nav_btn_discover:
			indexFragment = 0;
			fragmentTransaction.show(mFragments[0]).commitAllowingStateLoss();
			nav_btn_discover.setSelected(true);
			nav_btn_position.setSelected(false);
			nav_btn_home.setSelected(false);
			nav_btn_order.setSelected(false);
			nav_btn_mine.setSelected(false);

			break;
		case R.id.nav_btn_position:
			indexFragment = 1;
			fragmentTransaction.show(mFragments[1]).commitAllowingStateLoss();
			nav_btn_discover.setSelected(false);
			nav_btn_position.setSelected(true);
			nav_btn_home.setSelected(false);
			nav_btn_order.setSelected(false);
			nav_btn_mine.setSelected(false);
			// The toast appears at most once while the flag is 200: it is then set to 201, so
			// later taps skip it unless the flag is reset.
			if (Consts.MAP_NOT_LOAD_SHOW_TOAST_FLAG == 200 && Consts.Map_flag.equalsIgnoreCase("faild") && Consts.GOOGLE_MAP_STATUS == 1) {
				Toast.makeText(context, "地点功能在国外才可正常使用！", Toast.LENGTH_LONG).show();
				Consts.MAP_NOT_LOAD_SHOW_TOAST_FLAG = 201;
			}
			break;
		case R.id.nav_btn_home:
			indexFragment = 2;
			nav_btn_home.setSelected(true);
			nav_btn_discover.setSelected(false);
			nav_btn_position.setSelected(false);
			nav_btn_order.setSelected(false);
			nav_btn_mine.setSelected(false);
			fragmentTransaction.show(mFragments[2]).commitAllowingStateLoss();
			((HomeFragment) mFragments[2]).refreshNewMsg();
			break;
		case R.id.nav_btn_order:
			indexFragment = 3;
			// A non-null user means logged in; only then are orders fetched, and only when the
			// device is online.
			if (application.getUser_2() != null) 
			{
				if(AndroidUtil.isOnline(context))
				{
					((OrderFragment) mFragments[3]).showProgress(context);
					((OrderFragment) mFragments[3]).getOrderDataFromUrl();
				}
				else
				{
					Toast.makeText(context, "木有可用的网络！！", Toast.LENGTH_LONG).show();
				}
			} 
			else {
				((OrderFragment) mFragments[3]).OrderInfoList.clear();
				((OrderFragment) mFragments[3]).OrderNotGoList.clear();
				// The pages show the cleared lists only once rebuilt, on page 0 as after a fetch.
				mFragments[3].getView().findViewById(R.id.btn_not_trip_order).performClick();
				((ViewPager) mFragments[3].getView().findViewById(R.id.viewpager)).setAdapter(((OrderFragment) mFragments[3]).pagetAdapter);
				CommenUtil.showDialog(context, "去登录?", "取消", "您要先登录才能查看订单信息", new CommenUtil.OnDo() {

					@Override
					public void onDo() {
						Consts.IS_ORDER_FRESH = 1;
						Intent intent = new Intent(context, UserLoginActivity.class);
						startActivity(intent);
					}
				});
			}
			// Reached from every branch, so the order tab opens even when the user is logged out
			// or offline.
			fragmentTransaction.show(mFragments[3]).commitAllowingStateLoss();
			nav_btn_discover.setSelected(false);
			nav_btn_position.setSelected(false);
			nav_btn_home.setSelected(false);
			nav_btn_order.setSelected(true);
			nav_btn_mine.setSelected(false);

			break;
		case R.id.nav_btn_mine:
			indexFragment = 4;
			fragmentTransaction.show(mFragments[4]).commitAllowingStateLoss();
			nav_btn_discover.setSelected(false);
			nav_btn_position.setSelected(false);
			nav_btn_home.setSelected(false);
			nav_btn_order.setSelected(false);
			nav_btn_mine.setSelected(true);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back is consumed here, and only back on key down has an effect; every other key goes on
		// to the views.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			// Example: a press at 10,000 ms stores that time; one at 11,200 ms is 1,200 ms later,
			// within 1,500, so the app exits; one at 12,000 ms would show the toast again and
			// restart the window.
			if (System.currentTimeMillis() - eixt_time > 1500) {
				Toast.makeText(MainActivity.this, "再按一次退出懒猫旅行", Toast.LENGTH_SHORT).show();
				eixt_time = System.currentTimeMillis();
			} else {
				this.finish();
				application.exitPro();
			}

		}
		// Returning true for back, on both down and up, keeps default handling from finishing the
		// activity on the first press.
		return event.getKeyCode() == KeyEvent.KEYCODE_BACK || super.dispatchKeyEvent(event);
	}
}
