/*
 * Shows the not-yet-departed orders as a list. intView takes the shared list from OrderFragment
 * and collects its unpaid mall orders into the static notPayOrderList. It then sorts the list by
 * departure time and binds it to OrderListAdapter. The adapter and the item click handler both
 * read OrderNotGoList directly, so the sort order, row positions and the order opened on click
 * stay in step. When at least one unpaid mall order exists, a footer button opens
 * MergerPayActivity for combined payment. getNotPayOrder reads OrderNotGoList, so it must run
 * after that field is assigned.
 */
package com.solmetix.travel.fragment;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import com.solmetix.travel.widget.CustomProgressDialog;
import com.solmetix.travel.widget.RefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;

public class OrderListNotGoFragment extends Fragment implements View.OnClickListener {

    /**
     * Application context taken in onCreate; used to inflate the footer row and to build the
     * merge-pay intent.
     */
    Context context;

    private ArrayList<OrderData.ReturnData.MallOrder> MallOrderList;
    private ArrayList<OrderData.ReturnData.TaoOrder> TaoOrderList;
    public ArrayList<OrderInfo> OrderNotGoList;
    /**
     * Static, so one list is shared by every instance of this fragment. intView replaces it with a
     * new list on each run, and getNotPayOrder refills it.
     */
    public static ArrayList<OrderInfo> notPayOrderList;
    
    private OrderListAdapter adapter;
    private RefreshListView listView;

    /**
     * Inflater kept from onCreateView; the adapter reuses it to build rows.
     */
    private LayoutInflater flater;
    private LinearLayout nodata_layout;

    protected CustomProgressDialog myProgressDialog;

    OrderData orderData;
    GlobalApplication application;
    View v;
    public static float sum = 0;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires the fragment to be attached, since it goes through getActivity.
        context = getActivity().getApplicationContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        flater = inflater;
        // Not attached to the container here; the fragment machinery adds it. v must be set before
        // intView runs, because intView looks its views up in it.
        v = flater.inflate(R.layout.fragment_notgo_order, container,false);
        intView();
        return v;
    }

    /**
     * Runs on every onCreateView, so each view rebuild re-reads OrderFragment.OrderNotGoList,
     * rebuilds the unpaid list and re-sorts the orders in place.
     */
    public void intView() {
        application = (GlobalApplication) getActivity().getApplication();
        orderData = new OrderData();
        MallOrderList = new ArrayList<OrderData.ReturnData.MallOrder>();
        TaoOrderList = new ArrayList<OrderData.ReturnData.TaoOrder>();
        OrderNotGoList = new ArrayList<OrderInfo>();
        notPayOrderList = new ArrayList<OrderInfo>();
        // Replaces the empty list made above with OrderFragment's own list object, so the in-place
        // sort below also reorders that shared list.
        OrderNotGoList = OrderFragment.OrderNotGoList;// 得到未出发的订单
        listView = (RefreshListView) v.findViewById(R.id.order_notgo_listview);
        nodata_layout = (LinearLayout) v.findViewById(R.id.my_order_nodata_layout);
        // 得到未支付的订单的数量和订单
        getNotPayOrder();
        
        // Footer row holding the merge-pay button, inflated without a parent because addFooterView
        // attaches it. It is only added to the list when an unpaid order exists.
        View view = LayoutInflater.from(context).inflate(R.layout.order_merger_pay_foot_item, null);
        
        Button btn_merge_pay = (Button) view.findViewById(R.id.btn_merge_pay);
        
        adapter = new OrderListAdapter();
        // With no orders, the placeholder layout shows instead of the list and no adapter is set.
        if (OrderNotGoList == null || OrderNotGoList.size() == 0) {
            // 显示一个暂时没有订单
            nodata_layout.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }else{
            nodata_layout.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            // 按出发时间排序
            Collections.sort(OrderNotGoList, new Comparator<OrderInfo>() {
                @Override
                public int compare(OrderInfo obj1, OrderInfo obj2) {
                    // Compares go_time as plain text, so ordering is lexicographic: for example
                    // "10" sorts before "2" because '1' < '2'. The mall-vs-tao case is
                    // case-sensitive and the others ignore case. Any pair matching none of the
                    // four cases, such as an item with neither order type, counts as equal (0).
                    int flag = 0;
                    if (obj1.getMallOrder() != null && obj2.getTaoOrder() != null) {
                        flag = obj1.getMallOrder().getGo_time()
                                .compareTo(obj2.getTaoOrder().getGo_time());
                    } else if (obj1.getMallOrder() != null && obj2.getMallOrder() != null) {
                        flag = obj1.getMallOrder().getGo_time().compareToIgnoreCase(
                                obj2.getMallOrder().getGo_time());
                    } else if (obj1.getTaoOrder() != null && obj2.getTaoOrder() != null) {
                        flag = obj1.getTaoOrder().getGo_time().compareToIgnoreCase(
                                obj2.getTaoOrder().getGo_time());
                    } else if (obj1.getTaoOrder() != null && obj2.getMallOrder() != null) {
                        flag = obj1.getTaoOrder().getGo_time().compareToIgnoreCase(
                                obj2.getMallOrder().getGo_time());
                    }
                    return flag;
                }
            });
            // The adapter reads OrderNotGoList on every call, so it already sees the sorted order.
            listView.setAdapter(adapter);
            // notPayOrderList was filled by getNotPayOrder above, so the footer appears only when
            // at least one mall order has state "10".
            if(notPayOrderList.size()>0){//有未支付的订单
                listView.addFooterView(view);
                btn_merge_pay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context,MergerPayActivity.class);
                        startActivity(intent);
                    }
                });
                
            }
            // Asks the list to redraw its rows from the now-sorted data.
            adapter.notifyDataSetChanged();

        }
        // Registered in both branches; in the empty case the list is hidden, so no click arrives.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), OrderContentDetailActivity.class);
                Bundle bundle = new Bundle();
                // The clicked position runs one ahead of the list index, so position 1 opens the
                // first sorted order. The OrderInfo goes to the detail screen as a Serializable
                // extra under "orderInfo".
                bundle.putSerializable("orderInfo", OrderNotGoList.get(position - 1));
                intent.putExtras(bundle);
                startActivity(intent);

            }
        });

    }
    /**
     * 得到未支付的订单列表 以便进行合并支付
     */
    public void getNotPayOrder() {
    	// Cleared first so repeated calls do not add the same order twice. Only mall orders are
    	// examined, so tao orders never enter this list.
    	notPayOrderList.clear();
		if (OrderNotGoList.size() > 0) {
			for (int i = 0; i < OrderNotGoList.size(); i++) {
				OrderInfo orderInfo = OrderNotGoList.get(i);
				//得到订单信息，是自由行还是套餐
				if (orderInfo.getMallOrder() != null) { //自由行订单
					OrderData.ReturnData.MallOrder mallOrder = orderInfo.getMallOrder();
					String order_state = mallOrder.getOrder_state();//得到这个订单的状态
					// Keeps only a state of exactly "10", the code the adapter labels as unpaid.
					// Null is tested first so equals is never called on null.
					if((order_state==null || order_state.equals(""))
							|| !(order_state.equals("10"))
							){
						continue;
					}
					notPayOrderList.add(orderInfo);
				}
			}
		}
	}

    /**
     * One row per entry in OrderNotGoList. Item ids are simply the row positions.
     */
    public class OrderListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Same as size(); a list of 0 gives 0 rows.
            return OrderNotGoList.size() > 0 ? OrderNotGoList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return OrderNotGoList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        @TargetApi(Build.VERSION_CODES.GINGERBREAD)
        public View getView(int position, View convertView, ViewGroup arg2) {
            // Row views are found once when a row is inflated and kept in its tag, so recycled
            // rows skip findViewById.
            ViewHolder vh = null;
            // Rows are recycled. A reused row is first given the layout's look again before the
            // branches below set this order's.
            if (convertView == null) {
                vh = new ViewHolder();
                convertView = flater.inflate(R.layout.orderlist_item, null);
                vh.trip_date = (TextView) convertView.findViewById(R.id.trip_date);
                vh.tx_content = (TextView) convertView.findViewById(R.id.tx_content);
                vh.edit_statue = (TextView) convertView.findViewById(R.id.edit_statue);
                vh.is_tao_order = (ImageView) convertView.findViewById(R.id.is_tao_order);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            OrderInfo orderInfo = OrderNotGoList.get(position);
            vh.tx_content.setText("");
            vh.edit_statue.setText("");
            convertView.setBackgroundResource(R.drawable.order_list_item_bg);
            vh.is_tao_order.setVisibility(View.GONE);
            // 得到订单信息，是自由行还是套餐
            if (orderInfo.getMallOrder() != null) {
                vh.is_tao_order.setVisibility(View.GONE);
                OrderData.ReturnData.MallOrder mallOrder = orderInfo.getMallOrder();
                // 讲自由行订单的名称放进去
                if (mallOrder.getGoods_name() != null && !mallOrder.getGoods_name().isEmpty()
                        && !"".equals(mallOrder.getGoods_name())) {
                    vh.tx_content.setText(mallOrder.getGoods_name());// 此时的tx_c这个订单的名称
                }
                // 讲自由行订单的出发时间放进去
                if (mallOrder.getIs_timergoods().equals("0")) {
                    vh.trip_date.setText("不限");
                } else {
                    // getDate3 Date3是yyyy-MM-dd格式
                    if (mallOrder.getGo_time() != null && !mallOrder.getGo_time().equals("")) {
                        // A go_time of "0", like a null or empty one, shows the to-be-completed
                        // label.
                        if (mallOrder.getGo_time().equals("0")) {
                            vh.trip_date.setText("待完善");
                        } else {
                            // getDate3 gives yyyy-MM-dd text. That text is shown, then parsed back
                            // so the day can be compared with today.
                            String st = DataString.getDate3(mallOrder.getGo_time());
                            vh.trip_date.setText(st);
                            String currentTime = DataString.getCurrentTime();
                            
                            SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd");
                            Calendar c1 = Calendar.getInstance();
                            Calendar c2 = Calendar.getInstance();
                            // If parsing fails, the Calendar keeps the current moment from
                            // getInstance. For example, a bad go_time leaves c1 at now, which is
                            // later than c2 at today's midnight, so the row keeps the normal
                            // background.
                            try {
                                c1.setTime(time.parse(DataString.getDate3(mallOrder.getGo_time())));
                                c2.setTime(time.parse(currentTime));
                                
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // 出发日期早于今天时显示灰色背景
                            if (c1.compareTo(c2) < 0) {
                                convertView.setBackgroundResource(R.drawable.order_list_item_gray);
                            } else {
                                convertView.setBackgroundResource(R.drawable.order_list_item_bg);
                            }
                        }
                    } else {
                        vh.trip_date.setText("待完善");
                    }
                }

                // 得到自由行订单的状态
                OrderData.ReturnData.MallOrder.BackOrder backOrder = mallOrder.getBack_order();
                String issubscribe, isverify, isEmail;

                // Without a back order, the status text stays empty.
                if (backOrder != null) {
                    issubscribe = backOrder.getIssubscribe(); // issubscribe=1或3 退订中 // issubscribe=2 同意退订
                    isverify = backOrder.getIsverify(); // isverify = 0//未审核// isverify = 1//已审核
                    isEmail = backOrder.getIsemail();
                    // All three flags must be present. If any is null, the label comes from
                    // order_state instead.
                    if (issubscribe != null && isverify != null && isEmail != null) {
                        // Checked in order: the combinations with issubscribe "0" come first, then
                        // the unsubscribe values. Any other mix leaves the text empty.
                        if (isverify.equals("0") && issubscribe.equals("0")) {
                            vh.edit_statue.setText("审核中");
                        } else if (isverify.equals("1") && isEmail.equals("0")
                                && issubscribe.equals("0")) {
                            vh.edit_statue.setText("已审核");
                        } else if (isverify.equals("1") && isEmail.equals("1")
                                && issubscribe.equals("0")) {
                            vh.edit_statue.setText("已确认");
                        } else if (issubscribe.equals("1") || issubscribe.equals("3")) {
                            vh.edit_statue.setText("退订中");
                        } else if (issubscribe.equals("2")) {
                            vh.edit_statue.setText("同意退订");

                        }
                    } else {
                        // Reached only when a back order exists but one of its flags is null.
                        // Order_state codes 10, 0, 20, 30 and 40 each map to a label, and any
                        // other code leaves the text empty.
                        String order_state = mallOrder.getOrder_state();
                        if (!(order_state == null || order_state.equals(""))) {
                            // 订单的状态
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
                }

            } else if (orderInfo.getTaoOrder() != null) {
                // 讲套餐订单的内容放进去
                OrderData.ReturnData.TaoOrder taoOrder = orderInfo.getTaoOrder();
                // The project type is preferred as the row title; a null or empty type falls back
                // to the tao order's title.
                if (taoOrder.getProject_type() != null && !taoOrder.getProject_type().isEmpty()
                        && !"".equals(taoOrder.getProject_type())) {
                    vh.tx_content.setText(taoOrder.getProject_type());
                } else {
                    vh.tx_content.setText(taoOrder.getTitle());// 此时的tx_c这个订单的名称
                }
                if (taoOrder.getGo_time() != null && !taoOrder.getGo_time().equals("")) {
                    if (taoOrder.getGo_time().equals("0")) {
                        vh.trip_date.setText("待完善");
                    } else {
                        String st = DataString.getDate3(taoOrder.getGo_time());
                        vh.trip_date.setText(st);
                        String currentTime = DataString.getCurrentTime();

                        SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd");
                        Calendar c1 = Calendar.getInstance();
                        Calendar c2 = Calendar.getInstance();
                        int result = 0;
                        try {
                            c1.setTime(time.parse(DataString.getDate3(taoOrder.getGo_time())));
                            c2.setTime(time.parse(currentTime));

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Negative when the departure day is before today, 0 on the same day,
                        // positive after.
                        result = c1.compareTo(c2);
                        // The seal shows only for tao orders with a real go_time. It is white on
                        // the gray past-date background and orange otherwise.
                        vh.is_tao_order.setVisibility(View.VISIBLE);
                        if (result < 0) {
                            convertView.setBackgroundResource(R.drawable.order_list_item_gray);
                            vh.is_tao_order.setBackgroundResource(R.drawable.image_seal_white);
                        } else {
                            convertView.setBackgroundResource(R.drawable.order_list_item_bg);
                            vh.is_tao_order.setBackgroundResource(R.drawable.image_seal_orange);
                        }
                    }
                } else {
                    // Without a usable go_time, the seal stays hidden from the reset at the top of
                    // getView.
                    vh.trip_date.setText("待完善");
                }
                // Tao orders carry these flags themselves rather than in a back order.
                String issubscribe = taoOrder.getIssubscribe();
                String isverify = taoOrder.getIsverify();
                String isEmail = taoOrder.getIsemail();

                // There is no order_state fallback here, unlike mall orders, so a missing flag
                // leaves the status empty.
                if (issubscribe == null || isverify == null || isEmail == null) {
                    // A missing flag: no status to show.
                } else if (isverify.equals("0") && issubscribe.equals("0")) {
                    vh.edit_statue.setText("审核中");
                } else if (isverify.equals("1") && isEmail.equals("0") && issubscribe.equals("0")) {
                    vh.edit_statue.setText("已审核");
                } else if (isverify.equals("1") && isEmail.equals("1") && issubscribe.equals("0")) {
                    vh.edit_statue.setText("已确认");
                } else if (issubscribe.equals("1") || issubscribe.equals("3")) {
                    vh.edit_statue.setText("退订中");
                } else if (issubscribe.equals("2")) {
                    vh.edit_statue.setText("同意退订");

                }
                
            }
            return convertView;
        }

        /**
         * Holds one row's views; created once per inflated row and stored as the row's tag.
         */
        class ViewHolder {
            private TextView trip_date;
            private TextView tx_content;
            private TextView edit_statue;
            private ImageView is_tao_order;
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onStart() {
        super.onStart();
    }
    @Override
    public void onResume() {
        super.onResume(); 
    }
}
