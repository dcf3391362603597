/*
 * Inflates all three pages up front and hands them to a PagerAdapter that adds and removes the
 * same View objects as the pager asks. Each page change repaints the dot views, so only the dot at
 * the selected index gets the focused drawable. Only the start view on the last page has a
 * listener, and its click replaces this screen with MainActivity.
 */
package com.solmetix.travel;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.ralvibex.R;
import com.solmetix.travel.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页：左右滑动的引导图，圆点跟随；最后一页的按钮进入主页
 */
public class GuideActivity extends BaseActivity {

	private ViewPager viewPager;
	private List<View> pages;
	private View[] dots;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);

		pages = new ArrayList<View>();
		// Inflated with a null parent, so each page root's layout_ attributes are ignored and the
		// pager sizes the pages itself.
		pages.add(getLayoutInflater().inflate(R.layout.view_layout1, null));
		pages.add(getLayoutInflater().inflate(R.layout.view_layout2, null));
		pages.add(getLayoutInflater().inflate(R.layout.view_layout3, null));
		// Needs one dot per page: selectDot colours by index, so an added fourth page would leave
		// every dot unfocused while it shows.
		dots = new View[] { findViewById(R.id.v_dot0), findViewById(R.id.v_dot1), findViewById(R.id.v_dot2) };

		viewPager = (ViewPager) findViewById(R.id.viewpager);
		viewPager.setAdapter(new PagerAdapter() {

			@Override
			public int getCount() {
				return pages.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// instantiateItem returns the page View itself as the key, so an identity check is
				// enough.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(pages.get(position));
				return pages.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectDot(position);
			}
		});
		// The pager doesn't call onPageSelected for its first page, so the first dot is set by
		// hand.
		selectDot(0);

		// Passing this works because BaseActivity implements View.OnClickListener; onClick here
		// overrides its empty default.
		pages.get(pages.size() - 1).findViewById(R.id.start).setOnClickListener(this);
	}

	private void selectDot(int position) {
		for (int i = 0; i < dots.length; i++) {
			dots[i].setBackgroundResource(i == position ? R.drawable.dot_focused : R.drawable.dot_normal);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.start) {
			startActivity(new Intent(this, MainActivity.class));
			// Finishing takes the guide off the back stack, so Back from MainActivity doesn't
			// return here.
			finish();
		}
	}
}
