/*
 * Converts amounts between two currencies picked from a fixed list of codes, using rates fetched
 * once per launch. onCreate fills currencyNames, builds the views and, when online, starts
 * WorkThread. WorkThread downloads the JSON reply, keeps its "rates" object in mapExchange and its
 * EUR entry in baseRate, then posts message 1. A delayed message 200 ends the wait after 15
 * seconds if message 1 never comes. Message 1 runs doData, which sets the default pair and the
 * list's tap handler, then AddEditWatcher, which links the two amount fields. List rows and list
 * taps both index currencyNames' key set by position.
 */
package com.solmetix.travel.activity.assistant;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvibex.R;
import com.solmetix.travel.base.BaseActivity;
import com.solmetix.travel.utility.AndroidUtil;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class ExchangeRateActivity extends BaseActivity implements View.OnClickListener ,Serializable{
	private String StrHttpData;
	/**
	 * Rates of the first and second chosen currency as read from mapExchange; each conversion
	 * divides baseRate by one of them and multiplies by the other.
	 */
	Float ExchangeRate1, ExchangeRate2;
	ExchangeRateAdapter adapter;
	String exchangeUrl;
	ImageButton btn_back;
	TextView txt_for_short, txt_for_short2;
	RelativeLayout layout_spnner_choose;
	EditText editValue1, editValue2;
	WorkThread workThread;
	/**
	 * Currency code to rate text, copied from the reply's rates object; written by WorkThread and
	 * read on the main thread only after message 1 arrives.
	 */
	public Map mapExchange;
	/**
	 * EUR rate from the same reply; stays null until WorkThread parses it, and doData only runs
	 * after that.
	 */
	Float baseRate = null;
	public Map map = new HashMap();
	TextView text_currency1, text_currency2, text_short1, text_short2, txt_tip,
			txt_tip2;
	LinearLayout layout_currency1, layout_currency2;
	String currency1 = "";
	String key, key2;
	String currency2 = "";
	ListView listview;
	private ArrayAdapter<String> arr_adapter;
	private TextWatcher tw1, tw2;
	private Spinner spinner1, spinner2;
	private List<String> data_list;
	/**
	 * Worked example: with baseRate 1, ExchangeRate1 2 and ExchangeRate2 6, rate1To2 is 1 / 2 * 6
	 * = 3.0 and rate2To1 is 1 / 6 * 2, about 0.333, so one unit of the first currency shows as
	 * three of the second.
	 */
	private Float rate1To2, rate2To1;
	/**
	 * 0 sends the next list tap to the first currency, 1 to the second; onClick sets it just
	 * before showing the list.
	 */
	int Clickflag = 0;
	protected ProgressDialog myProgressDialog;

	/**
	 * Created on the main thread, so its messages run there and may touch views; what 1 means
	 * rates arrived, 200 is the timeout, and any other value, such as the 5 WorkThread sends on a
	 * non-200 status, matches no case and is dropped.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				doData();
				AddEditWatcher();
				closeProgress();
				// Drops the pending timeout so a successful load does not also show the delay
				// toast.
				mHandler.removeMessages(200);
				break;
			case 200:
				closeProgress();
				Toast.makeText(ExchangeRateActivity.this,
						"网络延迟！！", Toast.LENGTH_LONG).show();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The no-title feature has to be requested before setContentView, which the next lines
		// keep.
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exchange_rate_layout);

		exchangeUrl = "http://app-cdn.example/api/v2/currency?ver=iphone&app_ver=12";
		
		// currencyNames must be filled before initView, because the adapter created there reads it
		// for its row count and rows.
		getLocalMap();

		try {

			initView();

		} catch (InterruptedException e) {

			e.printStackTrace();
		}
		// Offline, no thread starts and no timeout is queued, so doData and AddEditWatcher never
		// run and the list and fields stay unlinked to any rate.
		if (AndroidUtil.isOnline(this)) {
			showProgress(this);
			workThread = new WorkThread();
			workThread.start();
			// Time out after 15 seconds if no data arrives
			mHandler.sendMessageDelayed(mHandler
					.obtainMessage(200),
					15000L);
			
		} else {
			
			Toast.makeText(this, "木有可用的网络！！", Toast.LENGTH_LONG).show();
			
		}

	}

	/**
	 * Only looks up views and attaches click listeners; the adapter already lists every name in
	 * currencyNames, but tapping a row does nothing until doData sets the item listener.
	 */
	public void initView() throws InterruptedException {

		layout_currency1 = (LinearLayout) findViewById(R.id.layout_currency1);
		layout_currency2 = (LinearLayout) findViewById(R.id.layout_currency2);

		text_currency1 = (TextView) findViewById(R.id.text_currency1);
		text_currency2 = (TextView) findViewById(R.id.text_currency2);
		text_short1 = (TextView) findViewById(R.id.text_short1);
		text_short2 = (TextView) findViewById(R.id.text_short2);

		editValue1 = (EditText) findViewById(R.id.edit_value1);
		editValue2 = (EditText) findViewById(R.id.edit_value2);

		btn_back = (ImageButton) findViewById(R.id.btn_back);
		listview = (ListView) findViewById(R.id.listview);

		adapter = new ExchangeRateAdapter();
		listview.setAdapter(adapter);

		btn_back.setOnClickListener(this);

		txt_tip = (TextView) findViewById(R.id.txt_tip);
		txt_tip2 = (TextView) findViewById(R.id.txt_tip2);

		layout_spnner_choose = (RelativeLayout) findViewById(R.id.layout_spnner_choose);

		data_list = new ArrayList<String>();
		layout_currency1.setOnClickListener(this);
		layout_currency2.setOnClickListener(this);

	}

	/**
	 * Fills the default currency pair and wires up list selection. It needs currencyNames, mapExchange
	 * and baseRate to be set; a default key without a rate in mapExchange gives way to EUR.
	 */
	public void doData() {
		for (String key : currencyNames.keySet()) {
			System.out.println("key= " + key + " and value= " + currencyNames.get(key));
			data_list.add(currencyNames.get(key));
		}

		// Default currency pair, picked by position in the key set
		key = currencyNames.keySet().toArray()[1].toString();
		// A key missing from the reply or holding an empty string falls back to EUR, whose rate is
		// known to parse, because WorkThread only posts message 1 after Float.valueOf succeeded on
		// it.
		if (mapExchange.get(key) == null || mapExchange.get(key).toString().equals("")) {
			key = "EUR";
		}
		currency1 = currencyNames.get(key);
		if (mapExchange.get(key).toString() != null
				&& !mapExchange.get(key).toString().equals("")) {
			ExchangeRate1 = Float.valueOf(mapExchange.get(key).toString());
		}
		text_currency1.setText(currency1);
		text_short1.setText(key);
		// Index 24 exists because currencyNames holds 49 codes; which code sits there follows
		// HashMap iteration order, not the order of the put calls.
		key2 = currencyNames.keySet().toArray()[24].toString();
		if (mapExchange.get(key2) == null || mapExchange.get(key2).toString().equals("")) {
			key2 = "EUR";
		}
		currency2 = currencyNames.get(key2);
		if (mapExchange.size() > 0) {
			if (mapExchange.get(key2).toString() != null
					&& !mapExchange.get(key2).toString().equals("")) {
				ExchangeRate2 = Float.valueOf(mapExchange.get(key2).toString());
			}
		}

		text_currency2.setText(currency2);
		text_short2.setText(key2);

		// Both pair rates come from the same reply's EUR entry; see the worked example at
		// rate1To2.
		rate1To2 = baseRate / ExchangeRate1 * ExchangeRate2;
		txt_tip.setText("1" + currency1 + "=" + rate1To2 + currency2);

		rate2To1 = baseRate / ExchangeRate2 * ExchangeRate1;
		txt_tip2.setText("1" + currency2 + "=" + rate2To1 + currency1);

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// A currency without a rate in the reply leaves the pair as it is
				String code = currencyNames.keySet().toArray()[position].toString();
				if (mapExchange.get(code) == null || mapExchange.get(code).toString().equals("")) {
					listview.setVisibility(View.GONE);
					Toast.makeText(ExchangeRateActivity.this, "暂时找不到哦！！！", Toast.LENGTH_LONG).show();
					return;
				}
				if (Clickflag == 0) {
					// Uses the same keySet index as ExchangeRateAdapter.getView, so the tapped row
					// and the key match as long as currencyNames is not changed.
					key = currencyNames.keySet().toArray()[position].toString();
					currency1 = currencyNames.get(key);
					Log.i("devlog", "key:" + key);

					// The check at the top of onItemClick already returned for a missing or empty
					// rate, so this branch always updates ExchangeRate1 for the tapped code.
					if (mapExchange.size() > 0
							&& mapExchange.get(key).toString() != null
							&& !mapExchange.get(key).toString().equals("")) {
						ExchangeRate1 = Float.valueOf(mapExchange.get(key)
								.toString());
					}

					text_currency1.setText(currency1);
					text_short1.setText(key);

					listview.setVisibility(View.GONE);
					rate1To2 = baseRate / ExchangeRate1 * ExchangeRate2;
					txt_tip.setText("1" + currency1 + "="
							+ String.valueOf(rate1To2) + currency2);

					rate2To1 = baseRate / ExchangeRate2 * ExchangeRate1;
					txt_tip2.setText("1" + currency2 + "="
							+ String.valueOf(rate2To1) + currency1);

					// Recomputes the first amount from the second: 6 at rate1To2 3.0 gives 2.0.
					// Because tw1 is attached, this setText also fires tw1, which writes the new
					// value times rate1To2 back into editValue2. Text that is not a number,
					// including an empty field, makes Float.valueOf throw; it is only logged and
					// editValue1 keeps its old text.
					if (!editValue2.getText().toString().equals(" ")) {
						try {
							float amount = Float.valueOf(editValue2.getText()
									.toString());
							Float value1 = amount / rate1To2;
							editValue1.setText(value1.toString());

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} else {
					// Mirror of the first branch for the second currency; here the amount flows
					// from editValue1 into editValue2.
					key2 = currencyNames.keySet().toArray()[position].toString();
					Log.i("devlog", "key2:" + key2);
					currency2 = currencyNames.get(key2);

					if (mapExchange.size() > 0
							&& mapExchange.get(key2).toString() != null
							&& !mapExchange.get(key2).toString().equals("")) {
						ExchangeRate2 = Float.valueOf(mapExchange.get(key2)
								.toString());
					}

					text_currency2.setText(currency2);
					text_short2.setText(key2);

					listview.setVisibility(View.GONE);
					rate1To2 = baseRate / ExchangeRate1 * ExchangeRate2;
					txt_tip.setText("1" + currency1 + "="
							+ String.valueOf(rate1To2) + currency2);

					rate2To1 = baseRate / ExchangeRate2 * ExchangeRate1;
					txt_tip2.setText("1" + currency2 + "="
							+ String.valueOf(rate2To1) + currency1);

					if (!editValue1.getText().toString().equals(" ")) {
						try {
							float amount = Float.valueOf(editValue1.getText()
									.toString());

							// Example: 2 in editValue1 at rate1To2 3.0 writes 6.0, which fires tw2
							// and rewrites editValue1 as 6.0 / 3.0 = 2.0.
							Float value1 = amount * rate1To2;
							editValue2.setText(value1.toString());

							if (editValue1.getText().toString().equals("")) {
								editValue2.setText("");
							}
						} catch (Exception e) {

							e.printStackTrace();
						}
					}
				}

			}

		});
	}

	/**
	 * Needs doData to have run first, since both watchers divide by ExchangeRate1 and multiply by
	 * ExchangeRate2. Each watcher detaches the other in onTextChanged and reattaches it in
	 * afterTextChanged, so one edit updates the opposite field once instead of bouncing between
	 * them.
	 */
	public void AddEditWatcher() {
		tw1 = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// Detach the other watcher so updating its field does not loop back
				editValue2.removeTextChangedListener(tw2);

				try {
					// Recomputed on every change from the current pair's rates, so a pair changed
					// through the list applies to the next keystroke.
					rate1To2 = baseRate / ExchangeRate1 * ExchangeRate2;
					if (!editValue1.getText().toString().equals("")) {
						float amount = Float.valueOf(editValue1.getText()
								.toString());
						// Example: an input of 2 at rate1To2 3.0 writes 6.0 into editValue2.
						Float value1 = amount * rate1To2;
						editValue2.setText(value1.toString());
					}

					// Clearing the first field shows a hint there and puts 0 in the second; with
					// tw2 detached that 0 does not flow back.
					if (editValue1.getText().toString().equals("")) {
						editValue1.setHint("请输入数目");
						editValue2.setText("0");
					}
				} catch (Exception e) {

					e.printStackTrace();
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				// Restores tw2, which onTextChanged of this same change removed.
				editValue2.addTextChangedListener(tw2);

			}
		};
		tw2 = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// Same detach and reattach pairing as tw1, mirrored onto editValue1.
				editValue1.removeTextChangedListener(tw1);
				try {

					rate1To2 = baseRate / ExchangeRate1 * ExchangeRate2;
					if (!editValue2.getText().toString().equals("")) {
						float amount = Float.valueOf(editValue2.getText()
								.toString());
						// Divides where tw1 multiplies: 6 entered here at rate1To2 3.0 writes 2.0
						// into editValue1.
						Float value1 = amount / rate1To2;
						editValue1.setText(value1.toString());
					}

				} catch (Exception e) {

					e.printStackTrace();
				}

				// Clearing the second field shows a hint and sets the first to 0, which does not
				// echo back while tw1 is detached.
				if (editValue2.getText().toString().equals("")) {
					editValue2.setHint("请输入数目");
					editValue1.setText("0");
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

				editValue1.addTextChangedListener(tw1);
			}
		};

		editValue1.addTextChangedListener(tw1);

		editValue2.addTextChangedListener(tw2);
	}

	/**
	 * Both currency rows open the same list; Clickflag records which side the next tap replaces.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.btn_back:
			finish();
			break;
		case R.id.layout_currency1:
			Clickflag = 0;
			listview.setVisibility(View.VISIBLE);
			break;
		case R.id.layout_currency2:
			
			Clickflag = 1;
			listview.setVisibility(View.VISIBLE);
			break;

		default:
			break;
		}
	}

	/**
	 * Currency code to display name; its key set order, fixed once the map is filled, is what list
	 * positions index.
	 */
	Map<String, String> currencyNames = null;

	/**
	 * Fills the 49 codes the list shows; a code that is missing from the reply's rates can still
	 * be listed, but the tap handler refuses it.
	 */
	public void getLocalMap() {

		currencyNames = new HashMap();

		currencyNames.put("USD", "美元");
		currencyNames.put("CNY", "人民币");
		currencyNames.put("HKD", "港元");
		currencyNames.put("JPY", "日元");
		currencyNames.put("TWD", "新台币");
		currencyNames.put("MOP", "澳门币");
		currencyNames.put("AUD", "澳大利亚元");
		currencyNames.put("CAD", "加拿大元");
		currencyNames.put("GBP", "英镑");
		currencyNames.put("KRW", "韩元");
		currencyNames.put("AED", "阿联酋迪拉姆");
		currencyNames.put("ARS", "阿根廷比索");
		currencyNames.put("BRL", "巴西雷亚尔");
		currencyNames.put("CHF", "瑞士法郎");
		currencyNames.put("DKK", "丹麦克朗");
		currencyNames.put("EGP", "埃及镑");
		currencyNames.put("FJD", "斐济元");
		currencyNames.put("HUF", "匈牙利福林");
		currencyNames.put("INR", "印度卢比");
		currencyNames.put("IDR", "印尼盾");
		currencyNames.put("LAK", "老挝币");
		currencyNames.put("LKR", "斯里兰卡卢比");
		currencyNames.put("MVR", "马尔代夫卢非亚");
		currencyNames.put("MXN", "墨西哥比索");
		currencyNames.put("MYR", "马来西亚林吉特");
		currencyNames.put("NOK", "挪威克朗");
		currencyNames.put("NPR", "尼泊尔卢比");
		currencyNames.put("NZD", "新西兰元");
		currencyNames.put("PHP", "菲律宾比索");
		currencyNames.put("RUB", "俄罗斯卢布");
		currencyNames.put("SEK", "瑞典克朗");
		currencyNames.put("SGD", "新加坡元");
		currencyNames.put("THB", "泰国泰铢");
		currencyNames.put("TRY", "土耳其里拉");
		currencyNames.put("VND", "越南盾");
		currencyNames.put("ZAR", "南非兰特");
		currencyNames.put("MMK", "缅甸币");
		currencyNames.put("MNT", "蒙古图格里克");
		currencyNames.put("ILS", "以色列新谢克尔");
		currencyNames.put("BDT", "孟加拉塔卡");
		currencyNames.put("BND", "文莱元");
		currencyNames.put("ISK", "冰岛克朗币");
		currencyNames.put("KHR", "柬埔寨瑞尔");
		currencyNames.put("KPW", "朝鲜元");
		currencyNames.put("MUR", "毛里求斯卢比");
		currencyNames.put("PKR", "巴基斯坦卢比");
		currencyNames.put("SAR", "沙特阿拉伯里亚尔");
		currencyNames.put("NIS", "新以色列谢克尔");
		currencyNames.put("EUR", "欧元");

	}

	/**
	 * Keeps only the nested "rates" object; a reply without it throws JSONException, which
	 * WorkThread catches, so message 1 is never sent and the timeout ends the wait. getString
	 * turns numeric rates into text, which later code parses back with Float.valueOf.
	 */
	public Map toMap(String jsonString) throws JSONException {

		JSONObject jsonObject = new JSONObject(jsonString.toString());

		jsonObject = jsonObject.getJSONObject("rates");

		Map resultExchange = new HashMap();

		@SuppressWarnings("unchecked")
		Iterator<String> iterator = jsonObject.keys();
		String key = null;
		String value = null;

		while (iterator.hasNext()) {
			key = iterator.next();
			value = jsonObject.getString(key);
			resultExchange.put(key, value);
		}

		return resultExchange;

	}

	/**
	 * Row count and row content both come from currencyNames indexed by key set position, so row n
	 * shows the same code that onItemClick resolves for position n.
	 */
	class ExchangeRateAdapter extends BaseAdapter {

		@Override
		public int getCount() {

			return currencyNames.size();
		}

		@Override
		public Object getItem(int position) {

			return currencyNames.get(currencyNames.keySet().toArray()[position].toString());
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		class ViewHolder {
		
			private TextView currancyName;
			private TextView txt_for_short;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh;
			// A recycled row keeps its TextViews in the tag, so only a new row is inflated and
			// searched.
			if (convertView == null) {
				vh = new ViewHolder();
				convertView = getLayoutInflater().inflate(
						R.layout.exchange_rate_list_item, null);
				vh.currancyName = (TextView) convertView
						.findViewById(R.id.currancyName);
				vh.txt_for_short = (TextView) convertView
						.findViewById(R.id.txt_for_short);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			String key = currencyNames.keySet().toArray()[position].toString();
			String value = currencyNames.get(key);
			vh.currancyName.setText(value);
			vh.txt_for_short.setText(key);
			return convertView;
		}

	}

	/**
	 * 工作线程
	 */
	private class WorkThread extends Thread {

		/**
		 * Runs off the main thread so it can block on the network; results reach the views only
		 * through mHandler.
		 */
		public void run() {
			super.run();
			HttpGet httpRequest = new HttpGet(exchangeUrl);
			try {
				// 取得HttpClient 对象
				HttpClient httpClient = new DefaultHttpClient();
				// 请求HttpClient，取得HttpResponse
				HttpResponse httpResponse = httpClient.execute(httpRequest);
				// 请求成功
				if (httpResponse.getStatusLine().getStatusCode() == 200) {
					// 取得返回的字符串
					String strResult = EntityUtils.toString(httpResponse
							.getEntity());
					JSONObject jsonObject = new JSONObject(strResult);
					mapExchange = toMap(jsonObject.toString());
					// baseRate is set before message 1 is posted, so doData always finds it.
					baseRate = Float.valueOf(mapExchange.get("EUR").toString());

					// The fields written above are read by the main thread when this message is
					// handled.
					mHandler.sendEmptyMessage(1);
				} else {
					mHandler.sendEmptyMessage(5);
				}
				httpClient.getConnectionManager().shutdown();
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}

}
