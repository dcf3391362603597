/*
 * Shows the details of one order passed in through the launching Intent and lets the user call the
 * contact, open the confirmation letter, cancel, or pay. onCreate runs initView, which binds the
 * views and reads the OrderInfo extra, then LoadData, which fills the views. LoadData follows one
 * of three shapes: a tao order, a mall order carrying a back order with a non-null to_use, or a
 * plain mall order. Only the plain mall order in state "10" shows the cancel and pay buttons.
 * Those buttons post to the order API with a daily token; payment results and a delayed
 * progress-close come back through the shared Handler.
 */
package com.solmetix.travel.activity.personal;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dream.api.ApiUtility;
import com.dream.api.NetTools;
import com.dream.model.OrderCreateReturn;
import com.dream.model.OrderData;
import com.dream.model.ResignOrderReturn;
import com.ralvibex.R;
import com.solmetix.travel.base.BaseActivity;
import com.solmetix.travel.common.Consts;
import com.solmetix.travel.model.OrderInfo;
import com.solmetix.travel.utility.AlipayUtiliy;
import com.solmetix.travel.utility.DataString;
import com.solmetix.travel.utility.SystemUtil;
import com.solmetix.travel.widget.DialDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Listens for clicks on its own buttons, so onClick below receives every registered view.
 */
public class OrderContentDetailActivity extends BaseActivity {

    private ImageButton btn_back;
    private ImageButton btn_im;

    private TextView text_order_name;
    private TextView text_order_date;
    private TextView text_order_payment;
    private TextView text_order_statu;
    private TextView text_name;
    private TextView text_tel;
    private TextView group_num;
    private TextView text_trail_time;
    private TextView text_tid;
    private TextView people_type;
    private TextView text_pickup_time;
    private TextView txt_modle;

    private ImageButton btn_tel_dial;
    private Button btn_look;
    private Button btn_cancle;
    private Button btn_go_pay;
    private RelativeLayout layout_tel;

    private TextView txt_pickup_time;
    /**
     * The order passed in by the caller; only its tao or mall part is read, tao first when both
     * are set.
     */
    private OrderInfo orderInfo;
    /**
     * Only one of these is filled per screen: taoOrder for a tao order, or mallOrder together with
     * backOrder.
     */
    private OrderData.ReturnData.TaoOrder taoOrder;
    private OrderData.ReturnData.MallOrder mallOrder;
    private OrderData.ReturnData.MallOrder.BackOrder backOrder;
    /**
     * Phone contact of the order; onClick treats null as "no number", so the mall branches that
     * leave it as "" still open the dial dialog.
     */
    private String contact = "";
    private Context context;
    /**
     * Filled only in the mall branch of LoadData; cancelPay and OrderPay send it as order_id, and
     * their buttons appear only for mall orders.
     */
    private String order_sn = "";
    /**
     * Message code that cancelPay posts after a delay to close the progress view it opened.
     */
    public static final int STOP_CODE = 11;
    
    /**
     * Created on the UI thread when the activity is built, so its messages run there and may touch
     * views. It is also handed to AlipayUtiliy.payToAli, which reports back with
     * HANDLER_MESSAGE_SDK_PAY_FLAG.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case Consts.HANDLER_MESSAGE_SDK_PAY_FLAG:
                // The result text must contain "9000" after its first character; only then is the
                // order marked paid and both action buttons hidden. Any other result keeps the
                // screen as it was.
                if (msg.obj.toString().indexOf("9000") > 0) {
                    text_order_statu.setText("已付款");
                    btn_cancle.setVisibility(View.GONE);
                    btn_go_pay.setVisibility(View.GONE);
                }
                // Set whatever the payment result was; nothing in this activity resets it.
                Consts.IS_ORDER_FRESH = 1;
                break;

            case STOP_CODE:
            	closeProgress();
                break;

            default:
                break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        initView();
        LoadData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Must run before LoadData, which writes into every view looked up here.
     */
    public void initView() {
        context = this;
        // getExtras() must be non-null and hold an OrderInfo under "orderInfo", or the activity
        // fails on start.
        orderInfo = (OrderInfo) getIntent().getExtras().getSerializable("orderInfo");

        btn_back = (ImageButton) findViewById(R.id.btn_back);
        btn_im = (ImageButton) findViewById(R.id.btn_im);
        btn_im.setOnClickListener(this);
        btn_back.setOnClickListener(this);
        text_tid = (TextView) findViewById(R.id.text_tid);
        text_order_statu = (TextView) findViewById(R.id.text_order_statu);
        text_order_name = (TextView) findViewById(R.id.text_order_name);
        text_trail_time = (TextView) findViewById(R.id.text_trail_time);
        text_order_date = (TextView) findViewById(R.id.text_order_date);
        text_order_payment = (TextView) findViewById(R.id.text_order_payment);
        txt_pickup_time = (TextView) findViewById(R.id.txt_pickup_time);
        layout_tel = (RelativeLayout) findViewById(R.id.layout_tel);
        btn_look = (Button) findViewById(R.id.btn_look);
        btn_tel_dial = (ImageButton) findViewById(R.id.btn_tel_dial);
        txt_modle = (TextView) findViewById(R.id.txt_modle);

        btn_tel_dial.setOnClickListener(this);
        text_tel = (TextView) findViewById(R.id.text_tel);
        text_name = (TextView) findViewById(R.id.text_name);
        people_type = (TextView) findViewById(R.id.people_type);
        group_num = (TextView) findViewById(R.id.group_num);
        btn_cancle = (Button) findViewById(R.id.btn_cancle);
        btn_go_pay = (Button) findViewById(R.id.btn_go_pay);
        btn_cancle.setOnClickListener(this);
        btn_go_pay.setOnClickListener(this);
        text_pickup_time = (TextView) findViewById(R.id.text_pickup_time);

    }

    /**
     * Tao orders are checked first, so an OrderInfo holding both parts is shown as a tao order;
     * one holding neither leaves the layout's default texts.
     */
    public void LoadData() {
        if (orderInfo.getTaoOrder() != null) {
            taoOrder = orderInfo.getTaoOrder();
            // The letter button gets a click handler only when a bill exists; otherwise it is
            // disabled with a notice, so onClick never builds a letter URL from an empty bill.
            if (orderInfo.getTaoOrder().getBill() != null && !"".equals(taoOrder.getBill())) {
                btn_look.setOnClickListener(this);
            } else {
                btn_look.setText("确认函暂未生成");
                btn_look.setBackgroundResource(R.drawable.bg_btn_look_normal);
                btn_look.setTextColor(getResources().getColorStateList(R.color.black));
                btn_look.setEnabled(false);
            }
            text_tid.setText(taoOrder.getTid().toString());
            // The project detail is preferred; an empty or null detail falls back to the title.
            if (taoOrder.getProject_detail() != null && !"".equals(taoOrder.getProject_detail())) {
                text_order_name.setText(taoOrder.getProject_detail());
            } else {
                text_order_name.setText(taoOrder.getTitle());
            }

            // For the airport-transfer project type the row label becomes "quantity" and only the
            // adult count is shown; every other type, and a missing type, shows
            // adults/children/kids, for example 2/1/0.
            if (taoOrder.getProject_type() != null && !"".equals(taoOrder.getProject_type())) {
                if (taoOrder.getProject_type().equals("普吉接送机")) {
                    txt_modle.setText("数量");
                    people_type.setText(taoOrder.getAdult_num());
                } else {
                    people_type.setText(taoOrder.getAdult_num() + "/" + taoOrder.getChildren_num() + "/" + taoOrder.getKids_num());
                }
            } else {
                people_type.setText(taoOrder.getAdult_num() + "/" + taoOrder.getChildren_num() + "/" + taoOrder.getKids_num());

            }
            text_order_payment.setText(taoOrder.getPayments());
            text_order_date.setText(taoOrder.getOrderdate());
            text_name.setText(taoOrder.getUname());
            group_num.setText(taoOrder.getGroup_num());
            // Only tao orders make the phone row clickable; in mall orders only the dial icon
            // reacts.
            layout_tel.setOnClickListener(this);
            contact = taoOrder.getContact();
            if (contact == null) {
                text_tel.setText(" ");
            } else {
                // "+NN " and ten digits: the digits; a shorter contact is shown as it is.
                text_tel.setText(contact.length() < 14 ? contact : contact.substring(4, 14));
            }
            // 出发时间
            String go_time = taoOrder.getGo_time();

            // A null, empty or "0" go_time shows "to be completed"; any other value is formatted
            // by DataString.getDate3.
            if (go_time != null && !go_time.equals("")) {
                if (go_time.equals("0")) {
                    text_trail_time.setText("待完善");
                } else {
                    text_trail_time.setText(DataString.getDate3(taoOrder.getGo_time()));
                }

            } else {
                text_trail_time.setText("待完善");
            }
            // 接客时间
            String pickup_time = taoOrder.getPickup_time();

            txt_pickup_time.setText(pickup_time);

            String groupNum = taoOrder.getGroup_num();

            // Replaces the group number set a few lines above, so an empty one reads "to be
            // decided".
            if (groupNum != null && !groupNum.equals("")) {
                group_num.setText(taoOrder.getGroup_num());

            } else {
                group_num.setText("待确定");
            }
            // 判断订单状态
            String issubscribe = taoOrder.getIssubscribe();
            String isverify = taoOrder.getIsverify();
            String isEmail = taoOrder.getIsemail();
            Log.i("OrderDetail", "订单状态判断：订单ID：" + taoOrder.getTid() + "issubscribe:" + issubscribe + "/" + "isverify:" + isverify + "/" + "isEmail:" + isEmail);
            // The checks run in order and the first match wins. For example isverify "1", isEmail
            // "1", issubscribe "0" fails the first two and shows "confirmed". Any issubscribe
            // outside 0 to 3 leaves the status text unchanged.
            if (issubscribe == null || isverify == null || isEmail == null) {
                // A missing flag: no status to show.
            } else if (isverify.equals("0") && issubscribe.equals("0")) {
                text_order_statu.setText("审核中");
            } else if (isverify.equals("1") && isEmail.equals("0") && issubscribe.equals("0")) {
                text_order_statu.setText("已审核");
            } else if (isverify.equals("1") && isEmail.equals("1") && issubscribe.equals("0")) {
                text_order_statu.setText("已确认");
            } else if (issubscribe.equals("1") || issubscribe.equals("3")) {
                text_order_statu.setText("退订中");
            } else if (issubscribe.equals("2")) {
                text_order_statu.setText("同意退订");
            }
        } else if (orderInfo.getMallOrder() != null) {
            // This branch needs getBack_order() to return an object, since backOrder is read
            // before any further check.
            mallOrder = orderInfo.getMallOrder();
            order_sn = mallOrder.getOrder_sn();
            text_tid.setText(mallOrder.getOrder_sn());
            backOrder = mallOrder.getBack_order();
            text_name.setText(mallOrder.getOrder_contact());
            // A non-null to_use means the mall order carries full booking data, so it is shown the
            // same way as a tao order.
            if (backOrder.getTo_use() != null) {
                // Only a placeholder: the group_num check below always replaces it with the group
                // number or "to be decided".
                group_num.setText(backOrder.getPayments());
                text_order_date.setText(backOrder.getOrderdate());
                text_order_payment.setText(backOrder.getPayments());
                // 出发时间
                String go_time = backOrder.getGo_time();

                if (go_time != null && !go_time.equals("")) {
                    if (go_time.equals("0")) {
                        text_trail_time.setText("待完善");
                    } else {
                        text_trail_time.setText(DataString.getDate3(backOrder.getGo_time()));
                    }

                } else {
                    text_trail_time.setText("待完善");
                }
                // 接客时间
                String pickup_time = backOrder.getPickup_time();

                txt_pickup_time.setText(pickup_time);

                String groupNum = backOrder.getGroup_num();

                if (groupNum != null && !groupNum.equals("")) {
                    group_num.setText(backOrder.getGroup_num());

                } else {
                    group_num.setText("待确定");
                }

                if (backOrder.getProject_detail() != null && !"".equals(backOrder.getProject_detail())) {
                    text_order_name.setText(backOrder.getProject_detail());
                } else {
                    text_order_name.setText(backOrder.getTitle());
                }
                if (backOrder.getProject_type() != null && !"".equals(backOrder.getProject_type())) {
                    if (backOrder.getProject_type().equals("普吉接送机")) {
                        txt_modle.setText("数量");
                        people_type.setText(backOrder.getAdult_num());
                    } else {
                        people_type.setText(backOrder.getAdult_num() + "/" + backOrder.getChildren_num() + "/" + backOrder.getKids_num());
                    }
                } else {
                    people_type.setText(backOrder.getAdult_num() + "/" + backOrder.getChildren_num() + "/" + backOrder.getKids_num());
                }

                contact = backOrder.getContact();
                if (contact == null || contact.equals("")) {
                    text_tel.setText(" ");
                } else {
                    text_tel.setText(contact.length() < 14 ? contact : contact.substring(4, 14));
                }
                // 判断订单状态
                String issubscribe = backOrder.getIssubscribe();
                String isverify = backOrder.getIsverify();
                String isEmail = backOrder.getIsemail();
                // Same status rules as the tao branch, but all three flags are read without a null
                // check.
                if (isverify.equals("0") && issubscribe.equals("0")) {
                    text_order_statu.setText("审核中");

                } else if (isverify.equals("1") && isEmail.equals("0") && issubscribe.equals("0")) {
                    text_order_statu.setText("已审核");

                } else if (isverify.equals("1") && isEmail.equals("1") && issubscribe.equals("0")) {
                    text_order_statu.setText("已确认");
                } else if (issubscribe.equals("1") || issubscribe.equals("3")) {
                    text_order_statu.setText("退订中");
                } else if (issubscribe.equals("2")) {
                    text_order_statu.setText("同意退订");
                }

                // Unlike the tao branch, the button is enabled explicitly here.
                String bill = backOrder.getBill();
                if (bill == null || "".equals(bill)) {
                    btn_look.setText("确认函暂未生成");
                    btn_look.setBackgroundResource(R.drawable.bg_btn_look_normal);
                    btn_look.setTextColor(getResources().getColorStateList(R.color.black));
                    btn_look.setEnabled(false);
                } else {
                    btn_look.setEnabled(true);
                    btn_look.setOnClickListener(this);
                }

            } else {
                // A mall order without booking data: counts come from is_agegoods and the status
                // from order_state; the phone and group rows get fixed placeholders.
                String is_agegoods = mallOrder.getIs_agegoods();
                // "0" shows a plain quantity from the mall order; "1" shows adults/children/kids
                // from the back order; any other value leaves the row as laid out.
                if (is_agegoods.equals("0")) {
                    txt_modle.setText("数量");
                    people_type.setText(mallOrder.getAdult_num());
                } else if (is_agegoods.equals("1")) {
                    people_type.setText(backOrder.getAdult_num() + "/" + backOrder.getChildren_num() + "/" + backOrder.getKids_num());
                }

                text_tid.setText(mallOrder.getOrder_sn());
                text_order_name.setText(mallOrder.getGoods_name());
                text_order_payment.setText(mallOrder.getOrder_amount());
                text_order_date.setText(mallOrder.getAddtime());

                group_num.setText("待确定");
                text_tel.setText(" ");
                // Code to text: "10" unpaid, "0" cancelled, "20" paid, "30" shipped, "40"
                // confirmed. Only "10" shows the cancel and pay buttons; an unknown code changes
                // nothing.
                String order_state = mallOrder.getOrder_state();
                if (order_state != null && !order_state.equals("")) {
                    if (order_state.equals("10")) {
                        text_order_statu.setText("未付款");
                        btn_cancle.setVisibility(View.VISIBLE);
                        btn_go_pay.setVisibility(View.VISIBLE);
                    } else if (order_state.equals("0")) {
                        text_order_statu.setText("已取消");
                    } else if (order_state.equals("20")) {
                        text_order_statu.setText("已付款");
                    } else if (order_state.equals("30")) {
                        text_order_statu.setText("已发货");
                    } else if (order_state.equals("40")) {
                        text_order_statu.setText("订单确认");
                    }
                }
                // Plain mall orders never get a confirmation letter, so the button is always
                // disabled here.
                btn_look.setText("确认函暂未生成");
                btn_look.setBackgroundResource(R.drawable.bg_btn_look_normal);
                btn_look.setTextColor(getResources().getColorStateList(R.color.black));
                btn_look.setEnabled(false);

            }

        }

    }

    @Override
    public void onClick(View v) {
        // Views get this listener only where initView or LoadData registered it, so btn_look and
        // layout_tel reach here only when their branch allowed it.
        switch (v.getId()) {
        case R.id.btn_back:
            this.finish();
            break;
        case R.id.btn_im:
            // Opens the customer-service page in CustomerServiceActivity, passing its title and
            // URL as extras.
            Intent intent_test = new Intent(context, CustomerServiceActivity.class);
            intent_test.putExtra("title", "示例在线客服");
            intent_test.putExtra("url", "http://m.53kf.com/YOUR_53KF_ACCOUNT_ID/54/1");
            startActivity(intent_test);
            break;
        case R.id.btn_cancle:
            cancelPay();
            break;

        case R.id.btn_go_pay:
            OrderPay();
            break;
        case R.id.layout_tel:

            // The dialog dials the displayed text, i.e. the ten digits cut from a long contact,
            // not the raw contact string.
            if (contact == null) {
                this.showToast("沒有联系电话");
            } else {
                showDialog(text_tel.getText().toString());
            }
            break;
        case R.id.btn_tel_dial:
            if (contact == null) {
                this.showToast("沒有联系电话");
            } else {
                showDialog(text_tel.getText().toString());
            }
            break;
        case R.id.btn_look:
            Intent intent = new Intent();
            intent.setClass(this, ConfirmationLetterActivity.class);
            // The letter URL is the fixed file host plus the bill path; the bare path is also
            // passed as file_url. The order check mirrors LoadData, so it reads the same bill that
            // enabled the button.
            if (orderInfo.getTaoOrder() != null) {
                intent.putExtra("url", "http://tour-files.example/" + orderInfo.getTaoOrder().getBill());
                intent.putExtra("file_url", orderInfo.getTaoOrder().getBill());
            } else if (orderInfo.getMallOrder() != null) {

                intent.putExtra("url", "http://tour-files.example/" + orderInfo.getMallOrder().getBack_order().getBill());
                intent.putExtra("file_url", orderInfo.getMallOrder().getBack_order().getBill());
            }
            startActivity(intent);
            break;

        default:
            break;

        }

    }

    /**
     * ACTION_CALL places the call at once with no dialer screen, which Android allows only with
     * the CALL_PHONE permission.
     */
    public void actionDial(String telNum) {
        Intent intentPhone = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + telNum));
        startActivity(intentPhone);
    }

    /**
     * Asks before calling; only the positive button starts the same ACTION_CALL Intent as
     * actionDial.
     */
    public void showDialog(final String telNumber) {

        DialDialog.Builder builder = new DialDialog.Builder(this);
        builder.setMessage("是否要拨打此号码？");
        builder.setTitle("提示");
        builder.setPositiveButton("呼叫", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intentPhone = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + telNumber));
                startActivity(intentPhone);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.create().show();

    }

    /**
     * Both buttons only dismiss, so the dialog just shows the tip.
     */
    public void showDialog2(String tip) {

        DialDialog.Builder builder = new DialDialog.Builder(this);
        builder.setMessage(tip);
        builder.setTitle("提示");
        builder.setPositiveButton("確定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.create().show();

    }

    /**
     * Sends the member id twice (user_id and uid) plus order_sn and the device id; a non-null
     * reply's iid is handed to the payment SDK.
     */
    private void OrderPay() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("user_id", app.getUser_2().getMember_id()));
        params.add(new BasicNameValuePair("uid", app.getUser_2().getMember_id()));
        params.add(new BasicNameValuePair("order_id", order_sn));
        params.add(new BasicNameValuePair("devno", app.getVID()));
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String date = sdf.format(new Date());
        // The token is the MD5 of member id, "-", today's date as yyyy-MM-dd in the device time
        // zone, "-", and a fixed suffix for this operation. Member "123" gives "123-" + date + "-"
        // + suffix, so the token changes at local midnight.
        String token = SystemUtil.MD5(app.getUser_2().getMember_id() + "-" + date + "-" + "YOUR_TOKEN_SALT_orderapiresign");
        ApiUtility.resignOrder("http://www.shop-api.example/aapi/index.php?act=orderapi&op=resign&token=" + token, this, params, new NetTools.OnRequest<OrderCreateReturn>() {

            @Override
            public Class<?> getT() {
                return OrderCreateReturn.class;
            }

            @Override
            public void onSuccess(OrderCreateReturn obj) {
                // Payment continues through handler, whose HANDLER_MESSAGE_SDK_PAY_FLAG case
                // updates the status.
                if (obj != null) {

                    AlipayUtiliy.payToAli(OrderContentDetailActivity.this, obj.getReturnData().getIid(), handler);
                }

            }

            // Timeouts and errors are ignored here: no message is shown and the screen stays as it
            // was.
            @Override
            public void onTimeOut() {

            }

            @Override
            public void onError(int code, String errStr) {

            }

            @Override
            public void onLog(String arg) {
                Log.v("OrderDetail", "去支付arg" + arg);

            }
        });

    }
    /**
     * Same request shape and token scheme as OrderPay, with the cancel suffix and without the
     * device id.
     */
    public void cancelPay() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("user_id", app.getUser_2().getMember_id()));
        params.add(new BasicNameValuePair("uid", app.getUser_2().getMember_id()));
        params.add(new BasicNameValuePair("order_id", order_sn));
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String date = sdf.format(new Date());
        // Differs from the pay token only in its fixed suffix, so each token is valid for one
        // operation.
        String token = SystemUtil.MD5(app.getUser_2().getMember_id() + "-" + date + "-" + "YOUR_TOKEN_SALT_orderapicancel");
        ApiUtility.cancelPayOrder("http://www.shop-api.example/aapi/index.php?act=orderapi&op=cancel&token=" + token, this, params, new NetTools.OnRequest<ResignOrderReturn>() {

            @Override
            public Class<?> getT() {
                return ResignOrderReturn.class;
            }

            @Override
            public void onSuccess(ResignOrderReturn obj) {
                // On a non-null reply the view is updated locally instead of reloading the order,
                // and both buttons are hidden so cancel or pay can't be pressed again.
                if (obj != null) {
                	showProgress(context,"订单取消成功");
                	
                	// Keeps the success message up for one second; the STOP_CODE case in handler
                	// then calls closeProgress.
                	handler.sendMessageDelayed(handler.obtainMessage(STOP_CODE), 1000);
                	
                    text_order_statu.setText("已取消");
                    btn_cancle.setVisibility(View.GONE);
                    btn_go_pay.setVisibility(View.GONE);
                    Consts.IS_ORDER_FRESH = 1;
                }
            }

            @Override
            public void onTimeOut() {

            }

            @Override
            public void onError(int code, String errStr) {

            }

            @Override
            public void onLog(String arg) {
                Log.v("OrderDetail", "取消arg" + arg);

            }
        });

    }

}
