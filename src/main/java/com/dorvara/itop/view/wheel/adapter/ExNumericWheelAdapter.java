/*
 * Each item index maps to the text minValue + index, shown in a TextView reused from the wheel
 * slot when possible. The count is maxValue - minValue + 1, e.g. 12 for 1 to 12. Observer
 * registrations are kept in a DataSetObservable.
 */
package com.dorvara.itop.view.wheel.adapter;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 从最小值到最大值的数字滚轮适配器
 */
public class ExNumericWheelAdapter implements ExWheelViewAdapter {
	private final DataSetObservable observable = new DataSetObservable();
	private final Context context;
	private final int minValue;
	private final int maxValue;
	private int textSize = 24;

	public ExNumericWheelAdapter(Context context, int minValue, int maxValue) {
		this.context = context;
		this.minValue = minValue;
		this.maxValue = maxValue;
	}

	/** 像素 */
	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	protected void configureTextView(TextView view) {
		view.setGravity(Gravity.CENTER);
		view.setTextColor(0xFF333333);
		view.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
	}

	public CharSequence getItemText(int index) {
		return String.valueOf(minValue + index);
	}

	@Override
	public int getItemsCount() {
		return maxValue - minValue + 1;
	}

	@Override
	public View getItem(int index, View cachedView, ViewGroup parent) {
		TextView view = cachedView instanceof TextView ? (TextView) cachedView : new TextView(context);
		// Every item is restyled on each call, so a new text size shows at the next rebuild.
		configureTextView(view);
		view.setText(getItemText(index));
		return view;
	}

	@Override
	public View getEmptyItem(View cachedView, ViewGroup parent) {
		TextView view = cachedView instanceof TextView ? (TextView) cachedView : new TextView(context);
		// Blank slots keep whatever styling the reused view had, or none when the view is new.
		view.setText("");
		return view;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		observable.registerObserver(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		observable.unregisterObserver(observer);
	}
}
