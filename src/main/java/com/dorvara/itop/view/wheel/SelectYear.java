/*
 * Shows a centered popup holding one wheel of years, from Constant.FIRST_CALENDAR up to the
 * current year, and writes the chosen year back into the TextView passed in. The constructor reads
 * that TextView to pick the starting year, then builds the wheel and its adapter. It registers a
 * change listener that recomputes age through updateDays and copies it into the TextView, and a
 * click listener that closes the popup. While building the popup it also dims the whole activity
 * window to alpha 0.7.
 */
package com.dorvara.itop.view.wheel;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.dorvara.itop.R;
import com.dorvara.itop.activity.MainActivity;
import com.dorvara.itop.util.Constant;
import com.dorvara.itop.util.MusicUtil;
import com.dorvara.itop.util.StringUtils;
import com.dorvara.itop.view.wheel.adapter.ExNumericWheelAdapter;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class SelectYear extends PopupWindow {
	private ExAbstractWheel year;
	/**
	 * The constructor overwrites this starting value before use; the wheel index is mCurYear minus
	 * the first calendar year.
	 */
	private int mCurYear = 80;
	/**
	 * Selected year as text; the change listener copies it into tv_main.
	 */
	private String age;
	
	private Activity mContext;
	private View mMenuView;
	private ViewFlipper viewfipper;
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
	private TextView tv_main;
	private DateNumericAdapter yearAdapter;
	
	public SelectYear(Activity context,TextView tv) {

		super(context);
		mContext =context;
		tv_main = tv;
		// The label "年度" means no year is set yet, so the wheel starts on the current year, as it
		// does for an empty label.
		if (tv_main.getText().toString().equals("年度")) {
			// Date takes the value from MusicUtil.getTimeLong as milliseconds, so that clock
			// decides the default year.
			Date date = new Date(MusicUtil.getTimeLong());
			age = sdf.format(date);
		}else if (StringUtils.isEmpty(tv_main.getText().toString())) {
			age = sdf.format(new Date(MusicUtil.getTimeLong()));
		}else {
			age = tv_main.getText().toString();
		}
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.layout_popw_year, null);
		viewfipper = new ViewFlipper(context);
		viewfipper.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		year = (ExAbstractWheel) mMenuView.findViewById(R.id.year);
		
		Calendar calendar = Calendar.getInstance();
		// This calendar's year is the current year, which becomes the wheel's upper bound.
		calendar.setTime(new Date(MusicUtil.getTimeLong()));
		ExOnWheelChangedListener listener = new ExOnWheelChangedListener() {
			
			@Override
			public void onChanged(ExAbstractWheel exwheel, int oldValue, int newValue) {
				updateDays(year);
				tv_main.setText(age);
			}
		};
		ExOnWheelClickedListener clickListener = new ExOnWheelClickedListener() {

			@Override
			public void onItemClicked(ExAbstractWheel wheel, int itemIndex) {
				((MainActivity) mContext).getSupportFragmentManager();
				dismiss();
			}
		};
		int curYear = calendar.get(Calendar.YEAR);
		mCurYear = curYear;
		if (age!=null) {
			// A label that is not a whole number makes Integer.parseInt throw
			// NumberFormatException here.
			mCurYear = Integer.parseInt(age);
		}
		// The minimum is the first calendar year and the maximum is the current year, so the wheel
		// holds max - min + 1 years; the last argument only fills currentValue.
		yearAdapter = new DateNumericAdapter(context, Integer.valueOf(Constant.FIRST_CALENDAR), curYear, curYear);
		year.setViewAdapter(yearAdapter);
		Integer begin = Integer.valueOf(Constant.FIRST_CALENDAR);
		// Wheel indexes are offsets from the first year: with a first year of 1950 and a label of
		// 2010, the wheel opens at item 60.
		year.setCurrentItem(mCurYear-begin);
		
		// The listeners are added after setCurrentItem, so they are not told about the initial
		// positioning.
		year.addChangingListener(listener);
		year.addClickingListener(clickListener);
		
		// Recomputes age from the wheel's actual position, so age matches the item shown even
		// before the user turns the wheel.
		updateDays(year);
		viewfipper.addView(mMenuView);
		viewfipper.setFlipInterval(6000000);
		this.setContentView(viewfipper);
		// Width and height are both 5/6 of the display width, which makes the popup square.
		this.setWidth(mContext.getWindowManager().getDefaultDisplay().getWidth()*5/6);
        this.setHeight(mContext.getWindowManager().getDefaultDisplay().getWidth()*5/6);
		this.setFocusable(true);
		WindowManager.LayoutParams lp=mContext.getWindow().getAttributes();
		lp.alpha=0.7f;
		mContext.getWindow().setAttributes(lp);
		// A fully transparent background drawable, so only the inflated layout shows.
		ColorDrawable dw = new ColorDrawable(0x00000000);
		this.setBackgroundDrawable(dw);
		this.update();
		
	}

	/**
	 * Ignores the gravity argument and always centers the popup, then starts the flipper, whose
	 * only child is mMenuView.
	 */
	public void showAtLocation(View parent, int gravity, int x, int y) {
		super.showAtLocation(parent, Gravity.CENTER, x, y);
		viewfipper.startFlipping();
	}

	/**
	 * Turns the wheel's current index back into a year: index plus the first calendar year, passed
	 * through Calendar.set and get, then stored in age as a string. With a first year of 1950 and
	 * index 74, age becomes 2024.
	 */
	private void updateDays(ExAbstractWheel year) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date(MusicUtil.getTimeLong()));
		int curYear = year.getCurrentItem() + calendar.get(Calendar.YEAR);
		Integer begin = Integer.valueOf(Constant.FIRST_CALENDAR);
		int curDate = year.getCurrentItem()+begin;
		calendar.set(Calendar.YEAR, curDate);
		int maxDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		int years = calendar.get(Calendar.YEAR);
		age = years+"";
	}

	/**
	 * Numeric adapter for the year wheel that takes its text size from the weel_textview dimension
	 * and uses a sans-serif typeface; getItemText records the last index asked for in currentItem
	 * before delegating.
	 */
	private class DateNumericAdapter extends ExNumericWheelAdapter {
		int currentItem;
		int currentValue;

		public DateNumericAdapter(Context context, int minValue, int maxValue,
				int current) {
			super(context, minValue, maxValue);
			this.currentValue = current;
			setTextSize(context.getResources().getDimensionPixelSize(R.dimen.weel_textview));
		}

		@Override
		protected void configureTextView(TextView view) {
			super.configureTextView(view);
			view.setTypeface(Typeface.SANS_SERIF);
		}

		@Override
		public CharSequence getItemText(int index) {
			currentItem = index;
			return super.getItemText(index);
		}
	}
}
