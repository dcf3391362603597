/*
 * Shows home-page destination areas two per row, each cell with a rounded image, Chinese and
 * English names and a goods count. Tapping a cell's image opens ProductListActivity for that area.
 * Data arrives through setDataList after construction, and until then there are no rows. The
 * fragment must be attached, since its getActivity() is used to inflate rows, load images and
 * start activities. Its screenWidth sets the image width.
 */
package com.solmetix.travel.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dream.model.HomePageData;
import com.ralvibex.R;
import com.solmetix.travel.activity.product.ProductListActivity;
import com.solmetix.travel.fragment.HomeFragment;
import com.solmetix.travel.utility.ImageUtility;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;

/**
 * 功能：目的地列表适配器
 */
public class HomeListAdapter extends BaseAdapter {

    /**
     * Reassigned on every getView call to the holder of the row being bound.
     */
    private ViewHolderL1R1 viewHolderL1R1;
    private ArrayList<HomePageData.ReturnData.AreaObj> datalist;
    private HomeFragment fragment;

    /**
     * Only the fragment is taken here; getCount returns 0 until setDataList supplies a list.
     */
    public HomeListAdapter(HomeFragment fg) {
        fragment = fg;
    }

    @Override
    public int getCount() {
        // Two areas per row, rounded up: 7 areas give 3 + 1 = 4 rows, and the last row has only a
        // left cell.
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

        if (convertView == null) {
            viewHolderL1R1 = new ViewHolderL1R1();
            convertView = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.ly_item_home_l1r1, null, false);
            viewHolderL1R1.iv_left = (RoundedImageView)convertView.findViewById(R.id.iv_home_left);
            // The corner radius is set only at inflation because it stays on the view when the row
            // is reused.
            viewHolderL1R1.iv_left.setCornerRadius(30);
            viewHolderL1R1.iv_right = (RoundedImageView)convertView.findViewById(R.id.iv_home_right);
            viewHolderL1R1.iv_right.setCornerRadius(30);
            viewHolderL1R1.name_cn_left = (TextView)convertView.findViewById(R.id.tv_area_name_cn_1);
            viewHolderL1R1.name_en_left = (TextView)convertView.findViewById(R.id.tv_area_name_en_1);
            viewHolderL1R1.name_cn_right = (TextView)convertView.findViewById(R.id.tv_area_name_cn_2);
            viewHolderL1R1.name_en_right = (TextView)convertView.findViewById(R.id.tv_area_name_en_2);
            viewHolderL1R1.count_left = (TextView)convertView.findViewById(R.id.tv_area_sum_left);
            viewHolderL1R1.count_right = (TextView)convertView.findViewById(R.id.tv_area_sum_right);
            convertView.setTag(viewHolderL1R1);
        } else {
            viewHolderL1R1 = (ViewHolderL1R1)convertView.getTag();
        }

        // Images, names, counts and the right click are cleared before binding, so a reused row
        // shows and opens nothing in a cell that has no item. This matters for the right cell on
        // the last row of an odd list.
        viewHolderL1R1.iv_left.setImageDrawable(null);
        viewHolderL1R1.iv_right.setImageDrawable(null);
        viewHolderL1R1.name_cn_left.setText("");
        viewHolderL1R1.name_en_left.setText("");
        viewHolderL1R1.name_cn_right.setText("");
        viewHolderL1R1.name_en_right.setText("");
        viewHolderL1R1.count_left.setText("");
        viewHolderL1R1.count_right.setText("");
        // Only the right listener needs clearing. Every valid row p has 2p < size, so a left item
        // always exists and its listener is always replaced.
        viewHolderL1R1.iv_right.setOnClickListener(null);

        if(position*2 < datalist.size()){
            ImageUtility.setUrlImageAdjustRelativeLayoutWidth(fragment.getActivity(), viewHolderL1R1.iv_left, "http://"
            + datalist.get(position*2).getImg_url(), R.drawable.default_loading_img, fragment.screenWidth/2);
            viewHolderL1R1.name_cn_left.setText(datalist.get(position*2).getC_area_name());
            // Two spaces are appended after the English name.
            viewHolderL1R1.name_en_left.setText(datalist.get(position*2).getEnglish_name()+"  ");
            // The count is followed by "商品", so 12 shows as "12商品".
            viewHolderL1R1.count_left.setText(datalist.get(position*2).getGoodsCount()+"商品");
            viewHolderL1R1.iv_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(fragment.getActivity(), ProductListActivity.class);
                    // The area id and Chinese name are read from the list at tap time, using the
                    // position captured by this listener.
                    intent.putExtra("id", datalist.get(position*2).getC_area_id());//传递目的地id
                    intent.putExtra("name",datalist.get(position*2).getC_area_name());//传递目的地名称
                    fragment.getActivity().startActivity(intent);
                }
            });
        }

        // 右侧
        if ((position*2+1) < datalist.size()) {
            ImageUtility.setUrlImageAdjustRelativeLayoutWidth(fragment.getActivity(), viewHolderL1R1.iv_right, "http://"
                    + datalist.get(position*2+1).getImg_url(), R.drawable.default_loading_img, fragment.screenWidth/2);
            viewHolderL1R1.name_cn_right.setText(datalist.get(position*2+1).getC_area_name());
            viewHolderL1R1.name_en_right.setText(datalist.get(position*2+1).getEnglish_name()+"  ");
            viewHolderL1R1.count_right.setText(datalist.get(position*2+1).getGoodsCount()+"商品");
            viewHolderL1R1.iv_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(fragment.getActivity(), ProductListActivity.class);
                    intent.putExtra("id",datalist.get(position*2+1).getC_area_id());//传递目的地id
                    intent.putExtra("name",datalist.get(position * 2 + 1).getC_area_name());
                    fragment.getActivity().startActivity(intent);
                }
            });
        }

        return convertView;
    }


    private class ViewHolderL1R1{
        private RoundedImageView iv_left;
        private RoundedImageView iv_right;
        private TextView name_cn_left, name_cn_right, name_en_left, name_en_right, count_left, count_right;
    }

    /**
     * This only swaps the list reference. The ListView shows the new rows after the caller calls
     * notifyDataSetChanged.
     */
    public void setDataList(ArrayList<HomePageData.ReturnData.AreaObj> dl) {
        datalist = dl;
    }
}
