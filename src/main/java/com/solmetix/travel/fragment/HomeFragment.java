/*
 * Builds the home screen: a pull-to-refresh list of areas whose header holds an ad carousel and a
 * row of position dots. onCreateView reads the screen size, wires the views in initView, then
 * requests the home page data; each pull to refresh runs the same request again. A successful
 * response rebuilds the carousel pages and dots when it has ads and replaces the area data. A
 * handler message with what 10 advances the carousel and reschedules itself until onDestroyView
 * removes it. The dots follow both that timer and manual swipes, and onResume updates the
 * new-message badge.
 */
package com.solmetix.travel.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dream.api.ApiUtility;
import com.dream.api.NetTools;
import com.dream.model.HomePageData;
import com.ralvibex.R;
import com.solmetix.travel.activity.message.MessageActivity;
import com.solmetix.travel.adapter.HomeListAdapter;
import com.solmetix.travel.utility.CommenUtil;
import com.solmetix.travel.utility.SharedPreferencesConfig;
import com.solmetix.travel.widget.RefreshListView;

import java.util.ArrayList;

public class HomeFragment extends Fragment implements View.OnClickListener {
	private ImageButton msg_btn;
	private ImageView new_msg_iv;
	private View view;
	
	private RefreshListView listView;
	private HomeListAdapter listAdapter;
	
	private ViewPager headPage;
	private View headView;
	private NewsPagerAdapter newsPagerAdapter;
	private LinearLayout pointContainer;
	
	private ArrayList<Fragment> mTopFragments;	//首页头部轮播图片fragment list
	/**
	 * Created once in initView and handed to HomeListAdapter; each response clears and refills
	 * this same list, then notifies the adapter.
	 */
	private ArrayList<HomePageData.ReturnData.AreaObj> datalist;
	
	public int screenWidth;
	private int screenHeight;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_home, container, false);
		DisplayMetrics metric = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
		screenWidth = metric.widthPixels;
		screenHeight = metric.heightPixels;
		mTopFragments = new ArrayList<Fragment>();
		// initView sizes the carousel from screenWidth, so the metrics must be read first.
		initView();
		// Runs after initView because the callbacks use listView, the adapters and pointContainer.
		getHomepageDataFromUrl();
		return view;
	}
	private void getHomepageDataFromUrl() {
		// Shown on every request, including pull to refresh; each of the three result callbacks
		// closes it.
		CommenUtil.showProgress(getActivity(), "加载中...请稍候！");
		ApiUtility.getHomePage("http://api.sample-host.example/index/index",
		getActivity(), new NetTools.OnRequest<HomePageData>() {
			public void onSuccess(HomePageData obj) {
				CommenUtil.closeProgress();
				// Called in every outcome so that the list leaves its refreshing state.
				listView.onRefreshComplete();
				// A response with no ads leaves the carousel unchanged; its areas still fill the list.
				// A screen already left has no activity to build the pages with.
				if (obj != null && getActivity() != null && obj.getReturnData().getAd() != null && obj.getReturnData().getAd().size() > 0) {
					// Old pages and dots are removed before adding, so each ad gets one fragment
					// and one dot at the same index.
					mTopFragments.clear();
					pointContainer.removeAllViews();
					// 添加执行fragment.
					for (int i = 0; i < obj.getReturnData().getAd().size(); i++) {
						HomeTopFragment topFragment = new HomeTopFragment(getActivity(),
								obj.getReturnData().getAd().get(i));
						mTopFragments.add(topFragment);

						ImageView iv = new ImageView(getActivity());
						LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.WRAP_CONTENT,
								LinearLayout.LayoutParams.WRAP_CONTENT);
						lp.setMargins(0, 0, 5, 0);
						iv.setLayoutParams(lp);
						// The first dot is focused because the pager is reset to page 0 below.
						if (i == 0) {
							iv.setImageResource(R.drawable.home_point_focused);
						} else {
							iv.setImageResource(R.drawable.home_point_unfocused);
						}
						pointContainer.addView(iv, i);
					}
					// getItemPosition returns POSITION_NONE, so this notify discards the old pages
					// and rebuilds them from mTopFragments.
					newsPagerAdapter.notifyDataSetChanged();
					if (mTopFragments.size() > 0) {
						headPage.setCurrentItem(0);
					}
					
					// Starts one timer chain only. On later refreshes the running chain continues
					// and reads the new ad count at each tick, and the handler takes its page from
					// headPage rather than from arg1 or arg2. The first tick comes after 2000 ms.
					if (!handler.hasMessages(10)) {
						newsPagerAdapter.notifyDataSetChanged();
						Message msg = new Message();
						msg.what = 10;
						msg.arg1 = obj.getReturnData().getAd().size();
						msg.arg2 = 1;
						handler.sendMessageDelayed(msg, 2000);
					}
				}
				// The area list is replaced even when the response has no ads; a null or empty
				// area list leaves the list empty.
				if (obj != null) {
					datalist.clear();
					if (obj.getReturnData().getArea() != null && obj.getReturnData().getArea().size() > 0) {
						datalist.addAll(obj.getReturnData().getArea());
					}
					listAdapter.notifyDataSetChanged();
				}
			}

			@Override
			public Class<?> getT() {
				return HomePageData.class;
			}

			@Override
			public void onTimeOut() {
				CommenUtil.closeProgress();
				listView.onRefreshComplete();
			}

			@Override
			public void onError(int code, String errStr) {
				CommenUtil.closeProgress();
				listView.onRefreshComplete();
			}

			@Override
			public void onLog(String message) {
				Log.v("debug-log", message);
			}
		});
	}
	private void initView() {
		new_msg_iv = (ImageView) view.findViewById(R.id.message_new_iv);
		
		listView = (RefreshListView)view.findViewById(R.id.home_listview);
		listView.setonRefreshListener(new RefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				getHomepageDataFromUrl();
			}
		});
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
				// Passes the first visible row index to RefreshListView on every scroll.
				listView.setFirstItemIndex(firstVisibleItem);
			}
		});
		
		msg_btn = (ImageButton) view.findViewById(R.id.btn_message);
		msg_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),MessageActivity.class);
				getActivity().startActivity(intent);
			}
		});
		
		headView = getActivity().getLayoutInflater().inflate(R.layout.ly_home_list_head, null);
		headPage = (ViewPager) headView.findViewById(R.id.home_head_page);
		pointContainer = (LinearLayout) headView.findViewById(R.id.layout_points);
		// The header is added before setAdapter, which older ListView versions require.
		listView.addHeaderView(headView);
		// The height is 150/320 of the screen width with integer division: a 1080 px wide screen
		// gives 1080 * 150 / 320 = 506 px.
		headPage.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, screenWidth * 150 / 320));
		
		datalist = new ArrayList<HomePageData.ReturnData.AreaObj>();
		listAdapter = new HomeListAdapter(this);
		listAdapter.setDataList(datalist);
		listView.setAdapter(listAdapter);
		// The ad pages are managed by the activity's FragmentManager.
		newsPagerAdapter = new NewsPagerAdapter(getActivity()
				.getSupportFragmentManager());
		headPage.setAdapter(newsPagerAdapter);
		headPage.setOnPageChangeListener(new MyPagerOnPageChangeListener());
	}
	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}
	@Override
	public void onResume() {
		super.onResume();
		refreshNewMsg();
	}
	/**
	 * Shows the new-message mark unless the stored Msg_New_tag flag is false; with no stored value
	 * it defaults to shown.
	 */
	public void refreshNewMsg() {
		boolean isshow = SharedPreferencesConfig.getBoolConfig(getActivity(),
				"Msg_New_tag", true);
		if (isshow) {
			new_msg_iv.setVisibility(View.VISIBLE);
		} else {
			new_msg_iv.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Each tick of what 10 moves the carousel one page forward, refocuses the matching dot and
	 * posts the next tick.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 10:
				int current = 0;
				int total = mTopFragments.size();
				int nextcurrent = msg.arg2;
				// With no ads nothing is rescheduled, so the chain stops.
				if (mTopFragments.size() > 0) {
					current = headPage.getCurrentItem() + 1;
					// Wraps at the current ad count, so a refresh with another count is followed.
					// With 3 ads the pages go 0, 1, 2, 0.
					if (current == total) {
						current = 0;
					}
					if (total == 0) {
						headPage.setCurrentItem(current, false);
					} else {
						headPage.setCurrentItem(current, true);
					}
					
					for (int i = 0; i < pointContainer.getChildCount(); i++) {
						ImageView iv = (ImageView) pointContainer.getChildAt(i);
						if (current == i) {
							iv.setImageResource(R.drawable.home_point_focused);
						} else {
							iv.setImageResource(R.drawable.home_point_unfocused);
						}
					}
					// Traced with 3 ads on page 1: current becomes 2, dot 2 is focused and
					// nextcurrent is 0. That value is only carried in arg2, because the next tick
					// reads the page from headPage again.
					nextcurrent = current + 1;
					if (nextcurrent == total) {
						nextcurrent = 0;
					}
					Message message = new Message();
					message.what = 10;
					message.arg1 = total;
					message.arg2 = nextcurrent;
					// Later ticks come every 3000 ms.
					handler.sendMessageDelayed(message,3000);
					}
				break;
		}
	}
	};
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			default:
			break;
		}
	}
	private class MyPagerOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
			// Keeps the dots in step with swiped pages: dot i is focused exactly when page i is
			// selected.
			for (int i = 0; i < pointContainer.getChildCount(); i++) {
				ImageView imageView = (ImageView) pointContainer.getChildAt(i);
				if (i == arg0) {
					imageView.setImageResource(R.drawable.home_point_focused);
				} else {
					imageView.setImageResource(R.drawable.home_point_unfocused);
				}
			}
		}
	}
	
	@Override
	public void onDestroyView() {
		// Removing pending ticks ends the timer chain, so it no longer touches the pager or dots
		// once the view is gone.
		handler.removeMessages(10);
		super.onDestroyView();
	}
	/**
	 * Reads mTopFragments directly, so notifyDataSetChanged must follow any change to that list.
	 */
	public class NewsPagerAdapter extends FragmentStatePagerAdapter {

		public NewsPagerAdapter(FragmentManager fm) {
			super(fm);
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
			// Marks every page as changed, so each notify recreates all pages instead of keeping
			// stale ones.
			return PagerAdapter.POSITION_NONE;
		}
	}
}
