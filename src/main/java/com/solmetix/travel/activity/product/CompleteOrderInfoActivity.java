/*
 * Hosts a web page for completing an order and turns the page's events into server calls, using
 * booking parameters read from the launching intent. A save or buy event from the page posts the
 * order. A buy reply carries Alipay data, which is paid on a background thread; the outcome comes
 * back through mHandler, which either opens the success screen or closes this screen. A hotel-pick
 * event opens HotelSelectActivity, and its result is returned to the page as a JSON string, using
 * the callback name and id saved from the event. The activity registers itself at index 0 of
 * app.activity_list so that a successful save can finish the whole order flow.
 */
package com.solmetix.travel.activity.product;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.dream.api.ApiUtility;
import com.dream.api.NetTools;
import com.dream.model.OrderCreateReturn;
import com.solmetix.travel.common.BaseWebActivity;
import com.solmetix.travel.utility.AliResult;
import com.solmetix.travel.utility.CommenUtil;
import com.solmetix.travel.utility.SystemUtil;
import com.solmetix.travel.widget.BaseWebView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class CompleteOrderInfoActivity extends BaseWebActivity {
	/**
	 * Request code that onActivityResult matches to route HotelSelectActivity results.
	 */
	private final int HOTEL_SELECT_CODE = 10;
	/**
	 * msg.what value set by the payment thread and matched in mHandler.
	 */
	private final int SDK_PAY_FLAG = 1;
	private String select_date = "";
	private String goods_id = "";
	/**
	 * Counts arrive as strings and are sent unchanged; "0" is kept when the intent has no such
	 * extra.
	 */
	private String ad_count = "0";
	private String cr_count = "0";
	private String bb_count = "0";

	private String city_id = "";
	private String country_id = "";
	private String base_code = "";

	/**
	 * Saved in onHotelSelect so the hotel result goes back to the page code that asked for it;
	 * each new pick overwrites it.
	 */
	private String call_back = "";
	private String call_back_id = "";

	/**
	 * Filled from a payment reply and passed to PaySuccessActivity once payment succeeds.
	 */
	private String order_no = "";
	private String subject = "";
	private String order_price = "";
	private String goods_name = "";

	/**
	 * Used only to put today's date into the order token.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Inserting at the front keeps the newest flow activity at index 0, the index that
		// onDestroy and the save branch remove from.
		this.app.activity_list.add(0, this);
		if (this.getIntent().hasExtra("date")) {
			this.select_date = this.getIntent().getStringExtra("date");
		}
		if (this.getIntent().hasExtra("ad_count")) {
			ad_count = this.getIntent().getStringExtra("ad_count");
		}
		if (this.getIntent().hasExtra("cr_count")) {
			this.cr_count = this.getIntent().getStringExtra("cr_count");
		}
		if (this.getIntent().hasExtra("bb_count")) {
			this.bb_count = this.getIntent().getStringExtra("bb_count");
		}
		if (this.getIntent().hasExtra("goods_id")) {
			this.goods_id = this.getIntent().getStringExtra("goods_id");
		}
		if (this.getIntent().hasExtra("area_id")) {
			// The intent key is "area_id", but the value is stored as city_id and passed to hotel
			// selection as "city_id".
			this.city_id = this.getIntent().getStringExtra("area_id");
		}
		if (this.getIntent().hasExtra("country_id")) {
			this.country_id = this.getIntent().getStringExtra("country_id");
		}
		if (this.getIntent().hasExtra("base_code")) {
			this.base_code = this.getIntent().getStringExtra("base_code");
		}
		if (this.getIntent().hasExtra("goods_name")) {
			this.goods_name = this.getIntent().getStringExtra("goods_name");
		}
		webView.setOnWebViewOrderEvent(new BaseWebView.OnWebViewOrderEvent() {
			@Override
			public void onOrderSave(String orderInfo, String payType) {
				Log.v("Dev-log", "orderInfo=" + orderInfo + " \n payType="
						+ payType);
				// The second argument becomes form_source and decides how orderBuy handles the
				// reply.
				orderBuy(orderInfo, "save");
			}

			@Override
			public void onOrderBuy(String orderInfo, String payType) {
				Log.v("Dev-log", "orderInfo=" + orderInfo + " \n payType="
						+ payType);
				orderBuy(orderInfo, "payment");
			}
		});
		webView.setOnSelectHotelEvent(new BaseWebView.OnSelectHotelEvent() {
			@Override
			public void onHotelSelect(String id, String callback) {
				call_back = callback;
				call_back_id = id;
				Intent intent = new Intent();
				intent.setClass(CompleteOrderInfoActivity.this,
						HotelSelectActivity.class);
				intent.putExtra("country_id", country_id);
				intent.putExtra("city_id", city_id);
				CompleteOrderInfoActivity.this.startActivityForResult(intent,
						HOTEL_SELECT_CODE);

			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case HOTEL_SELECT_CODE:
			// Cancelled or empty results leave the page unchanged.
			if (resultCode == RESULT_OK) {
				if (data != null) {
					String id = data.getStringExtra("id");
					String name = data.getStringExtra("name");
					String namecn = data.getStringExtra("namecn");
					String area = data.getStringExtra("district_id");
					String address = data.getStringExtra("address");
					String tel = data.getStringExtra("tel");
					// Each value is escaped before it is placed inside quotes, so a name such as
					// Sea "View" becomes Sea \"View\" and the string stays valid JSON; a missing
					// extra becomes the quoted text null.
					String jsonStr = "{\"baseCode\":\"" + escapeJson(base_code)
							+ "\",\"id\":\"" + escapeJson(id) + "\",\"area\":\"" + escapeJson(area)
							+ "\",\"name\":\"" + escapeJson(name) + "\",\"namecn\":\""
							+ escapeJson(namecn) + "\",\"address\":\"" + escapeJson(address)
							+ "\",\"tel\":\"" + escapeJson(tel) + "\"}";
					webView.setHotelInfo(call_back, call_back_id, jsonStr);
					Log.v("Dev-log", name + address + tel);
					// resultjson ={"baseCode":"maldives",id:数据库唯一ID,
					// "area":"district_id",name:"名称",namecn:"中文名称",address:"地址",tel:"联系电话"}

				}
			}
			break;
		}

	}

	/**
	 * 转义JSON字符串值中的反斜杠、引号和换行，null 按 "null" 输出
	 */
	private static String escapeJson(String value) {
		// Backslashes are doubled first; doing it later would also double the backslashes just
		// added for quotes and line breaks.
		return String.valueOf(value).replace("\\", "\\\\").replace("\"", "\\\"")
				.replace("\n", "\\n").replace("\r", "\\r");
	}

	/**
	 * 创建订单
	 * 
	 * @param order_info
	 * @param op
	 */
	private void orderBuy(String order_info, final String op) {
		// With no stored user, nothing is sent and no message is shown.
		if (app.getUser_2() == null) {
			// user not login
			return;
		}
		CommenUtil.showProgress(this, "加载中...请稍候！");
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// The member id is sent under both user_id and uid.
		params.add(new BasicNameValuePair("user_id", app.getUser_2()
				.getMember_id()));
		params.add(new BasicNameValuePair("uid", app.getUser_2()
				.getMember_id()));
		params.add(new BasicNameValuePair("goods_id", goods_id));
		params.add(new BasicNameValuePair("person", ad_count));
		params.add(new BasicNameValuePair("order_from", "2"));
		params.add(new BasicNameValuePair("kid", cr_count));
		params.add(new BasicNameValuePair("baby", bb_count));
		params.add(new BasicNameValuePair("devno", app.getVID()));
		params.add(new BasicNameValuePair("date", select_date));
		params.add(new BasicNameValuePair("form_source", op));
		params.add(new BasicNameValuePair("payment_code", "alipay"));
		try {
			// order_info is URL-encoded before it is added; if encoding throws, the parameter is
			// left out and the request still goes out.
			params.add(new BasicNameValuePair("order_info", URLEncoder.encode(
					order_info, "utf-8")));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// The token is the MD5 of the member id, a dash, the device's date as yyyy-MM-dd, a dash
		// and a fixed suffix, so it changes from day to day.
		String today = this.sdf.format(new Date());
		String token = SystemUtil.MD5(app.getUser_2().getMember_id()
				+ "-" + today + "-" + "YOUR_TOKEN_SALT");
		String requestStr = "http://www.travel-shop.example/aapi/index.php?act=orderapi&op=addorder&token="
				+ token;
		ApiUtility.creatOrder(requestStr, this, params,
				new NetTools.OnRequest<OrderCreateReturn>() {
					@Override
					public Class<?> getT() {
						return OrderCreateReturn.class;
					}

					@Override
					public void onSuccess(OrderCreateReturn obj) {
						CommenUtil.closeProgress();
						// Trade data is read only from a payment reply; a save reply, or a null
						// reply, takes the else branch.
						if (obj != null && op.equalsIgnoreCase("payment")) {
							order_no = obj.getReturnData().getData()
									.getOut_trade_no();
							subject = obj.getReturnData().getData()
									.getSubject();
							order_price = obj.getReturnData().getData()
									.getTotal_fee();
							if (op.equalsIgnoreCase("payment")) {
								// getIid supplies the string that PayTask.pay receives.
								payToAli(obj.getReturnData().getIid());
							}

						} else {
							showToast("订单信息保存成功！可在\"我的订单\"处查看并支付");
							// Finishes every activity in activity_list from front to back, this
							// one included, which ends the order flow.
							while (app.activity_list.size() > 0) {
								app.activity_list.get(0).finish();
								app.activity_list.remove(0);
							}
						}
					}

					@Override
					public void onTimeOut() {
						CommenUtil.closeProgress();
						showToast("创建订单超时，请检查网络，稍后再试");
					}

					@Override
					public void onError(int code, String errStr) {
						CommenUtil.closeProgress();
						showToast(errStr);
					}

					@Override
					public void onLog(String arg) {
						Log.v("dev-log", arg);
					}
				});
	}

	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Runs on the thread that created mHandler, which is the main thread when the activity
			// is built, so starting activities and showing toasts are allowed here.
			case SDK_PAY_FLAG: {
				// AliResult parses the raw pay string; only resultStatus is read from it.
				AliResult resultObj = new AliResult((String) msg.obj);
				String resultStatus = resultObj.resultStatus;

				// 判断resultStatus 为非“9000”则代表可能支付失败
				// “9000”代表支付成功，"8000"代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
				if (TextUtils.equals(resultStatus, "9000")) {
					Intent intent = new Intent();
					intent.setClass(CompleteOrderInfoActivity.this,
							PaySuccessActivity.class);
					intent.putExtra("order_no", order_no);
					intent.putExtra("name", subject);
					intent.putExtra("price", order_price);
					CompleteOrderInfoActivity.this.startActivity(intent);
					// Every branch finishes this activity, so the order page is never shown again
					// after a payment attempt.
					CompleteOrderInfoActivity.this.finish();
				} else {
					// 判断resultStatus 为非"9000"则代表可能支付失败
					// "8000"代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
					if (TextUtils.equals(resultStatus, "8000")) {
						Toast.makeText(CompleteOrderInfoActivity.this, "支付结果确认中",
								Toast.LENGTH_SHORT).show();
						CompleteOrderInfoActivity.this.finish();
					} else {
						// 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
						Toast.makeText(CompleteOrderInfoActivity.this, "支付失败",
								Toast.LENGTH_SHORT).show();
						CompleteOrderInfoActivity.this.finish();
					}
				}
				break;
			}
			}
		};
	};

	/**
	 * 支付宝去入口
	 * 
	 * @param data
	 */
	private void payToAli(final String data) {
		Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask(CompleteOrderInfoActivity.this);
				// 调用支付接口，获取支付结果
				String result = alipay.pay(data);

				// The result goes through mHandler because this code runs on payThread, not on the
				// UI thread.
				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
				Log.v("Dev-log", result);
			}
		};
		// 必须异步调用
		Thread payThread = new Thread(payRunnable);
		// PayTask.pay blocks until the payment UI returns, and its result reaches the UI only
		// through the posted message.
		payThread.start();
	}

	@Override
	protected void onDestroy() {
		ApiUtility.stopRequest();
		// Removes index 0, which is this activity's entry only if no later flow activity was
		// inserted in front of it; the size check avoids an exception when the save path has
		// already emptied the list.
		if (app.activity_list.size() > 0) {
			app.activity_list.remove(0);
		}
		super.onDestroy();
	}
}
