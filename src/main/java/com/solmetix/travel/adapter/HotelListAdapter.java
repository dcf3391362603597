/*
 * Feeds an AdapterView from the list passed in, inflating hotel_list_item rows and showing each
 * hotel's name. Each row's TextView is found once and kept in a ViewHolder stored in the row's
 * tag, so recycled rows skip findViewById.
 */
package com.solmetix.travel.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dream.model.HotelListData;
import com.ralvibex.R;
import com.solmetix.travel.activity.product.HotelSelectActivity;

import java.util.ArrayList;

/**
 * 功能：酒店列表适配器
 */
public class HotelListAdapter extends BaseAdapter{

    private HotelSelectActivity ctx;
    /**
     * Holds only the holder of the row bound last; every row keeps its own holder in its tag.
     */
    private ViewHolder viewHolder;
    /**
     * Held by reference, not copied, so changes to the caller's list show after
     * notifyDataSetChanged.
     */
    private ArrayList<HotelListData.HotelReturn.HotelData> datalist;

    public HotelListAdapter(HotelSelectActivity context, ArrayList<HotelListData.HotelReturn.HotelData> list) {
        this.ctx = context;
        datalist = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getView and getItem are not asked for any position.
        return datalist != null ? datalist.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return datalist.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids shift when entries are added or removed.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {

        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(ctx).inflate(R.layout.hotel_list_item, null, false);
            viewHolder.tv_name = (TextView)convertView.findViewById(R.id.hotel_tv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder)convertView.getTag();
        }

        viewHolder.tv_name.setText(datalist.get(position).getName());

        return convertView;
    }

    private class ViewHolder {
        private TextView tv_name;
    }
}
