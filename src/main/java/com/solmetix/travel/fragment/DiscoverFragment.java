/*
 * Inflates the discover screen and makes the fragment itself the click listener for its three
 * entry rows. onClick matches the clicked view's id against those rows and starts the matching
 * activity, using the hosting activity as the context. An id with no case does nothing, so a new
 * row needs both a listener here and a case in onClick.
 */
package com.solmetix.travel.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvibex.R;
import com.solmetix.travel.activity.assistant.ExchangeRateActivity;
import com.solmetix.travel.activity.assistant.RalviBexContact;
import com.solmetix.travel.activity.assistant.WeatherActivity;

/**
 * 发现：天气、汇率、常用电话三个入口，各自打开对应页面
 */
public class DiscoverFragment extends Fragment implements View.OnClickListener {
	View view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_discover, container, false);
		// All three rows share one listener, this fragment, and onClick tells them apart only by
		// view id.
		view.findViewById(R.id.layout_weather).setOnClickListener(this);
		view.findViewById(R.id.layout_exchange).setOnClickListener(this);
		view.findViewById(R.id.layout_contact).setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_weather:
			startActivity(new Intent(getActivity(), WeatherActivity.class));
			break;
		case R.id.layout_exchange:
			startActivity(new Intent(getActivity(), ExchangeRateActivity.class));
			break;
		case R.id.layout_contact:
			startActivity(new Intent(getActivity(), RalviBexContact.class));
			break;
		}
	}
}
