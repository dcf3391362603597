/*
 * Shows one month in a CalendarView and reports taps on its days. The month number, set through
 * the constructor or setMonth before the view is built, picks a fixed month layout in
 * onCreateView. A tap clears the selection in every other month fragment held in mFragments of the
 * hosting ProductSelectActivity, then passes month, day and status to the OnSelectedDate listener.
 * Selectable days are kept in canDays and sent to the view again after each change. addCanDay,
 * clearCanDay and clearSelectDay do nothing, and newDayRect returns null, until onCreateView has
 * created the view.
 */
package com.solmetix.travel.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvibex.R;
import com.solmetix.travel.activity.product.ProductSelectActivity;
import com.solmetix.travel.model.DayRect;
import com.solmetix.travel.widget.CalendarView;

import java.util.ArrayList;

public class CalendarFragment extends Fragment {
	private static final String BUNDLE_MONTH = "month_data";
	private View rootView;
	private CalendarView calendarView;
	private OnSelectedDate onSelectedDate;
	private ProductSelectActivity ctx;
	/**
	 * Passed again to the view after each add or clear, so the view's selectable days follow this
	 * list.
	 */
	private ArrayList<DayRect> canDays = new ArrayList<>();
	/**
	 * A value from 1 to 12 picks a layout in onCreateView; any other value, including the default
	 * 0, sets nothing on MonthData.
	 */
	private int month;

	/**
	 * Receives this fragment's month together with the tapped day and the status the CalendarView
	 * reports for it.
	 */
	public interface OnSelectedDate {
		public void onSelected(int month , int day ,int status);
	}

	public CalendarFragment() {
	}

	public CalendarFragment(int month) {
		super();
		this.month = month;
	}

	public int getMonth() {
		return month;
	}

	public void setMonth(int month) {
		this.month = month;
	}

	public void setOnSelectedDate(OnSelectedDate onSelectedDate) {
		this.onSelectedDate = onSelectedDate;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_calendar, container, false);
		calendarView = (CalendarView) rootView.findViewById(R.id.calendar_view);
		// MonthData is an inner class of CalendarView, so it must be created through this view
		// instance.
		CalendarView.MonthData monthdata = calendarView.new MonthData();
		// Each case sets the month number, the weekday offset of its first day and its last day.
		// These are literal values, not computed from any date, so February always ends at 28.
		switch (month) {
		case 1:
			monthdata.setMonth(1);
			monthdata.setStart_dayOfWeek(4);
			monthdata.setEnd_day(31);
			break;
		case 2:
			monthdata.setMonth(2);
			monthdata.setStart_dayOfWeek(0);
			monthdata.setEnd_day(28);
			break;
		case 3:
			monthdata.setMonth(3);
			monthdata.setStart_dayOfWeek(0);
			monthdata.setEnd_day(31);
			break;
		case 4:
			monthdata.setMonth(4);
			monthdata.setStart_dayOfWeek(3);
			monthdata.setEnd_day(30);
			break;
		case 5:
			monthdata.setMonth(5);
			monthdata.setStart_dayOfWeek(5);
			monthdata.setEnd_day(31);
			break;
		case 6:
			monthdata.setMonth(6);
			monthdata.setStart_dayOfWeek(1);
			monthdata.setEnd_day(30);
			break;
		case 7:
			monthdata.setMonth(7);
			monthdata.setStart_dayOfWeek(3);
			monthdata.setEnd_day(31);
			break;
		case 8:
			monthdata.setMonth(8);
			monthdata.setStart_dayOfWeek(6);
			monthdata.setEnd_day(31);
			break;
		case 9:
			monthdata.setMonth(9);
			monthdata.setStart_dayOfWeek(2);
			monthdata.setEnd_day(30);
			break;
		case 10:
			monthdata.setMonth(10);
			monthdata.setStart_dayOfWeek(4);
			monthdata.setEnd_day(31);
			break;
		case 11:
			monthdata.setMonth(11);
			monthdata.setStart_dayOfWeek(0);
			monthdata.setEnd_day(30);
			break;
		case 12:
			monthdata.setMonth(12);
			monthdata.setStart_dayOfWeek(2);
			monthdata.setEnd_day(31);
			break;
		}
		calendarView.setMonth(monthdata);
		calendarView.setOnCalendarListener(new CalendarView.OnCalendarListener() {
			@Override
			public void onClick(int day,int status) {
				// The tap handler requires the host to be a ProductSelectActivity and walks its
				// mFragments, so that only the tapped month keeps a selected day.
				ctx = (ProductSelectActivity) getActivity();
				for (int i = 0; i < ctx.mFragments.size(); i++) {
					// Skipping the fragment whose month equals this one keeps the selection just
					// made; any other fragment with the same month number is skipped too.
					if (ctx.mFragments.get(i).getMonth() != month) {
						ctx.mFragments.get(i).clearSelectDay();
					}
				}
				if (onSelectedDate != null) {
					onSelectedDate.onSelected(month,day,status);
				}
			}
		});

		return rootView;
	}

	/**
	 * The whole list is sent to the view again. A day added before the view exists is dropped, not
	 * queued.
	 */
	public void addCanDay(DayRect canday) {
		if (calendarView != null) {
			canDays.add(canday);
			calendarView.setCanSelectDays(canDays);
		}
	}

	public void clearCanDay() {
		if (calendarView != null) {
			canDays.clear();
			calendarView.setCanSelectDays(canDays);
		}
	}

	/**
	 * Called by the tap handler of other month fragments to drop this month's selection;
	 * invalidate forces a redraw after changeAllday.
	 */
	public void clearSelectDay() {
		if (calendarView != null) {
			calendarView.changeAllday();
			calendarView.invalidate();
		}
	}

	/**
	 * Builds a DayRect for the given day with the given balance and 0 for the first two arguments,
	 * ready for addCanDay. It returns null while the view is not created, so callers must check
	 * before adding.
	 */
	public DayRect newDayRect(int day,int balance) {
		DayRect rect = null;
		if (calendarView != null) {
			rect = new DayRect(0, 0, day);
			rect.setBalance(balance);
		}
		return rect;
	}
}
