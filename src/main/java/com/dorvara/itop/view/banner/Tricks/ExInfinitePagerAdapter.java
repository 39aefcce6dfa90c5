/*
 * Wraps a pager adapter so that its pages repeat without end. The count is reported as
 * Integer.MAX_VALUE, and every position is reduced modulo the real page count before the wrapped
 * adapter is called.
 */
package com.dorvara.itop.view.banner.Tricks;

import android.support.v4.view.PagerAdapter;
import android.view.ViewGroup;

/**
 * 把一个适配器的页循环重复,供ExInfiniteViewPager无限翻页
 */
public class ExInfinitePagerAdapter extends PagerAdapter {
	private final PagerAdapter adapter;

	public ExInfinitePagerAdapter(PagerAdapter adapter) {
		this.adapter = adapter;
	}

	public int getRealCount() {
		return adapter.getCount();
	}

	@Override
	public int getCount() {
		// Reporting 0 for an empty adapter keeps ViewPager from requesting items, which would
		// otherwise hit the modulo by zero below.
		return getRealCount() == 0 ? 0 : Integer.MAX_VALUE;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// With 3 real pages, position 7 maps to page 1.
		return adapter.instantiateItem(container, position % getRealCount());
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		adapter.destroyItem(container, position % getRealCount(), object);
	}

	@Override
	public boolean isViewFromObject(android.view.View view, Object object) {
		return adapter.isViewFromObject(view, object);
	}
}
