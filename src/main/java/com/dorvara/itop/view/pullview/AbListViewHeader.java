/*
 * Header tip for pull-down refresh: a PullTipView given its three refresh texts, with a public
 * setter for the progress drawable.
 */
package com.dorvara.itop.view.pullview;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * 下拉刷新的头部
 */
public class AbListViewHeader extends PullTipView {

	public AbListViewHeader(Context context) {
		super(context, "下拉刷新", "松开刷新", "正在刷新...");
	}

	public void setHeaderProgressBarDrawable(Drawable drawable) {
		setProgressBarDrawable(drawable);
	}
}
