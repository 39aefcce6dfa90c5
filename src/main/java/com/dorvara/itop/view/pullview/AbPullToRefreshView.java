/*
 * Touch events choose between pulling the header down, pulling the footer up, or leaving the
 * gesture to the content. onInterceptTouchEvent records the down point and takes over the gesture
 * once decide picks a mode. onTouchEvent then sizes the matching tip to half the drag, and on
 * release either starts it working and calls its listener or collapses it. The refreshing and
 * loading flags stay set until the finish methods clear them, and while either is set no new pull
 * can start.
 */
package com.dorvara.itop.view.pullview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * 下拉刷新、上拉加载的容器。布局中放一个内容视图(列表、表格或ScrollView);内容在顶部时下拉、
 * 在底部时上拉,拉过提示的高度再松开即刷新或加载,结束后调用onHeaderRefreshFinish或onFooterLoadFinish。
 */
public class AbPullToRefreshView extends LinearLayout {
	/**
	 * NONE leaves the gesture to the content; HEADER or FOOTER means this view owns it and resizes
	 * that tip.
	 */
	private static final int NONE = 0, HEADER = 1, FOOTER = 2;
	private final AbListViewHeader mHeaderView;
	private final AbListViewFooter mFooterView;
	private final int touchSlop;
	private OnHeaderRefreshListener headerListener;
	private OnFooterLoadListener footerListener;
	private boolean pullRefreshEnable = true;
	private boolean loadMoreEnable = true;
	private boolean refreshing;
	private boolean loading;
	/**
	 * Down point of the current gesture; both decide and the pull height measure from it.
	 */
	private float startX, startY;
	private int mode = NONE;

	public AbPullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mHeaderView = new AbListViewHeader(context);
		mFooterView = new AbListViewFooter(context);
		// Added before inflation adds the layout children, so the header is index 0 and the first
		// layout child is index 1, which content() relies on.
		addView(mHeaderView, 0);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Appended once the layout children are in, so the footer comes after them.
		addView(mFooterView);
	}

	private View content() {
		return getChildAt(1);
	}

	private boolean contentAtTop() {
		View content = content();
		if (content instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) content;
			// An empty list counts as at the top; otherwise the first item must be visible and its
			// top no higher than the top padding.
			return list.getChildCount() == 0
					|| list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop();
		}
		// Any view that is neither a list nor a ScrollView counts as at the top.
		return !(content instanceof ScrollView) || content.getScrollY() <= 0;
	}

	private boolean contentAtBottom() {
		View content = content();
		if (content instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) content;
			int count = list.getChildCount();
			return count == 0 || list.getLastVisiblePosition() == list.getCount() - 1
					&& list.getChildAt(count - 1).getBottom() <= list.getHeight() - list.getPaddingBottom();
		}
		if (content instanceof ScrollView) {
			ScrollView scroll = (ScrollView) content;
			return scroll.getChildCount() == 0
					|| scroll.getChildAt(0).getHeight() <= scroll.getScrollY() + scroll.getHeight();
		}
		// Views that are neither lists nor ScrollViews always allow a pull-up.
		return true;
	}

	/** 纵向拖动超过阈值时决定是下拉还是上拉 */
	private void decide(MotionEvent e) {
		float dx = e.getX() - startX, dy = e.getY() - startY;
		// Decides at most once per gesture and never while working; the drag must reach the touch
		// slop and be more vertical than horizontal, e.g. with slop 16, dx 5 and dy 20 decides, dx
		// 30 and dy 20 does not.
		if (mode != NONE || refreshing || loading || Math.abs(dy) < touchSlop || Math.abs(dy) < Math.abs(dx)) {
			return;
		}
		if (dy > 0 && pullRefreshEnable && headerListener != null && contentAtTop()) {
			mode = HEADER;
		} else if (dy < 0 && loadMoreEnable && footerListener != null && contentAtBottom()) {
			mode = FOOTER;
		}
	}

	private void touchDown(MotionEvent e) {
		startX = e.getX();
		startY = e.getY();
		mode = NONE;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
			touchDown(e);
		} else if (e.getActionMasked() == MotionEvent.ACTION_MOVE) {
			decide(e);
		}
		return mode != NONE;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		// Half the vertical distance from the down point, so the tip grows at half the finger's
		// speed; e.g. a 101.7 px drag gives 50.
		int pulled = (int) Math.abs(e.getY() - startY) / 2;
		switch (e.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			touchDown(e);
			return true;
		case MotionEvent.ACTION_MOVE:
			decide(e);
			if (mode == HEADER) {
				mHeaderView.setVisibleHeight(pulled);
			} else if (mode == FOOTER) {
				mFooterView.setVisibleHeight(pulled);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mode == HEADER && mHeaderView.isPulledEnough()) {
				headerRefreshing();
			} else if (mode == FOOTER && mFooterView.isPulledEnough()) {
				footerLoading();
			} else {
				// A short pull collapses the tips, but a tip that is already working keeps its
				// full height.
				mHeaderView.setVisibleHeight(refreshing ? mHeaderView.fullHeight() : 0);
				mFooterView.setVisibleHeight(loading ? mFooterView.fullHeight() : 0);
			}
			mode = NONE;
			return true;
		default:
			return true;
		}
	}

	/** 显示刷新中并通知下拉刷新 */
	public void headerRefreshing() {
		refreshing = true;
		mHeaderView.setWorking(true);
		if (headerListener != null) {
			headerListener.onHeaderRefresh(this);
		}
	}

	private void footerLoading() {
		loading = true;
		mFooterView.setWorking(true);
		footerListener.onFooterLoad(this);
	}

	public void onHeaderRefreshFinish() {
		refreshing = false;
		mHeaderView.setWorking(false);
	}

	public void onFooterLoadFinish() {
		loading = false;
		mFooterView.setWorking(false);
	}

	public void setPullRefreshEnable(boolean enable) {
		pullRefreshEnable = enable;
	}

	public void setLoadMoreEnable(boolean enable) {
		loadMoreEnable = enable;
	}

	public AbListViewHeader getHeaderView() {
		return mHeaderView;
	}

	public AbListViewFooter getFooterView() {
		return mFooterView;
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		headerListener = listener;
	}

	public void setOnFooterLoadListener(OnFooterLoadListener listener) {
		footerListener = listener;
	}

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(AbPullToRefreshView view);
	}

	public interface OnFooterLoadListener {
		void onFooterLoad(AbPullToRefreshView view);
	}
}
