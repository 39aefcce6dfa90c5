/*
 * Vertical wheel: children are stacked top to bottom, drags and taps read the y coordinate, and
 * each item takes a fifth of the height.
 */
package com.dorvara.itop.view.wheel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 竖直滚轮
 */
public class ExWheelVerticalView extends ExAbstractWheel {

	public ExWheelVerticalView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	@Override
	protected float getMotion(MotionEvent event) {
		return event.getY();
	}

	@Override
	protected int getItemDimension() {
		return getHeight() / VISIBLE_ITEMS;
	}
}
