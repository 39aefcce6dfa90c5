/*
 * Loads image files close to a target size. It reads the pixel dimensions first to choose a
 * power-of-two sample factor, then scales the sampled bitmap exactly to the target.
 */
package com.dorvara.itop.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapUtil {

	public static Bitmap scaleImageTo(Bitmap bitmap, int width, int height) {
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	/**
	 * 按目标大小采样读取图片文件,再缩放成目标大小;读不出时为null
	 */
	public static Bitmap getSuitBitmap(String path, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// With inJustDecodeBounds set, only outWidth and outHeight are filled and no pixels are
		// loaded.
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// sample doubles while the next halving still covers the target; for 4000×3000 scaled to
		// 1000×750 it stops at 4, which gives exactly 1000×750.
		while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		// The final scaling can change the aspect ratio, because width and height are set
		// independently.
		return bitmap == null ? null : scaleImageTo(bitmap, width, height);
	}
}
