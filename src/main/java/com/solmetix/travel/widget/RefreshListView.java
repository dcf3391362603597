/*
 * Turns a downward drag on a list scrolled to its top into a refresh request. onTouchEvent
 * measures finger travel from the point where the pull started and divides it by RATIO. It moves
 * the header into view by that many pixels through its top padding. changeState keeps the arrow,
 * spinner and tip text in step with one of four states. Releasing past the header's full height
 * switches to REFRESHING and calls the listener, and after that onRefreshComplete is the only way
 * out of REFRESHING.
 */
package com.solmetix.travel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralvibex.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A ListView with pull-to-refresh. Its header is row 0, so the adapter's rows start at position 1.
 * Callers pass the first visible row from their own scroll listener through setFirstItemIndex; a pull
 * starts only while that is 0.
 */
public class RefreshListView extends ListView {

	public interface OnRefreshListener {
		void onRefresh();
	}

	/**
	 * The header's states; state only ever changes through changeState, which also sets the views
	 * to match.
	 */
	private static final int DONE = 0;
	private static final int PULL_TO_REFRESH = 1;
	private static final int RELEASE_TO_REFRESH = 2;
	private static final int REFRESHING = 3;
	// 手指移动距离与头部下拉距离之比
	private static final int RATIO = 3;

	private LinearLayout headView;
	private ImageView arrowImageView;
	private ProgressBar progressBar;
	private TextView tipsTextView;
	private TextView lastUpdatedTextView;
	/**
	 * Natural height of the header, measured once in the constructor: a top padding of minus this
	 * hides it, and 0 shows it in full.
	 */
	private int headContentHeight;

	private int state = DONE;
	/**
	 * Stays 0 until setFirstItemIndex is called, so without a caller reporting scrolls every
	 * downward drag counts as a pull.
	 */
	private int firstItemIndex;
	/**
	 * True while the current gesture has a start point for the pull; startY is only meaningful
	 * while this holds.
	 */
	private boolean isRecorded;
	private int startY;
	private OnRefreshListener refreshListener;

	public RefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		headView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.auto_listview_head_layout, null);
		arrowImageView = (ImageView) headView.findViewById(R.id.head_arrowImageView);
		progressBar = (ProgressBar) headView.findViewById(R.id.head_progressBar);
		tipsTextView = (TextView) headView.findViewById(R.id.head_tipsTextView);
		lastUpdatedTextView = (TextView) headView.findViewById(R.id.head_lastUpdatedTextView);
		headView.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// Measured with no limits before any layout, so getMeasuredHeight gives the full content
		// height here.
		headView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		headContentHeight = headView.getMeasuredHeight();
		// Added as not selectable, so the header is not treated as a clickable item.
		addHeaderView(headView, null, false);
		// Applies the hiding padding, so the header starts out of sight.
		changeState(DONE);
	}

	public void setonRefreshListener(OnRefreshListener listener) {
		refreshListener = listener;
	}

	public void setFirstItemIndex(int index) {
		firstItemIndex = index;
	}

	/** 刷新结束：收起头部并记下更新时间 */
	public void onRefreshComplete() {
		lastUpdatedTextView.setText(getResources().getString(R.string.p2refresh_refresh_lasttime)
				+ new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date()));
		changeState(DONE);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int y = (int) event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A pull can only be anchored at the press point if the list is already at its top.
			isRecorded = firstItemIndex == 0;
			startY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			// If the list reaches its top partway through a gesture, the pull is anchored at that
			// point, so the header does not jump by the distance already scrolled.
			if (!isRecorded && firstItemIndex == 0) {
				isRecorded = true;
				startY = y;
			}
			if (isRecorded && state != REFRESHING) {
				// Example with a 150 px header: 300 px of travel gives pull 100 and padding -50.
				// Travel of 450 px or more gives pull 150 or more and RELEASE_TO_REFRESH.
				int pull = (y - startY) / RATIO;
				if (pull > 0) {
					changeState(pull >= headContentHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH);
					headView.setPadding(0, pull - headContentHeight, 0, 0);
				} else if (state != DONE) {
					changeState(DONE);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			isRecorded = false;
			// UP and CANCEL both end the gesture; only a release past the full height starts a
			// refresh, and a shorter pull just hides the header.
			if (state == RELEASE_TO_REFRESH) {
				changeState(REFRESHING);
				if (refreshListener != null) {
					refreshListener.onRefresh();
				}
			} else if (state == PULL_TO_REFRESH) {
				changeState(DONE);
			}
			break;
		}
		// ListView always gets the event as well, so the list keeps scrolling and handling clicks
		// during a pull.
		return super.onTouchEvent(event);
	}

	private void changeState(int newState) {
		state = newState;
		arrowImageView.setVisibility(state == REFRESHING ? View.GONE : View.VISIBLE);
		progressBar.setVisibility(state == REFRESHING ? View.VISIBLE : View.GONE);
		arrowImageView.setRotation(state == RELEASE_TO_REFRESH ? 180 : 0);
		switch (state) {
		case RELEASE_TO_REFRESH:
			tipsTextView.setText(R.string.p2refresh_release_refresh);
			break;
		case REFRESHING:
			tipsTextView.setText(R.string.p2refresh_doing_head_refresh);
			// Pins the header fully shown, however far the pull went.
			headView.setPadding(0, 0, 0, 0);
			break;
		case DONE:
			headView.setPadding(0, -headContentHeight, 0, 0);
			// fall through: the text for the next pull
		default:
			tipsTextView.setText(R.string.p2refresh_pull_to_refresh);
			break;
		}
	}
}
