/*
 * Lets the user pick a hotel for an order and hands it back to the calling screen. It opens with a
 * list of areas for the country and city passed in the Intent. Typing in the search box swaps that
 * list for a paged hotel list that getHotelData fills from the server. Tapping a hotel copies its
 * name into the box and keeps its address, phone, id, Chinese name and district. Confirm returns
 * these as the RESULT_OK data. The shared flags isLoading, isLoadeCompele and pageindex stop the
 * refresh, scroll and text-change paths from asking for the same page twice.
 */
package com.solmetix.travel.activity.product;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dream.api.ApiUtility;
import com.dream.api.NetTools;
import com.dream.model.AreaListData;
import com.dream.model.HotelListData;
import com.ralvibex.R;
import com.solmetix.travel.adapter.AreaListAdapter;
import com.solmetix.travel.adapter.HotelListAdapter;
import com.solmetix.travel.base.BaseActivity;
import com.solmetix.travel.utility.CommenUtil;
import com.solmetix.travel.widget.RefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class HotelSelectActivity extends BaseActivity {
	private TextView title_tv;
	private ImageButton back_btn;
	private ImageView confirm_btn;
	private View footView;
	private ListView area_listView;
	private RefreshListView hotel_listView;
	private AreaListAdapter area_adapter;
	private HotelListAdapter hotel_adapter;
	private ArrayList<AreaListData.ReturnData> area_listData;
	private ArrayList<HotelListData.HotelReturn.HotelData> hotel_listData;
	private EditText edt_key;
	
	/**
	 * Set to true once a page comes back with fewer than 20 hotels; each new search or refresh
	 * clears it so paging can start again.
	 */
	private boolean isLoadeCompele = false;
	private boolean isLoading = false;

	private String city_id = "";
	private String country_id = "";
	private String district_id = "";
	private String keyWords = "";
	private String area_id = "";
	private String hotel_address="";
	private String hotel_tel="";
	private String hotel_id="";
	private String hotel_namecn="";
	/**
	 * Cleared just before the search box is filled in code, so the next afterTextChanged skips its
	 * reset-and-search once and then sets it back to true.
	 */
	private boolean doTextChangeEvent = true;
	
	private int pageindex = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hotel_list);
		
		if(this.getIntent().hasExtra("city_id")){
			city_id = this.getIntent().getStringExtra("city_id");
		}
		if(this.getIntent().hasExtra("country_id")){
			country_id= this.getIntent().getStringExtra("country_id");
		}
		title_tv = (TextView) findViewById(R.id.tv_common_title);
		title_tv.setText(R.string.hotel_select_title);
		back_btn = (ImageButton) findViewById(R.id.btn_common_back);
		back_btn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		confirm_btn = (ImageView) findViewById(R.id.btn_confirm);
		confirm_btn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Only a non-empty search box is accepted. If the user typed a name without
				// picking a row, afterTextChanged has already blanked the other hotel fields, so
				// those extras go back as empty strings.
				if(null!=edt_key.getText().toString() && edt_key.getText().length()>0){
					Intent i = new Intent(HotelSelectActivity.this,CompleteOrderInfoActivity.class);
					i.putExtra("name", edt_key.getText().toString());
					i.putExtra("address", hotel_address);
					i.putExtra("tel", hotel_tel);
					i.putExtra("id", hotel_id);
					i.putExtra("namecn", hotel_namecn);
                    i.putExtra("district_id", district_id);
					setResult(RESULT_OK,i);
					finish();
				}
			}
		});
		footView = LayoutInflater.from(this).inflate(R.layout.ly_list_footer,null);
		edt_key = (EditText) findViewById(R.id.hotel_search_edt);
		edt_key.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// onTextChanged runs before afterTextChanged, so keyWords already holds the
				// trimmed text when the search below decides what to do.
				keyWords = edt_key.getText().toString().trim();
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// A programmatic setText from a row tap lands here. It only re-arms the flag, so
				// the fields that were just picked are kept.
				if(!doTextChangeEvent){
					doTextChangeEvent = true;
				}else{
					// Any edit by hand drops the earlier pick, because the typed text may no
					// longer match it.
					hotel_address="";
					hotel_tel="";
					hotel_id="";
					hotel_namecn="";
					district_id="";
					// Trimmed empty text, such as only spaces, goes back to the area list and
					// forgets the area filter and any hotels already loaded.
					if(keyWords.length()==0){
						hotel_listView.setVisibility(View.GONE);
						area_listView.setVisibility(View.VISIBLE);
						area_id = "";
						hotel_listData.clear();
						hotel_adapter.notifyDataSetChanged();
					}else{
						// A new keyword starts again at page 0 so onSuccess replaces the list
						// instead of appending to it.
						pageindex = 0;
						isLoading = true;
						isLoadeCompele = false;
						getHotelData(keyWords,area_id);
					}
				}
			}
		});
		area_listView = (ListView) findViewById(R.id.area_listview);
		hotel_listView = (RefreshListView) findViewById(R.id.hotel_listview);
		hotel_listView.addFooterView(footView);
		area_listData = new ArrayList<AreaListData.ReturnData>();
		hotel_listData = new ArrayList<HotelListData.HotelReturn.HotelData>();
		area_adapter = new AreaListAdapter(this,area_listData);
		hotel_adapter = new HotelListAdapter(this,hotel_listData);
		area_listView.setAdapter(area_adapter);
		hotel_listView.setAdapter(hotel_adapter);
		
		hotel_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Hotel rows start at position 1, so position 1 maps to hotel_listData index 0.
				// With 5 hotels the footer sits at position 6, which this check skips.
				if(position>hotel_listData.size()){
					return; // the footer row
				}
				// The flag must be cleared before setText, since setText calls afterTextChanged at
				// once and would otherwise wipe the fields and start a new search.
				doTextChangeEvent = false;
				district_id = hotel_listData.get(position-1).getDistrict_id();
				edt_key.setText(hotel_listData.get(position-1).getName());
				hotel_address = hotel_listData.get(position-1).getAddress();
				hotel_tel = hotel_listData.get(position-1).getTel();
				hotel_id = hotel_listData.get(position-1).getId();
				hotel_namecn = hotel_listData.get(position-1).getName_cn();
			}
		});
		hotel_listView.setonRefreshListener(new RefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Pull-to-refresh reloads the first page with the current keyword and area.
				pageindex=0;
				isLoading=true;
				isLoadeCompele=false;
				getHotelData(keyWords, area_id);
			}

		});
		hotel_listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 滑到底部后自动加载，判断listview处于滑动或停止状态并且最后可视的条目是列表的最后一条
				if((scrollState == SCROLL_STATE_FLING || scrollState ==SCROLL_STATE_IDLE)&&hotel_listView.getLastVisiblePosition()==hotel_listView.getCount()-1){	
					if(isLoadeCompele==true){
						TextView textview_item_footer = (TextView) footView.findViewById(R.id.textview_fotter_text);		
					    textview_item_footer.setText(R.string.listview_loaded);
						footView.setVisibility(View.VISIBLE);
					}else{
						// Only one request may be in flight. A scroll that comes in while a page
						// is loading changes nothing, and the page number advances only when a
						// request actually starts.
						if(!isLoading){
							pageindex++;
							getHotelData(keyWords, area_id);
							TextView textview_item_footer = (TextView) footView.findViewById(R.id.textview_fotter_text);		
							textview_item_footer.setText(R.string.listview_loading);
							footView.setVisibility(View.VISIBLE);
						}
						isLoading=true;
					}
				}				
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// The first visible index is passed to RefreshListView on every scroll.
				hotel_listView.setFirstItemIndex(firstVisibleItem);
			}
		});
		getAreaList();
	}

	private void getAreaList() {
		// The progress dialog is closed on success, error and timeout alike. The area list is
		// filled only when the reply holds at least one area.
		CommenUtil.showProgress(this, "加载中...请稍候！");
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("country",country_id));
		params.add(new BasicNameValuePair("city_id",city_id));
		ApiUtility.getAreaByCountry(
			"http://app.travelhost.example/Api/AppLocation/getAreaByCountry",
			HotelSelectActivity.this, params,
			new NetTools.OnRequest<AreaListData>() {

				@Override
				public Class<?> getT() {

					return AreaListData.class;
				}

				@Override
				public void onTimeOut() {
					CommenUtil.closeProgress();
				}

				@Override
				public void onError(int code, String errStr) {
					CommenUtil.closeProgress();
				}

				@Override
				public void onLog(String message) {
					Log.v("Dev-log", message);
				}

				@Override
				public void onSuccess(AreaListData obj) {
					CommenUtil.closeProgress();
					if (obj != null) {
						// An empty area reply leaves the old list as it is rather than clearing
						// it.
						if (obj.getReturnData().size() > 0) {
							area_listData.clear();
							area_listData.addAll(obj.getReturnData());
							area_adapter.notifyDataSetChanged();
						}
					}
				}
			});
	}
	
	/**
	 * Sends one page of the hotel search and shows the hotel list in place of the areas. Key and
	 * area are stored so that later scroll pages and refreshes repeat the same query. The caller
	 * sets pageindex first.
	 */
	public void getHotelData(String key,String area){
		area_listView.setVisibility(View.GONE);
		hotel_listView.setVisibility(View.VISIBLE);
		this.keyWords=key;
		this.area_id = area;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("country",country_id));
		params.add(new BasicNameValuePair("city",city_id));
		// The area filter is sent only when an area is set; otherwise the search covers the whole
		// city.
		if(area_id!=null && area_id.length()>0){
			params.add(new BasicNameValuePair("area",area_id));
		}
		params.add(new BasicNameValuePair("names",key));
		// p is the zero-based page and ps the page size. The 20 here must match the 20 tested in
		// onSuccess, or the end of the list is detected wrongly.
		params.add(new BasicNameValuePair("p",pageindex+""));
		params.add(new BasicNameValuePair("ps","20"));
		isLoading=true;
		ApiUtility.getHotel("http://app.travelhost.example/Api/AppLocation/getHotel", this, params, new NetTools.OnRequest<HotelListData>(){

			@Override
			public Class<?> getT() {
				return HotelListData.class;
			}

			@Override
			public void onError(int code, String errStr) {
				isLoading=false;
				hotel_listView.onRefreshComplete();
				// A failed page rolls the counter back, so the next scroll asks for the same page
				// again. Page 0 stays at 0.
				if(pageindex>0) pageindex--;
			}

			@Override
			public void onLog(String message) {
				Log.v("Dev-log", message);
			}

			@Override
			public void onSuccess(HotelListData obj) {
				isLoading=false;
				hotel_listView.onRefreshComplete();
				if(obj!=null && null!=obj.getReturnData() && null!=obj.getReturnData().getData()){
					// Page 0 replaces the list and later pages append to it. For example, replies
					// of 20 and then 7 hotels give 27 rows and mark the list complete.
					if(pageindex==0){
						hotel_listData.clear();
					}
					hotel_listData.addAll(obj.getReturnData().getData());
					hotel_adapter.notifyDataSetChanged();//刷新ListView						
					if(obj.getReturnData().getData().size()<20){
						isLoadeCompele=true;
						TextView textview_item_footer = (TextView) footView.findViewById(R.id.textview_fotter_text);
						textview_item_footer.setText(R.string.listview_loaded);
					}
				}else{
					// A reply without data empties the list, even on a later page, and drops the
					// picked district.
					hotel_listData.clear();
					hotel_adapter.notifyDataSetChanged();
					district_id = "";
				}
			}

			@Override
			public void onTimeOut() {
				isLoading=false;
				hotel_listView.onRefreshComplete();
				if(pageindex>0) pageindex--;
			}
		});
	}
}
