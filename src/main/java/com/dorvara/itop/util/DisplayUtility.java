/*
 * Converts between px, dp and sp with one shared DisplayMetrics read from an Activity window, and
 * decodes image bytes with a power-of-two sample size capped by a maximum side.
 */
package com.dorvara.itop.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;

/**
 * 屏幕话计算单位帮助类
 */
public class DisplayUtility {
	private static DisplayUtility displayUtility = null;
	private static DisplayMetrics dm = new DisplayMetrics();

	/**
	 * The first call casts the Context to Activity, so it must be one; later calls ignore the
	 * argument.
	 */
	public static DisplayUtility instance(Context context) {
		if (displayUtility == null) {
			displayUtility = new DisplayUtility();
			((Activity) context).getWindowManager().getDefaultDisplay()
					.getMetrics(dm);
		}
		return displayUtility;
	}

	/**
	 * Refills the shared metrics in place, so every caller sees the new density.
	 */
	public void updateDisplayMetrics(Activity activity) {
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
	}

	public int px2dip(float pxValue) {
		// Adding 0.5 before the int cast rounds to nearest: 45 px at density 1.5 gives 30 + 0.5,
		// cast to 30.
		return (int) (pxValue / dm.density + 0.5f);
	}

	public int dip2px(float dipValue) {
		return (int) (dipValue * dm.density + 0.5f);
	}

	public int px2sp(float pxValue) {
		// scaledDensity also carries the user's font size setting.
		return (int) (pxValue / dm.scaledDensity + 0.5f);
	}

	public int sp2px(float spValue) {
		return (int) (spValue * dm.scaledDensity + 0.5f);
	}

	/****
	 * 获取合适的 Bitmap
	 */
	public static Bitmap getSuitableBitmap(byte[] imageData, int maxSize) {
		Bitmap image;
		if (maxSize > 0) {
			BitmapFactory.Options o = new BitmapFactory.Options();
			// Only the width and height are read here; no pixels are decoded.
			o.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(imageData, 0, imageData.length, o);
			int scale = 1;
			// The longer side is tested and scaled: 1000 px with maxSize 300 gives
			// log(0.3)/log(0.5) ≈ 1.74, which rounds to 2, so scale 4.
			if (Math.max(o.outHeight, o.outWidth) > maxSize) {
				scale = (int) Math
						.pow(2,
								(int) Math
										.round(Math
												.log(maxSize
														/ (double) Math.max(
																o.outHeight,
																o.outWidth))
												/ Math.log(0.5)));
			}
			BitmapFactory.Options o2 = new BitmapFactory.Options();
			// inSampleSize divides each side: scale 4 on a 1000 by 800 image decodes about 250 by
			// 200.
			o2.inSampleSize = scale;
			image = BitmapFactory.decodeByteArray(imageData, 0,
					imageData.length, o2);
		} else {
			// A maxSize of zero or less decodes at full size.
			image = BitmapFactory.decodeByteArray(imageData, 0,
					imageData.length);
		}
		return image;
	}
}
