/*
 * Builds the personal tab: it inflates its layout, sends every row and button to one click
 * handler, and routes taps to other activities, the host's order view, a logout dialog, a version
 * check or a cache clear. onResume reads the login state from the application object and switches
 * the login label and the exit/modify buttons to match, and the logout callback applies the
 * logged-out look at once. The version check and the cache clear receive the shared handler, whose
 * replies close the progress dialog opened in onClick and show a toast.
 */
package com.solmetix.travel.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvibex.R;
import com.solmetix.travel.MainActivity;
import com.solmetix.travel.activity.message.MessageActivity;
import com.solmetix.travel.activity.personal.AboutUsActivity;
import com.solmetix.travel.activity.personal.CustomerServiceActivity;
import com.solmetix.travel.activity.personal.FeedbackActivity;
import com.solmetix.travel.activity.personal.ModifyUserinfoActivity;
import com.solmetix.travel.activity.personal.ReportActivity;
import com.solmetix.travel.activity.personal.UserLoginActivity;
import com.solmetix.travel.common.Consts;
import com.solmetix.travel.common.GlobalApplication;
import com.solmetix.travel.utility.AndroidUtil;
import com.solmetix.travel.utility.CommenUtil;
import com.solmetix.travel.utility.FileUtils;
import com.solmetix.travel.utility.SharedPreferencesConfig;

public class MineFragment extends Fragment implements View.OnClickListener {
	LinearLayout layout_myorder = null, layout_mymessage = null,
			layout_aboutus = null, layout_version_info = null,
			layout_feedback = null, layout_clear_cache = null,layout_report=null;
	ImageButton btn_exit = null, btn_modify = null;
	TextView btn_login = null;
	ImageButton btn_im = null;
	View view;
	GlobalApplication app;
	Context context;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is inflated without attaching it to the container. The application and context
		// are cached here, so onClick and the handler depend on this having run first.
		view = inflater.inflate(R.layout.fragment_mine, container, false);
		app = (GlobalApplication) getActivity().getApplication();
		context = getActivity();
		findView();
		return view;
	}

	/**
	 * This must run after view is assigned. If any of these ids is missing from the layout,
	 * findViewById returns null and the matching setOnClickListener call throws a
	 * NullPointerException.
	 */
	public void findView() {
		layout_myorder = (LinearLayout) view.findViewById(R.id.layout_myorder);
		layout_mymessage = (LinearLayout) view
				.findViewById(R.id.layout_mymessage);
		layout_aboutus = (LinearLayout) view.findViewById(R.id.layout_aboutus);
		layout_feedback = (LinearLayout) view
				.findViewById(R.id.layout_feedback);
		layout_version_info = (LinearLayout) view
				.findViewById(R.id.layout_version_info);
		layout_clear_cache = (LinearLayout) view
				.findViewById(R.id.layout_clear_cache);
		btn_im = (ImageButton) view.findViewById(R.id.btn_im);
		layout_report=(LinearLayout)view.findViewById(R.id.layout_report);

		btn_exit = (ImageButton) view.findViewById(R.id.imgBtn_exit);
		btn_modify = (ImageButton) view.findViewById(R.id.imgBtn_modify);
		btn_login = (TextView) view.findViewById(R.id.btn_login);

		layout_myorder.setOnClickListener(this);
		layout_mymessage.setOnClickListener(this);
		layout_aboutus.setOnClickListener(this);
		layout_feedback.setOnClickListener(this);
		layout_version_info.setOnClickListener(this);
		layout_clear_cache.setOnClickListener(this);

		btn_login.setOnClickListener(this);
		btn_exit.setOnClickListener(this);
		btn_modify.setOnClickListener(this);
		layout_report.setOnClickListener(this);
		btn_im.setOnClickListener(this);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The check runs on every resume, so coming back from the login or profile screen
		// refreshes the header. When logged in, the label drops its button background and shows
		// the member_name saved in shared preferences.
		if (app.getUser_2() != null) {
			btn_login.setBackgroundDrawable(null);
			btn_login.setText(SharedPreferencesConfig.getStringConfig(context,
					"member_name"));
			btn_exit.setVisibility(View.VISIBLE);
			btn_modify.setVisibility(View.VISIBLE);
		} else {
			btn_login.setBackgroundResource(R.drawable.btn_login_style2);
			btn_login.setText("登录/注册");
			btn_exit.setVisibility(View.GONE);
			btn_modify.setVisibility(View.GONE);

		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Casting context to MainActivity means this row only works while the fragment is hosted
		// by MainActivity; any other host throws a ClassCastException.
		case R.id.layout_myorder:
			((MainActivity) context).clickOrder();

			break;
		case R.id.btn_im:
			// The web-based customer service page gets its title and address through the intent
			// extras.
			Intent intent_test = new Intent(context,
					CustomerServiceActivity.class);
			intent_test.putExtra("title", "示例在线客服");
			intent_test.putExtra("url", "http://m.53kf.com/YOUR_ACCOUNT_ID/54/1");
			startActivity(intent_test);
			break;

		case R.id.btn_login:
			Intent intent_login = new Intent(context, UserLoginActivity.class);
			startActivity(intent_login);
			break;
		case R.id.imgBtn_modify:
			Intent intent_modify = new Intent(context,
					ModifyUserinfoActivity.class);
			startActivity(intent_modify);
			break;
		case R.id.imgBtn_exit:
			// onDo runs only when the user confirms. It clears the user with setUser(null) and
			// empties the static order lists held by OrderFragment. It then resets the header
			// exactly as the logged-out branch of onResume does, without waiting for a resume.
			CommenUtil.showDialog(context, "确认", "取消", "您要退出登录？",
					new CommenUtil.OnDo() {
						@Override
						public void onDo() {
							app.setUser(null);
							CommenUtil.showToast(context, "注销成功");
							OrderFragment.OrderInfoList.clear();
							OrderFragment.OrderNotGoList.clear();
							btn_login
									.setBackgroundResource(R.drawable.btn_login_style2);
							btn_login.setText("登录/注册");
							btn_exit.setVisibility(View.GONE);
							btn_modify.setVisibility(View.GONE);

						}
					});
			break;
		case R.id.layout_mymessage:
			Intent intent_message = new Intent(context, MessageActivity.class);
			startActivity(intent_message);
			break;
		case R.id.layout_report:
			Intent intent_report= new Intent(context, ReportActivity.class);
			startActivity(intent_report);
			break;
		case R.id.layout_aboutus:
			Intent intent_aboutus = new Intent(context, AboutUsActivity.class);
			startActivity(intent_aboutus);
			break;
		case R.id.layout_feedback:
			Intent intent_feedback = new Intent(context, FeedbackActivity.class);
			startActivity(intent_feedback);
			break;
		case R.id.layout_version_info:
			// The progress dialog stays open until the handler receives a reply. The activity, the
			// handler and the value 2 are passed to getVersionData.
			CommenUtil.showProgress(context, "正在检测....请稍候！");
			AndroidUtil.getVersionData(getActivity(), handler, 2);
			break;
		case R.id.layout_clear_cache:
			CommenUtil.showProgress(context, "正在清除....请稍候！");
			// As with the version check, this dialog is closed only when the handler receives
			// message 30.
			FileUtils.deleteFile2(handler);
			break;
		default:
			break;
		}
	}



	// 30: cache cleared, 40: no newer version available
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Only the two listed codes close the progress dialog. Any other what value falls to
			// default and leaves the dialog showing.
			switch (msg.what) {

			case 30:
				CommenUtil.closeProgress();
				CommenUtil.showToast(context, "清除成功");
				break;
			case Consts.HAVE_NO_VERSION_UPDATE_FLAG:
				CommenUtil.closeProgress();
				CommenUtil.showToast(context, "暂且没有更新版本！");
				break;
			default:
				break;
			}
		}
	};


}
