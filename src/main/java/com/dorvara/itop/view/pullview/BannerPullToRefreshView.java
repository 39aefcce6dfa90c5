/*
 * Pull-to-refresh container whose listener types receive this subclass; each setter wraps the
 * given listener in a base-class listener that forwards the call with this view. Horizontal drags
 * already stay with the content through the base decide check.
 */
package com.dorvara.itop.view.pullview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 内容为含横向滚动banner的ScrollView的下拉刷新容器;横向拖动留给banner
 */
public class BannerPullToRefreshView extends AbPullToRefreshView {

	public BannerPullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Overloads rather than overrides the base setter, because the parameter type differs.
	 */
	public void setOnHeaderRefreshListener(final OnHeaderRefreshListener listener) {
		super.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(AbPullToRefreshView view) {
				listener.onHeaderRefresh(BannerPullToRefreshView.this);
			}
		});
	}

	public void setOnFooterLoadListener(final OnFooterLoadListener listener) {
		super.setOnFooterLoadListener(new AbPullToRefreshView.OnFooterLoadListener() {
			@Override
			public void onFooterLoad(AbPullToRefreshView view) {
				listener.onFooterLoad(BannerPullToRefreshView.this);
			}
		});
	}

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(BannerPullToRefreshView view);
	}

	public interface OnFooterLoadListener {
		void onFooterLoad(BannerPullToRefreshView view);
	}
}
