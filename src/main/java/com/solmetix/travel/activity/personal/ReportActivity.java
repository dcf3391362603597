/*
 * Shows and submits a user's contact details, prefilled from SharedPreferences: a main number, a
 * backup number and a weixin id. When app.getUser_2() is set and the network is up, onCreate
 * fetches the user's profile into user. ReportMethod needs that profile because it sends the
 * member name and getMember_ww value along with the numbers. The confirm button toggles between
 * edit mode, entered by pressing "修 改", and submit mode, where checkEdit validates the numbers
 * before ReportMethod posts them. Only a successful reply writes the values back to preferences.
 */
package com.solmetix.travel.activity.personal;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.dream.api.ApiUtility;
import com.dream.api.NetTools;
import com.dream.model.FeedbackData;
import com.dream.model.UserData;
import com.ralvibex.R;
import com.solmetix.travel.base.BaseActivity;
import com.solmetix.travel.utility.AndroidUtil;
import com.solmetix.travel.utility.CommenUtil;
import com.solmetix.travel.utility.SharedPreferencesConfig;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 个人信息填报
 * 
 *
 */
public class ReportActivity extends BaseActivity {

	private ImageButton btn_back;
	private EditText content_edit,edit_reserve_weixin, reserve_tel_edit;
	private Button sure_btn;
	/**
	 * Hold the field values from the moment onClick reads them until the callbacks run; onSuccess
	 * saves these copies, not the current EditText text.
	 */
	private String str_content = "",reserve_weixin="",reserve_tel="";
	ProgressDialog pDialog;
	private AlertDialog.Builder builder;
	/**
	 * Replaced only by a getUserInfo reply that has at least one record; until then ReportMethod
	 * refuses to submit.
	 */
	UserData user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report);
		initView();
		// No profile request is made for guests, so user keeps its initial value and a later
		// submit shows the login-required toast.
		if(app.getUser_2()!=null){
			if(AndroidUtil.isNetConnect(this)){
				getUserInfo();// 获取用户信息
			}else{
				showToast("无网络！");
			}
		}
	}

	private void initView() {
		user = new UserData();
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		content_edit = (EditText) findViewById(R.id.local_report_content_edit);
		edit_reserve_weixin=(EditText)findViewById(R.id.edit_reserve_weixin);
		reserve_tel_edit=(EditText)findViewById(R.id.edit_reserve_local_tel);
		sure_btn = (Button) findViewById(R.id.local_report_sure_btn);

		btn_back.setOnClickListener(this);
		sure_btn.setOnClickListener(this);
		
		// A saved main number means details were submitted before, so the button starts as "修 改"
		// and the first press switches to editing instead of submitting.
		str_content=SharedPreferencesConfig.getStringConfig(this, "phone");
		reserve_tel=SharedPreferencesConfig.getStringConfig(this, "phone1");
		reserve_weixin=SharedPreferencesConfig.getStringConfig (this, "weixin");
		if(!"".equals(str_content)){
			content_edit.setText(str_content);
			content_edit.setBackgroundResource(R.drawable.bg_edittext_style);
			sure_btn.setText("修 改");
		}
		if(!"".equals(reserve_tel)){
			reserve_tel_edit.setText(reserve_tel);
			reserve_tel_edit.setBackgroundResource(R.drawable.bg_edittext_style);
		}
		// Unlike the two numbers, the weixin field is filled even when its saved value is empty,
		// and its background is left unchanged.
		edit_reserve_weixin.setText(reserve_weixin);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.local_report_sure_btn:
			// The button label is the only mode flag: "修 改" enables editing and relabels the
			// button "提交"; any other label reads the three fields and submits them.
			if(sure_btn.getText().equals("修 改")){
				content_edit.setFocusable(true);
				content_edit.setFocusableInTouchMode(true);
				content_edit.requestFocus();
				content_edit.setBackgroundResource(R.drawable.bg_edittext_style2);
				reserve_tel_edit.setBackgroundResource(R.drawable.bg_edittext_style2);
				sure_btn.setText("提交");
			}else{
				str_content = content_edit.getText().toString();
				reserve_tel = reserve_tel_edit.getText().toString();
				reserve_weixin=edit_reserve_weixin.getText().toString();
				if (checkEdit()) {
					ReportMethod();
				}
			}
			break;
		}
	}
	
	/**
	 * 提交填报信息
	 */
	public void ReportMethod(){
		// Covers both a guest and a profile request that failed or has not returned yet; the toast
		// tells the two apart by checking app.getUser_2() again.
		if(user.getReturnData()==null){
			showToast(app.getUser_2()==null?"亲，要登录后才能填报哦！":"用户信息获取失败，请稍后再试！");
			return;
		}
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Name and uid come from the first profile record fetched by getUserInfo, not from the
		// stored login data.
		params.add(new BasicNameValuePair("nickname",user.getReturnData().get(0).getMember_name()));
		params.add(new BasicNameValuePair("uid",user.getReturnData().get(0).getMember_ww()));
		params.add(new BasicNameValuePair("phone",str_content));
		params.add(new BasicNameValuePair("phone1",reserve_tel));
		params.add(new BasicNameValuePair("weixin",reserve_weixin));
		String url="http://app.travel.example/Api/Index/checkIn";
		
		ApiUtility.submitReport(url, this, params, new NetTools.OnRequest<FeedbackData>() {

			@Override
			public void onTimeOut() {
				closeProgress();
				showToast("超时");
			}
			
			@Override
			public void onSuccess(FeedbackData obj) {
				closeProgress();
				// Saving only here keeps stored values matching what the server accepted; a failed
				// or timed-out submit leaves the old values in place.
				SharedPreferencesConfig.saveStringConfig(ReportActivity.this,"phone", str_content);
				SharedPreferencesConfig.saveStringConfig(ReportActivity.this,"phone1", reserve_tel);
				SharedPreferencesConfig.saveStringConfig(ReportActivity.this,"weixin", reserve_weixin);
				showToast("您的建议已提交成功，感谢您的参与");
			}
			
			@Override
			public void onLog(String arg) {
				Log.i("devuser:reprot", "onLog:"+arg);
			}
			
			@Override
			public void onError(int code, String errStr) {
				closeProgress();
				Log.i("devuser:reprot", "errStr:"+errStr);
				showToast(errStr);
			}
			
			@Override
			public Class<?> getT() {
				return FeedbackData.class;
			}
		});
		
	}
	
	/**
	 * 获取用户信息
	 */
	private void getUserInfo(){
		String key=app.getUser_2().getKey();
		
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("key",key));
		
		String url="http://app.travel.example/Api/User/uInfo";
		
		ApiUtility.getUserInfo(url, this, params, new NetTools.OnRequest<UserData>() {
			
			// Timeouts and empty replies are silent, leaving user unchanged, so a later submit
			// shows the fetch-failed toast.
			@Override
			public void onTimeOut() {}
			
			@Override
			public void onSuccess(UserData obj) {
				if(obj.getReturnData()!=null && obj.getReturnData().size() > 0){
					user=obj;
				}
			}
			
			@Override
			public void onLog(String arg) {}
			
			@Override
			public void onError(int code, String errStr) {
				showToast(errStr);
			}
			
			@Override
			public Class<?> getT() {
				return UserData.class;
			}
		});
	}

	/**
	 * 验证号码格式
	 * @return
	 */
	private boolean checkEdit() {
		// Empty numbers pass, and a non-empty one must satisfy CommenUtil.isNum, checked main
		// number first. E.g. main "abc" fails with the first toast; main empty with backup "123"
		// passes if isNum accepts it.
		boolean flag = false;
		if(null!=str_content&&!"".equals(str_content)){
			if(!CommenUtil.isNum(str_content)){
				showToast("国外手机号填写有误！");
				return flag;
			}
		}
		if(null!=reserve_tel&&!"".equals(reserve_tel)){
			if(!CommenUtil.isNum(reserve_tel)){
				showToast("国外备用号填写有误");
				return flag;
			}
		}else{
			flag=true;
			return flag;
		}
		flag=true;
		return flag;
	}
}
