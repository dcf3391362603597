/*
 * Collects an account and password, checks that neither is empty, and posts them as a login
 * request. A reply carrying a user record becomes the app's current user, and the screen closes.
 * onClick routes three views: the login button runs checkLogin, shows a progress dialog and calls
 * LoginMethod, whose callbacks close that dialog. The register link opens RegisterActivity and
 * finishes this screen. The forgot-password link only shows a toast.
 */
package com.solmetix.travel.activity.personal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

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
 * 登录界面
 * 
 *
 */
public class UserLoginActivity extends BaseActivity{
	EditText Edit_account,Edit_password;
	TextView text_go_register,text_forget_pwd;
	Button btn_login;
	/**
	 * Saved in onCreate so the anonymous callback and checkLogin can reach this activity for
	 * toasts and preferences.
	 */
	Context context;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		context=this;
		// Must follow setContentView so findViewById can resolve the ids.
		findView();
	}
	
	/**
	 * 初始化View
	 */
	public void findView(){
		Edit_account=(EditText)findViewById(R.id.edit_name);
		Edit_password=(EditText)findViewById(R.id.edit_pwd);
		text_go_register=(TextView)findViewById(R.id.text_go_register);
		text_forget_pwd=(TextView)findViewById(R.id.text_forget_pwd);
		text_forget_pwd.setOnClickListener(this);
		btn_login=(Button)findViewById(R.id.button_login);
		btn_login.setOnClickListener(this);
		text_go_register.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//登录
		case R.id.button_login:
			if(checkLogin()){
				showProgress(this, "登录中....请稍候！");
				LoginMethod();
			}
			break;
		//注册
		case R.id.text_go_register:
			Intent intent=new Intent(this,RegisterActivity.class);
			startActivity(intent);
			// Finishing here removes this screen from the back stack, so leaving the register
			// screen does not return to login.
			finish();
			break;
		//忘记密码
		case R.id.text_forget_pwd:
			CommenUtil.showToast(this, "请懒猫联系客服！");
			break;
		}
	}
	
	/**
	 * 登录请求
	 */
	public void LoginMethod(){
		// Both values are trimmed, so " bob " is sent as "bob"; RegisterActivity sends its fields
		// untrimmed.
		String account=Edit_account.getText().toString().trim();
		String password=Edit_password.getText().toString().trim();
		
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("account",account));
		params.add(new BasicNameValuePair("password",password));
		// A constant login type sent with every request from this screen; nothing here changes it.
		params.add(new BasicNameValuePair("logintype","1"));
		
		// The same comma-joined pair of saved push identifiers that RegisterActivity sends, e.g.
		// "c1,u9".
		String bauduid=SharedPreferencesConfig.getStringConfig(context,"baidu_channelid")+","+SharedPreferencesConfig.getStringConfig(context,"baidu_userid");
		params.add(new BasicNameValuePair("data", bauduid));
		
		String url="http://app.travel.example/Api/Index/login1";
		
		ApiUtility.postLoginData(url,this , params, new NetTools.OnRequest<UserData>() {

			@Override
			public void onTimeOut() {
				closeProgress();
				showToast("超时");
			}
			
			@Override
			public void onSuccess(UserData obj) {
				closeProgress();
				CommenUtil.showToast(context, "登录成功");
				
				// Only the first record is used; a success with no record still shows the toast
				// and closes without changing the current user.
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
				// Closes the dialog before the toast so the user can retry; the typed fields are
				// kept.
				closeProgress();
				showToast(errStr);
			}
			
			@Override
			public Class<?> getT() {
				return UserData.class;
			}
		});
	}
	
	/**
	 * 验证登录
	 * @return
	 */
	private boolean checkLogin(){
		// Stops at the first empty field with its own toast, account before password; returns true
		// only when both checks pass.
		boolean flag=false;
		if(!CommenUtil.CheckisNull(Edit_account)){
			CommenUtil.showToast(context, "账号不能为空!");
			return flag;
		}
		if(!CommenUtil.CheckisNull(Edit_password)){
			CommenUtil.showToast(context, "密码不能为空!");
			return flag;
		}
		flag=true;
		return flag;
	}
}
