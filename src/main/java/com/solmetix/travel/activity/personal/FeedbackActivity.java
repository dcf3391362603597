/*
 * Collects feedback text and an email address and posts them, with the user's member name as the
 * nickname, through ApiUtility.submitSuggest. Submitting requires a logged-in user
 * (app.getUser_2() non-null) and non-empty feedback. Once both checks pass, a progress dialog
 * opens. Each terminal network callback closes that dialog and shows a toast. The email field is
 * prefilled from the user profile and has a clear button.
 */
package com.solmetix.travel.activity.personal;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.dream.api.ApiUtility;
import com.dream.api.NetTools;
import com.dream.model.FeedbackData;
import com.ralvibex.R;
import com.solmetix.travel.base.BaseActivity;
import com.solmetix.travel.utility.CommenUtil;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class FeedbackActivity extends BaseActivity implements OnClickListener {
	ImageButton btn_back;
	EditText edit_feedback;
	EditText eidt_Email;
	private ImageButton img_delete;
	Button feedback_sure_btn;
	Toast toast;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		initView();
	}

	public void initView() {
		edit_feedback = (EditText) findViewById(R.id.feedback_content_edit);
		eidt_Email = (EditText) findViewById(R.id.eidt_Email);
		// Clicking the email field switches its background and reveals the clear button.
		eidt_Email.setOnClickListener(this);
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		img_delete = (ImageButton) findViewById(R.id.img_delete);
		img_delete.setOnClickListener(this);
		feedback_sure_btn = (Button) findViewById(R.id.feedback_sure_btn);
		feedback_sure_btn.setOnClickListener(this);
		btn_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				FeedbackActivity.this.finish();
			}
		});
		// Prefills the email from the logged-in profile when one is present.
		if (app.getUser_2()!=null&&app.getUser_2().getMember_email()!=null) {
			eidt_Email.setText(app.getUser_2().getMember_email());
			img_delete.setVisibility(View.VISIBLE);
		}	
		// Shows the clear button whenever the field already holds text after the prefill.
		if (eidt_Email.getText().length()>0) {
			img_delete.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Precondition: app.getUser_2() is non-null, which onClick checks before calling. The email is
	 * sent even when it is empty.
	 */
	public void FeedBackMethod() {
		String content = edit_feedback.getText().toString().trim();
		String email = eidt_Email.getText().toString().trim();
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("nickname", app.getUser_2()
				.getMember_name()));
		params.add(new BasicNameValuePair("content", content));
		params.add(new BasicNameValuePair("email", email));
		ApiUtility.submitSuggest(
				"http://app.travelservice.example/Api/Index/suggest",
				FeedbackActivity.this, params,
				new NetTools.OnRequest<FeedbackData>() {
					@Override
					public Class<?> getT() {
						return FeedbackData.class;
					}

					@Override
					public void onSuccess(FeedbackData obj) {
						// onSuccess, onTimeOut and onError each close the progress opened in
						// onClick. onLog only writes to the log.
						FeedbackActivity.this.closeProgress();
						showToast("您的建议已提交成功，感谢您的参与");
					}

					@Override
					public void onTimeOut() {
						FeedbackActivity.this.closeProgress();
						showToast("超时");
					}

					@Override
					public void onError(int code, String errStr) {
						FeedbackActivity.this.closeProgress();
						Log.i("tester:feedback", "errStr:" + errStr);
						showToast(errStr);
					}

					@Override
					public void onLog(String arg) {
						Log.i("tester:feedback", "onLog:" + arg);
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.eidt_Email:
			eidt_Email.setBackgroundResource(R.drawable.bg_edittext_style2);
			img_delete.setVisibility(View.VISIBLE);
			break;
		case R.id.img_delete:
			eidt_Email.setText("");
			break;
		case R.id.feedback_sure_btn:
			// The login check comes first, so a logged-out user never reaches validation or the
			// network call.
			if (app.getUser_2() == null) {
				showToast("亲，要登录后才能反馈意见哦！");
			} else {
				if (checkEdit())
				{
					this.showProgress(this, "正在提交....请稍候！");
					FeedBackMethod();
				}
			}
			break;
		}
	}

	/**
	 * Shows a toast and returns false when CommenUtil.CheckisNull(edit_feedback) returns false.
	 */
	private boolean checkEdit() {
		boolean valid = true;
		if (!CommenUtil.CheckisNull(edit_feedback)) {
			showToast("反馈内容不能为空!");
			valid = false;
		}
		return valid;
	}

}
