/*
 * ViewPager that turns off child clipping, so pages can draw outside their own bounds.
 */
package com.dorvara.itop.view.vote;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 投票候选人的封面流,相邻页部分可见
 */
public class ScrollViewPager extends ViewPager {

	public ScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClipChildren(false);
	}
}
