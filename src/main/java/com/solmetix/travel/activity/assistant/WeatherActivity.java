/*
 * Shows the current weather and a multi-day forecast for a chosen city, and lets the user pick
 * another city from a popup list of areas grouped by country. Area groups come from a
 * callback-based API call, while each weather request runs on its own WorkThread, which stores the
 * raw JSON in a shared field and posts a numbered message to mHandler. The handler parses that
 * JSON on the main thread, fills the views, and for current-day results saves the city to
 * SharedPreferences so that the next launch reopens it. A delayed message 200 acts as a 15-second
 * timeout for the progress dialog.
 */
package com.solmetix.travel.activity.assistant;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.dream.api.ApiUtility;
import com.dream.api.NetTools;
import com.dream.model.AreaData;
import com.ralvibex.R;
import com.solmetix.travel.base.BaseActivity;
import com.solmetix.travel.model.Weather;
import com.solmetix.travel.utility.AndroidUtil;
import com.solmetix.travel.utility.CommenUtil;
import com.solmetix.travel.utility.DateUtil;
import com.solmetix.travel.utility.SharedPreferencesConfig;
import com.solmetix.travel.widget.CustomProgressDialog;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeatherActivity extends BaseActivity implements View.OnClickListener {

	ExpandableListView expandableListView;
	PopupWindow popWindow = null;
	/**
	 * Both adapter methods and the child-click listener read this field directly, so replacing the
	 * list in getAreaData and then notifying the adapter is enough to refresh the popup.
	 */
	List<AreaData.Data> country_list;
	ExpandableListAdapter expandableListAdapter;

    // 当天的url,五天url，
	private final String CURRENT_DAY_QUERY = ".json?apikey=YOUR_ACCUWEATHER_API_KEY&language=zh-cn&details=true";
	/**
	 * Appended after the location id to form the forecast URL; unlike the current-day query it
	 * also asks for metric units, which the ℃ labels assume.
	 */
	private final String FIVE_DAY_QUERY = ".json?apikey=YOUR_ACCUWEATHER_API_KEY&language=zh-cn&details=true&metric=true";
	Context context;
	ImageButton btn_back, btn_world_map;
	TextView txt_today_date, txt_temperature, txt_weathear,txt_weathear2,txt_place,txt_place_en;
	FrameLayout frameLayout;
	String cityName = "",city_en = "",weather_id = "";// 城市id
	String todayUrl, fiveUrl;
	
	/**
	 * Raw response bodies written by WorkThread for tag 0 and tag 1, and parsed later by
	 * loadCurrentData and loadFiveData when the matching message arrives.
	 */
	String TodayWeatherData , FiveWeatherData ;
	
	/**
	 * Both requests assign this field in turn, so it only keeps the most recently started thread.
	 */
	WorkThread workThread;
	
	String today_weather,today_temperature;// 全局变量

	GridView gridView;
	GridAdapter gridAdapter;
	List<Weather> listWeather;

	protected ProgressDialog myProgressDialog;
	protected CustomProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_weather);
		context = this;
		getAreaData();
		initView();
		intPopView();
	}

	/**
	 * Binds the views, restores the last city from SharedPreferences, starts both weather requests
	 * and picks the background; it reads and sets fields that the handler and the popup listener
	 * later reuse.
	 */
	public void initView() {
		country_list = new ArrayList<AreaData.Data>();
		expandableListAdapter = new ExpandableListAdapter();
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		btn_world_map = (ImageButton) findViewById(R.id.btn_world_map);
		btn_world_map.setOnClickListener(this);
		btn_back.setOnClickListener(this);
		gridView = (GridView) findViewById(R.id.gridView);// 近5天天气情况
		txt_today_date = (TextView) findViewById(R.id.txt_today_date);
		txt_today_date.setText(DateUtil.getCurrentDate());
		txt_temperature = (TextView) findViewById(R.id.txt_temperature);
		txt_weathear = (TextView) findViewById(R.id.txt_weathear);
		txt_weathear2 = (TextView) findViewById(R.id.txt_weathear2);
		txt_place = (TextView)findViewById(R.id.txt_place);
		txt_place_en = (TextView)findViewById(R.id.txt_place_en);
		cityName = SharedPreferencesConfig.getStringConfig(context, "cityName");
		city_en = SharedPreferencesConfig.getStringConfig(context, "city_en");
		weather_id = SharedPreferencesConfig
				.getStringConfig(context, "weather_id");
		
		if(null != cityName && !"".equals(cityName)){
			txt_place.setText(cityName);
		}
		if(null != city_en && !"".equals(city_en)){
			txt_place_en.setText(city_en);
		}

		// When a saved weather id exists, the URLs become base path + id + query suffix; otherwise
		// a fixed location id and display names are used, and a toast tells the user how to choose
		// a place.
		if (null != weather_id && !"".equals(weather_id)) {// 查询所选城市当前和以后四天的天气情况
			todayUrl = "http://api.accuweather.com/currentconditions/v1/"+ weather_id + CURRENT_DAY_QUERY;
			
			fiveUrl = "http://api.accuweather.com/forecasts/v1/daily/5day/"+ weather_id + FIVE_DAY_QUERY;
		} else {// 若没选择地点，默认为普吉
			todayUrl = "http://api.accuweather.com/currentconditions/v1/320075.json?apikey=YOUR_ACCUWEATHER_API_KEY&language=zh-cn&details=true";
			fiveUrl = "http://api.accuweather.com/forecasts/v1/daily/5day/320075.json?apikey=YOUR_ACCUWEATHER_API_KEY&language=zh-cn&details=true&metric=true";
			cityName = "普吉";
			city_en = "PHUKET";
			CommenUtil.showToast2(context, "点击右上角图片可选择地理位置！");
		}
		// The two requests run in parallel and may finish in either order; the timeout message 200
		// is queued 15 seconds ahead and is only removed when current-day data arrives.
		if (AndroidUtil.isOnline(this)) {
			showProgress(this);//显示等待进度框
			workThread = new WorkThread(todayUrl,0);
			workThread.start();
			
			workThread = new WorkThread(fiveUrl,1);
			workThread.start();

			mHandler.sendMessageDelayed(mHandler.obtainMessage(200), 15000); // 15s超时时间
		}else {
			Toast.makeText(this, "木有可用的网络！！", Toast.LENGTH_LONG).show();
		}

		frameLayout = (FrameLayout) findViewById(R.id.framlayout);
		Date d = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("HH");
		String currentOur = sdf.format(d);
		// The hour is formatted as two digits and compared numerically, so "17" gives the day
		// image while "18" to "23" leave the layout's own background in place.
		if (Integer.parseInt(currentOur) < 18) {
			frameLayout.setBackgroundResource(R.drawable.img_day);
		}
		// Created here but attached to the grid only after the forecast has been parsed in
		// loadFiveData.
		gridAdapter = new GridAdapter();
	}

	/**
	 * 初始化地区选择框
	 */
	private void intPopView() {
		View popupWindow_view = getLayoutInflater().inflate(
				R.layout.area_pop, null, false);
		expandableListView = (ExpandableListView) popupWindow_view
				.findViewById(R.id.expandable_area_listview);
		// The popup fills the screen width and takes focus; a background drawable is set so that
		// touches outside the window can dismiss it.
		popWindow = new PopupWindow(popupWindow_view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		popWindow.setBackgroundDrawable(dw);
		popWindow.setOutsideTouchable(true);
		popWindow.setFocusable(true);

		expandableListView
				.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

					@Override
					public boolean onChildClick(ExpandableListView parent,
							View v, int groupPosition, int childPosition,
							long id) {
						// Positions index straight into country_list and the group's city list,
						// the same order the adapter used to build the rows.
						AreaData.Data data = country_list.get(groupPosition);
						AreaData.Data.City city = data.getCity().get(childPosition);
						String cityId = city.getId();
						cityName = city.getArea_name();
						city_en = city.getArea_name_en();
						weather_id = city.getWeather_id();
						// The check is on the city id, while the URLs are built from weather_id;
						// the names and weather_id are assigned before this check in every case.
						if (null != cityId && !cityId.equals("")) {
							todayUrl = "http://api.accuweather.com/currentconditions/v1/"+ weather_id + CURRENT_DAY_QUERY;
							fiveUrl = "http://api.accuweather.com/forecasts/v1/daily/5day/"+ weather_id + FIVE_DAY_QUERY;
							if (AndroidUtil.isOnline(WeatherActivity.this)) {// 若手机可用
								showProgress(WeatherActivity.this);// 显示等待进度框
								workThread = new WorkThread(todayUrl, 0);
								workThread.start();
								
								workThread = new WorkThread(fiveUrl, 1);
								workThread.start();
								mHandler.sendMessageDelayed(
										mHandler.obtainMessage(200), 15000); // 15s超时时间
							}else {
								Toast.makeText(WeatherActivity.this, "木有可用的网络！！",
										Toast.LENGTH_LONG).show();
							}
						}
						if (null != popWindow) {
							if (popWindow.isShowing())
								popWindow.dismiss();// 点击成功后隐藏popwindow
						}
						// Returning false leaves the click unconsumed, so the list's default
						// child-click handling still runs.
						return false;
					}
				});

	}

	// 获取城市名字，
	public void getAreaData() {
		String url = "http://api.travel.example/Api/Weather/getWeather";
		// The callback only handles a non-null result and hands it to mHandler with
		// FLAG_LOAD_AREA_DATA, so the adapter is attached on the main thread.
		ApiUtility.getWeatherArea(url, this,
				new NetTools.OnRequest<AreaData>() {
					@Override
					public Class<?> getT() {
						return AreaData.class;
					}
					@Override
					public void onSuccess(AreaData obj) {
						if (obj != null) {
							country_list = obj.getData();
							Log.i("weather_debug", "country_list.size:"+country_list.size());
							mHandler.sendEmptyMessage(FLAG_LOAD_AREA_DATA);
						}
					}
					@Override
					public void onTimeOut() {
					}
					@Override
					public void onError(int code, String errStr) {
						Log.i("weather_debug", "onError:" + errStr);
					}
					@Override
					public void onLog(String arg) {
						Log.i("weather_debug", "weather_arg:" + arg);
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_world_map:
			// The same button toggles the popup: it closes an open popup, otherwise it opens it 5
			// pixels below the button.
			if (null != popWindow && popWindow.isShowing())
				popWindow.dismiss();
			else
				popWindow.showAsDropDown(btn_world_map, 0, 5);
			break;
		}

	}

	// ExpandableListView数据
	public class ExpandableListAdapter extends BaseExpandableListAdapter {
		private ViewHolderGroup viewHolderGroup;
		private ViewHolderChild viewHolderChild;

		@Override
		public int getGroupCount() {
			// Group and child counts come straight from country_list, so the list shows nothing
			// until area data has loaded.
			return country_list.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {

			return country_list.get(groupPosition).getCity().size();
		}

		@Override
		public Object getGroup(int groupPosition) {

			return null;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return country_list.get(groupPosition).getCity().get(childPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {

			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {

			return childPosition;
		}

		@Override
		public boolean hasStableIds() {

			return false;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			// The row view is inflated only when convertView is null, and its holder is kept as
			// the view's tag so recycled rows skip findViewById.
			if (null == convertView) {
				viewHolderGroup = new ViewHolderGroup();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.expandable_list_item, null, false);
				viewHolderGroup.textName_cn = (TextView) convertView
						.findViewById(R.id.txt_CN);

				convertView.setTag(viewHolderGroup);
			} else
				viewHolderGroup = (ViewHolderGroup) convertView.getTag();

			viewHolderGroup.textName_cn.setText(country_list.get(groupPosition)
					.getArea_name());

			return convertView;
		}

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            if (null == convertView) {
                viewHolderChild = new ViewHolderChild();
                convertView = LayoutInflater.from(context).inflate(R.layout.expandable_childlist_item, null, false);
                viewHolderChild.textCity_name = (TextView)convertView.findViewById(R.id.txt_cityName);
                convertView.setTag(viewHolderChild);
            }else
                viewHolderChild = (ViewHolderChild)convertView.getTag();

            // The child label shows the Chinese area name; the English name is only used when the
            // city is selected.
            viewHolderChild.textCity_name.setText(country_list.get(groupPosition).getCity().get(childPosition).getArea_name());

            return convertView;
        }

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		private class ViewHolderGroup {
			private TextView textName_cn;

		}

        private class ViewHolderChild {
            private TextView textCity_name;
        }
	}

	/* 判断下一步要做的事情 */
	private final static int FLAG_LOAD_AREA_DATA = 10;

	/**
	 * Message codes: 1 and 3 mean current-day and forecast JSON are ready, 2 and 4 mean an empty
	 * body and start the same request again, 5 means a non-200 status, FLAG_LOAD_AREA_DATA means
	 * the area list has arrived, and 200 is the timeout.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				loadCurrentData();
				closeProgress();
				// Without removing the pending timeout, the "network delay" toast would still
				// appear 15 seconds after a successful load.
				mHandler.removeMessages(200);// 成功后取消，不然会掉入超时函数内
				txt_place.setText(cityName);
				txt_place_en.setText(city_en);
				//保存住数据供你以后进入程序调用
				SharedPreferencesConfig.saveStringConfig(context, "cityName",cityName);
				SharedPreferencesConfig.saveStringConfig(context, "city_en",city_en);
				SharedPreferencesConfig.saveStringConfig(context, "weather_id",weather_id);
				break;
			case 2://当天天气加载数据错误
				workThread = new WorkThread(todayUrl, 0);
				workThread.start();
				break;
			case 3:
				loadFiveData();
				closeProgress();
				break;
			case 4://未来天气数据错误
				workThread = new WorkThread(fiveUrl, 1);
				workThread.start();
			case 5://HTTP响应状态码不是200
				Toast.makeText(WeatherActivity.this, "暂时找不到哦！！！", Toast.LENGTH_LONG).show();
				break;
			
			case FLAG_LOAD_AREA_DATA:
				expandableListView.setAdapter(expandableListAdapter);
				expandableListAdapter.notifyDataSetChanged();
				break;
			case 200:// 15s超时，
				closeProgress();
				Toast.makeText(WeatherActivity.this, "网络延迟！！",
						Toast.LENGTH_LONG).show();
				break;
			}
		};
	};

	/**
	 * Reads the first element of the current-conditions array; for example, a
	 * Temperature.Metric.Value of "29.8" becomes Double 29.8 and is shown as "29°", since intValue
	 * truncates.
	 */
	public void loadCurrentData() {// 加载当天的气情况数据
		JSONObject jsonObject1;
		try {
			JSONArray jsonArray = new JSONArray(TodayWeatherData);
			jsonObject1 = (JSONObject) jsonArray.get(0);
			today_weather = jsonObject1.getString("WeatherText");
			today_temperature = jsonObject1.getJSONObject("Temperature").getJSONObject(
					"Metric").getString("Value");
			Double doublestr = Double.valueOf(today_temperature);
			txt_temperature.setText(doublestr.intValue() + "°");
			txt_weathear.setText(today_weather);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Element 0 of DailyForecasts is today and fills the max/min label; elements 1 onward go to
	 * the grid, so five forecast days give four grid cells.
	 */
	public void loadFiveData() {// 加载五天的温度和天气情况数据
		try {
			JSONArray jsonArray = new JSONObject(FiveWeatherData)
					.getJSONArray("DailyForecasts");
			Log.i("weather_debug", "当天的天气情况：jsonArray" + jsonArray.length());
			JSONObject todayObject = (JSONObject) jsonArray.get(0);
			String todayMinimum = todayObject.getJSONObject("Temperature").getJSONObject(
					"Minimum").getString("Value");
			String todayMaximum = todayObject.getJSONObject("Temperature").getJSONObject(
					"Maximum").getString("Value");
			
			// Shown as max/min with truncation: Maximum "33.4" and Minimum "26.1" give "33/26℃".
			txt_weathear2.setText(Double.valueOf(todayMaximum).intValue()+ "/"+ Double.valueOf(todayMinimum).intValue() + "℃");
			
			listWeather = new ArrayList<Weather>();
			for (int i = 1; i < jsonArray.length(); i++) {
				Weather weather = new Weather();
				JSONObject object = (JSONObject) jsonArray.get(i);
				String date = object.getString("EpochDate");
				String Minimum = object.getJSONObject("Temperature").getJSONObject(
						"Minimum").getString("Value");
				String Maximum = object.getJSONObject("Temperature").getJSONObject(
						"Maximum").getString("Value");
				String weatherInfo = object.getJSONObject("Day").get("IconPhrase")
						.toString();
				weather.setDate(date);
				weather.setMaximum(Maximum);
				weather.setMinimum(Minimum);
				weather.setWeatherInfo(weatherInfo);
				
				listWeather.add(weather);
				
			}
			// A fresh listWeather is built on each call and the adapter is set again, so the grid
			// rebuilds from the new list rather than relying on notifyDataSetChanged.
			gridView.setAdapter(gridAdapter);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// 未来五天的天气近况填充
	class GridAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The count comes straight from listWeather, which stays null until loadFiveData first
			// runs; this is why the adapter is attached only after parsing.
			return listWeather.size() > 0 ? listWeather.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return listWeather.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHold holder;
			if (convertView == null) {
				holder = new ViewHold();
				convertView = getLayoutInflater().inflate(
						R.layout.weather_grid_item, null);
				holder.date = (TextView) convertView.findViewById(R.id.date);
				holder.txt_temperature = (TextView) convertView
						.findViewById(R.id.txt_temperature);
                holder.weatherInfo = (TextView) convertView.findViewById(R.id.txt_weathear_info);
				convertView.setTag(holder);
			} else {
				holder = (ViewHold) convertView.getTag();
			}
			Weather weather = listWeather.get(position);
			// EpochDate holds seconds since the epoch; multiplying by 1000 gives the milliseconds
			// that SimpleDateFormat expects, which are then shown as month/day.
			Float EpochDate = Float.parseFloat(weather.getDate().toString());
			SimpleDateFormat time = new SimpleDateFormat("MM/dd");
			String strTime = time.format(EpochDate * 1000);

			holder.date.setText(strTime);

			// The view named txt_temperature gets the day's phrase and weatherInfo gets the
			// max/min text, the reverse of what the names suggest.
			holder.txt_temperature.setText(weather.getWeatherInfo());
            holder.weatherInfo.setText(Double.valueOf(weather.getMaximum()).intValue() + "/"
					+ Double.valueOf(weather.getMinimum()).intValue()+ "℃");
			
			// Disabling each cell keeps the forecast grid from reacting to touches.
			convertView.setEnabled(false);

			return convertView;
		}

		class ViewHold {
			TextView date;
			TextView txt_temperature;
            TextView weatherInfo;
		}
	}
	
	/**
	 * Runs one HTTP GET off the main thread; tag 0 stores the body in TodayWeatherData and posts 1
	 * or 2, and tag 1 stores it in FiveWeatherData and posts 3 or 4.
	 */
	private class WorkThread extends Thread {
		String url ;
		int tag;
		public WorkThread(String url,int tag) {
			this.url = url;
			this.tag = tag;
		}
		@Override
		public void run() {
			super.run();
			try {
				// A short pause before the request; an interrupt here is swallowed by the outer
				// catch, and no message is sent.
				Thread.sleep(100);

				/** tag == 0 加载当天的天气情况数据，tag == 1 加载五天的天气情况数据 **/
				
				HttpGet httpRequest = new HttpGet(url.toString());
				try {
					HttpClient httpClient = new DefaultHttpClient();
					HttpResponse httpResponse = httpClient
							.execute(httpRequest);
					// Only status 200 reads the body; any other status posts 5, and an empty body
					// leads to the retry messages 2 or 4.
					if (httpResponse.getStatusLine().getStatusCode() == 200) {
						if(tag == 0){
							TodayWeatherData = EntityUtils.toString(httpResponse.getEntity());

							if (null == TodayWeatherData || TodayWeatherData.equals("")) {
								mHandler.sendEmptyMessage(2);
							} else {
								mHandler.sendEmptyMessage(1);
							}
						}else if(tag == 1){
							FiveWeatherData = EntityUtils.toString(httpResponse.getEntity());
							if (null == FiveWeatherData || FiveWeatherData.equals("")) {
								mHandler.sendEmptyMessage(4);
							} else {
								mHandler.sendEmptyMessage(3);
							}
						}
					}else {
						mHandler.sendEmptyMessage(5);
					}
					// The connection manager is shut down only when execute returns; if it throws,
					// the IOException is printed and no message is posted, so only the timeout
					// closes the progress dialog.
					httpClient.getConnectionManager().shutdown();
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} catch (Exception e1) {
			}
		}
		
	}

	
}
