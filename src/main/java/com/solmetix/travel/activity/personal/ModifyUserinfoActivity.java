/*
 * Lets the logged-in user view and edit their profile. On create, getUserInfo fetches the profile
 * by the user's key and fills the fields. On submit, checkRigister validates the entries, then
 * ModifyUserInfo posts them and refreshes the fields from the response. Sex is stored as the codes
 * "1" and "0", shown as 男 and 女, and mapped in both directions. Every request dereferences
 * app.getUser_2() directly, so a user must be logged in before this screen opens.
 */
package com.solmetix.travel.activity.personal;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dream.api.ApiUtility;
import com.dream.api.NetTools;
import com.dream.model.UserData;
import com.ralvibex.R;
import com.solmetix.travel.base.BaseActivity;
import com.solmetix.travel.utility.CommenUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ModifyUserinfoActivity extends BaseActivity {
	private EditText edit_menberName;// 会员名
	private EditText edit_trueName;// 真实姓名
	private EditText edit_TelPhone;// 手机号码
	private EditText edit_qq;// qq号
	private EditText edit_email;// 邮箱
	private EditText edit_ww;
	private EditText edit_sex;// 性别
	private Button btn_submit;// 提交修改
	private ImageButton btn_common_back;// 返回
	private TextView tv_common_title;// 页面主题

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_user);
		findView();
		// Runs after findView, because its callback writes into the fields found there.
		getUserInfo();
	}

	public void findView() {
		edit_menberName = (EditText) findViewById(R.id.edit_menberName);
		edit_trueName = (EditText) findViewById(R.id.edit_trueName);
		edit_TelPhone = (EditText) findViewById(R.id.edit_TelPhone);
		edit_qq = (EditText) findViewById(R.id.edit_qq);
		edit_email = (EditText) findViewById(R.id.edit_email);
		edit_ww = (EditText) findViewById(R.id.edit_ww);
		edit_sex = (EditText) findViewById(R.id.edit_sex);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		btn_common_back = (ImageButton) findViewById(R.id.btn_common_back);
		btn_common_back.setOnClickListener(this);
		tv_common_title = (TextView) findViewById(R.id.tv_common_title);
		tv_common_title.setText("修改个人资料");
		btn_submit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {		
		case R.id.btn_submit:
			// Nothing is sent unless every non-empty field passes validation.
			if (checkRigister()) {
				ModifyUserInfo();
			}
			break;
		case R.id.btn_common_back:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 获取用户信息
	 */
	private void getUserInfo() {
		// The key identifies the user; this throws if no user is logged in.
		String key = app.getUser_2().getKey();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("key", key));
		ApiUtility.getUserInfo("http://app.travelservice.example/Api/User/uInfo",
				ModifyUserinfoActivity.this, params,
				new NetTools.OnRequest<UserData>() {
					@Override
					public Class<?> getT() {
						return UserData.class;
					}

					@Override
					public void onSuccess(UserData obj) {
						// Only the first returned user is used. A null or empty list leaves the
						// fields unchanged.
						if (obj.getReturnData() != null
								&& obj.getReturnData().size() > 0) {
							UserData.User user = obj.getReturnData().get(0);
							edit_menberName.setText(user.getMember_name());
							edit_trueName.setText(user.getMember_truename());
							edit_TelPhone.setText(user.getMobile());
							edit_qq.setText(user.getMember_qq());
							edit_email.setText(user.getMember_email());
							edit_ww.setText(user.getMember_ww());
							// "1" maps to 男 and "0" to 女. Any other non-empty code leaves the sex
							// field as it was.
							if (user.getMember_sex() != null
									&& !"".equals(user.getMember_sex())) {
								if (user.getMember_sex().equals("1")) {
									edit_sex.setText("男");
								} else {
									if (user.getMember_sex().equals("0"))
										edit_sex.setText("女");
								}
							}
						}
					}

					// Timeouts are ignored silently here; this screen shows no progress dialog
					// that would need closing.
					@Override
					public void onTimeOut() {
					}

					@Override
					public void onError(int code, String errStr) {
						showToast(errStr);
					}

					@Override
					public void onLog(String arg) {
					}
				});
	}

	/**
	 * 修改用户信息
	 */
	private void ModifyUserInfo() {
		// Sends key, truename, phone, email, qq and sex. The member-name and edit_ww fields are
		// displayed but never sent.
		String key = app.getUser_2().getKey();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("key", key));
		params.add(new BasicNameValuePair("truename", edit_trueName.getText()
				.toString()));
		params.add(new BasicNameValuePair("phone", edit_TelPhone.getText()
				.toString()));
		params.add(new BasicNameValuePair("email", edit_email.getText()
				.toString()));
		params.add(new BasicNameValuePair("qq", edit_qq.getText().toString()));
		// 男 is sent as sex=1 and 女 as sex=0. Any other text, which after validation can only be
		// empty, omits the sex parameter.
		if (edit_sex.getText().toString().equals("男"))
			params.add(new BasicNameValuePair("sex", "1"));
		else {
			if (edit_sex.getText().toString().equals("女"))
				params.add(new BasicNameValuePair("sex", "0"));
		}
		ApiUtility.modifyUserInfo(
				"http://app.travelservice.example/Api/User/editInfo",
				ModifyUserinfoActivity.this, params,
				new NetTools.OnRequest<UserData>() {
					@Override
					public Class<?> getT() {
						return UserData.class;
					}

					@Override
					public void onSuccess(UserData obj) {
						// The success toast comes first; the fields are then refreshed with the
						// same mapping getUserInfo uses.
						showToast("修改成功！");
						if (obj.getReturnData() != null
								&& obj.getReturnData().size() > 0) {
							UserData.User user = obj.getReturnData().get(0);
							edit_menberName.setText(user.getMember_name());
							edit_trueName.setText(user.getMember_truename());
							edit_TelPhone.setText(user.getMobile());
							edit_qq.setText(user.getMember_qq());
							edit_email.setText(user.getMember_email());
							edit_ww.setText(user.getMember_ww());
							if (user.getMember_sex() != null
									&& !"".equals(user.getMember_sex())) {
								if (user.getMember_sex().equals("1")) {
									edit_sex.setText("男");
								} else {
									if (user.getMember_sex().equals("0"))
										edit_sex.setText("女");
								}
							}
						}
					}

					@Override
					public void onTimeOut() {
					}

					@Override
					public void onError(int code, String errStr) {
						showToast(errStr);

					}

					@Override
					public void onLog(String arg) {
					}
				});

	}

	/**
	 * Checks mobile, email, sex and qq in that order and returns false at the first failure, so
	 * only one error toast appears. An empty field skips its own check, so every field is
	 * optional.
	 */
	private boolean checkRigister() {
		boolean valid = false;
		// 手机号验证
		String mobile = edit_TelPhone.getText().toString();
		String sex = edit_sex.getText().toString();
		String qq = edit_qq.getText().toString();
		String email = edit_email.getText().toString();
		// *************************验证手机号码
		if (mobile == null || "".equals(mobile)) {
		} else {
			// A number is accepted if either isMobileNum or isTaiMobileNO accepts it.
			if (!CommenUtil.isMobileNum(edit_TelPhone.getText().toString())
					&& !CommenUtil.isTaiMobileNO(edit_TelPhone.getText()
							.toString())) {
				showToast("错误的手机号");
				return valid;
			}
		}
		// **************************验证邮箱
		if (email == null || "".equals(email)) {
		} else {
			// The email is rejected when CommenUtil.CheckUname(edit_email) returns false.
			if (!CommenUtil.CheckUname(edit_email)
					&& !CommenUtil.CheckUname(edit_email)) {
				showToast("邮箱输入有误");
				return valid;
			}
		}
		// ****************************验证性别
		if (sex == null || "".equals(sex)) {
		} else {
			// Only the exact texts 男 or 女 pass; for example, "M" is rejected.
			if (!(edit_sex.getText().toString().equals("男")) && !(edit_sex.getText().toString().equals("女"))) {
				showToast("性别输入有误");
				return valid;
			}
		}
		// **************************验证QQ
		if (qq == null || "".equals(qq)) {
		} else {
			// A non-empty qq must pass CommenUtil.isNum.
			if (!CommenUtil.isNum(edit_qq.getText().toString())) {
				showToast("qq只能为数字");
				return valid;
			}
		}
		
		return true;
	}
}
