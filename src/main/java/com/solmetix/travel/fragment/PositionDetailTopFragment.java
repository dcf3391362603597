/*
 * Shows one image in a fragment_home_top_cycle layout. The two-argument constructor stores the
 * image path. onCreateView then loads it through the shared ImageLoader after prefixing a fixed
 * host, with memory and disk caching and RGB_565 bitmaps. A null or empty path loads nothing,
 * leaving the ImageView as the layout defines it.
 */
package com.solmetix.travel.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ralvibex.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class PositionDetailTopFragment extends Fragment {

    private View rootView;
    private ImageView pic;
    private Context context;

    private String img_url;

    /**
     * With this constructor img_url stays null, so no image is loaded.
     */
    public PositionDetailTopFragment() {
    }

    /**
     * The arguments live in fields rather than a Bundle. A copy rebuilt through the empty
     * constructor therefore has no path.
     */
    @SuppressLint("ValidFragment")
    public PositionDetailTopFragment(Context context, String img_url) {
        this.context = context;
        this.img_url = img_url;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_home_top_cycle, container,
                false);
        pic = (ImageView) rootView.findViewById(R.id.pic);

        // Only a relative path is expected here, since the host is prepended below.
        if (img_url != null && img_url.length() > 0) {
            ImageLoader.getInstance().displayImage("http://app.host.example/" + img_url, pic,
                new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build());
        }
       
        pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        return rootView;
    }

}
