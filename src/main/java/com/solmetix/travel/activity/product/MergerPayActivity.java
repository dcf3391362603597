/*
 * Pays several unpaid orders in one go. The list comes from OrderListNotGoFragment.notPayOrderList
 * and is used as that same list object, so marking orders chosen here also marks them in the
 * shared list. getOder_sn joins the chosen order numbers with commas and writes the count and
 * total to the screen. It runs on load and again whenever the adapter reports a toggle. The commit
 * button sends the joined numbers to multiPay, passes the returned id to payToAli, and handler
 * closes the screen from the payment result.
 */
package com.solmetix.travel.activity.product;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dream.api.ApiUtility;
import com.dream.api.NetTools;
import com.dream.model.OrderCreateReturn;
import com.dream.model.OrderData;
import com.ralvibex.R;
import com.solmetix.travel.adapter.NotPayOrderAdapter;
import com.solmetix.travel.base.BaseActivity;
import com.solmetix.travel.common.Consts;
import com.solmetix.travel.fragment.OrderListNotGoFragment;
import com.solmetix.travel.model.OrderInfo;
import com.solmetix.travel.utility.AlipayUtiliy;
import com.solmetix.travel.utility.CommenUtil;
import com.solmetix.travel.utility.SystemUtil;
import com.solmetix.travel.widget.RefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MergerPayActivity extends BaseActivity  implements NotPayOrderAdapter.onIsPayClick{
	private RefreshListView listView;
	private ArrayList<OrderInfo> notPayOrderList;
	private NotPayOrderAdapter orderListAdapter;
	private ImageButton btn_common_back;
	private TextView sum_price_tv,tv_common_title;
	private Button commit_btn;
	/**
	 * These three are rebuilt from scratch on every getOder_sn call and are never kept as running
	 * totals.
	 */
	Float sumPay=0.0f;
	String order_sn="";
	int piece=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_merger_pay);
		intView();
		loadData();
	}
	public void intView(){
		sum_price_tv = (TextView) findViewById(R.id.sum_price_tv);
		tv_common_title = (TextView) findViewById(R.id.tv_common_title);
		tv_common_title.setText(R.string.merger_pay);
		btn_common_back = (ImageButton) findViewById(R.id.btn_common_back);
		// Both buttons report to this activity's onClick, which tells them apart by view id.
		btn_common_back.setOnClickListener(this);
		commit_btn = (Button) findViewById(R.id.commit_btn);
		commit_btn.setOnClickListener(this);
		listView = (RefreshListView) findViewById(R.id.order_not_pay_list);
	}
	public void loadData(){

		if(notPayOrderList!=null&&notPayOrderList.size()>0){
			notPayOrderList.clear();
		}
		notPayOrderList = OrderListNotGoFragment.notPayOrderList;
		orderListAdapter = new NotPayOrderAdapter(this, notPayOrderList);
		orderListAdapter.setonIsPayClickListener(this);
		listView.setAdapter(orderListAdapter);
		orderListAdapter.notifyDataSetChanged();
		order_sn="";
		// Every order starts out chosen, so the first total covers the whole list.
		for(int i=0;i<notPayOrderList.size();i++){
			OrderInfo orderInfo = notPayOrderList.get(i);
			OrderData.ReturnData.MallOrder mallOrder = orderInfo.getMallOrder();
			mallOrder.setChoose(true);
			orderInfo.setMallOrder(mallOrder);
		}
		order_sn = getOder_sn();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onStop() {
		super.onStop();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
        case R.id.commit_btn:
            CommenUtil.showProgress(this,"等待支付中....");
            OrderPay();
			break;
		case R.id.btn_common_back:
			MergerPayActivity.this.finish();
			break;
		default:
			break;
		}
	}
	@Override
	public void onIsPayClickHappen(boolean isClick) {
		order_sn = getOder_sn();
	}

	private void OrderPay() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("user_id",app.getUser_2().getMember_id()));
        params.add(new BasicNameValuePair("uid",app.getUser_2().getMember_id()));
		params.add(new BasicNameValuePair("order_sn",order_sn));
        // The progress dialog opened in onClick is closed on every outcome below.
        params.add(new BasicNameValuePair("devno",app.getVID()));
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String date = sdf.format(new Date());
		Log.i("devtag","order_sn:"+order_sn);
		// The token is an MD5 of member id, date and key joined by "-". The date is the device's
		// local day as yyyy-MM-dd, so the token changes daily.
		String token = SystemUtil.MD5(app.getUser_2().getMember_id() + "-" + date + "-"
				+ "YOUR_PAY_API_KEY");
		ApiUtility.multiPay("http://www.shophost.example/aapi/index.php?act=orderapi&op=multiPay&token=" + token, this, params,new NetTools.OnRequest<OrderCreateReturn>(){
            @Override
            public Class<?> getT() {
                return OrderCreateReturn.class;
            }
            @Override
            public void onSuccess(OrderCreateReturn obj) {
                CommenUtil.closeProgress();
                if (obj!=null){
                    // A null reply only closes the dialog; no payment is started.
                    AlipayUtiliy.payToAli(MergerPayActivity.this,obj.getReturnData().getIid(),handler);
                }
            }

            @Override
            public void onTimeOut() {
                CommenUtil.closeProgress();
            }

            @Override
            public void onError(int code, String errStr) {
                CommenUtil.closeProgress();
                CommenUtil.showToast(MergerPayActivity.this,errStr);
            }

            @Override
            public void onLog(String message) {
                Log.v("devtag","合并支付arg"+message);
            }
        });
	}
	Handler handler =  new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case Consts.HANDLER_MESSAGE_SDK_PAY_FLAG:
                    // The screen closes only when the result text contains 9000 after its first
                    // character; any other result leaves it open.
                    if(msg.obj.toString().indexOf("9000")>0){
                        MergerPayActivity.this.finish();
                    }
                    break;
                default:
                    break;
            }
        }
    };
	public String  getOder_sn(){

		sumPay=0.0f;
		piece=0;
		order_sn="";
		// Example: two chosen orders with goods_amount "10.5" and "20" give order_sn "A,B" and the
		// label "2件商品,共30.5元". goods_amount must parse as a float, or parseFloat throws.
		for(int i=0;i<notPayOrderList.size();i++){
			OrderInfo orderInfo = notPayOrderList.get(i);
			OrderData.ReturnData.MallOrder mallOrder = orderInfo.getMallOrder();
			boolean isPay  = orderInfo.getMallOrder().isChoose();
			if(isPay){
				sumPay=sumPay+Float.parseFloat(orderInfo.getMallOrder().getGoods_amount());
				piece++;
				if(order_sn.length()==0){
				    order_sn=mallOrder.getOrder_sn();
				}else {
					order_sn=order_sn+","+mallOrder.getOrder_sn();
				}
			}
		}
		sum_price_tv.setText(piece+"件商品,共"+sumPay.toString()+"元");
		return order_sn;
	}
}
