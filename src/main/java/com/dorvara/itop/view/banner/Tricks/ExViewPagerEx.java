/*
 * A ViewPager subclass that adds no behaviour; its two constructors allow it to be created from
 * code or from an XML layout.
 */
package com.dorvara.itop.view.banner.Tricks;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * banner的ViewPager基类
 */
public class ExViewPagerEx extends ViewPager {

	public ExViewPagerEx(Context context) {
		super(context);
	}

	public ExViewPagerEx(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
