/*
 * Hosts a BaseWebView page whose address comes from the starting intent's "url" extra, with an
 * optional "title" extra for the header. onCreate wires the header buttons and registers three
 * page callbacks. One opens native product screens, one picks a date and time through a dialog and
 * feeds the answer back to the page, and one sets the header text. The back button only calls
 * finish(), so it closes the activity rather than stepping back through the page history.
 */
package com.solmetix.travel.common;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ralvibex.R;
import com.solmetix.travel.activity.personal.CustomerServiceActivity;
import com.solmetix.travel.activity.product.ProductDetailActivityV2;
import com.solmetix.travel.activity.product.ProductListActivity;
import com.solmetix.travel.base.BaseActivity;
import com.solmetix.travel.utility.CommenUtil;
import com.solmetix.travel.widget.BaseWebView;

public  class BaseWebActivity  extends  BaseActivity {

    protected BaseWebView webView;
    private ImageButton btn_common_back;
    private TextView title_tv;
    private ImageButton tv_common_imageButtonRight;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        webView = (BaseWebView) findViewById(R.id.webview);
        btn_common_back = (ImageButton)findViewById(R.id.btn_common_back);
        tv_common_imageButtonRight = (ImageButton)findViewById(R.id.tv_common_imageButtonRight);
        tv_common_imageButtonRight.setOnClickListener(this);
        tv_common_imageButtonRight.setBackgroundResource(R.drawable.imagebtn_im_top_style);
        tv_common_imageButtonRight.setVisibility(View.VISIBLE);
        // The right header button opens CustomerServiceActivity with a fixed title and address;
        // this listener replaces the one set a few lines above.
        tv_common_imageButtonRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent_test = new Intent(BaseWebActivity.this, CustomerServiceActivity.class);
                intent_test.putExtra("title","悠游在线客服");
                intent_test.putExtra("url","http://m.53kf.com/KF_ACCOUNT_ID/54/1");
                BaseWebActivity.this.startActivity(intent_test);
            }
        });
        // Maps a page request to a native screen, comparing codes without case: "goodDetail" opens
        // the product detail with param as "pro_id", and "goodList" opens the product list with
        // param as "id". Any other code is ignored.
        webView.setOnOpenNativePageEvent(new BaseWebView.OnOpenNativePageEvent() {
            @Override
            public void onOpenNative(String pageCode , String param) {
                Log.v("Paul-log" , "pageCode:"+pageCode+" param:"+param);
                Intent intent = new Intent();
                if(pageCode.equalsIgnoreCase("goodDetail")){
                    intent.setClass(BaseWebActivity.this, ProductDetailActivityV2.class);
                    intent.putExtra("pro_id" ,param);
                    BaseWebActivity.this.startActivity(intent);
                }else if(pageCode.equalsIgnoreCase("goodList")){
                    intent.setClass(BaseWebActivity.this, ProductListActivity.class);
                    intent.putExtra("id" , param);
                    BaseWebActivity.this.startActivity(intent);
                }
            }
        });
        webView.setOnSelectDateTimeEvent(new BaseWebView.OnSelectDateTimeEvent() {
            @Override
            public void onDateTimeSelect(final  String id , final String callback) {
                // The date dialog reports back through this handler. A message with what 1000
                // carries the chosen value as a String in obj, which is passed to the page
                // together with the callback name and field id the page supplied.
                Handler handler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        switch (msg.what) {
                            case 1000:
                                webView.setDateTime(callback,id,(String)msg.obj);
                                break;
                            default:
                                break;
                        }
                    }
                };
                CommenUtil.showDateTimeV2(BaseWebActivity.this, null , handler);
            }
        });

        webView.setOnSetParamerEvent(new BaseWebView.OnSetParamerEvent() {
            @Override
            public void onSetting(String id, String arg) {
                // Only the "title" setting is handled; any other id is dropped.
                if(id.equalsIgnoreCase("title")){
                    title_tv.setText(arg);
                }
            }
        });
        // title_tv is bound here, before loadUrl, so the title callback registered above already
        // has a view to write to once the page starts running.
        title_tv = (TextView) findViewById(R.id.tv_common_title);
        // A title extra that is absent or null leaves the layout's default header text.
        if(getIntent().hasExtra("title") ){
            String title = getIntent().getStringExtra("title");
            if(title!=null){
                title_tv.setText(title);
            }
        }
        String url = getIntent().getStringExtra("url");
        webView.loadUrl(url);
        btn_common_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


}
