/*
 * Shows a month as a week-day header over a fixed 6×7 grid of TextViews built once in the
 * constructor. draw() refills every cell from the displayed year and month, the marks map and the
 * background map. Each cell's tag holds its yyyy-MM-dd date, which links clicks, marks and
 * background colours together. Changing the month, the marks or the backgrounds redraws the whole
 * grid. A click clears all backgrounds, highlights the clicked date, and then notifies the click
 * listener.
 */
package com.dorvara.itop.view.calendar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvara.itop.R;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * 月历:一行星期和6行×7列日期,含上月末和下月初的日期(灰色)。日期可加小标(1行程 2视频 3两者)和背景色。
 */
public class KCalendar extends LinearLayout {
	private static final String[] WEEK = { "日", "一", "二", "三", "四", "五", "六" };
	/** 下次有数据时选中今天(在当前月时) */
	public static boolean isFirstEnter = true;
	private final TextView[][] days = new TextView[6][7];
	/**
	 * Maps a date to a colour resource id, not a colour value; draw resolves the id.
	 */
	private final Map<String, Integer> dayBgColors = new HashMap<String, Integer>();
	/**
	 * Maps a date to a mark type of "1", "2" or "3"; keys must use the same yyyy-MM-dd format as
	 * the cell tags.
	 */
	private final Map<String, String> marks = new HashMap<String, String>();
	private int calendarYear, calendarMonth;
	private OnCalendarClickListener clickListener;
	private OnCalendarDateChangedListener dateChangedListener;

	public KCalendar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		addView(row(WEEK));
		for (int r = 0; r < 6; r++) {
			LinearLayout line = row(new String[7]);
			for (int c = 0; c < 7; c++) {
				// row and col are copied into finals so that each listener keeps its own cell
				// position.
				final int row = r, col = c;
				days[r][c] = (TextView) line.getChildAt(c);
				days[r][c].setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Clearing first leaves only the clicked date highlighted.
						dayBgColors.clear();
						setCalendarDayBgColor((String) v.getTag(), R.color.black);
						if (clickListener != null) {
							clickListener.onCalendarClick(row, col, (String) v.getTag());
						}
					}
				});
			}
			addView(line);
		}
		Calendar today = Calendar.getInstance();
		calendarYear = today.get(Calendar.YEAR);
		// Calendar months are 0-based, but calendarMonth is stored as 1 to 12.
		calendarMonth = today.get(Calendar.MONTH) + 1;
		draw();
	}

	private LinearLayout row(String[] texts) {
		LinearLayout line = new LinearLayout(getContext());
		// Each row is 40 dp high, and each cell has width 0 and weight 1, so the seven cells share
		// the line equally.
		int height = (int) (40 * getResources().getDisplayMetrics().density);
		for (String text : texts) {
			TextView cell = new TextView(getContext());
			cell.setGravity(Gravity.CENTER);
			cell.setText(text);
			line.addView(cell, new LayoutParams(0, height, 1));
		}
		return line;
	}

	private static String format(Calendar c) {
		// The values are zero-padded so the text matches the cell tags and the keys callers use in
		// marks.
		return String.format("%04d-%02d-%02d", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1,
				c.get(Calendar.DAY_OF_MONTH));
	}

	private void draw() {
		Calendar c = Calendar.getInstance();
		// clear() resets the time fields, so only the year, month and day come from set.
		c.clear();
		c.set(calendarYear, calendarMonth - 1, 1);
		// Moves back to the Sunday that starts the first week: if the 1st is a Wednesday
		// (DAY_OF_WEEK 4), it goes back 3 days. The 42 cells always cover the month plus some
		// neighbouring days.
		c.add(Calendar.DAY_OF_MONTH, 1 - c.get(Calendar.DAY_OF_WEEK));
		for (TextView[] line : days) {
			for (TextView cell : line) {
				String date = format(c);
				String mark = marks.get(date);
				cell.setTag(date);
				// A mark adds a dot on a second line under the day number.
				cell.setText(c.get(Calendar.DAY_OF_MONTH) + (mark == null ? "" : "\n●"));
				boolean inMonth = c.get(Calendar.MONTH) + 1 == calendarMonth;
				int color = inMonth ? getResources().getColor(R.color.text_black0) : Color.LTGRAY;
				// A mark colour replaces the in-month black or the grey, so marked days of
				// neighbouring months are coloured as well.
				if ("1".equals(mark)) {
					color = getResources().getColor(R.color.mark_trip);
				} else if ("2".equals(mark)) {
					color = getResources().getColor(R.color.mark_video);
				} else if ("3".equals(mark)) {
					color = getResources().getColor(R.color.mark_both);
				}
				Integer bg = dayBgColors.get(date);
				// A background colour turns the text white, overriding any mark colour.
				cell.setTextColor(bg == null ? color : Color.WHITE);
				cell.setBackgroundColor(bg == null ? Color.TRANSPARENT : getResources().getColor(bg));
				c.add(Calendar.DAY_OF_MONTH, 1);
			}
		}
	}

	public int getCalendarYear() {
		return calendarYear;
	}

	/** 1-12 */
	public int getCalendarMonth() {
		return calendarMonth;
	}

	public void showCalendar(int year, int month) {
		calendarYear = year;
		calendarMonth = month;
		draw();
		if (dateChangedListener != null) {
			dateChangedListener.onCalendarDateChanged(year, month);
		}
	}

	public void lastMonth() {
		// Month 1 moves to month 12 of the previous year, and the date-change listener fires
		// through showCalendar.
		showCalendar(calendarMonth == 1 ? calendarYear - 1 : calendarYear, calendarMonth == 1 ? 12 : calendarMonth - 1);
	}

	public void nextMonth() {
		showCalendar(calendarMonth == 12 ? calendarYear + 1 : calendarYear, calendarMonth == 12 ? 1 : calendarMonth + 1);
	}

	/** 给日期(yyyy-MM-dd)加背景色 */
	public void setCalendarDayBgColor(String date, int colorRes) {
		// This adds to earlier colours; only a click or clearSelect removes them.
		dayBgColors.put(date, colorRes);
		draw();
	}

	/** 去掉所有日期的背景色 */
	public void clearSelect() {
		dayBgColors.clear();
		draw();
	}

	/** 取消选中的日期 */
	public void clearSelectDate() {
		// Resetting the flag makes the next addMarks call select today again.
		isFirstEnter = true;
		clearSelect();
	}

	/**
	 * 日期(yyyy-MM-dd)到类型的小标。首次有数据时(isFirstEnter)选中今天。
	 */
	public void addMarks(Map<String, String> dateTypes) {
		// New marks are merged in: an existing date's type is replaced, and other dates stay until
		// removeAllMarks.
		marks.putAll(dateTypes);
		draw();
		if (isFirstEnter) {
			isFirstEnter = false;
			String today = format(Calendar.getInstance());
			for (TextView[] line : days) {
				for (TextView cell : line) {
					// The grid also shows days of neighbouring months, so the prefix check limits
					// the auto-click to today inside the displayed month. performClick runs the
					// same path as a tap, including the click listener.
					if (today.equals(cell.getTag()) && today.startsWith(String.format("%04d-%02d", calendarYear, calendarMonth))) {
						cell.performClick();
					}
				}
			}
		}
	}

	public void removeAllMarks() {
		marks.clear();
		draw();
	}

	public void setOnCalendarClickListener(OnCalendarClickListener listener) {
		clickListener = listener;
	}

	public void setOnCalendarDateChangedListener(OnCalendarDateChangedListener listener) {
		dateChangedListener = listener;
	}

	public interface OnCalendarClickListener {
		/** dateFormat: yyyy-MM-dd */
		void onCalendarClick(int row, int col, String dateFormat);
	}

	public interface OnCalendarDateChangedListener {
		void onCalendarDateChanged(int year, int month);
	}
}
