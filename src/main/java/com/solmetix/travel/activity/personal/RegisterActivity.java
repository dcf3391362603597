/*
 * Collects an account name and a password typed twice, checks them locally, and posts them as a
 * registration request. On success it stores the returned user as the app's current user and
 * closes. onCreate inflates the layout and wires the button. onClick runs checkRigister before
 * showing a progress dialog and calling RgisterMethod. Every network callback except onLog closes
 * that dialog, so it never stays on screen after a reply.
 */
package com.solmetix.travel.activity.personal;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dream.api.ApiUtility;
import com.dream.api.NetTools;
import com.dream.model.UserData;
import com.ralvibex.R;
import com.solmetix.travel.base.BaseActivity;
import com.solmetix.travel.model.UserInfo;
import com.solmetix.travel.utility.CommenUtil;
import com.solmetix.travel.utility.SharedPreferencesConfig;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 注册界面
 * 
 *
 */
public class RegisterActivity extends BaseActivity{
	/**
	 * Bound once in intView; every other method assumes these are non-null, so intView must run
	 * before any click can arrive.
	 */
	EditText edit_name,edit_pwd,edit_sure_pwd;
	Button btn_register;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		
		// Must follow setContentView, because findViewById only resolves ids once the layout is
		// set.
		intView();
	}
	
	/**
	 * 初始化View
	 */
	public void intView(){
		edit_name=(EditText)findViewById(R.id.edit_name);
		edit_pwd=(EditText)findViewById(R.id.edit_pwd);
		edit_sure_pwd=(EditText)findViewById(R.id.edit_sure_pwd);
		btn_register=(Button)findViewById(R.id.btn_register);
		// The activity itself is the listener, so all clicks land in onClick and are told apart by
		// view id.
		btn_register.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_register:
			// The progress dialog is shown only after validation passes, so a rejected form leaves
			// no dialog that needs closing.
			if(checkRigister()){
				showProgress(this, "注册中....请稍候！");
				RgisterMethod();
			}
			break;
		}
	}
	
	/**
	 * 注册请求
	 */
	public void RgisterMethod(){
		String userName=edit_name.getText().toString();
		// Both values are sent exactly as typed, without trimming; edit_sure_pwd is never sent and
		// serves only the match check in checkRigister.
		String pwd=edit_pwd.getText().toString();
		
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("username",userName));
		params.add(new BasicNameValuePair("pwd",pwd));

		// Joins the two saved push-identifier values with a comma, e.g. "c1" and "u9" become
		// "c1,u9"; whatever getStringConfig returns for a key never saved fills that side.
		String bauduid=SharedPreferencesConfig.getStringConfig(this,"baidu_channelid")+","+SharedPreferencesConfig.getStringConfig(this,"baidu_userid");
		params.add(new BasicNameValuePair("data",bauduid));
		
		String url="http://app.travel.example/Api/Index/reg";
		
		ApiUtility.postLoginData(url,this , params, new NetTools.OnRequest<UserData>() {

			@Override
			public void onTimeOut() {
				closeProgress();
				showToast("超时");
			}
			
			@Override
			public void onSuccess(UserData obj) {
				closeProgress();
				showToast("注册成功");
				
				// Only the first returned record is used; a null or empty list still counts as
				// success, shows the toast and closes the screen without setting a user.
				if(obj.getReturnData()!=null && obj.getReturnData().size() > 0){
					Log.i("devuser_log", "User:"+obj.getReturnData().get(0).getMember_name());
					UserData.User user=obj.getReturnData().get(0);
					UserInfo userinfo=new UserInfo();
					userinfo.setMember_avatar(user.getMember_avatar());
					userinfo.setKey(user.getKey());
					userinfo.setMember_id(user.getMember_id());
					userinfo.setMember_name(user.getMember_name());
					userinfo.setMember_sex(user.getMember_sex());
					userinfo.setPassword(user.getPassword());
					// Replaces the app-wide user held by app, so later screens see the newly
					// registered account.
					app.setUser(userinfo);
				}
				finish();
			}
			
			@Override
			public void onLog(String arg) {
				Log.i("devuser_log", "onLog:"+arg);
			}
			
			@Override
			public void onError(int code, String errStr) {
				closeProgress();
				Log.i("devuser_log", "onError:"+errStr+"code:"+code);
				showToast(errStr);
			}
			
			@Override
			public Class<?> getT() {
				return UserData.class;
			}
		});
	}
	
	/**
	 * 验证注册信息
	 * @return
	 */
	private boolean checkRigister(){
		// Checks run in order and stop at the first failure with its own toast: name, password,
		// confirmation, then equality of the two passwords; true only when all four pass.
		boolean flag=false;
		if(!CommenUtil.CheckisNull(edit_name)){
			CommenUtil.showToast(getBaseContext(), "账号不能为空!");
			return flag;
		}
		if(!CommenUtil.CheckisNull(edit_pwd)){
			CommenUtil.showToast(getBaseContext(), "密码不能为空!");
			return flag;
		}
		if(!CommenUtil.CheckisNull(edit_sure_pwd)){
			CommenUtil.showToast(getBaseContext(), "确认密码不能为空!");
			return flag;
		}
		if(!CommenUtil.CheckisEquals(edit_pwd, edit_sure_pwd)){
			CommenUtil.showToast(getBaseContext(), "确认密码不统一!");
			return flag;
		}
		flag=true;
		return flag;
	}
}
