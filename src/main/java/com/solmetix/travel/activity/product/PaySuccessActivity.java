/*
 * Shows a confirmation page after a payment, with the order number, product name and price taken
 * from Intent extras. A missing extra leaves that view as the layout set it. Both the back and
 * confirm buttons just finish this screen. When it is destroyed, it also finishes every activity
 * held in app.activity_list.
 */
package com.solmetix.travel.activity.product;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ralvibex.R;
import com.solmetix.travel.base.BaseActivity;

public class PaySuccessActivity extends BaseActivity {
	
    private TextView order_no_tv;
    private TextView pro_name_tv;
    private TextView order_price_tv;
    private TextView title_tv;
    private ImageButton back_btn;
    private Button confirm_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_success);
        order_no_tv = (TextView) findViewById(R.id.pay_success_order_no_tv);
        pro_name_tv = (TextView) findViewById(R.id.pay_success_pro_name_tv);
        order_price_tv = (TextView) findViewById(R.id.pay_success_price);
        if(this.getIntent().hasExtra("order_no")){
            // Only order_no and price get a label prefix; the name is shown as given.
            order_no_tv.setText("订单编号:"+this.getIntent().getStringExtra("order_no"));
        }
        if(this.getIntent().hasExtra("name")){
            pro_name_tv.setText(""+this.getIntent().getStringExtra("name"));
        }
        if(this.getIntent().hasExtra("price")){
            order_price_tv.setText("共计:￥"+this.getIntent().getStringExtra("price"));
        }
        back_btn = (ImageButton) findViewById(R.id.btn_common_back);
        back_btn.setOnClickListener(new Button.OnClickListener(){
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        title_tv = (TextView) findViewById(R.id.tv_common_title);
        title_tv.setText(R.string.hotel_paysuccess_title);
        confirm_btn = (Button) findViewById(R.id.pay_success_confirm_btn);
        confirm_btn.setOnClickListener(new Button.OnClickListener(){
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
    }
    
    @Override
    protected void onDestroy(){
        super.onDestroy();
        // Removing index 0 each time empties the list from the front, so the loop ends once every
        // stored activity has been finished. This runs on any destroy, not only after a button
        // tap.
        while(app.activity_list.size() > 0){
            app.activity_list.get(0).finish();
            app.activity_list.remove(0);
        }
    }
}
