/*
 * Shows one carousel ad image and opens the screen the ad points to when the image is tapped. The
 * ad comes through the two-argument constructor; the empty constructor leaves it null, and then no
 * image is loaded and taps do nothing. The image loads through Universal Image Loader with one
 * placeholder for the loading, empty and failed cases. The ad's open target and link choose
 * between a product detail screen, a product list screen and a web page.
 */
package com.solmetix.travel.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dream.model.HomePageData;
import com.ralvibex.R;
import com.solmetix.travel.activity.product.ProductDetailActivityV2;
import com.solmetix.travel.activity.product.ProductListActivity;
import com.solmetix.travel.common.BaseWebActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class HomeTopFragment extends Fragment {
	private View rootView;
	private ImageView pic;
	private Context context;
	private HomePageData.ReturnData.AdObj data;

	public HomeTopFragment() {
	}

	@SuppressLint("ValidFragment")
	public HomeTopFragment(Context context, HomePageData.ReturnData.AdObj itemData) {
		this.context = context;
		this.data = itemData;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_home_top_cycle, container, false);
		pic = (ImageView) rootView.findViewById(R.id.pic);
		if (data != null) {
			if (data.getImg_url() != null) {
				ImageLoader.getInstance().displayImage(
						"http://"+data.getImg_url(), pic,
						new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true)
						.bitmapConfig(Bitmap.Config.RGB_565).showImageOnLoading(R.drawable.ralvibex_default_img)
						.showImageForEmptyUri(R.drawable.ralvibex_default_img).showImageOnFail(R.drawable.ralvibex_default_img).build());
			}
		}
		pic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(data != null)
				{
					// Target 1 is an in-app link of the form key=value: goods=42 opens product
					// detail with pro_id 42, and area=7 opens the product list with id 7. Other
					// keys, or a link with no value after '=', do nothing.
					if(data.getOpen_target().equalsIgnoreCase("1"))
					{
						String s[] = data.getAdv_link().split("=");
						if(s.length > 1)
						{
							if(s[0].equalsIgnoreCase("goods"))
							{
								Intent intentGs = new Intent();
								intentGs.setClass(getActivity(), ProductDetailActivityV2.class);
								intentGs.putExtra("pro_id", s[1]);
								getActivity().startActivity(intentGs);
							}else if(s[0].equalsIgnoreCase("area"))
							{
								Intent intentArea = new Intent();
								intentArea.setClass(getActivity(), ProductListActivity.class);
								intentArea.putExtra("id",s[1]);
								getActivity().startActivity(intentArea);
							}
						}
					}else if(data.getOpen_target().equalsIgnoreCase("2"))
					{
						Intent intentWeb = new Intent();
						intentWeb.setClass(getActivity(), BaseWebActivity.class);
						intentWeb.putExtra("url", "http://"+data.getAdv_link());
						getActivity().startActivity(intentWeb);
					}
				}
			}
		});
		return rootView;
	}
}
