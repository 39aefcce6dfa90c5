/*
 * Hands out one shared xUtils BitmapUtils, created on first use with a cache folder from
 * fileTools.getCacheDir, and sets its default decode config to RGB_565 on each configImage call.
 */
package com.dorvara.itop.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.lidroid.xutils.BitmapUtils;

public class BitmapHelp {

	private static BitmapUtils bitmapUtils;

	private BitmapHelp() {
	}

	/**
	 * 获得单例对象
	 */
	private static BitmapUtils getBitmapUtils(Context ct) {
		// Only the first caller's Context builds the instance; later contexts are ignored.
		if (bitmapUtils == null) {
			bitmapUtils = new BitmapUtils(ct, fileTools.getCacheDir(ct,
					"hulu/login/cache"));
		}
		return bitmapUtils;
	}

	public static BitmapUtils configImage(Context contextc) {
		BitmapUtils bitmapUtils = getBitmapUtils(contextc);
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
		return bitmapUtils;

	}

}
