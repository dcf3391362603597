/*
 * Shows the signed-in user's orders in two pager tabs, one for orders not yet travelled and one
 * for all orders, and lets the user bind a Tao account through a popup. onCreateView wires the tab
 * buttons and calls initView, which builds both page fragments, the pager adapter and the popup.
 * getOrderDataFromUrl fetches the orders, wraps each mall or Tao order in an OrderInfo, sorts them
 * into the two static lists and hands those lists to the pages before resetting the pager. A fetch
 * runs from the refresh button, from onResume when Consts.IS_ORDER_FRESH is set and this tab is
 * current, after a successful bind, or from mHandler. showProgress and closeProgress bracket
 * fetches around one shared dialog field.
 */
package com.solmetix.travel.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.dream.api.ApiUtility;
import com.dream.api.NetTools;
import com.dream.model.OrderData;
import com.dream.model.TaobaoAccountData;
import com.ralvibex.R;
import com.solmetix.travel.MainActivity;
import com.solmetix.travel.activity.personal.UserLoginActivity;
import com.solmetix.travel.common.Consts;
import com.solmetix.travel.common.GlobalApplication;
import com.solmetix.travel.model.OrderInfo;
import com.solmetix.travel.utility.CommenUtil;
import com.solmetix.travel.utility.DataString;
import com.solmetix.travel.widget.CustomProgressDialog;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class OrderFragment extends Fragment implements View.OnClickListener{
	
	View view;
	
	public ArrayList<OrderData.ReturnData.MallOrder> MallOrderList;//商城订单
	public ArrayList<OrderData.ReturnData.TaoOrder> TaoOrderList;//淘宝订单
	/**
	 * Static, so it is shared by every instance; initView replaces it with a new list, and each
	 * successful fetch clears and refills it before handing it to the all-orders page.
	 */
	public static ArrayList<OrderInfo> OrderInfoList;//封装的订单
	/**
	 * Static like OrderInfoList; it holds a subset of the same OrderInfo objects and is handed to
	 * the not-travelled page.
	 */
	public static ArrayList<OrderInfo> OrderNotGoList;//未出行订单

	/**
	 * 选项卡所在页面
	 */
	ViewPager mViewPager;			
	List<Fragment> fragmentList;		
	public MyFragmentPagerAdapter pagetAdapter;	
	
	/**
	 * 顶部选项卡
	 */
	Button btn_not_trip_order;
	Button btn_all_order;
	ImageButton btn_tao;
	Button btn_refresh;
	//顶部选项卡状态
	private int currIndex;//当前页卡编号
	private int bmpW;//横线图片宽度
	private int offset = 0;//图片移动偏移量
	
	PopupWindow popLogin=null;//弹窗
	OrderData orderdata;
	
	/**
	 * 淘宝账号密码
	 */
	EditText tao_user;
	EditText tao_pwd;
	Button tao_button;
	ImageView img_exitd;
	
	
	
	
	/**
	 * Kept as fields so a fetch can hand the new lists straight to the page instances that
	 * initView put in the adapter.
	 */
	OrderListNotGoFragment fragment1;
	OrderListAllFragment fragment2;
	
	OrderData orderData;
	Context context;
	
	
	protected CustomProgressDialog myProgressDialog;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Must be set first, because the Tao button check just below and every fetch read the
		// current user from it.
		application=(GlobalApplication)getActivity().getApplication();
		orderdata=new OrderData();
		context=getActivity();
		view=inflater.inflate(R.layout.fragment_order, container,false);
		//显示订单信息
		mViewPager=(ViewPager)view.findViewById(R.id.viewpager);
		btn_not_trip_order=(Button)view.findViewById(R.id.btn_not_trip_order);
		btn_all_order=(Button)view.findViewById(R.id.btn_all_order);
		btn_tao=(ImageButton)view.findViewById(R.id.btn_tao);
		btn_refresh=(Button)view.findViewById(R.id.btn_refresh);
		
		//初始状态为未出行选中
		btn_not_trip_order.setTextColor(getActivity().getResources().getColorStateList(R.color.white));
		btn_all_order.setTextColor(getActivity().getResources().getColorStateList(R.color.black));
		
		btn_not_trip_order.setOnClickListener(this);
		btn_all_order.setOnClickListener(this);
		btn_tao.setOnClickListener(this);
		// Without a user the Tao button starts hidden; onResume shows it again once a user exists.
		if(application.getUser_2()==null){
			btn_tao.setVisibility(View.GONE);
		}
		
		initView();
		return view;
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if(application.getUser_2()!=null){
			btn_tao.setVisibility(View.VISIBLE);
		}
		if(Consts.IS_ORDER_FRESH!=0){
			// The flag is cleared before the tab check, so a pending refresh is dropped if another
			// tab is current when this resumes.
			Consts.IS_ORDER_FRESH=0;
			if(MainActivity.indexFragment==3){
				//如果当前选择的就是订单的话，那么就直接刷新
				showProgress(context);
				getOrderDataFromUrl();
			}
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}
	
	public void initView(){
			// Runs once per onCreateView, so each new view gets fresh lists and fresh page
			// fragments; replacing the static lists drops orders shown by any earlier view.
			MallOrderList=new ArrayList<OrderData.ReturnData.MallOrder>();
			TaoOrderList=new ArrayList<OrderData.ReturnData.TaoOrder>();
			orderData=new OrderData();
			OrderInfoList=new ArrayList<OrderInfo>();
			OrderNotGoList=new ArrayList<OrderInfo>();
			
			fragmentList=new ArrayList<Fragment>();
			fragment1=new OrderListNotGoFragment();
			fragment2=new OrderListAllFragment();
			
			fragmentList.add(fragment1);
			fragmentList.add(fragment2);
			
			
			
			// The pages are added through the activity's fragment manager. Their lifetime follows
			// the activity, not this fragment: a recreated activity brings back the earlier pages
			// under the tags the adapter looks up. They are removed (before the pager's first
			// layout), so the adapter adds these new ones.
			FragmentManager fm = getActivity().getSupportFragmentManager();
			for (int i = 0; i < fragmentList.size(); i++) {
				Fragment old = fm.findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + i);
				if (old != null) {
					fm.beginTransaction().remove(old).commit();
				}
			}
			// The adapter shares fragmentList by reference, so page count and order follow that
			// list: not-travelled at position 0, all orders at 1.
			pagetAdapter = new MyFragmentPagerAdapter(getActivity().getSupportFragmentManager(),fragmentList);		
			mViewPager.setAdapter(pagetAdapter);	
			mViewPager.setCurrentItem(0);	
			mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
			
		/**
		 * 淘宝登录
		 */	
			View viewLogin = LayoutInflater.from(getActivity()).inflate(R.layout.pop_taobao_login, null);
			
			tao_user=(EditText) viewLogin.findViewById(R.id.edit_tao_name);
			tao_pwd=(EditText) viewLogin.findViewById(R.id.edit_tao_pwd);
			tao_button=(Button) viewLogin.findViewById(R.id.btn_tao_login);
			img_exitd=(ImageView) viewLogin.findViewById(R.id.img_exit);
			img_exitd.setOnClickListener(this);
			
			tao_button.setOnClickListener(this);
			// Created once here and reused: btn_tao toggles it, while img_exit and a successful
			// bind dismiss it.
			popLogin=new PopupWindow(viewLogin, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT,true);
			ColorDrawable dw = new ColorDrawable(0xb0000000);
			popLogin.setBackgroundDrawable(dw);
			popLogin.setOutsideTouchable(true);
			popLogin.setFocusable(true);
			
			
			//刷新按钮
			btn_refresh.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					showProgress(context);
					getOrderDataFromUrl();
				}
			});

	}
	
	/**
	 * 选项卡
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener{

		
		
		/**
		 * Computed once when the listener is built, from offset and bmpW at that moment; each
		 * fetch builds a new listener, which picks up their current values.
		 */
		private int one = offset*2 +bmpW;//页卡1 -> 页卡2 偏移量

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// Slides from the old tab's position to the new one: with one at 120, moving from page
			// 0 to page 1 translates from 0 to 120 pixels. currIndex is updated only after this,
			// because the start point needs the old index.
			Animation animation = new TranslateAnimation(one*currIndex, one*position, 0, 0);
			currIndex = position;
			animation.setFillAfter(true);//true:动画结束后停在结束位置
			animation.setDuration(200);
			//设置按钮的样式
			if(position==0){
				btn_not_trip_order.setBackgroundResource(R.drawable.not_trip_pressed);
				btn_all_order.setBackgroundResource(R.drawable.all_trip_normal);
				btn_not_trip_order.setTextColor(getResources().getColorStateList(R.color.white));
				btn_all_order.setTextColor(getResources().getColorStateList(R.color.black));
			}else{
				btn_not_trip_order.setBackgroundResource(R.drawable.not_trip_normal);
				btn_all_order.setBackgroundResource(R.drawable.all_trip_pressed);
				btn_not_trip_order.setTextColor(getResources().getColorStateList(R.color.black));
				btn_all_order.setTextColor(getResources().getColorStateList(R.color.white));
			}
		
		}	
		
	}

	
//****************************************************开始从端口中获取数据*****************************************************//
	
	
	
	/**
	 * 从服务器获取订单数据
	 */
	public void getOrderDataFromUrl(){
		// The user's key is sent when someone is signed in, otherwise an empty key; p is always
		// sent as 1.
		List<NameValuePair> params=new ArrayList<NameValuePair>();
		if(application.getUser_2()!=null){
			String key=application.getUser_2().getKey();
			params.add(new BasicNameValuePair("key", key));
		}else{
			params.add(new BasicNameValuePair("key", ""));
		}
		params.add(new BasicNameValuePair("p", "1"));
		ApiUtility.getOrderListData("https://app.tripapp.example/Api/Order/newOrder", getActivity(), params,new NetTools.OnRequest<OrderData>() {

			@Override
			public Class<?> getT() {
				return OrderData.class;
			}

			@Override
			public void onSuccess(OrderData data) {
				// All four lists are cleared before data is checked, so a null reply leaves both
				// pages empty instead of showing the previous orders.
				OrderInfoList.clear();
				OrderNotGoList.clear();
				MallOrderList.clear();
				TaoOrderList.clear();
				if(data!=null){
					Log.i("tripdev","订单信息成功：data.getReturnData()："+data.getReturnData());
					if(data.getReturnData().getMall_order()!=null&&data.getReturnData().getMall_order().size()>0){
						MallOrderList.addAll(data.getReturnData().getMall_order());		
					}
					if(data.getReturnData().getTao_order()!=null&&data.getReturnData().getTao_order().size()>0){
						TaoOrderList.addAll(data.getReturnData().getTao_order());
					}
					//对订单进行封装
					if(TaoOrderList!=null||TaoOrderList.size()>0){
						// Tao orders are wrapped first, so in the all-orders list they come before
						// every mall order; each OrderInfo carries one order kind and null for the
						// other.
						for(int i=0;i<TaoOrderList.size();i++){
							OrderInfo orderInfo=new OrderInfo();
							orderInfo.setTaoOrder(TaoOrderList.get(i));
							orderInfo.setMallOrder(null);
		
							//全部订单添加
							OrderInfoList.add(orderInfo);
							
							//未出行订单添加
							if(TaoOrderList.get(i).getGo_time()!=null&&!TaoOrderList.get(i).getGo_time().equals("")&&!TaoOrderList.get(i).getGo_time().equals("0")){
								int result;
								try {
									result = DataString.CompareData(TaoOrderList.get(i).getGo_time().toString());
									if(result>0||result==0){
										OrderNotGoList.add(orderInfo);
									}
								} catch (ParseException e) {
									e.printStackTrace();
								}
							}else{
								OrderNotGoList.add(orderInfo);
							}
						}
					}
					
					if(MallOrderList!=null||MallOrderList.size()>0){
						for(int i=0;i<MallOrderList.size();i++){
							OrderInfo orderInfo=new OrderInfo();
							orderInfo.setMallOrder(MallOrderList.get(i));
							orderInfo.setTaoOrder(null);
							//全部订单添加
							OrderInfoList.add(orderInfo);
							
							//未出行订单添加
							if(MallOrderList.get(i).getGo_time()!=null&&!MallOrderList.get(i).getGo_time().equals("")&&!MallOrderList.get(i).getGo_time().equals("0")){			
								int result;
								try {
									// Same rule as for Tao orders: a result of 0 or above adds the
									// order to the not-travelled list.
									result = DataString.CompareData(MallOrderList.get(i).getGo_time().toString());
									if(result>0||result==0){
										OrderNotGoList.add(orderInfo);
									}
								} catch (ParseException e) {
									e.printStackTrace();
								}
							}else{
								OrderNotGoList.add(orderInfo);
							}
						}	
					}
					
					
				}
				
				// The dialog is closed before the isAdded check, so it goes away even when the
				// reply reaches a detached fragment.
				closeProgress();
				// A reply that arrives after the tab has left its activity has no pages to show.
				if (!isAdded()) {
					return;
				}
				// The pages get these very list objects, not copies, so any later clear or add on
				// the static lists shows up in them too.
				fragment2.OrderInfoList=OrderInfoList;
				fragment1.OrderNotGoList=OrderNotGoList;
				// Setting the adapter again and returning to page 0 shows the refreshed lists from
				// the first tab; the button styles below are set by hand to match that tab.
				mViewPager.setAdapter(pagetAdapter);
				mViewPager.setCurrentItem(0);
				mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
				pagetAdapter.notifyDataSetChanged();
				btn_not_trip_order.setBackgroundResource(R.drawable.not_trip_pressed);
				btn_all_order.setBackgroundResource(R.drawable.all_trip_normal);
				btn_not_trip_order.setTextColor(getResources().getColorStateList(R.color.white));
				btn_all_order.setTextColor(getResources().getColorStateList(R.color.black));
				
			}

			@Override
			public void onTimeOut() {
				closeProgress();	
			}

			@Override
			public void onError(int code, String errStr) {
				closeProgress();
				Toast.makeText(context, errStr, Toast.LENGTH_LONG).show();
			}

			@Override
			public void onLog(String message) {
				Log.i("tripdev_order", message);
			}
		});
		
		
	}
	
	/**
	 * Message what 1 starts a fetch without showing the dialog, what 200 closes the dialog and
	 * shows a network-delay notice, and any other value is ignored.
	 */
	public Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			case 1:
				getOrderDataFromUrl();
				break;
			case 200://网络超时
				closeProgress();
				Toast.makeText(context, "网络延迟！！", Toast.LENGTH_LONG).show();
				
				break;
			default:
				break;
				
			}
		};
		
	};
	
	
	
	
	
	
	
 //****************************************************开始淘宝登录*****************************************************//
	
	
	
	/**
	 * 用当前用户的key绑定一个淘宝账号
	 */
	public void LoginMethod(){
		// Needs a signed-in user, since getUser_2() is dereferenced for the key; that holds here
		// because the popup that leads here only opens when a user exists.
		String account=tao_user.getText().toString().trim();
		String password=tao_pwd.getText().toString().trim();
		
		List<NameValuePair> params=new ArrayList<NameValuePair>();
		
		params.add(new BasicNameValuePair("key", application.getUser_2().getKey()));
		params.add(new BasicNameValuePair("ww", account));
		params.add(new BasicNameValuePair("phone", password));
		
		
		ApiUtility.postLoginData("https://app.tripapp.example/Api/User/bindTao", getActivity(), params, new NetTools.OnRequest<TaobaoAccountData>() {

			@Override
			public Class<?> getT() {
				return TaobaoAccountData.class;
			}

			@Override
			public void onSuccess(TaobaoAccountData obj) {
				// Orders are reloaded only if the popup is still open; if it was closed before the
				// reply came, a successful bind changes nothing on screen.
				if(popLogin.isShowing())
				{
					popLogin.dismiss();
					showProgress(context);
					getOrderDataFromUrl();
				}
			}

			@Override
			public void onTimeOut() {
				
			}

			@Override
			public void onError(int code, String errStr) {
				Toast.makeText(context, errStr, Toast.LENGTH_LONG).show();
			}

			@Override
			public void onLog(String message) {
				Log.i("tripdev_log", "onLog:"+message);
			}
		});
		
	}
	
	
	
/***************************************************开始监听事件**********************************************/	
	
	/**
	 * 上方按钮点击监听
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_tao:
			//登录模块：未登录时先跳转到登录界面
			if(application.getUser_2()==null){
				//没有登录
				CommenUtil.showDialog(context, "去登录?", "取消", "您要先登录才能查看订单信息", new CommenUtil.OnDo() {
					
					@Override
					public void onDo() {
						Intent intent = new Intent(context,UserLoginActivity.class);
						startActivity(intent);
					}
				});
			}else{
				// A second tap while the popup shows closes it, so btn_tao toggles it.
				if(popLogin.isShowing())
				{
					
					popLogin.dismiss();
				}
				else
				{
					
					popLogin.showAtLocation(view, Gravity.CENTER, 0, 0);
					// Records when the popup was opened, in milliseconds.
					menuShowStartTime = new Date().getTime();
				}
			}
			break;
		case R.id.btn_not_trip_order:
			btn_not_trip_order.setBackgroundResource(R.drawable.not_trip_pressed);
			btn_all_order.setBackgroundResource(R.drawable.all_trip_normal);
			mViewPager.setCurrentItem(0);
			// currIndex is set here as well as in onPageSelected, so the next slide animation
			// starts from this tab.
			currIndex = 0;
			break;
		case R.id.btn_all_order:
			btn_not_trip_order.setBackgroundResource(R.drawable.not_trip_normal);
			btn_all_order.setBackgroundResource(R.drawable.all_trip_pressed);
			mViewPager.setCurrentItem(1);
			currIndex = 1;
			break;
		case R.id.img_exit:
			//退出登录弹窗
			if(popLogin.isShowing())
			{
				popLogin.dismiss();
			}
			break;
		case R.id.btn_tao_login:
			//登录
			if(checkLogin()){
				LoginMethod();
			}
			
			
			break;
		default:
			break;
		}
	}



	
	/**
	 * FragmentPagerAdapter only calls getItem for positions the fragment manager has no fragment
	 * for under the adapter's tag; the count follows the shared list, two pages here.
	 */
	public class MyFragmentPagerAdapter extends FragmentPagerAdapter{

		List<Fragment> list;	
		
		
		
		public MyFragmentPagerAdapter(FragmentManager fm,
				List<Fragment> list) {
			super(fm);
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Fragment getItem(int position) {
			return list.get(position);
		}
		
	}
	
	
	
	
	/**
	 * -1 until the popup is first shown, then the time of the latest opening.
	 */
	long menuShowStartTime = -1;
	
	/**
	 * The account is checked before the password, so at most one message appears; a false result
	 * from CheckisNull is treated as an empty field.
	 */
	private boolean checkLogin(){
	boolean result=false;
	if(!CommenUtil.CheckisNull(tao_user)){
		Toast.makeText(getActivity(), "账号不能为空！", Toast.LENGTH_LONG).show();
	}else if(!CommenUtil.CheckisNull(tao_pwd)){
		Toast.makeText(getActivity(), "密码不能为空！", Toast.LENGTH_LONG).show();
	}else{
		result=true;
	}
	return result;
}
	/**
	 * Set in onCreateView; every user check in this class reads getUser_2() from it.
	 */
	GlobalApplication application;
	/**
	 * 
	 *  打开进度条
	 */
	public void showProgress(Context con) {
	   // Only one dialog is kept: an earlier one is cancelled before the field is replaced, so
	   // repeated refresh taps do not stack dialogs.
	   if (myProgressDialog != null) {
	      myProgressDialog.cancel();
	   }
		myProgressDialog = new CustomProgressDialog(con, "加载中...请稍候！");
		myProgressDialog.show();
	}
	/** 　
	* 关闭进度条 　
	*/
	public void closeProgress() {
		// Any exception from dismissing is printed and swallowed, so closing never throws back
		// into the request callbacks that call this.
		try {
		    if (myProgressDialog != null && myProgressDialog.isShowing()) {
		        myProgressDialog.dismiss();
		    }
		} catch (Exception e) {
		    e.printStackTrace();
		}
	}	
	

}
