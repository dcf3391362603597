/*
 * Adds a top-right dial button to a BaseWebActivity page. The button toggles a full-screen popup
 * that lists an inland and an international hotline. Tapping a row opens a DialDialog asking for
 * confirmation; confirming starts ACTION_CALL with that row's number. intView builds the popup
 * once in onCreate, so the toggle in onClick always finds it ready.
 */
package com.solmetix.travel.activity.personal;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralvibex.R;
import com.solmetix.travel.common.BaseWebActivity;
import com.solmetix.travel.widget.DialDialog;

public class CustomerServiceActivity extends BaseWebActivity{
	PopupWindow pop_ralvibex_contact=null;
	private LinearLayout layout_contact_inland ;//国内热线
	private LinearLayout layout_contact_international ;//国际热线
	private TextView txt_inland_tel;
	private TextView txt_international_tel;
	private Button btn_cancel;
	private ImageButton btn_ralvibex_contact;
	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);		
		// There is no setContentView here, so this relies on super.onCreate having set a layout
		// that contains this button.
		btn_ralvibex_contact=(ImageButton)findViewById(R.id.tv_common_imageButtonRight);
		btn_ralvibex_contact.setBackgroundResource(R.drawable.imgbtn_dial_top_style);
		btn_ralvibex_contact.setVisibility(View.VISIBLE);
		btn_ralvibex_contact.setOnClickListener(this);
		intView();
	}

	
	public void intView(){
		// Inflated with no parent, so the size comes from the MATCH_PARENT values given to the
		// PopupWindow.
		View contactView=LayoutInflater.from(this).inflate(R.layout.pop_ralvibex_contact, null);
		layout_contact_inland=(LinearLayout)contactView.findViewById(R.id.layout_contact_inland);
		layout_contact_international=(LinearLayout)contactView.findViewById(R.id.layout_contact_international);
		txt_inland_tel=(TextView)contactView.findViewById(R.id.txt_inland_tel);
		txt_international_tel=(TextView)contactView.findViewById(R.id.txt_international_tel);
		btn_cancel=(Button)contactView.findViewById(R.id.pop_cancel);
		// These listeners are replaced by the anonymous listeners set further down, because a view
		// keeps only its latest click listener.
		layout_contact_inland.setOnClickListener(this);
		layout_contact_international.setOnClickListener(this);
		
		pop_ralvibex_contact=new PopupWindow(contactView,
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
				true);
		
		// A translucent black background, together with outside-touchable, lets a touch outside
		// the content dismiss the popup.
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		pop_ralvibex_contact.setBackgroundDrawable(dw);
		pop_ralvibex_contact.setOutsideTouchable(true);
		pop_ralvibex_contact.setFocusable(true);
		
		btn_cancel.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				if (pop_ralvibex_contact.isShowing()) {
					pop_ralvibex_contact.dismiss();
				}				
			}
		});
		layout_contact_inland.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				// The number is read from the TextView at tap time, so whatever text the layout
				// shows is what gets dialed.
				showDialog(txt_inland_tel.getText().toString());
			}
		});
		layout_contact_international.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				showDialog(txt_international_tel.getText().toString());
			}
		});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case  R.id.tv_common_imageButtonRight:
			if(pop_ralvibex_contact.isShowing()){				
				pop_ralvibex_contact.dismiss();
			}else{
				// The popup is anchored to the base class's webView, centered, with no offset.
				pop_ralvibex_contact.showAtLocation(webView, Gravity.CENTER, 0, 0);
			}
				break;
		default:
			break;
		}
	}
    /**
     * ACTION_CALL places the call directly rather than opening the dialer, so this dialog is the
     * only confirmation step. The CALL_PHONE permission is needed, or startActivity throws a
     * SecurityException.
     */
    public void showDialog(final String telNumber){
    	
    	DialDialog.Builder  builder=new DialDialog.Builder(this);
    	builder.setMessage("是否要拨打此号码？");
    	
    	builder.setTitle("提示");
    	builder.setPositiveButton("呼叫", new DialogInterface.OnClickListener() {
    		public void onClick(DialogInterface dialog, int which) {
    			dialog.dismiss();
    			Intent intentPhone = new Intent(Intent.ACTION_CALL, Uri
    					.parse("tel:" + telNumber));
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
}
