/*
 * Shows one product's details. It reads the "pro_id" extra, requests that product's info and fills
 * a pull-to-refresh list. The list header holds an image pager with dot indicators, the product
 * name, the sales count and a price title. The list footer holds a three-tab pager of detail
 * fragments. The request callback rebuilds mTopFragments and mFootFragments, which the two inner
 * adapters read by index, then notifies both adapters. changeTitleStyle keeps the tab titles in
 * step with the footer pager, and it is called both from title clicks and from page swipes.
 */
package com.solmetix.travel.activity.product;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dream.api.ApiUtility;
import com.dream.api.NetTools;
import com.dream.model.ProductDetailPageData;
import com.ralvibex.R;
import com.solmetix.travel.activity.personal.CustomerServiceActivity;
import com.solmetix.travel.adapter.ProductDetailAdapter;
import com.solmetix.travel.base.BaseActivity;
import com.solmetix.travel.fragment.ProDetailTopFragment;
import com.solmetix.travel.fragment.ProductDetailFootFragment;
import com.solmetix.travel.utility.CommenUtil;
import com.solmetix.travel.widget.RefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ProductDetailActivityV2 extends BaseActivity {
	ImageButton btn_common_back;
	private ImageButton tv_common_imageButtonRight;
	private ViewPager headPage; 
	private ViewPager footPage; 
	private NewsPagerAdapter pageAdapter;
	private FootPageAdapter footAdapter;
	/**
	 * One image fragment per image in the last response that had images, read by NewsPagerAdapter
	 * by index; its entry i must line up with dot i in pointContainer.
	 */
	private ArrayList<Fragment> mTopFragments;
	/**
	 * Footer fragments in tab order (detail, buy info, comment), read by FootPageAdapter.
	 */
	private ArrayList<Fragment> mFootFragments;
	private ProductDetailFootFragment fragment_detail;
	private ProductDetailFootFragment fragment_buyinfo;
	private ProductDetailFootFragment fragment_comment;
	

	Context context;
	private LinearLayout pointContainer;
	
	private TextView pro_name_tv;
	private ProductDetailAdapter list_adapter;
	private RefreshListView listView;
	private TextView price_title_tv;
	private TextView sale_count_tv;
	private View headView;
	private View footView;
	/**
	 * Empty until the "pro_id" extra is read; pull-to-refresh sends whatever value is stored here.
	 */
	String goodsCommonId="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_product_detail);
		// Added at the front of the app-wide list; onDestroy removes index 0, not this instance by
		// reference.
		app.activity_list.add(0, this);

		context = this;

		TextView textView_title_common = (TextView) this
				.findViewById(R.id.tv_common_title);
		textView_title_common.setText("详情");

		mTopFragments = new ArrayList<Fragment>();
		mFootFragments = new ArrayList<Fragment>();

		// Views, adapters and fragment lists must exist before the request starts, because the
		// response callback writes into all of them.
		intView();
		// Without the extra, no request is made until the user pulls to refresh, and that refresh
		// then sends an empty id.
		if (getIntent().hasExtra("pro_id")) {
			goodsCommonId = getIntent().getStringExtra("pro_id");
			getProductDetailFromUrl(goodsCommonId);
		}
	}

	private void intView() {
		btn_common_back = (ImageButton) findViewById(R.id.btn_common_back);
		btn_common_back.setOnClickListener(this);
		
		tv_common_imageButtonRight = (ImageButton) findViewById(R.id.tv_common_imageButtonRight);
		tv_common_imageButtonRight.setOnClickListener(this);		
		tv_common_imageButtonRight.setBackgroundResource(R.drawable.imagebtn_im_top_style);
		tv_common_imageButtonRight.setVisibility(View.VISIBLE);
		// Replaces the listener set a few lines above, so a tap opens the customer service screen
		// and never reaches this activity's onClick.
		tv_common_imageButtonRight.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent_test = new Intent(context,CustomerServiceActivity.class);
					intent_test.putExtra("title", "示例在线客服");
					intent_test.putExtra("url", "http://m.53kf.com/YOUR_ACCOUNT_ID/54/1");
					startActivity(intent_test);		
				}
		 });
		
		listView = (RefreshListView) findViewById(R.id.detail_listview);

		listView.setonRefreshListener(new RefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				getProductDetailFromUrl(goodsCommonId);
			}
		});

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				listView.setFirstItemIndex(firstVisibleItem);
			}
		});

		// Inflated without a parent because it becomes a list header below; every header widget is
		// looked up on this view rather than on the activity.
		headView = getLayoutInflater().inflate(
				R.layout.ly_productdetail_list_head, null);
		headPage = (ViewPager) headView
				.findViewById(R.id.pro_detail_head_page);
		pro_name_tv = (TextView) headView.findViewById(R.id.pro_name_tv);
		sale_count_tv = (TextView) headView
				.findViewById(R.id.pro_sale_count_tv);
		pointContainer = (LinearLayout) headView
				.findViewById(R.id.layout_points);
		price_title_tv = (TextView) headView
				.findViewById(R.id.pro_detail_price_title_tv);

		footView = getLayoutInflater().inflate(
				R.layout.ly_productdetail_list_foot, null);
		footPage = (ViewPager) footView
				.findViewById(R.id.pro_detail_foot_page);
		// The three titles map to footer pages 0, 1 and 2; each click moves the pager and restyles
		// the titles to match.
		pro_detail_title_tv1 = (TextView) footView
				.findViewById(R.id.pro_detail_title_tv1);
		pro_detail_title_tv1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				footPage.setCurrentItem(0);
				changeTitleStyle(0);
			}
		});
		pro_detail_title_tv2 = (TextView) footView
				.findViewById(R.id.pro_detail_title_tv2);
		pro_detail_title_tv2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				footPage.setCurrentItem(1);
				changeTitleStyle(1);
			}
		});
		pro_detail_title_tv3 = (TextView) footView
				.findViewById(R.id.pro_detail_title_tv3);
		pro_detail_title_tv3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				footPage.setCurrentItem(2);
				changeTitleStyle(2);
			}
		});
		
		// Styles tab 0 as selected at the start, matching the footer pager's initial item.
		pro_detail_title_tv1.setBackgroundResource(R.drawable.view_page_click);
		pro_detail_title_tv1.setTextColor(getResources().getColorStateList(R.color.text_yellow));

		// Header and footer are added before setAdapter, which older ListView versions require.
		listView.addHeaderView(headView);
		listView.addFooterView(footView);
		list_adapter = new ProductDetailAdapter(this);
		listView.setAdapter(list_adapter);

		// Pager heights scale with the screen width (based on a 320-wide design)
		headPage.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, screenWidth * 150 / 320));
		// Integer math, multiplying before dividing: on a 480-pixel-wide screen the header pager
		// is 480*150/320 = 225 px tall and this one 480*900/320 = 1350 px.
		footPage.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, screenWidth * 900 / 320));

		pageAdapter = new NewsPagerAdapter(getSupportFragmentManager());
		headPage.setAdapter(pageAdapter);
		// Keeps the dots in step with the images: selecting page 2 of 4 focuses the third dot and
		// unfocuses the rest.
		headPage.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				for (int i = 0; i < pointContainer.getChildCount(); i++) {
					ImageView iv = (ImageView) pointContainer.getChildAt(i);
					if (i == position) {
						iv.setImageResource(R.drawable.home_point_focused);
					} else {
						iv.setImageResource(R.drawable.home_point_unfocused);
					}
				}
			}
		});
		
		footAdapter = new FootPageAdapter(getSupportFragmentManager());
		footPage.setAdapter(footAdapter);
		// A limit of 3 keeps all three footer pages alive, so switching tabs does not recreate
		// them.
		footPage.setOffscreenPageLimit(3);
		footPage.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				changeTitleStyle(position);
			}
		});
	}

	@Override
	protected void onDestroy() {
		ApiUtility.stopRequest();
		// The size check avoids an exception when the list is already empty.
		if (app.activity_list.size() > 0) {
			app.activity_list.remove(0);
		}
		super.onDestroy();
	}

	TextView pro_detail_title_tv1 = null;
	TextView pro_detail_title_tv2 = null;
	TextView pro_detail_title_tv3 = null;

	/**
	 * The selected title gets the view_page_click background and yellow text; the other two get
	 * black text and no background. A position outside 0–2 changes nothing.
	 */
	private void changeTitleStyle(int position) {
		switch (position) {
		case 0:
			pro_detail_title_tv1
					.setBackgroundResource(R.drawable.view_page_click);
			pro_detail_title_tv1.setTextColor(getResources().getColorStateList(R.color.text_yellow));
			pro_detail_title_tv2.setTextColor(getResources().getColorStateList(R.color.black));
			pro_detail_title_tv3.setTextColor(getResources().getColorStateList(R.color.black));
			pro_detail_title_tv2.setBackgroundDrawable(null);
			pro_detail_title_tv3.setBackgroundDrawable(null);

			break;
		case 1:
			pro_detail_title_tv2
					.setBackgroundResource(R.drawable.view_page_click);
			pro_detail_title_tv2.setTextColor(getResources().getColorStateList(R.color.text_yellow));
			pro_detail_title_tv1.setTextColor(getResources().getColorStateList(R.color.black));
			pro_detail_title_tv3.setTextColor(getResources().getColorStateList(R.color.black));
			pro_detail_title_tv1.setBackgroundDrawable(null);
			pro_detail_title_tv3.setBackgroundDrawable(null);

			break;
		case 2:
			pro_detail_title_tv3
					.setTextColor(getResources().getColorStateList(R.color.text_yellow));
			pro_detail_title_tv2.setTextColor(getResources().getColorStateList(R.color.black));
			pro_detail_title_tv1.setTextColor(getResources().getColorStateList(R.color.black));
			pro_detail_title_tv3
					.setBackgroundResource(R.drawable.view_page_click);
			pro_detail_title_tv2.setBackgroundDrawable(null);
			pro_detail_title_tv1.setBackgroundDrawable(null);
			break;
		}			
	}

	
	/**
	 * Only the back button still routes here, since the right button's listener was replaced; back
	 * finishes the activity.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_common_back:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * The parameter shadows the field of the same name. Shows a progress dialog and posts the id
	 * as goodsCommonId. The success, timeout and error callbacks each close the dialog and end the
	 * list's refresh state.
	 */
	private void getProductDetailFromUrl(String goodsCommonId) {
		CommenUtil.showProgress(this, "加载中...请稍候！");
		String url = "http://api.shop.example/goods/info";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("goodsCommonId", goodsCommonId));
		ApiUtility.getProductDetail(url, this, params,
				new NetTools.OnRequest<ProductDetailPageData>() {

					@Override
					public void onSuccess(ProductDetailPageData obj) {
						CommenUtil.closeProgress();
						listView.onRefreshComplete();
						// A null response or a null returnData leaves everything on screen as it
						// was, including the footer tabs.
						if (obj != null && obj.getReturnData() != null) {
							mFootFragments.clear();
							fragment_detail = fragment_buyinfo = fragment_comment = null;
							pro_name_tv.setText(obj.getReturnData()
									.getGoods_name());									
									
							// Html markup colours only the number green; for example, a total of
							// 12 shows 12 in green between the two fixed words.
							String count_s = "已售<font color='green'>"+ obj.getReturnData().getTotal_sale_num() + "</font>件";
							sale_count_tv.setText(Html.fromHtml(count_s));	
														
							// Only "0", in any letter case, selects the v2 price title; null or
							// any other value selects v1.
							if (obj.getReturnData().getIs_agegoods() != null && obj.getReturnData().getIs_agegoods().equalsIgnoreCase("0")) {
								price_title_tv.setText(R.string.pro_detail_price_title_v2);
							}else {
								price_title_tv.setText(R.string.pro_detail_price_title_v1);
							}
							// A missing or empty image list keeps the previous pages and dots.
							if (obj.getReturnData().getImages() != null
									&& obj.getReturnData().getImages().size() > 0) {
								// Fragments and dots are cleared and rebuilt together so that
								// index i refers to the same image in both.
								mTopFragments.clear();
								pointContainer.removeAllViews();
								for (int i = 0; i < obj.getReturnData()
										.getImages().size(); i++) {
									ProDetailTopFragment topFragment = new ProDetailTopFragment(
											ProductDetailActivityV2.this, obj
													.getReturnData().getImages()
													.get(i));
									mTopFragments.add(topFragment);
									ImageView iv = new ImageView(
											ProductDetailActivityV2.this);
									LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
											LinearLayout.LayoutParams.WRAP_CONTENT,
											LinearLayout.LayoutParams.WRAP_CONTENT);
									// A 5 px right margin spaces the dots apart.
									lp.setMargins(0, 0, 5, 0);
									iv.setLayoutParams(lp);
									// The first dot starts focused, matching setCurrentItem(0)
									// below.
									if (i == 0) {
										iv.setImageResource(R.drawable.home_point_focused);
									} else {
										iv.setImageResource(R.drawable.home_point_unfocused);
									}
									pointContainer.addView(iv, i);
								}
								// Because getItemPosition returns POSITION_NONE, the pager drops
								// its old pages and rebuilds them from the new list.
								pageAdapter.notifyDataSetChanged();
								if(mTopFragments.size() > 0){
									headPage.setCurrentItem(0);
								}								
							}
							// When goodsInfo is null the list keeps its previous rows; the two
							// flags are passed along with the info so the adapter can vary its
							// rows by them.
							if (obj.getReturnData().getGoodsInfo() != null) {
								list_adapter.setData(obj.getReturnData()
										.getGoodsInfo(), obj.getReturnData()
										.getIs_agegoods(), obj.getReturnData()
										.getIs_timergoods());
								list_adapter.notifyDataSetChanged();
							}
							

							// Types 1, 2 and 3 are added in that order, so they line up with the
							// titles for tabs 0, 1 and 2. Each response builds them anew, as each
							// fragment holds the response it was built from.
							if (fragment_detail == null) {
								fragment_detail = new ProductDetailFootFragment(1,
										obj);
								mFootFragments.add(fragment_detail);
							} 

							if (fragment_buyinfo == null) {
								fragment_buyinfo = new ProductDetailFootFragment(2,
										obj);
								mFootFragments.add(fragment_buyinfo);
							} 
							
							if (fragment_comment == null) {
								fragment_comment = new ProductDetailFootFragment(3,
										obj);
								mFootFragments.add(fragment_comment);
							}	

							// Notified after all three fragments are added, so the pager sees a
							// full set of tabs; the tab titles are not restyled here even though
							// the pager returns to page 0.
							footAdapter.notifyDataSetChanged();
							if(mFootFragments.size() > 0 ){
								footPage.setCurrentItem(0);
							}	
						}
					}

					@Override
					public void onTimeOut() {
						// A timeout only closes the dialog and ends the refresh; no message is
						// shown.
						CommenUtil.closeProgress();
						listView.onRefreshComplete();
					}

					@Override
					public void onError(int code, String errStr) {
						CommenUtil.closeProgress();
						listView.onRefreshComplete();
						closeProgress();
						showToast(errStr);
					}

					@Override
					public void onLog(String log) {
						Log.i("alpha_log","onLog:"+log);
					}

					@Override
					public Class<?> getT() {
						return ProductDetailPageData.class;
					}
				});
	}

	/**
	 * Header image pager adapter that reads mTopFragments live, so the count reflects the latest
	 * response.
	 */
	public class NewsPagerAdapter extends FragmentStatePagerAdapter {

		public NewsPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return mTopFragments.get(position);
		}

		@Override
		public int getCount() {
			return mTopFragments.size();
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes every notifyDataSetChanged discard all current pages; this is
			// needed because each response builds new fragment instances.
			return POSITION_NONE;
		}
	}
	/**
	 * Footer tab pager adapter over mFootFragments; it uses the same rebuild-all rule as the
	 * header adapter.
	 */
	public class FootPageAdapter extends FragmentStatePagerAdapter {

		public FootPageAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return mFootFragments.get(position);
		}

		@Override
		public int getCount() {
			return mFootFragments.size();
		}

		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}
	}
}
