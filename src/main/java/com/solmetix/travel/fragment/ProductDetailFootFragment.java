/*
 * Fills the bottom part of a product detail screen from one ProductDetailPageData, and the integer
 * type picks what is shown. Type 1 stacks icon-and-text rows for brief, detail, directions and
 * tips, and type 2 does the same for notice, fee and cancel. Type 3 shows a comment header with
 * the total count and the average stars, then one row per evaluation, then a link that opens
 * CommentListActivity when the total is above five. Data comes from the two-argument constructor
 * or from setData, and it must be present before onCreateView runs, because every non-default
 * branch reads pro_detail.
 */
package com.solmetix.travel.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dream.model.ProductDetailPageData;
import com.ralvibex.R;
import com.solmetix.travel.activity.product.CommentListActivity;
import com.solmetix.travel.widget.FiveStarView;

import java.text.SimpleDateFormat;

public class ProductDetailFootFragment extends Fragment {
	private View rootView;
	private LinearLayout content_view;
	/**
	 * Zero matches no case, so a fragment built with the no-argument constructor returns its
	 * layout with nothing added to the container.
	 */
	private int type = 0;
	private ProductDetailPageData pro_detail;
	private TextView tv;

	public ProductDetailFootFragment() {

	}

	public ProductDetailFootFragment(int type, ProductDetailPageData pd) {
		super();
		this.type = type;
		this.pro_detail = pd;
	}
	
	/**
	 * Replaces only the data, not the type; rows already built stay as they are until onCreateView
	 * runs again, but the comment link's click handler reads pro_detail when clicked and so sees
	 * the new data.
	 */
	public void setData(ProductDetailPageData pd){
		this.pro_detail = pd;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// attachToRoot is false because onCreateView must return the view unattached and the
		// fragment framework adds it to the container itself.
		rootView = inflater.inflate(R.layout.fragment_pro_detail_foot,
				container, false);

		content_view = (LinearLayout) rootView
				.findViewById(R.id.pro_detail_foot_content_ly);

		// Each case appends child views to content_view in order, so the order of the checks below
		// sets the order on screen.
		switch (type) {
		case 1:
			View introduction_view;
			ImageView introduction_iv;
			TextView introduction_tv;
			// A row is added only when its text is non-null and non-empty; if all four texts are
			// empty, type 1 shows no rows at all.
			if (pro_detail.getReturnData().getProduct_info_brief() != null
					&& pro_detail.getReturnData().getProduct_info_brief()
							.length() > 0) {
				introduction_view = getActivity().getLayoutInflater().inflate(
						R.layout.fragment_pro_detail_foot_item, null, false);
				introduction_iv = (ImageView) introduction_view
						.findViewById(R.id.pro_foot_detial_iv);
				introduction_tv = (TextView) introduction_view
						.findViewById(R.id.pro_foot_detial_tv);
				introduction_iv.setImageResource(R.drawable.pro_info_icon);
				introduction_tv.setText(pro_detail.getReturnData()
						.getProduct_info_brief());
				content_view.addView(introduction_view);
			}

			if (pro_detail.getReturnData().getProduct_info_detail() != null
					&& pro_detail.getReturnData().getProduct_info_detail()
							.length() > 0) {
				introduction_view = getActivity().getLayoutInflater().inflate(
						R.layout.fragment_pro_detail_foot_item, null, false);
				introduction_iv = (ImageView) introduction_view
						.findViewById(R.id.pro_foot_detial_iv);
				introduction_tv = (TextView) introduction_view
						.findViewById(R.id.pro_foot_detial_tv);
				introduction_iv.setImageResource(R.drawable.pro_detail_icon);
				introduction_tv.setText(pro_detail.getReturnData()
						.getProduct_info_detail());
				content_view.addView(introduction_view);
			}

			if (pro_detail.getReturnData().getProduct_info_directions() != null
					&& pro_detail.getReturnData().getProduct_info_directions()
							.length() > 0) {
				introduction_view = getActivity().getLayoutInflater().inflate(
						R.layout.fragment_pro_detail_foot_item, null, false);
				introduction_iv = (ImageView) introduction_view
						.findViewById(R.id.pro_foot_detial_iv);
				introduction_tv = (TextView) introduction_view
						.findViewById(R.id.pro_foot_detial_tv);
				introduction_iv.setImageResource(R.drawable.pro_directions_icon);
				introduction_tv.setText(pro_detail.getReturnData()
						.getProduct_info_directions());
				content_view.addView(introduction_view);
			}

			if (pro_detail.getReturnData().getProduct_info_tips() != null
					&& pro_detail.getReturnData().getProduct_info_tips()
							.length() > 0) {
				introduction_view = getActivity().getLayoutInflater().inflate(
						R.layout.fragment_pro_detail_foot_item, null, false);
				introduction_iv = (ImageView) introduction_view
						.findViewById(R.id.pro_foot_detial_iv);
				introduction_tv = (TextView) introduction_view
						.findViewById(R.id.pro_foot_detial_tv);
				introduction_iv.setImageResource(R.drawable.pro_tips_icon);
				introduction_tv.setText(pro_detail.getReturnData()
						.getProduct_info_tips());
				content_view.addView(introduction_view);
			}
			break;
		case 2:
			// Same row pattern as type 1, with notice, fee and cancel texts in that order.
			if (pro_detail.getReturnData().getProduct_info_notice() != null
					&& pro_detail.getReturnData().getProduct_info_notice()
							.length() > 0) {
				View booking_view = getActivity().getLayoutInflater().inflate(
						R.layout.fragment_pro_detail_foot_item, null, false);
				ImageView booking_iv = (ImageView) booking_view
						.findViewById(R.id.pro_foot_detial_iv);
				TextView booking_tv = (TextView) booking_view
						.findViewById(R.id.pro_foot_detial_tv);
				booking_iv.setImageResource(R.drawable.pro_notice_icon);
				booking_tv.setText(pro_detail.getReturnData()
						.getProduct_info_notice());
				content_view.addView(booking_view);
			}

			if (pro_detail.getReturnData().getProduct_info_fee() != null
					&& pro_detail.getReturnData().getProduct_info_fee()
							.length() > 0) {
				View booking_view = getActivity().getLayoutInflater().inflate(
						R.layout.fragment_pro_detail_foot_item, null, false);
				ImageView booking_iv = (ImageView) booking_view
						.findViewById(R.id.pro_foot_detial_iv);
				TextView booking_tv = (TextView) booking_view
						.findViewById(R.id.pro_foot_detial_tv);
				booking_iv.setImageResource(R.drawable.pro_fee_icon);
				booking_tv.setText(pro_detail.getReturnData()
						.getProduct_info_fee());
				content_view.addView(booking_view);
			}

			if (pro_detail.getReturnData().getProduct_info_cancel() != null
					&& pro_detail.getReturnData().getProduct_info_cancel()
							.length() > 0) {
				View booking_view = getActivity().getLayoutInflater().inflate(
						R.layout.fragment_pro_detail_foot_item, null, false);
				ImageView booking_iv = (ImageView) booking_view
						.findViewById(R.id.pro_foot_detial_iv);
				TextView booking_tv = (TextView) booking_view
						.findViewById(R.id.pro_foot_detial_tv);
				booking_iv.setImageResource(R.drawable.pro_cancel_icon);
				booking_tv.setText(pro_detail.getReturnData()
						.getProduct_info_cancel());
				content_view.addView(booking_view);
			}
			break;
		case 3:
			View comment_view = getActivity().getLayoutInflater().inflate(
					R.layout.detail_comment_head, null, false);
			TextView comment_count_tv = (TextView) comment_view
					.findViewById(R.id.comment_head_count_tv);
			// Only the count sits inside the font tag, so just the number gets the accent color
			// while the text around it keeps the default color.
			comment_count_tv.setText(Html.fromHtml("共<font color='#f08300'>"
					+ pro_detail.getReturnData().getTotal_comment_num()
					+ "</font>条评论"));
			FiveStarView average_view = (FiveStarView) comment_view
					.findViewById(R.id.comment_average_view);
			average_view.setFiveStarResource(getActivity(),
					R.drawable.star_gray);
			// Set to zero first so that a null average score still leaves a defined value; a
			// non-null score must parse as a float.
			average_view.setStarValue(0);
			if(pro_detail.getReturnData().getAverage_score()!=null){
			average_view.setStarValue(Float.parseFloat(pro_detail
					.getReturnData().getAverage_score()));
			}
			content_view.addView(comment_view);
			
			View comment_content_view;
			SimpleDateFormat sdf ;
			if(pro_detail.getReturnData().getEvaluate()!=null){
			// The formatter is created only when there are evaluations and is reused for every
			// row.
			sdf = new SimpleDateFormat("yyyy-MM-dd");
			// Every evaluation in the list gets a row, in list order, whatever the total count is;
			// the total only decides whether the link below appears.
			for(int i = 0;i<pro_detail.getReturnData().getEvaluate().size();i++){
				comment_content_view = getActivity().getLayoutInflater().inflate(
						R.layout.detail_comment_content, null, false);
				TextView username_tv = (TextView)comment_content_view.findViewById(R.id.comment_username_tv);
				username_tv.setText(pro_detail.getReturnData().getEvaluate().get(i).getGeval_frommembername());
				TextView time_tv = (TextView)comment_content_view.findViewById(R.id.comment_time_tv);
				// geval_addtime is in seconds
				time_tv.setText("评论时间:"+sdf.format(Long.parseLong(pro_detail.getReturnData().getEvaluate().get(i).getGeval_addtime())*1000));
				TextView content_tv = (TextView)comment_content_view.findViewById(R.id.comment_content_tv);
				content_tv.setText(pro_detail.getReturnData().getEvaluate().get(i).getGeval_content());
				
				FiveStarView real_view = (FiveStarView) comment_content_view
						.findViewById(R.id.comment_real_view);
				real_view.setFiveStarResource(getActivity(),
						R.drawable.star_white);
				// When a score is null, setStarValue is skipped and the row keeps whatever the
				// star view starts with.
				if(pro_detail.getReturnData().getEvaluate().get(i).getGeval_scores()!=null){
				real_view.setStarValue(Float.parseFloat(pro_detail.getReturnData().getEvaluate().get(i).getGeval_scores()));
				}
				content_view.addView(comment_content_view);
			}
			}

			View comment_more_view;
			// Integer.parseInt throws NumberFormatException for a null or non-numeric total, and
			// the empty catch then leaves out the link without error; for example "6" adds the
			// link and "5" does not.
			try{
			if (Integer.parseInt(pro_detail.getReturnData()
					.getTotal_comment_num()) > 5) {
				comment_more_view = getActivity().getLayoutInflater().inflate(
						R.layout.detail_comment_more, null, false);
				TextView more_tv = (TextView) comment_more_view
						.findViewById(R.id.comment_more_tv);
				// The click handler reads goods_commonid at click time and sends it under the
				// extra key "id", which CommentListActivity is expected to read.
				more_tv.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent();
						intent.setClass(getActivity(),
								CommentListActivity.class);
						intent.putExtra("id", pro_detail.getReturnData()
								.getGoods_commonid());
						startActivity(intent);
					}
				});

				content_view.addView(comment_more_view);
			}
			}catch(Exception e){
				
			}
			break;

		default:
			break;
		}

		return rootView;
	}
}
