/*
 * A ViewPager that advances itself on a timer. startScroll posts a runnable on the pager's own
 * Handler, and the runnable moves one page on and reposts itself every speed ms until stopScroll
 * is called or the view is detached. Setting changes take effect on the next tick.
 */
package com.dorvara.itop.view.bannerview;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 自动翻页的ViewPager:startScroll后每speed毫秒翻到下一页
 */
public class AutoBannerViewPager extends ViewPager {
	/** 翻过最后一页后回到第一页 */
	public static final int METHOD_CYCLE = 1;
	private final Handler handler = new Handler();
	private boolean smoothScroll;
	private int speed = 4000;
	private int method;
	private final Runnable scroll = new Runnable() {
		@Override
		public void run() {
			PagerAdapter adapter = getAdapter();
			// With 3 pages at item 2, next is 3: METHOD_CYCLE goes back to page 0, while other
			// methods leave the page unchanged but keep ticking.
			int next = getCurrentItem() + 1;
			if (adapter != null && next < adapter.getCount()) {
				setCurrentItem(next, smoothScroll);
			} else if (adapter != null && method == METHOD_CYCLE) {
				setCurrentItem(0, smoothScroll);
			}
			// The runnable always reposts itself, even with no adapter, so the loop stays alive
			// until stopScroll.
			handler.postDelayed(this, speed);
		}
	};

	public AutoBannerViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setSmoothScroll(boolean smoothScroll) {
		this.smoothScroll = smoothScroll;
	}

	/** 翻页间隔,毫秒 */
	public void setSpeed(int speed) {
		this.speed = speed;
	}

	/** METHOD_CYCLE循环;其他值停在最后一页 */
	public void setMethod(int method) {
		this.method = method;
	}

	public void startScroll() {
		// Removing the callback first means repeated calls restart the delay instead of running
		// two chains.
		handler.removeCallbacks(scroll);
		handler.postDelayed(scroll, speed);
	}

	public void stopScroll() {
		handler.removeCallbacks(scroll);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stopping here drops pending posts, so the Handler does not keep running for a detached
		// view.
		stopScroll();
		super.onDetachedFromWindow();
	}
}
