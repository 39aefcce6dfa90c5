/*
 * Footer tip for pull-up loading: a PullTipView given its three loading texts, with a public
 * setter for the progress drawable.
 */
package com.dorvara.itop.view.pullview;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * 上拉加载的尾部
 */
public class AbListViewFooter extends PullTipView {

	public AbListViewFooter(Context context) {
		super(context, "上拉加载更多", "松开加载", "正在加载...");
	}

	public void setFooterProgressBarDrawable(Drawable drawable) {
		setProgressBarDrawable(drawable);
	}
}
