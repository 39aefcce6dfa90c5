/*
 * Small static helpers for date formats, toasts, string checks, the app version, countdown text
 * and bitmap handling.
 */
package com.dorvara.itop.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.Toast;

import java.text.SimpleDateFormat;

public class Tools {

	/** yyyy-MM-dd HH:mm:ss */
	public static SimpleDateFormat getFormat() {
		// Each call returns a new instance, so callers never share one; SimpleDateFormat is not
		// thread-safe.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	}

	/** yyyy-MM-dd */
	public static SimpleDateFormat getFormatYear() {
		return new SimpleDateFormat("yyyy-MM-dd");
	}

	public static void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static boolean isNotNull(String str) {
		// Unlike StringUtils.isEmpty, this treats a string made only of spaces as empty and
		// returns false for it.
		return str != null && str.trim().length() > 0;
	}

	public static String getAppVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// Returns an empty string when the package cannot be found.
			return "";
		}
	}

	/**
	 * 倒计时 毫秒 → 1天 02:03:04
	 */
	public static String formatMsTime(long ms) {
		long s = ms / 1000;
		// 93784000 ms becomes 93784 s and then "1天 02:03:04". Below one day the day part is left
		// out, giving for example "02:03:04", and milliseconds under a second are dropped.
		String day = s >= 86400 ? s / 86400 + "天 " : "";
		return day + String.format("%02d:%02d:%02d", s % 86400 / 3600, s % 3600 / 60, s % 60);
	}

	/**
	 * 倒计时 毫秒 → 1天2小时3分4秒
	 */
	public static String formatMsTimeChz(long ms) {
		long s = ms / 1000;
		// The day count is always included, so 3661000 ms gives "0天1小时1分1秒".
		return s / 86400 + "天" + s % 86400 / 3600 + "小时" + s % 3600 / 60 + "分" + s % 60 + "秒";
	}

	public static Bitmap drawableToBitmap(Drawable drawable) {
		if (drawable instanceof BitmapDrawable) {
			// Returns the drawable's own bitmap rather than a copy, so recycling it also affects
			// the drawable.
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// Other drawables are drawn into a new ARGB_8888 bitmap at their intrinsic size.
		Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
		drawable.draw(canvas);
		return bitmap;
	}

	/**
	 * 释放ImageView显示的图片
	 */
	public static void ImageViewReycle(ImageView view) {
		Drawable drawable = view.getDrawable();
		// The view releases the drawable before the bitmap is recycled, so it never draws a
		// recycled bitmap.
		view.setImageDrawable(null);
		if (drawable instanceof BitmapDrawable) {
			Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
		}
	}
}
