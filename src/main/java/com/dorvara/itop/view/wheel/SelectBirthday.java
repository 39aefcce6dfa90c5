/*
 * Builds the three wheels from the layout and sets them to the date parsed from the TextView. The
 * listeners are attached only afterwards, so this initial positioning writes nothing. A year or
 * month change rebuilds the day wheel's range before the date is written, and any tap on an item
 * dismisses the popup.
 */
package com.dorvara.itop.view.wheel;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorvara.itop.R;
import com.dorvara.itop.activity.MyCenterIndexActivity;
import com.dorvara.itop.util.MusicUtil;
import com.dorvara.itop.util.Tools;
import com.dorvara.itop.view.wheel.adapter.ExNumericWheelAdapter;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

/**
 * 生日选择:年、月、日三个滚轮,从给定TextView的日期(yyyy-MM-dd)开始。转动时把日期写入TextView
 * 并记为个人中心待保存的生日;点击一项关闭。
 */
public class SelectBirthday extends PopupWindow {
	private static final int START_YEAR = 1950;
	private final Activity context;
	private final TextView tv;
	private final ExAbstractWheel year, month, day;

	public SelectBirthday(Activity context, TextView tv) {
		super(context);
		this.context = context;
		this.tv = tv;
		View view = LayoutInflater.from(context).inflate(R.layout.layout_popw_birthday, null);
		year = (ExAbstractWheel) view.findViewById(R.id.year);
		month = (ExAbstractWheel) view.findViewById(R.id.month);
		day = (ExAbstractWheel) view.findViewById(R.id.day);
		Calendar now = Calendar.getInstance();
		now.setTime(new Date(MusicUtil.getTimeLong()));
		Calendar birthday = Calendar.getInstance();
		try {
			birthday.setTime(Tools.getFormatYear().parse(tv.getText().toString()));
		} catch (ParseException e) {
			// Unparsable text starts the wheels at 1990-01-01.
			birthday.set(1990, Calendar.JANUARY, 1);
		}
		year.setViewAdapter(new ExNumericWheelAdapter(context, START_YEAR, now.get(Calendar.YEAR)));
		month.setViewAdapter(new ExNumericWheelAdapter(context, 1, 12));
		// Wheel indices are offsets: year 1990 is index 40, Calendar months are already 0-based,
		// and day 1 is index 0.
		year.setCurrentItem(birthday.get(Calendar.YEAR) - START_YEAR);
		month.setCurrentItem(birthday.get(Calendar.MONTH));
		// The day wheel has no adapter until updateDays runs, so this call must come before the
		// day is set.
		updateDays();
		day.setCurrentItem(birthday.get(Calendar.DAY_OF_MONTH) - 1);
		ExOnWheelChangedListener changed = new ExOnWheelChangedListener() {
			@Override
			public void onChanged(ExAbstractWheel wheel, int oldValue, int newValue) {
				if (wheel != day) {
					// When year or month moved, the day range is refitted first; a day clamp there
					// fires this listener again for the day wheel, e.g. moving 2000-02-29 to 2001
					// writes 2001-02-28.
					updateDays();
				}
				String date = String.format("%04d-%02d-%02d", START_YEAR + year.getCurrentItem(),
						month.getCurrentItem() + 1, day.getCurrentItem() + 1);
				SelectBirthday.this.tv.setText(date);
				MyCenterIndexActivity.temp_birthday = date;
				MyCenterIndexActivity.isChangeShowSave = true;
			}
		};
		ExOnWheelClickedListener clicked = new ExOnWheelClickedListener() {
			@Override
			public void onItemClicked(ExAbstractWheel wheel, int itemIndex) {
				dismiss();
			}
		};
		for (ExAbstractWheel wheel : new ExAbstractWheel[] { year, month, day }) {
			wheel.addChangingListener(changed);
			wheel.addClickingListener(clicked);
		}
		setContentView(view);
		// The popup is five sixths of the display width.
		setWidth(context.getWindowManager().getDefaultDisplay().getWidth() * 5 / 6);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
	}

	/** 按年月设置日的范围 */
	private void updateDays() {
		Calendar c = Calendar.getInstance();
		c.set(START_YEAR + year.getCurrentItem(), month.getCurrentItem(), 1);
		// Length of the chosen month, e.g. 29 for February 2000 and 28 for February 2001.
		int max = c.getActualMaximum(Calendar.DAY_OF_MONTH);
		day.setViewAdapter(new ExNumericWheelAdapter(context, 1, max));
		// The new adapter keeps the old index, so it is clamped to the last valid day.
		day.setCurrentItem(Math.min(day.getCurrentItem(), max - 1));
	}
}
