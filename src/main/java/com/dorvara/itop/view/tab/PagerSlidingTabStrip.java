/*
 * setList replaces all tabs with one TextView per list entry and selects one; clicking a tab calls
 * select and then the listener with its index. select records the index that onDraw uses for the
 * indicator, recolours the tabs and scrolls to the chosen one. The setters only store values: text
 * size, expand mode and background are read when setList builds tabs, and colours when select or
 * onDraw next runs.
 */
package com.dorvara.itop.view.tab;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvara.itop.bean.SingerList;
import com.dorvara.itop.fragment.HomeSingerListHistoryFragment;

import java.util.List;

/**
 * 可横向滑动的标签条:每期一个标签,点击选中并通知监听;底部画分隔线和选中标签的指示条
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {
	private final LinearLayout tabsContainer;
	private final Paint paint = new Paint();
	private boolean shouldExpand;
	private int dividerColor = 0x1A000000;
	private int underlineHeight = 2;
	private int indicatorHeight = 8;
	private int textSize = 14;
	private int textColor = 0xFF666666;
	private int selectedTextColor = 0xFF666666;
	private int tabBackground;
	private int selected;

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Stretches the container to the strip's width when the tabs are narrower, so expanded
		// tabs share the whole width.
		setFillViewport(true);
		// Needed for onDraw to run on this scrolling container.
		setWillNotDraw(false);
		tabsContainer = new LinearLayout(context);
		addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setList(List<SingerList> list, final HomeSingerListHistoryFragment.tabClickListener listener,
			int position) {
		tabsContainer.removeAllViews();
		for (int i = 0; i < list.size(); i++) {
			final int pos = i;
			TextView tab = new TextView(getContext());
			tab.setText(list.get(i).getName());
			tab.setGravity(Gravity.CENTER);
			tab.setSingleLine();
			tab.setPadding(24, 0, 24, 0);
			// Sizes here are in pixels.
			tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			if (tabBackground != 0) {
				tab.setBackgroundResource(tabBackground);
			}
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					select(pos);
					listener.requestData(pos);
				}
			});
			// With shouldExpand every tab takes an equal share of the width; otherwise each is as
			// wide as its text plus padding.
			tabsContainer.addView(tab, shouldExpand ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1)
					: new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		}
		select(position);
	}

	private void select(int position) {
		selected = position;
		for (int i = 0; i < tabsContainer.getChildCount(); i++) {
			TextView tab = (TextView) tabsContainer.getChildAt(i);
			tab.setSelected(i == position);
			tab.setTextColor(i == position ? selectedTextColor : textColor);
		}
		View tab = tabsContainer.getChildAt(position);
		if (tab != null) {
			// Scrolls so the tab's left edge sits at the strip's left; an out-of-range position
			// finds no tab and skips the scroll.
			smoothScrollTo(tab.getLeft(), 0);
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int height = getHeight();
		paint.setColor(dividerColor);
		for (int i = 1; i < tabsContainer.getChildCount(); i++) {
			View tab = tabsContainer.getChildAt(i);
			// A 1-pixel divider at the left edge of every tab but the first, over the middle half
			// of the height.
			canvas.drawRect(tab.getLeft(), height / 4, tab.getLeft() + 1, height * 3 / 4, paint);
		}
		// The bottom line uses this fixed colour, not dividerColor.
		paint.setColor(0x1A000000);
		canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, paint);
		View tab = tabsContainer.getChildAt(selected);
		if (tab != null) {
			paint.setColor(selectedTextColor);
			// The indicator spans the selected tab; with no tab at that index nothing is drawn.
			canvas.drawRect(tab.getLeft(), height - indicatorHeight, tab.getRight(), height, paint);
		}
	}

	public void setShouldExpand(boolean shouldExpand) {
		this.shouldExpand = shouldExpand;
	}

	public void setDividerColor(int color) {
		dividerColor = color;
	}

	public void setUnderlineHeight(int px) {
		underlineHeight = px;
	}

	public void setIndicatorHeight(int px) {
		indicatorHeight = px;
	}

	public void setTextSize(int px) {
		textSize = px;
	}

	public void setTextColor(int color) {
		textColor = color;
	}

	public void setSelectedTextColor(int color) {
		selectedTextColor = color;
	}

	public void setTabBackground(int resId) {
		tabBackground = resId;
	}
}
