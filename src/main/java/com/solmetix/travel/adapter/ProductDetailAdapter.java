package com.solmetix.travel.adapter;

import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.dream.model.ProductDetailPageData;
import com.ralvibex.R;
import com.solmetix.travel.activity.product.ProductDetailActivityV2;
import com.solmetix.travel.activity.product.ProductSelectActivity;
import com.solmetix.travel.utility.CommenUtil;

import java.util.ArrayList;

/**
 * Lists the purchasable options of a product: spec name, an orange price, and for age-priced goods
 * a child price after a slash. Each option has a buy button that opens ProductSelectActivity with
 * that option's details. The goods list and the two flags come in together through setData; until
 * then getCount returns 0.
 */
public class ProductDetailAdapter extends BaseAdapter {
	private ProductDetailActivityV2 context;

	private ArrayList<ProductDetailPageData.ReturnData.goodsInfo> goods_array;
	private String is_agegoods;
	private String is_timergoods;

	public ProductDetailAdapter(ProductDetailActivityV2 ctx) {
		context = ctx;
	}

	@Override
	public int getCount() {

		return goods_array != null ? goods_array.size() : 0;
	}

	@Override
	public Object getItem(int i) {
		return null;
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}

	/**
	 * Stores the list and both flags for getView and the buy clicks. is_agegoods must be non-null,
	 * because getView and the click handler call equalsIgnoreCase on it.
	 */
	public void setData(
			final ArrayList<ProductDetailPageData.ReturnData.goodsInfo> data,
			String is_agegoods, String is_timergoods) {
		goods_array = data;
		this.is_agegoods = is_agegoods;
		this.is_timergoods = is_timergoods;

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		// New views are inflated and their children looked up once, and the holder is kept in the
		// tag for reuse.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.product_detail_list_item, null, false);
			viewHolder.goods_name_tv = (TextView) convertView
					.findViewById(R.id.goods_name_tv);
			viewHolder.goods_price_tv = (TextView) convertView
					.findViewById(R.id.goods_price_tv);
			viewHolder.goods_buy_tv = (Button) convertView
					.findViewById(R.id.goods_buy_tv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Builds HTML that Html.fromHtml turns into orange text, using the price as returned by
		// CommenUtil.covertString after a "¥".
		String googs_price = "<font color='#f08300'>¥"
				+ CommenUtil.covertString(goods_array
						.get(position).getGoods_price()) + "</font>";
		String goods_child_price = "";
		// With is_agegoods "1", the child price is appended as "/¥…", so the line reads adult
		// price, slash, child price.
		if (is_agegoods.equalsIgnoreCase("1")) {
			goods_child_price = "<font color='#f08300'>/¥"
					+ CommenUtil.covertString(goods_array
							.get(position).getGoods_child_price()) + "</font>";
		}
		viewHolder.goods_name_tv.setText(goods_array.get(position)
				.getGoods_spec());
		viewHolder.goods_price_tv.setText(Html.fromHtml(googs_price + goods_child_price));
		viewHolder.goods_buy_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, ProductSelectActivity.class);
				intent.putExtra("goods_id",
						goods_array.get(position).getGoods_id());
				intent.putExtra("webpage", goods_array.get(position)
						.getGoods_url());
				// The timed-goods flag is sent under the key "is_timegoods".
				intent.putExtra("is_agegoods", is_agegoods);
				intent.putExtra("is_timegoods", is_timergoods);
				intent.putExtra("base_code", goods_array.get(position)
						.getBase_code());
				// "gs_price" is added only when is_agegoods is "0". For "1" or any other value no
				// price extra is sent.
				if (is_agegoods.equalsIgnoreCase("0")) {
					intent.putExtra("gs_price", goods_array.get(position)
							.getGoods_price());
				}
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	public class ViewHolder {
		private TextView goods_name_tv;
		private TextView goods_price_tv;
		private Button goods_buy_tv;
	}

	/**
	 * Reassigned on every getView call to the holder of the row being bound.
	 */
	private ViewHolder viewHolder;
}
