/*
 * Shows a paged list of comments for the goods id passed in the launching intent, fetching 20 rows
 * per request. Pull-to-refresh restarts at page 0 and replaces the list. Stopping or flinging with
 * the last row in view requests the next page and appends it. The scroll listener and the request
 * callbacks share three fields: pageIndex is advanced before a request and stepped back on
 * failure, isLoading blocks overlapping requests, and isLoadeCompele stops paging once a short
 * page arrives.
 */
package com.solmetix.travel.activity.product;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dream.api.ApiUtility;
import com.dream.api.NetTools;
import com.dream.model.CommentListData;
import com.ralvibex.R;
import com.solmetix.travel.adapter.CommentListAdapter;
import com.solmetix.travel.base.BaseActivity;
import com.solmetix.travel.utility.CommenUtil;
import com.solmetix.travel.widget.RefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class CommentListActivity extends BaseActivity {
	private TextView title;
	private ImageButton back_btn;

	private RefreshListView listView;
	private View footView;
	private CommentListAdapter adapter;
	private ArrayList<CommentListData.CommentObj> data_list;

	/**
	 * Zero-based page number sent as "page"; while it is 0, the next successful response replaces
	 * data_list instead of appending to it.
	 */
	private int pageIndex = 0;
	private String id;
	/**
	 * Set when a page returns fewer than 20 rows; only pull-to-refresh clears it.
	 */
	private boolean isLoadeCompele = false;
	// 用于标识是否正在载入数据，如果正在载入数据，本次滚动不加载数据了
	private boolean isLoading = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_comment_list);

		title = (TextView) this.findViewById(R.id.tv_common_title);
		title.setText("评论");
		back_btn = (ImageButton) this.findViewById(R.id.btn_common_back);
		back_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		footView = LayoutInflater.from(this).inflate(R.layout.ly_list_footer,
				null);
		listView = (RefreshListView) findViewById(R.id.comment_listview);
		listView.setonRefreshListener(new RefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Restarting at page 0 and clearing the end flag lets paging resume after the list
				// was exhausted; data_list is cleared in onSuccess, not here, so the old rows stay
				// visible until the reply arrives.
				pageIndex = 0;
				isLoadeCompele = false;
				getCommentData(id);
			}
		});
		// 正在上拉刷新
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			// 0人停止 1触摸滑动 2 手离开listview，但列表还是在滑动（惯性滚动）
			@Override
			public void onScrollStateChanged(AbsListView arg0, int scrollState) {
				// 滚动到底部
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING
						|| scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					// getCount includes the footer view, so this holds when the footer row below
					// the last comment is visible.
					if (listView.getLastVisiblePosition() == (listView
							.getCount() - 1)) {
						if (isLoadeCompele) {
							((TextView) footView
									.findViewById(R.id.textview_fotter_text))
									.setText(R.string.listview_loaded);
							footView.setVisibility(View.VISIBLE);
						} else {
							if (!isLoading) {
								// The page is advanced before the request, so with 20 rows loaded
								// the first scroll to the bottom asks for page 1; the failure
								// callbacks step it back.
								pageIndex++;
								getCommentData(id);
								((TextView) footView
										.findViewById(R.id.textview_fotter_text))
										.setText(R.string.listview_loading);
								footView.setVisibility(View.VISIBLE);
							}
							isLoading = true;
						}
					}
				}
			}

			@Override
			public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
				// Passes the first visible position to RefreshListView on every scroll event.
				listView.setFirstItemIndex(arg1);
			}
		});
		data_list = new ArrayList<CommentListData.CommentObj>();
		adapter = new CommentListAdapter(this, data_list);
		listView.setAdapter(adapter);
		// The bottom check in the scroll listener counts this footer as the last row.
		listView.addFooterView(footView);

		// Without an "id" extra no request is made here, and id stays null for later refresh and
		// paging calls.
		if (this.getIntent().hasExtra("id")) {
			id = this.getIntent().getStringExtra("id");
			this.getCommentData(this.getIntent().getStringExtra("id"));
		}
	}

	private void getCommentData(String id) {
		CommenUtil.showProgress(this, "加载中...请稍候！");
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("goodsCommonId", id));
		params.add(new BasicNameValuePair("page", pageIndex + ""));
		params.add(new BasicNameValuePair("numrows", "20"));

		// Set here as well as in the scroll listener, so a refresh also blocks the paging path
		// until a callback clears the flag.
		isLoading = true;
		ApiUtility.getCommentData("http://api.travel-shop.example/goods/getComment",
				this, params, new NetTools.OnRequest<CommentListData>() {

					@Override
					public Class<?> getT() {
						return CommentListData.class;
					}

					@Override
					public void onSuccess(CommentListData obj) {
						CommenUtil.closeProgress();
						isLoading = false;
						listView.onRefreshComplete();
						if (obj != null) {
							// Page 0 means the first load or a refresh, so the old rows are
							// dropped before the new ones are added.
							if (pageIndex == 0) {
								data_list.clear();
							}
							// A short page, for example 7 rows for page 2, marks the end; those 7
							// rows are still appended below.
							if (obj.getReturnData().size() < 20) {
								isLoadeCompele = true;
								((TextView) footView
										.findViewById(R.id.textview_fotter_text))
										.setText(R.string.listview_loaded);
							}
							data_list.addAll(obj.getReturnData());
							adapter.notifyDataSetChanged();
						}
					}

					@Override
					public void onTimeOut() {
						CommenUtil.closeProgress();
						isLoading = false;
						listView.onRefreshComplete();
						// Stepping back makes the next bottom scroll request the page that failed;
						// page 0 is never taken below zero.
						if (pageIndex > 0) {
							pageIndex--;
						}
					}

					@Override
					public void onError(int code, String errStr) {
						CommenUtil.closeProgress();
						isLoading = false;
						listView.onRefreshComplete();
						if (pageIndex > 0) {
							pageIndex--;
						}
					}

					@Override
					public void onLog(String arg) {
						Log.v("Dev-log", arg);
					}
				});
	}
}
