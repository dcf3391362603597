/*
 * Draws one month as a grid of day cells and lets the user pick one day that has stock. setMonth
 * builds one DayRect per day from the month's first weekday column and its length, onSizeChanged
 * derives the cell size from the view size and rebuilds the cells, and setCanSelectDays copies
 * stock counts onto the matching cells. onDraw paints each cell with its own colors, and a single
 * tap goes through the GestureDetector to findClickDay, restyles the cells and reports the day to
 * OnCalendarListener. setMonth must run before setCanSelectDays or changeDayColor, since both
 * index into the cell list.
 */
package com.solmetix.travel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.solmetix.travel.model.DayRect;

import java.util.ArrayList;

public class CalendarView extends View {

	private ArrayList<DayRect> days;

	private ArrayList<DayRect> balancedays;

	private MonthData month;

	/**
	 * onSingleTapUp recognises the selected day by color == SELECT_COLOR, so no other style may
	 * use this value.
	 */
	private final int SELECT_COLOR = 0xfff08300;

	private final int UN_SELECT_COLOR = 0xffededed;

	private final int SELECT_TEXT_COLOR = 0xffffffff;

	private final int UN_SELECT_TEXT_COLOR = 0xff999999;

	private final int CAN_SELECT_COLOR = 0xfffbe2cc;

	private final int CAN_SELECT_TEXT_COLOR = 0xff000000;

	private final int BALANCE_TEXT_COLOR = 0xff28ad51;

	private final int BALANCE_SEL_TEXT_COLOR = 0xffffffff;

	/**
	 * Gap in pixels between cells and along the edges.
	 */
	private int line_interval = 6;

	/**
	 * Six rows fit any month: a 31-day month starting in column 6 ends at position 36, which is
	 * row index 5.
	 */
	private int line_count = 6;

	private int width;

	private int height;

	private int line_height;

	private int column_width;

	private Paint paint = new Paint();

	private GestureDetector mGestureDetector;

	public CalendarView(Context context) {
		super(context);
		ctx = context;
		init();

	}

	public CalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		ctx = context;
		init();

	}

	public CalendarView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		ctx = context;
		init();

	}

	/**
	 * ctx must be set before this because the GestureDetector needs it; mOnTouchListener is
	 * already assigned, since field initializers run before the constructor body.
	 */
	private void init() {
		setOnTouchListener(mOnTouchListener);
		mGestureDetector = new GestureDetector(ctx, new CalendarGestureListener());
	}

	/**
	 * E.g. w 720 and h 372 give column_width (720 - 6*8) / 7 = 96 and line_height (372 - 6*6) / 6
	 * = 56, with eight gaps across seven columns and six gaps above six rows.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		height = h;
		width = w;
		// 计算行高
		line_height = (h - line_interval * line_count) / line_count;
		// 计算列宽
		column_width = (w - line_interval * 8) / 7;

		if (month != null) {
			initDayRect();
			// 重建的日期格再标上已设的库存
			if (balancedays != null) {
				// Passes a copy because setCanSelectDays clears balancedays before adding, which
				// would empty the list if it were given the same one.
				setCanSelectDays(new ArrayList<DayRect>(balancedays));
			}
		}

		super.onSizeChanged(w, h, oldw, oldh);
	}

	/**
	 * day is 1-based; days out of range are ignored, but the view still redraws.
	 */
	public void changeDayColor(int day, int color) {
		if (days.size() > day - 1) {
			days.get(day - 1).color = color;
		}
		invalidate();
	}

	/**
	 * A null month is ignored. If this runs before layout, cells are placed with zero sizes until
	 * onSizeChanged rebuilds them.
	 */
	public void setMonth(MonthData month) {
		if (month != null) {
			this.month = month;
			initDayRect();
			invalidate();
		}
	}

	private OnCalendarListener onCalendarListener;

	public void setOnCalendarListener(OnCalendarListener onCalendarListener) {
		this.onCalendarListener = onCalendarListener;
	}

	/**
	 * Each entry's day must lie in 1..end_day of the current month because it indexes days
	 * directly; a null list is ignored, and the list is kept so onSizeChanged can reapply it.
	 */
	public void setCanSelectDays(ArrayList<DayRect> balance_days) {
		if (balance_days != null) {
			if (balancedays != null) {
				balancedays.clear();
			} else {
				balancedays = new ArrayList<DayRect>();
			}
			balancedays.addAll(balance_days);
			for (int i = 0; i < balancedays.size(); i++) {
				days.get(balancedays.get(i).day - 1).setBalance(balancedays.get(i).getBalance());
			}
			invalidate();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// 绘制背景
		drawBg(canvas);
		if (month != null) {
			// 绘制日期
			drawMonth(canvas);
		}
	}

	/**
	 * Fills the view white and strokes a gray frame, then sets the style back to FILL because the
	 * cell rectangles in drawMonth need it.
	 */
	private void drawBg(Canvas canvas) {
		paint.setARGB(0xff, 0xff, 0xff, 0xff);
		canvas.drawRect(new Rect(0, 0, width, height), paint);
		paint.setStyle(Paint.Style.STROKE);
		paint.setARGB(0xff, 0xdc, 0xdd, 0xdd);
		canvas.drawRect(new Rect(0, 0, width, height), paint);

		// 还原填充
		paint.setStyle(Paint.Style.FILL);
	}

	private void initDayRect() {
		if (days != null) {
			days.clear();
		} else {
			days = new ArrayList<DayRect>();
		}
		// col starts at the weekday column of day 1 and wraps to 0 after 6, moving down a row:
		// e.g. start 5 puts day 3 at column 0 of row 1.
		int col = month.start_dayOfWeek;
		int line = 0;
		for (int day = 1; day <= month.end_day; day++) {
			int x_offset = calculate_xoffset(col);
			int y_offset = calculate_yoffset(line);
			DayRect dayRect = new DayRect(x_offset, y_offset, day);
			days.add(dayRect);
			col++;
			if (col > 6) {
				col = 0;
				line++;
			}
		}
	}

	/**
	 * E.g. column 3 with width 96 gives 6 + 102*3 = 312.
	 */
	private int calculate_xoffset(int col) {
		return line_interval + (column_width + line_interval) * col;
	}

	private int calculate_yoffset(int line) {
		return line_interval + (line_height + line_interval) * line;
	}

	/**
	 * The day number is centered across the cell with its baseline at mid-height; a positive
	 * balance adds a smaller 库存 line whose baseline sits half its text height above the cell
	 * bottom. Text sizes are fixed pixel values.
	 */
	private void drawMonth(Canvas canvas) {
		if (days != null) {
			for (int i = 0; i < days.size(); i++) {

				paint.setColor(days.get(i).color);
				canvas.drawRect(new Rect(days.get(i).x, days.get(i).y, days.get(i).x + column_width, days.get(i).y + line_height), paint);
				paint.setColor(days.get(i).tex_color);// 设置画笔颜色
				paint.setTextSize(22f);
				Rect rect = new Rect();
				// 获取文本的宽高
				String day_text = days.get(i).day + "";
				paint.getTextBounds(day_text, 0, day_text.length(), rect);

				canvas.drawText(days.get(i).day + "", days.get(i).x + (column_width - rect.width()) / 2, days.get(i).y + line_height / 2, paint);

				if (days.get(i).balance > 0) {
					day_text = "库存" + days.get(i).balance;
					paint.setColor(days.get(i).balance_color);// 设置画笔颜色
					paint.setTextSize(18f);
					paint.getTextBounds(day_text, 0, day_text.length(), rect);
					canvas.drawText(day_text, days.get(i).x + (column_width - rect.width()) / 2, days.get(i).y + line_height - rect.height() / 2, paint);
				}

			}
		}
	}

	/**
	 * Returns the 1-based day whose cell strictly contains the point, or -1 for gaps, exact edges
	 * or when there are no cells.
	 */
	private int findClickDay(float x, float y) {
		int result = -1;
		if (days != null) {
			for (int i = 0; i < days.size(); i++) {
				if (x > days.get(i).x && x < days.get(i).x + column_width) {
					if (y > days.get(i).y && y < days.get(i).y + line_height) {
						result = days.get(i).day;
						break;
					}
				}
			}
		}
		return result;
	}

	/**
	 * Resets every cell to the available or unavailable style according to its balance; it does
	 * not redraw, so callers invalidate.
	 */
	public void changeAllday() {
		if (days != null) {
			for (int i = 0; i < days.size(); i++) {
				if (days.get(i).balance > 0) {
					days.get(i).color = CAN_SELECT_COLOR;
					days.get(i).tex_color = CAN_SELECT_TEXT_COLOR;
					days.get(i).balance_color = BALANCE_TEXT_COLOR;
				} else {
					days.get(i).color = UN_SELECT_COLOR;
					days.get(i).tex_color = UN_SELECT_TEXT_COLOR;
					days.get(i).balance_color = BALANCE_TEXT_COLOR;
				}
			}
		}
	}

	/**
	 * An inner class, so each instance needs an enclosing CalendarView; initDayRect reads only
	 * start_dayOfWeek, as a column 0 to 6, and end_day, as the day count.
	 */
	public class MonthData {
		// 开始日期的星期是几
		private int start_dayOfWeek;

		// 结束日期的天数
		private int end_day;

		// 结束日期的星期是几
		private int end_dayOfWeek;

		private int month;

		public int getMonth() {
			return month;
		}

		public void setMonth(int month) {
			this.month = month;
		}

		public int getStart_dayOfWeek() {
			return start_dayOfWeek;
		}

		public void setStart_dayOfWeek(int start_dayOfWeek) {
			this.start_dayOfWeek = start_dayOfWeek;
		}

		public int getEnd_day() {
			return end_day;
		}

		public void setEnd_day(int end_day) {
			this.end_day = end_day;
		}

		public int getEnd_dayOfWeek() {
			return end_dayOfWeek;
		}

		public void setEnd_dayOfWeek(int end_dayOfWeek) {
			this.end_dayOfWeek = end_dayOfWeek;
		}

	}

	private View.OnTouchListener mOnTouchListener = new OnTouchListener() {

		@Override
		public boolean onTouch(View arg0, MotionEvent event) {
			return mGestureDetector.onTouchEvent(event);
		}
	};

	private Context ctx;

	private class CalendarGestureListener extends GestureDetector.SimpleOnGestureListener {
		/**
		 * Returning true claims the gesture so the detector goes on to deliver onSingleTapUp.
		 */
		@Override
		public boolean onDown(MotionEvent e) {
			return true;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			// Only days with a positive balance react. A tap on the day already in SELECT_COLOR
			// reports status 0; any other such tap restyles all cells, marks this one and reports
			// 1, which leaves exactly one selected cell.
			int day = findClickDay(e.getX(), e.getY());
			int status = 0;
			if (day > 0 && days.size() > day - 1 && days.get(day - 1).getBalance() > 0) {
				if (days.get(day - 1).color == SELECT_COLOR) {
					days.get(day - 1).setBalance(days.get(day - 1).getBalance());
					days.get(day - 1).balance_color = BALANCE_TEXT_COLOR;
				} else {
					changeAllday();
					days.get(day - 1).color = SELECT_COLOR;
					days.get(day - 1).tex_color = SELECT_TEXT_COLOR;
					days.get(day - 1).balance_color = BALANCE_SEL_TEXT_COLOR;
					status = 1;
				}
				invalidate();
				if (onCalendarListener != null) {
					if (day > 0) {
						onCalendarListener.onClick(day, status);
					}
				}
			}
			return true;
		}
	}

	public interface OnCalendarListener {
		/**
		 * 功能：选择某一天时的回调接口
		 * 
		 * @param day
		 *            ：选中的哪一天
		 * @param status
		 *            ：1表示选中，0表示取消选中
		 */
		void onClick(int day, int status);
	}
}
