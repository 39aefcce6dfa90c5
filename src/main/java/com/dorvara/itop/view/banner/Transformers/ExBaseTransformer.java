/*
 * Applies page effects to banner pages: transformPage sets a base horizontal offset, then passes
 * the page and its position to the subclass's onTransform.
 */
package com.dorvara.itop.view.banner.Transformers;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.nineoldandroids.view.ViewHelper;

/**
 * banner翻页效果基类。不翻页的效果(isPagingEnabled为false)把页平移回原位,由onTransform自行移动。
 */
public abstract class ExBaseTransformer implements ViewPager.PageTransformer {

	protected abstract void onTransform(View view, float position);

	protected boolean isPagingEnabled() {
		return false;
	}

	@Override
	public void transformPage(View view, float position) {
		// -width × position cancels ViewPager's own offset, so a page at position 1 is moved back
		// by one width onto the visible slot.
		ViewHelper.setTranslationX(view, isPagingEnabled() ? 0f : -view.getWidth() * position);
		onTransform(view, position);
	}
}
