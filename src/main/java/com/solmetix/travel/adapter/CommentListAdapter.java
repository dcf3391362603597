package com.solmetix.travel.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dream.model.CommentListData;
import com.ralvibex.R;
import com.solmetix.travel.activity.product.CommentListActivity;
import com.solmetix.travel.widget.FiveStarView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * Binds one comment per row: the member's name, a star rating parsed from the score text, the
 * comment text, and a "评论时间:" label with a day-precision date. The date comes from a timestamp in
 * seconds. Row views are reused through a ViewHolder kept in the view's tag.
 */
public class CommentListAdapter extends BaseAdapter {

    private ViewHolder viewHolder;
    private ArrayList<CommentListData.CommentObj> dataList;
    private CommentListActivity activity;
    private SimpleDateFormat sdf;
    
    
 
    public CommentListAdapter(CommentListActivity ctx, ArrayList<CommentListData.CommentObj> data) {
		activity = ctx;
		dataList = data;
		// A single formatter, created once, is reused for every row's date. It uses the device's
		// default time zone.
		sdf = new SimpleDateFormat("yyyy-MM-dd");
	}


	@Override
    public int getCount() {
        // The list given to the constructor must not be null, because its size is read directly.
        return dataList.size();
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
 
    	// New views are inflated and their children looked up once, and the holder is kept in the
    	// tag for reuse.
    	if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(activity).inflate(R.layout.detail_comment_content, null, false);
            viewHolder.user_name = (TextView)convertView.findViewById(R.id.comment_username_tv);
            viewHolder.comment_value = (FiveStarView)convertView.findViewById(R.id.comment_real_view);
            viewHolder.comment_time = (TextView)convertView.findViewById(R.id.comment_time_tv);
            viewHolder.comment_content = (TextView)convertView.findViewById(R.id.comment_content_tv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder)convertView.getTag();
        }

		viewHolder.user_name.setText(dataList.get(position).getGeval_frommembername());
		
		// The star drawable is set on every bind, before any value is applied.
		viewHolder.comment_value.setFiveStarResource(activity, R.drawable.star_white);
		// The score text is parsed as a float, so "4.5" gives 4.5 stars. A null or empty score
		// skips setStarValue.
		if (dataList.get(position).getGeval_scores() != null&& dataList.get(position).getGeval_scores().length()>0) {
			viewHolder.comment_value.setStarValue(Float.parseFloat(dataList
					.get(position).getGeval_scores()));
		}
		
		viewHolder.comment_content.setText(dataList.get(position).getGeval_content());
		
		
		// The stored time is in seconds and is multiplied by 1000 to get the milliseconds
		// SimpleDateFormat expects. A null or non-numeric value makes Long.parseLong throw
		// NumberFormatException.
		viewHolder.comment_time.setText("评论时间:"+sdf.format(Long.parseLong(dataList.get(position).getGeval_addtime())*1000));
    	return convertView;
    }
   
 
    private class ViewHolder {
       private TextView user_name,comment_time,comment_content;
       private FiveStarView comment_value;
    }
    
    
}
