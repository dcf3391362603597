/*
 * Lays out a list of area records two per row, in a left and a right text cell, and passes a
 * tapped area's id to the HotelSelectActivity's getHotelData with an empty first argument. Row p
 * shows items 2p and 2p+1, so the row count is half the list size rounded up. Row views are reused
 * through a ViewHolder kept in the view's tag.
 */
package com.solmetix.travel.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dream.model.AreaListData;
import com.ralvibex.R;
import com.solmetix.travel.activity.product.HotelSelectActivity;

import java.util.ArrayList;

/**
 * 功能：地区列表适配器
 */
public class AreaListAdapter extends BaseAdapter{

    private HotelSelectActivity ctx;
    /**
     * Overwritten on every getView call, so it only refers to the holder of the row being bound at
     * that moment.
     */
    private ViewHolder viewHolder;
    private ArrayList<AreaListData.ReturnData> datalist;

    public AreaListAdapter(HotelSelectActivity context, ArrayList<AreaListData.ReturnData> list) {
        this.ctx = context;
        datalist = list;
    }
    
    @Override
    public int getCount() {
        // Adding size%2 rounds up, so an odd list still gets a row for its last item: 5 items give
        // 2 + 1 = 3 rows. A null list gives 0 rows.
        return datalist != null ? datalist.size()/2 + datalist.size()%2 : 0;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {

        // Views are inflated and looked up once, and the holder is stored in the tag, so recycled
        // rows skip findViewById.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(ctx).inflate(R.layout.area_list_item, null, false);
            viewHolder.tv_left = (TextView)convertView.findViewById(R.id.text_left);
            viewHolder.tv_right = (TextView)convertView.findViewById(R.id.text_right);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder)convertView.getTag();
        }

        // 左侧
        if (position*2 < datalist.size()) {
            // Row p starts at item 2p: row 2 shows items 4 and 5.
            viewHolder.tv_left.setText(datalist.get(position*2).getName());
            viewHolder.tv_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The item is read again when the tap happens, using the captured position.
                    String id = datalist.get(position*2).getId();
                    ctx.getHotelData("", id);
                }
            });
        }

        // 右侧
        if ((position*2+1) < datalist.size()) {
            // On the last row of an odd-length list, position*2+1 equals the size, so the right
            // cell is left empty, also in a view recycled from a full row.
            viewHolder.tv_right.setText(datalist.get(position*2+1).getName());
            viewHolder.tv_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String id = datalist.get(position*2+1).getId();
                    ctx.getHotelData("", id);
                }
            });
        } else {
            viewHolder.tv_right.setText("");
            viewHolder.tv_right.setOnClickListener(null);
        }

        return convertView;
    }

    private class ViewHolder {
        private TextView tv_left;
        private TextView tv_right;
    }
}
