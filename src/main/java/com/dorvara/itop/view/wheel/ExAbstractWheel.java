/*
 * Once an adapter is set, the wheel holds five child views that rebuild lays out around
 * currentItem whenever the adapter or current item changes, reusing each slot's old view.
 * setCurrentItem clamps the index and notifies change listeners. onTouchEvent turns drags into
 * whole-item steps and taps into click notifications.
 */
package com.dorvara.itop.view.wheel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.dorvara.itop.view.wheel.adapter.ExWheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮:显示当前项和前后各两项,拖动一项的距离切换一项,点击一项通知点击监听。
 * 子类决定方向(拖动取哪个坐标、一项占多少)。
 */
public abstract class ExAbstractWheel extends LinearLayout {
	protected static final int VISIBLE_ITEMS = 5;
	private final List<ExOnWheelChangedListener> changingListeners = new ArrayList<ExOnWheelChangedListener>();
	private final List<ExOnWheelClickedListener> clickingListeners = new ArrayList<ExOnWheelClickedListener>();
	private ExWheelViewAdapter viewAdapter;
	private int currentItem;
	private float lastMotion;
	private boolean moved;

	public ExAbstractWheel(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 拖动方向上的坐标 */
	protected abstract float getMotion(MotionEvent event);

	/** 一项在拖动方向上的长度 */
	protected abstract int getItemDimension();

	public void setViewAdapter(ExWheelViewAdapter viewAdapter) {
		this.viewAdapter = viewAdapter;
		// currentItem is kept, so a shorter adapter can leave it out of range until setCurrentItem
		// clamps it.
		rebuild();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		int count = viewAdapter == null ? 0 : viewAdapter.getItemsCount();
		// Clamps into range, e.g. 15 becomes 11 with 12 items; with no items nothing changes.
		index = Math.max(0, Math.min(index, count - 1));
		if (index != currentItem && count > 0) {
			int old = currentItem;
			currentItem = index;
			rebuild();
			for (ExOnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, index);
			}
		}
	}

	public void addChangingListener(ExOnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addClickingListener(ExOnWheelClickedListener listener) {
		clickingListeners.add(listener);
	}

	private void rebuild() {
		List<View> cached = new ArrayList<View>();
		for (int i = 0; i < getChildCount(); i++) {
			cached.add(getChildAt(i));
		}
		removeAllViews();
		for (int i = 0; i < VISIBLE_ITEMS; i++) {
			int index = currentItem - VISIBLE_ITEMS / 2 + i;
			View old = i < cached.size() ? cached.get(i) : null;
			// Slot i shows item currentItem - 2 + i; at currentItem 0 the first two slots get
			// empty items.
			View item = index >= 0 && index < viewAdapter.getItemsCount() ? viewAdapter.getItem(index, old, this)
					: viewAdapter.getEmptyItem(old, this);
			// Only the centre slot is fully opaque.
			item.setAlpha(i == VISIBLE_ITEMS / 2 ? 1f : 0.4f);
			addView(item, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1));
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Children never receive touches; the wheel handles every gesture itself.
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int step = getItemDimension();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastMotion = getMotion(event);
			moved = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float delta = getMotion(event) - lastMotion;
			if (step > 0 && Math.abs(delta) >= step) {
				moved = true;
				// Moves by whole steps against the drag, e.g. step 40 and a 90 px downward drag go
				// back two items; the leftover 10 px is dropped when lastMotion resets.
				setCurrentItem(currentItem - (int) (delta / step));
				lastMotion = getMotion(event);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (!moved && step > 0) {
				// A gesture that never reached a step counts as a tap, and its slot is the
				// coordinate divided by step, e.g. y 130 with step 40 is slot 3, which is item
				// currentItem + 1.
				int index = currentItem - VISIBLE_ITEMS / 2 + (int) (getMotion(event) / step);
				if (index >= 0 && index < viewAdapter.getItemsCount()) {
					for (ExOnWheelClickedListener listener : clickingListeners) {
						listener.onItemClicked(this, index);
					}
				}
			}
			break;
		default:
			break;
		}
		return true;
	}
}
