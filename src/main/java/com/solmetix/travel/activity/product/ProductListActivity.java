/*
 * Lists the products for one area. It reads the "id" and optional "name" extras, requests the
 * goods list with id as areaId, and shows the results in a pull-to-refresh list. The adapter is
 * given listData once. Each successful, non-empty response then replaces that object's list
 * contents in place and notifies the adapter, so the activity and adapter always share one list.
 */
package com.solmetix.travel.activity.product;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dream.api.ApiUtility;
import com.dream.api.NetTools;
import com.dream.model.ProductListData;
import com.ralvibex.R;
import com.solmetix.travel.activity.personal.CustomerServiceActivity;
import com.solmetix.travel.adapter.ProductListAdapter;
import com.solmetix.travel.base.BaseActivity;
import com.solmetix.travel.utility.CommenUtil;
import com.solmetix.travel.widget.RefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ProductListActivity extends BaseActivity {
	private String id;
	private TextView title_tv;
	private ImageButton tv_common_imageButtonRight;
	private ImageButton back_ibtn;
	private RefreshListView list_view;
	private ProductListAdapter adapter;
	/**
	 * Shared with the adapter by reference; only its contents are changed, never the object
	 * itself.
	 */
	private ProductListData listData;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_productlist);
		initView();
		// Without the extra, id stays null and a pull-to-refresh sends that null as areaId.
		if(getIntent().hasExtra("id")){
			id = getIntent().getStringExtra("id");
			getListDataFromUrl();
		}
		// Overrides the default title, because initView has already set it.
		if(getIntent().hasExtra("name")){
			title_tv.setText(getIntent().getStringExtra("name"));
		}
	}

	private void initView() {
		title_tv = (TextView) findViewById(R.id.tv_common_title);
		
		tv_common_imageButtonRight = (ImageButton) findViewById(R.id.tv_common_imageButtonRight);
		tv_common_imageButtonRight.setOnClickListener(this);		
		tv_common_imageButtonRight.setBackgroundResource(R.drawable.imagebtn_im_top_style);
		tv_common_imageButtonRight.setVisibility(View.VISIBLE);
		
		title_tv.setText("商品");
		back_ibtn = (ImageButton) findViewById(R.id.btn_common_back);
		back_ibtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Replaces the listener set at the top of initView, so taps open the customer service
		// screen.
		tv_common_imageButtonRight.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent_test = new Intent(ProductListActivity.this,CustomerServiceActivity.class);
				intent_test.putExtra("title", "示例在线客服");
				intent_test.putExtra("url", "http://m.53kf.com/YOUR_ACCOUNT_ID/54/1");
				startActivity(intent_test);		
			}
		});
		
		list_view = (RefreshListView) findViewById(R.id.product_listview);
		// Passes the first visible row to the list on every scroll event.
		list_view.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				list_view.setFirstItemIndex(firstVisibleItem);
			}
		});
		
		list_view.setonRefreshListener(new RefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				getListDataFromUrl();
			}
		});
		// Starts with an empty list so the adapter has data to draw before the first response
		// arrives.
		listData = new ProductListData();
		listData.setReturnData(new ArrayList<>());
		adapter = new ProductListAdapter(this);
		adapter.setData(listData);
		list_view.setAdapter(adapter);
	}

	private void getListDataFromUrl() {
		CommenUtil.showProgress(this, "加载中...请稍候！");
		String url = "http://api.shop.example/goods/list";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		
		// Every refresh reuses the same id, so the same area is reloaded.
		params.add(new BasicNameValuePair("areaId", id));
		ApiUtility.getHomeProductList(url, ProductListActivity.this, params, new NetTools.OnRequest<ProductListData>(){
			@Override
			public Class<?> getT() {
				return ProductListData.class;
			}

			@Override
			public void onError(int errorCode, String errorInfo) {
				CommenUtil.closeProgress();
				list_view.onRefreshComplete();
				showToast(errorInfo);
			}

			@Override
			public void onLog(String log) {
				Log.v("Beta-log", log);
			}

			@Override
			public void onTimeOut() {
				CommenUtil.closeProgress();
				list_view.onRefreshComplete();
			}

			@Override
			public void onSuccess(ProductListData obj) {
				CommenUtil.closeProgress();
				list_view.onRefreshComplete();
				// A null, failed or empty result keeps the previous rows; an area that now returns
				// no products still shows its old list.
				if(obj != null && obj.getReturnData() != null && obj.getReturnData().size() >0){
					// Clearing and refilling in place keeps the adapter's reference to the list
					// valid.
					listData.getReturnData().clear();
					listData.getReturnData().addAll(obj.getReturnData());
					adapter.notifyDataSetChanged();
				}
			}
			
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		// Stops requests before the superclass teardown runs.
		ApiUtility.stopRequest();
		super.onDestroy();
	}
}
