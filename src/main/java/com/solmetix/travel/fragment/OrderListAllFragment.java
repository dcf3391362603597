/*
 * Shows every order from the list shared as OrderFragment.OrderInfoList in one scrolling list.
 * onCreateView inflates the layout and hands off to intView, which takes that shared list, sorts
 * it with OrderComparator and binds OrderListAdapter to it, or shows the empty layout when there
 * are no orders. A merged-pay footer is added only when OrderListNotGoFragment.notPayOrderList is
 * non-empty. Tapping an order opens its detail screen with the OrderInfo passed as a serializable
 * extra. The adapter's getView builds each row from either the mall order or the tour order inside
 * an OrderInfo, choosing date text, background, seal and status text from string codes.
 */
package com.solmetix.travel.fragment;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dream.model.OrderData;
import com.ralvibex.R;
import com.solmetix.travel.activity.personal.OrderContentDetailActivity;
import com.solmetix.travel.activity.product.MergerPayActivity;
import com.solmetix.travel.common.GlobalApplication;
import com.solmetix.travel.model.OrderInfo;
import com.solmetix.travel.utility.DataString;
import com.solmetix.travel.utility.OrderComparator;
import com.solmetix.travel.widget.RefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

/**
 * 全部订单
 */
public class OrderListAllFragment extends Fragment implements View.OnClickListener{
	private RefreshListView listView;
	private LinearLayout nodata_layout;
	public ArrayList<OrderData.ReturnData.MallOrder> MallOrderList;
	public ArrayList<OrderData.ReturnData.TaoOrder> TaoOrderList;
	OrderData orderData;
	GlobalApplication application;
	public ArrayList<OrderInfo> OrderInfoList;//所有订单信息对象
	private LayoutInflater flater;
	Context context;
	/**
	 * Set to the most recent instance in onCreate, giving other classes a static handle to this
	 * fragment.
	 */
	public  static OrderListAllFragment self;
	View v;
	public OrderListAdapter adapter;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		self=this;
		// The application context is kept rather than the activity; it is used later to inflate
		// the footer and to build the merged-pay intent.
		context=getActivity().getApplicationContext();
	}

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		flater = inflater;
		// intView finds its views through v, so v must be assigned before intView is called.
		v=flater.inflate(R.layout.fragment_all_order, container, false);
		intView();
		return v;
	}
	
	
	@Override
	public void onStart(){
		super.onStart();
	}
	
	@Override
	public void onResume(){
		super.onResume();
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void intView(){
		application=(GlobalApplication) getActivity().getApplication();
		orderData=new OrderData();
		
		MallOrderList = new ArrayList<OrderData.ReturnData.MallOrder>();	
		TaoOrderList = new ArrayList<OrderData.ReturnData.TaoOrder>();			
		OrderInfoList=new ArrayList<OrderInfo>();
		
		listView=(RefreshListView) v.findViewById(R.id.order_listview);
		
		//先从全局变量OrderInfoList数组实时取数据
		OrderInfoList = OrderFragment.OrderInfoList;
		nodata_layout = (LinearLayout) v.findViewById(R.id.my_order_nodata_layout);
		
		
		
		adapter = new OrderListAdapter();
		//若进入合并支付逻辑，则该footerView假如到ListViewView变为合并支付页面显示
		View view = LayoutInflater.from(context).inflate(R.layout.order_merger_pay_foot_item, null);
		Button btn_merge_pay = (Button) view.findViewById(R.id.btn_merge_pay);
		// The list held here is the same object as OrderFragment.OrderInfoList, so the sort below
		// reorders the shared list in place. A null or empty list selects the no-data layout
		// instead.
		if (OrderInfoList!=null&& OrderInfoList.size()!=0) {// 有数据
			nodata_layout.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			OrderComparator comparator=new OrderComparator();
			Collections.sort(OrderInfoList, comparator);
			listView.setAdapter(adapter);
			// The footer check runs only once, when the view is built, and only when there are
			// orders; with no unpaid orders the list gets no footer.
			if (OrderListNotGoFragment.notPayOrderList.size()>0) {
				listView.addFooterView(view);
				btn_merge_pay.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context,MergerPayActivity.class);
						startActivity(intent);
					}
				});
			}
			adapter.notifyDataSetChanged();
			
		}else{// 没数据
			nodata_layout.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		}
		
	
		
		//listview条目  点击进入订单内容页面 
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				intent.setClass(getActivity(),OrderContentDetailActivity.class);
				Bundle bundle = new Bundle();
			    // The list position is reduced by one before indexing, so position 1 opens
			    // OrderInfoList.get(0), the first order in the sorted list the adapter shows.
			    bundle.putSerializable("orderInfo", OrderInfoList.get(position-1));
			    intent.putExtras(bundle);
			    startActivity(intent);
			}
		});
	}
	
	
	
	class OrderListAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			// Equal to the list size, so an empty list gives zero rows.
			return OrderInfoList.size()>0 ?OrderInfoList.size():0;
		}

		@Override
		public Object getItem(int position) {
			return OrderInfoList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@TargetApi(Build.VERSION_CODES.GINGERBREAD)
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh;
			// Rows are recycled with their holder stored in the tag, so a recycled row is first
			// given the layout's look again before the branches below set this order's.
			if (convertView==null) {
				vh=new ViewHolder();
				convertView=flater.inflate(R.layout.orderlist_item, null);
				vh.trip_date=(TextView) convertView.findViewById(R.id.trip_date);
				vh.tx_content=(TextView) convertView.findViewById(R.id.tx_content);
				vh.edit_statue=(TextView) convertView.findViewById(R.id.edit_statue);
				vh.is_tao_order=(ImageView) convertView.findViewById(R.id.is_tao_order);
				convertView.setTag(vh);
			}else {
				vh=(ViewHolder) convertView.getTag();
			}
			//按条目设置控件的数据
			
			OrderInfo orderInfo = OrderInfoList.get(position);
			vh.tx_content.setText("");
			vh.edit_statue.setText("");
			convertView.setBackgroundResource(R.drawable.order_list_item_bg);
			vh.is_tao_order.setVisibility(View.GONE);
				
				// The mall order takes precedence: when an OrderInfo carries both kinds, only the
				// mall fields are shown, and with neither the row keeps its reset state.
				if (orderInfo.getMallOrder()!=null) {
					vh.is_tao_order.setVisibility(View.GONE);
					OrderData.ReturnData.MallOrder mallOrder = orderInfo.getMallOrder();
					//若商旅订单产品名称为空，先不显示
					if (mallOrder.getGoods_name()!=null &&!mallOrder.getGoods_name().isEmpty()&&!"".equals(mallOrder.getGoods_name())) {
						vh.tx_content.setText(mallOrder.getGoods_name());
					}
					//非固定出行时间的产品显示"不限"
						if (mallOrder.getIs_timergoods().equals("0")) {
							vh.trip_date.setText("不限");
						} else {
							// A null or empty go_time and the value "0" both show "待完善" with the
							// normal background.
							if (mallOrder.getGo_time() != null&& !mallOrder.getGo_time().equals("")) {
								// 时间未完善？
								if (mallOrder.getGo_time().equals("0")) {
									vh.trip_date.setText("待完善");
									convertView.setBackgroundResource(R.drawable.order_list_item_bg);

								} else {
									// 判断出行日期是否已过去
									String st = DataString.getDate3(mallOrder.getGo_time());

									vh.trip_date.setText(st);

									// Both dates are parsed with the same yyyy-MM-dd pattern, so
									// the time of day drops out and the comparison is by calendar
									// day. A trip dated yesterday gives compareTo below zero and a
									// gray row, while one dated today gives zero and keeps the
									// normal background.
									String currentTime = DataString.getCurrentTime();
									SimpleDateFormat df = new SimpleDateFormat(
											"yyyy-MM-dd");// 设置日期格式
									Calendar c1 = Calendar.getInstance();
									Calendar c2 = Calendar.getInstance();
									// A parse failure is only printed: the calendar that failed
									// keeps the instant Calendar.getInstance gave it, and the
									// comparison still runs.
									try {
										c1.setTime(df.parse(DataString.getDate3(mallOrder.getGo_time())));
										c2.setTime(df.parse(currentTime));
									} catch (Exception e) {
										e.printStackTrace();
									}

									if (c1.compareTo(c2) < 0) {
										convertView.setBackgroundResource(R.drawable.order_list_item_gray);
									} else {
										convertView.setBackgroundResource(R.drawable.order_list_item_bg);
									}
								}
							} else {
								vh.trip_date.setText("待完善");
								convertView.setBackgroundResource(R.drawable.order_list_item_bg);
							}
						}
						
						//取出退订信息，没有的说明无退订记录
						OrderData.ReturnData.MallOrder.BackOrder backOrder = mallOrder.getBack_order();
						// With no back order at all, no status text is set and the row shows the
						// empty status from the reset.
						if (backOrder != null) {

							String issubscribe = backOrder.getIssubscribe();
							String isverify = backOrder.getIsverify();
							String isEmail = backOrder.getIsemail();

							// The refund status is used only when all three flags are present.
							// Otherwise the order_state code decides, so that fallback is reached
							// only when a back order exists with a missing flag.
							if (issubscribe!=null&&isverify!=null&&isEmail!=null) {

								// The checks run in order and the first match wins. The three
								// review states all need issubscribe "0", so isverify "1", isEmail
								// "0", issubscribe "1" skips them and shows "退订中". A combination
								// that matches none, such as issubscribe "0" with isverify "2",
								// leaves the status empty.
								if (isverify.equals("0")&& issubscribe.equals("0")) {
									vh.edit_statue.setText("审核中");
								} else if (isverify.equals("1")&& isEmail.equals("0")&& issubscribe.equals("0")) {
									vh.edit_statue.setText("已审核");
								} else if (isverify.equals("1")&& isEmail.equals("1")&& issubscribe.equals("0")) {
									vh.edit_statue.setText("已确认");
								}

								else if (issubscribe.equals("1")|| issubscribe.equals("3")) {
									vh.edit_statue.setText("退订中");
								} else if (issubscribe.equals("2")) {
									vh.edit_statue.setText("同意退订");
								}

							} else {//没有退订信息，显示订单支付状态
								String order_state = mallOrder.getOrder_state();
								// 状态码：0：已取消   10：未付款   20：已付款   30：已发货  40:订单确认
								if (order_state != null && !order_state.equals("")) {
										// Codes other than 0, 10, 20, 30 and 40 leave the status
										// empty.
										if (order_state.equals("10")) {
											vh.edit_statue.setText("未付款");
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

							}

				}else if (orderInfo.getTaoOrder()!=null) {
					OrderData.ReturnData.TaoOrder taoOrder = orderInfo.getTaoOrder();
					//若旅游订单产品名称，则标题显示需要的名称
					if (taoOrder.getProject_type()!=null&&!taoOrder.getProject_type().isEmpty()&&!"".equals(taoOrder.getProject_type())) {
						vh.tx_content.setText(taoOrder.getProject_type());
					}else {
						vh.tx_content.setText(taoOrder.getTitle());
					}

				// The same day-by-day comparison as in the mall branch applies. Here a "0", null
				// or empty go_time only changes the date text, leaving the reset background and a
				// hidden seal.
				if (taoOrder.getGo_time() != null&& !taoOrder.getGo_time().equals("")) {
					// 时间未完善？
					if (taoOrder.getGo_time().equals("0")) {
						vh.trip_date.setText("待完善");

					} else {
						// 判断出行日期是否已过去
						String st = DataString.getDate3(taoOrder.getGo_time());
						vh.trip_date.setText(st);

						String currentTime = DataString.getCurrentTime();
						SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");// 设置日期格式
						Calendar c1 = Calendar.getInstance();
						Calendar c2 = Calendar.getInstance();
						try {
							c1.setTime(df.parse(DataString.getDate3(taoOrder.getGo_time())));
							c2.setTime(df.parse(currentTime));
						} catch (Exception e) {
							e.printStackTrace();
						}
						int result = c1.compareTo(c2);

						vh.is_tao_order.setVisibility(View.VISIBLE);
						// Dated tour orders always show the seal, white on a past trip and orange
						// otherwise; undated ones show none.
						if (result < 0) {
							convertView.setBackgroundResource(R.drawable.order_list_item_gray);
							vh.is_tao_order.setBackgroundResource(R.drawable.image_seal_white);

						} else {
							convertView.setBackgroundResource(R.drawable.order_list_item_bg);
							vh.is_tao_order.setBackgroundResource(R.drawable.image_seal_orange);
						}
					}
				} else {
					vh.trip_date.setText("待完善");
				}
				String issubscribe = taoOrder.getIssubscribe();
				String isverify = taoOrder.getIsverify();
				String isEmail = taoOrder.getIsemail();
				// Logs the order id and the three flags each time a tour row is bound.
				Log.i("OrderDebug", "订单状态判断：订单ID："+taoOrder.getTid()+""+"issubscribe:"+issubscribe+"/isverify:"+isverify+"/isEmail:"+isEmail);
				// Unlike the mall branch there is no order state to fall back on here, so a
				// missing flag leaves the status empty.
				if (issubscribe==null||isverify==null||isEmail==null) {
					// A missing flag: no status to show.
				} else if (isverify.equals("0")&& issubscribe.equals("0")) {
					vh.edit_statue.setText("审核中");
				} else if (isverify.equals("1")&& isEmail.equals("0")&& issubscribe.equals("0")) {
					vh.edit_statue.setText("已审核");
				} else if (isverify.equals("1")&& isEmail.equals("1")&& issubscribe.equals("0")) {
					vh.edit_statue.setText("已确认");
				}else if (issubscribe.equals("1")|| issubscribe.equals("3")) {
					vh.edit_statue.setText("退订中");
				} else if (issubscribe.equals("2")) {
					vh.edit_statue.setText("同意退订");
				}


				}
			// The same row view is returned whether it is new or recycled; its holder stays in the
			// tag set when the row was first inflated.
			return convertView;
		}
		
		class ViewHolder{
			/**
			 * Filled once per inflated row, so a recycled row reuses these views without looking
			 * them up again.
			 */
			private TextView trip_date,tx_content,edit_statue;
			private ImageView is_tao_order;
		}
	}
	
	@Override
	public void onClick(View v) {
	}

}
