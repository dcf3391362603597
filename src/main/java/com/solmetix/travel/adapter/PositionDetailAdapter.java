/*
 * Lists recommended goods stored as strings. Each row shows the name after the colon, and tapping
 * the row's image opens ProductDetailActivityV2 with the id before the colon as "pro_id". Row
 * views are reused through a ViewHolder kept in the view's tag.
 */
package com.solmetix.travel.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvibex.R;
import com.solmetix.travel.activity.product.ProductDetailActivityV2;

/**
 * 功能：推荐商品列表适配器，每项格式为 "商品ID:商品名称"
 */
public class PositionDetailAdapter extends BaseAdapter{

    Context context;
    private ViewHolder viewHolder;
    private String[] remmandGoods;

    public PositionDetailAdapter(Context context, String[] remmandGoods) {
        this.context = context;
        this.remmandGoods = remmandGoods;
    }
    
    @Override
    public int getCount() {
        // A null array gives an empty list.
        return remmandGoods != null ? remmandGoods.length : 0;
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
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_position_detail_recommand, null);
            viewHolder.img_go = (ImageView)convertView.findViewById(R.id.img_go);
            viewHolder.txt_pro = (TextView)convertView.findViewById(R.id.txt_pro);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder)convertView.getTag();
        }
        // Null or empty entries leave the row's text and click handler unbound.
        if (remmandGoods[position] != null&&!"".equals(remmandGoods[position])) {
        	// Splitting "123:Day tour" gives ["123", "Day tour"]. Each entry needs at least one
        	// colon, or recommand[1] is out of range, and a name containing a colon is cut at it.
        	final String[] recommand = remmandGoods[position].split(":");
            viewHolder.txt_pro.setText(recommand[1]);           //商品名称
            viewHolder.img_go.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(context, ProductDetailActivityV2.class);
					// The id is passed as a String, exactly as taken from the split.
					intent.putExtra("pro_id", recommand[0]);    // 商品ID
					context.startActivity(intent);
				}
			});
        }
        return convertView;
    }
    
    class ViewHolder{
    	private ImageView img_go;
    	private TextView txt_pro;
    }
    
}
