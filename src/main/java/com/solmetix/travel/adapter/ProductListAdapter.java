/*
 * Binds a ProductListData result to the rows of the list shown by ProductListActivity. setData
 * only swaps the reference, and getCount reports 0 until both data and its return list exist.
 * getView inflates a row once and caches its child views in a ViewHolder stored as the row's tag.
 * On every bind it then fills the tag badge, image, prices, name and sales count from the item at
 * that position. Tapping the image opens ProductDetailActivityV2 with that item's goods_commonid.
 */
package com.solmetix.travel.adapter;

import android.content.Intent;
import android.graphics.Paint;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dream.model.ProductListData;
import com.ralvibex.R;
import com.solmetix.travel.activity.product.ProductDetailActivityV2;
import com.solmetix.travel.activity.product.ProductListActivity;
import com.solmetix.travel.utility.CommenUtil;
import com.solmetix.travel.utility.ImageUtility;
import com.solmetix.travel.widget.TagImageView;

public class ProductListAdapter extends BaseAdapter {

	private ProductListActivity ctx;
	/**
	 * Overwritten on every getView call, so it only describes the row being bound in that call.
	 */
	private ViewHolder viewHolder;

	/**
	 * Holds a row's child views so findViewById runs once per inflated row rather than on every
	 * bind.
	 */
	public class ViewHolder {

		private ImageView product_img;

		private TextView now_price_tv;

		private TextView original_price_tv;

		private TextView desc_tv;

		private TextView count_tv;

		private TagImageView tag_iv;
	}

	private ProductListData data;

	public void setData(ProductListData pData) {
		this.data = pData;
	}

	public ProductListAdapter(ProductListActivity activity) {
		this.ctx = activity;
	}

	@Override
	public int getCount() {
		// A null data or a null return list both give 0, so the list stays empty before setData is
		// called.
		return data != null && data.getReturnData() != null ? data
				.getReturnData().size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(ctx).inflate(
					R.layout.product_list_item, null, false);
			viewHolder.product_img = (ImageView) convertView
					.findViewById(R.id.product_list_item_iv);

			viewHolder.now_price_tv = (TextView) convertView
					.findViewById(R.id.pro_now_price_tv);
			viewHolder.original_price_tv = (TextView) convertView
					.findViewById(R.id.pro_original_price_tv);
			// setFlags replaces the paint's flags with strike-through alone. This is done only at
			// inflation, because recycled rows keep the same paint.
			viewHolder.original_price_tv.getPaint().setFlags(
					Paint.STRIKE_THRU_TEXT_FLAG);
			viewHolder.desc_tv = (TextView) convertView
					.findViewById(R.id.pro_item_desc_tv);

			viewHolder.count_tv = (TextView) convertView
					.findViewById(R.id.pro_item_sum_tv);

			viewHolder.tag_iv = (TagImageView) convertView
					.findViewById(R.id.pro_list_tag_iv);

			convertView.setTag(viewHolder);

		} else {
			// A recycled row carries the holder attached by setTag when it was inflated.
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Hidden first because a recycled row may still show the previous item's badge. It is
		// shown again only when goods_tags_app is non-null and non-empty.
		viewHolder.tag_iv.setVisibility(View.INVISIBLE);
		if(data.getReturnData().get(position).getGoods_tags_app() != null && data.getReturnData().get(position).getGoods_tags_app().length() > 0){
			viewHolder.tag_iv.setVisibility(View.VISIBLE);			
			viewHolder.tag_iv.setTagString(data.getReturnData().get(position).getGoods_tags_app());
		}
		
		// The placeholder goes in before the asynchronous load so a recycled row does not keep the
		// previous item's picture.
		viewHolder.product_img.setImageDrawable(ctx.getResources()
				.getDrawable(R.drawable.pro_item_default));
		// The height is derived in integer math. For example, screenWidth 720 gives 720*150/320 =
		// 108000/320, truncated to 337.
		viewHolder.product_img.setLayoutParams(new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ctx.screenWidth * 150 / 320));
		// The scheme is added here, so getImg_url is used as an address without it.
		ImageUtility.asynLoadImage(
				viewHolder.product_img,
				"http://"
						+ data.getReturnData().get(position).getImg_url(),
				R.drawable.pro_item_default);

		// A new listener is made per bind and captures the final position. The item is read from
		// data at click time, so a setData between bind and click makes it read from the new list.
		viewHolder.product_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(ctx, ProductDetailActivityV2.class);
				intent.putExtra("pro_id", data.getReturnData().get(position)
						.getGoods_commonid());
				ctx.startActivity(intent);
			}
		});

		// Both prices go through CommenUtil.covertString and get the same ￥ prefix.
		viewHolder.now_price_tv.setText("￥"
				+ CommenUtil.covertString(data.getReturnData().get(position)
						.getGoods_price()));
		viewHolder.original_price_tv.setText("￥"
				+ CommenUtil.covertString(data.getReturnData().get(position)
						.getGoods_marketprice()));

		viewHolder.desc_tv.setText(data.getReturnData().get(position)
				.getGoods_name());

		// Html.fromHtml renders the font tag, so only the sale count appears green between the
		// surrounding text.
		String count_s = "已售<font color='green'>"
				+ data.getReturnData().get(position).getTotal_sale_num()
				+ "</font>件";
		viewHolder.count_tv.setText(Html.fromHtml(count_s));
		return convertView;
	}
}
