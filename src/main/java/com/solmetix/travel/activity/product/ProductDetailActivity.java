/*
 * Shows a product detail screen as a list whose header holds an image pager above a row of dot
 * indicators. A request keyed by goodsCommonId fetches the detail data. On success the handler
 * stores the response, rebuilds one dot per image URL, adds a page view per image to imageViews
 * and refreshes the pager adapter, which reads imageViews by position. A Handler loop on message
 * 10 advances the pager one page every 3000 ms and highlights the matching dot, and a page-change
 * listener class highlights the dot for a selected page.
 */
package com.solmetix.travel.activity.product;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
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
import com.dream.model.ProductDetailPageData;
import com.ralvibex.R;
import com.solmetix.travel.adapter.HomeListAdapter;
import com.solmetix.travel.base.BaseActivity;
import com.solmetix.travel.widget.RefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ProductDetailActivity extends BaseActivity implements View.OnClickListener{
	
	ImageButton btn_back;
	Context context;
	private RefreshListView listView;
	private HomeListAdapter listAdapter;
	private ArrayList<HomePageData.ReturnData.AreaObj> datalist;
	/**
	 * Sent as the goodsCommonId request parameter.
	 */
	String goodsCommonId = "";				//要获取的图文详情的goodsCommonId
	/**
	 * Overwritten on each image loop pass, so after a load it holds the last URL in the list.
	 */
	String imgUrl = "";						//循环赋值的imgUrl
	private View headView;					 //头部view
	private ViewPager headPage;
	private List<ImageView> imageViews;
	private LinearLayout pointContainer;	//头部图片焦点容器
	private ViewGroup group;
	MyAdapter topAdapter;
	public int screenWidth;					//屏幕宽度
	ProductDetailPageData productDetail;	//返回数据
	ArrayList<String> imgUrls;				//图片数组
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_detail);
		findView();
	}
	
	/**
	 * Called once from onCreate after setContentView, since every findViewById here needs the
	 * inflated layout.
	 */
	public void findView() {
		imageViews = new ArrayList<ImageView>();
		btn_back = (ImageButton) findViewById(R.id.btn_common_back);
		btn_back.setOnClickListener(this);
		listView = (RefreshListView)findViewById(R.id.detail_listview);
		listView.setonRefreshListener(new RefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
			}
		});

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
		// The header is inflated with no parent and attached through addHeaderView, so it scrolls
		// with the list rows.
		headView = this.getLayoutInflater().inflate(R.layout.ly_home_list_head, null);
		headPage = (ViewPager) headView.findViewById(R.id.home_head_page);
		pointContainer = (LinearLayout) headView.findViewById(R.id.layout_points);
		topAdapter = new MyAdapter();
		listView.addHeaderView(headView);
		// Height keeps a 150:320 ratio to screenWidth, for example a width of 640 gives 640 * 150
		// / 320 = 300 px.
		headPage.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, screenWidth * 150 / 320));
	}

	@SuppressWarnings("unchecked")
	private void getProductDetailFromUrl(String goodsCommonId) {
		// The API reads a single form parameter, goodsCommonId.
		List<NameValuePair> params = new ArrayList<NameValuePair>();  
		params.add(new BasicNameValuePair("goodsCommonId", goodsCommonId));  
		String url = "http://api.travel.example/goods/info";
		ApiUtility.getProductDetail(url, this, params, new NetTools.OnRequest<ProductDetailPageData>() {
			@Override
			public void onLog(String object) {
				Log.i("detail_log", "onLog:" + object);
			}
			@Override
			public Class<?> getT() {
				return ProductDetailPageData.class;
			}
			// Closes the progress indicator before the toast, so a failed request does not leave
			// it on screen.
			@Override
			public void onError(int code, String error) {
				closeProgress();
				Log.i("detail_log", "onError:" + error + "code:" + code);
				showToast(error);
			}
			@Override
			public void onSuccess(ProductDetailPageData object) {
				// A null response or null returnData leaves productDetail and the header
				// unchanged.
				if (object != null && object.getReturnData() != null) {
					productDetail = object;
					Log.i("detail_log", "???????onSuccess:" + object.getReturnData().getBuy_note());
					//获取图片资源
					if (object.getReturnData().getImages().size() > 0) {
						// Clears the old dots first, so a repeated successful load does not add a
						// second row of indicators.
						pointContainer.removeAllViews();
						imgUrls = object.getReturnData().getImages();
						for (int i = 0; i < imgUrls.size(); i++) {
							
							imgUrl = imgUrls.get(i);
							
							//定义点点
							ImageView iv = new ImageView(context);
							LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
									 ViewGroup.LayoutParams.WRAP_CONTENT);
							// 5 px on the right separates neighbouring dots.
							lp.setMargins(0, 0, 5, 0);
							iv.setLayoutParams(lp);
							
							// Only the first dot starts focused, matching pager position 0.
							if(i == 0){
								iv.setImageResource(R.drawable.home_point_focused);
							}else{
								iv.setImageResource(R.drawable.home_point_unfocused);
							}
							pointContainer.addView(iv, i);
							
							
							// Each page view shows the fixed drawable image_home_puji and is
							// appended to imageViews, the list the adapter reads.
							ImageView img = new ImageView(context);
							img.setImageResource(R.drawable.image_home_puji);
							imageViews.add(img);
							
						}
					}
					// Tells the pager to query getCount and instantiateItem again.
					topAdapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onTimeOut() {

			}
		});
	}

	/**
	 * Message what 10 drives the auto-scroll, arg1 carries the page count and the handler reposts
	 * itself, so the loop keeps going once started.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 10:
				int maxLen = msg.arg1;
				int currentItem = headPage.getCurrentItem() + 1;
				// Wraps to the first page: with maxLen 3 and current item 2 the target becomes 3,
				// which resets to 0.
				if(currentItem == maxLen) currentItem = 0;
				// With a count of 0 the move is made without animation.
				if(maxLen == 0){
					headPage.setCurrentItem(currentItem, false);
				}else{
					headPage.setCurrentItem(currentItem, true);// 第二个参数代表是否有动画效果
				}
				// Focuses only the dot whose index equals the new page.
				for(int i = 0; i<pointContainer.getChildCount(); i++){
					ImageView iv = (ImageView) pointContainer.getChildAt(i);
					if(currentItem == i){
						iv.setImageResource(R.drawable.home_point_focused);
					}else{
						iv.setImageResource(R.drawable.home_point_unfocused);
					}
				}
				
				
				// With maxLen 3 and target 1 this gives 2, the page after the one just shown; each
				// run still works its target out from getCurrentItem.
				currentItem++;
				if(currentItem == maxLen) currentItem = 0;
				// 使用消息机制延时
				Message message = new Message();
				message.what = 10;
				message.arg1 = maxLen;
				message.arg2 = currentItem;
				// A fresh Message is built for each repost because a delivered message cannot be
				// sent again.
				handler.sendMessageDelayed(message, 3000);
				break;
			default:
				break;
			}
		};
	};
	// 自定义的适配器
	private class MyAdapter extends PagerAdapter {
		// 得到大小
		@Override
		public int getCount() {
			// The pager exposes a single page, so instantiateItem only reads imageViews.get(0),
			// however many images arrived.
			return 1;
		}
		@SuppressWarnings("deprecation")
		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager)container).addView(imageViews.get(position));
			// The view itself is the page key that isViewFromObject compares.
			return imageViews.get(position);
		}
		// 销毁Item
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager)container).removeView((View)object);
		}
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// A page matches its key only by identity, since instantiateItem returns the added
			// view.
			return arg0 == arg1;
		}
		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}
		@Override
		public Parcelable saveState() {
			// No pager state is saved, so positions are not restored after recreation.
			return null;
		}
		@Override
		public void startUpdate(View container) {
		}
		@Override
		public void finishUpdate(View container) {
		}
	}
	
	// 实现OnPageChangeListener接口
	private class MyPagerOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			// Same dot update as the auto-scroll: only the index equal to position is focused.
			for(int i = 0; i<pointContainer.getChildCount(); i++){
				ImageView imageView = (ImageView) pointContainer.getChildAt(i);
				if (i == position) {
					imageView.setImageResource(R.drawable.home_point_focused);
				} else {
					imageView.setImageResource(R.drawable.home_point_unfocused);
				}
			}
			
		}
	}



	@Override
	public void onClick(View v) {
		// Only the back button is handled; it closes this screen.
		switch (v.getId()) {
		case R.id.btn_common_back:
			finish();
			break;

		default:
			break;
		}
	}

}
