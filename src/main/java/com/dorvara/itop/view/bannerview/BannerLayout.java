/*
 * A RelativeLayout for banner pages that can be scaled uniformly; setScaleBoth applies one factor
 * to both axes through the nineoldandroids ViewHelper.
 */
package com.dorvara.itop.view.bannerview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.nineoldandroids.view.ViewHelper;

/**
 * banner页的根布局,可整体缩放
 */
public class BannerLayout extends RelativeLayout {

	public BannerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScaleBoth(float scale) {
		ViewHelper.setScaleX(this, scale);
		ViewHelper.setScaleY(this, scale);
	}
}
