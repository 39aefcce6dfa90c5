/*
 * Single static helper; 100 becomes 150 on a 1080-pixel-wide screen and 50 on a 360-pixel one.
 */
package com.dorvara.itop.view.pullview;

import android.content.Context;

public class PullUtil {

	/**
	 * 按屏幕宽度缩放以720像素宽设计的尺寸
	 */
	public static int scale(Context context, int value) {
		return (int) (value * context.getResources().getDisplayMetrics().widthPixels / 720f);
	}
}
