package com.solmetix.travel.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dream.model.OrderData;
import com.ralvibex.R;
import com.solmetix.travel.model.OrderInfo;
import com.solmetix.travel.utility.DataString;

import java.util.ArrayList;

/**
 * Lists orders, each with a tick image, the goods name, a trip date and a status label mapped from
 * the order's state code. Tapping the tick flips the choose flag on that order's MallOrder object
 * inside the list handed to the constructor. The image is then updated and the registered
 * onIsPayClick listener is called, so the host can react to the new selection. Row views are
 * reused through a ViewHolder kept in the view's tag.
 */
public class NotPayOrderAdapter extends BaseAdapter {

	ArrayList<OrderInfo> notPayOrderList;
	Context context;
	/**
	 * Called on every tick tap, so it must be set through setonIsPayClickListener before the first
	 * tap.
	 */
	private onIsPayClick onIsPayClickListener;

	/**
	 * Called after a tick tap has already flipped the order's choose flag.
	 */
	public interface onIsPayClick {
		void onIsPayClickHappen(boolean isPay);
	}

	public NotPayOrderAdapter(Context context,
			ArrayList<OrderInfo> notPayOrderList) {
		this.context = context;
		this.notPayOrderList = notPayOrderList;
	}

	public void setonIsPayClickListener(onIsPayClick isPayClick) {
		this.onIsPayClickListener = isPayClick;
	}

	@Override
	public int getCount() {
		// For a non-null list this is simply its size. An empty list gives 0 rows.
		return notPayOrderList.size() > 0 ? notPayOrderList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return notPayOrderList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Uses the row position as the id.
		return position;
	}

	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.not_pay_order_item, null);
			vh.trip_date = (TextView) convertView.findViewById(R.id.trip_date);
			vh.tx_content = (TextView) convertView
					.findViewById(R.id.tx_content);
			vh.edit_statue = (TextView) convertView
					.findViewById(R.id.edit_statue);
			vh.is_pay = (ImageView) convertView.findViewById(R.id.is_pay);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// Declared final so the click listener below acts on this row's order, not on whatever the
		// recycled view showed before.
		final OrderInfo orderInfo = notPayOrderList.get(position);

		// 获取mallOrder里面的商品信息
		if (orderInfo.getMallOrder() != null) {
			final OrderData.ReturnData.MallOrder mallOrder = orderInfo.getMallOrder();
			// The tick shows this order's own choice, whichever order the recycled row had.
			vh.is_pay.setBackgroundResource(mallOrder.isChoose() ? R.drawable.icon_checked : R.drawable.icon_unchecked);

			// The name is shown only when it is non-null and non-empty. Otherwise the text view is
			// left unchanged.
			if (mallOrder.getGoods_name() != null
					&& !mallOrder.getGoods_name().isEmpty()
					&& !"".equals(mallOrder.getGoods_name())) {
				vh.tx_content.setText(mallOrder.getGoods_name());
			}
			if (mallOrder.getGo_time() != null
					&& !mallOrder.getGo_time().equals("")) {
				// A go_time of "0" shows "待完善". Any other non-empty value is formatted by
				// DataString.getDate3.
				if(mallOrder.getGo_time().equals("0")){
					vh.trip_date.setText("待完善");
				}else{
					String st = DataString.getDate3(mallOrder.getGo_time());
					vh.trip_date.setText(st);
                    // The item background is set only when a real trip date is shown.
                    convertView.setBackgroundResource(R.drawable.order_list_item_bg);

				}
			} else {
				vh.trip_date.setText("待完善");
			}
			
			String order_state = mallOrder.getOrder_state();

			// State codes map to labels: 10 未支付, 0 已取消, 20 已付款, 30 已发货, 40 订单确认. Any other code
			// sets no text.
			if (order_state != null && !order_state.equals("")) {
				if (order_state.equals("10")) {
					vh.edit_statue.setText("未支付");
				} else if (order_state.equals("0")) {
					vh.edit_statue.setText("已取消");
				} else if (order_state.equals("20")) {
					vh.edit_statue.setText("已付款");
				} else if (order_state.equals("30")) {
					vh.edit_statue.setText("已发货");
				} else if (order_state.equals("40")) {
					vh.edit_statue.setText("订单确认");
				}
			}
		}

		// vh is assigned in two branches, so it is not effectively final. This copy lets the
		// anonymous listener use it.
		final ViewHolder finalVh = vh;
		vh.is_pay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Each click flips this row's own choice: a chosen order is unchecked, else checked.
				if (orderInfo.getMallOrder().isChoose()) {
					OrderData.ReturnData.MallOrder mallOrder = orderInfo.getMallOrder();
					mallOrder.setChoose(false);
					orderInfo.setMallOrder(mallOrder);
					finalVh.is_pay.setBackgroundResource(R.drawable.icon_unchecked);
				} else {
					OrderData.ReturnData.MallOrder mallOrder = orderInfo.getMallOrder();
					mallOrder.setChoose(true);
					orderInfo.setMallOrder(mallOrder);
					finalVh.is_pay
                            .setBackgroundResource(R.drawable.icon_checked);
				}
				// The listener always receives true, whether the order was just checked or
				// unchecked.
				onIsPayClickListener.onIsPayClickHappen(true);
			}
		});

		return convertView;
	}

	class ViewHolder {
		private TextView trip_date;
		private TextView tx_content;
		private TextView edit_statue;
		private ImageView is_pay;

	}

}
