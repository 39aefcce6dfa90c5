/*
 * Holds the app's private head and apk directories under files/hulu, which are created on the
 * first getInstance call. It also offers static helpers for cache paths and for creating parent
 * directories.
 */
package com.dorvara.itop.util;

import android.content.Context;

import java.io.File;

/**
 * 应用文件目录
 */
public class fileTools {
	private static fileTools tools;
	/** 头像目录 */
	public String headDir;
	/** 安装包目录,以/结尾 */
	public String apkDir;

	private fileTools(Context context) {
		// The application context is used so that the singleton does not keep an Activity; the
		// directories are made up front, and mkdirs does nothing when they already exist.
		File root = new File(context.getApplicationContext().getFilesDir(), "hulu");
		headDir = new File(root, "head").getAbsolutePath();
		// The trailing slash lets callers append a file name directly.
		apkDir = new File(root, "apk").getAbsolutePath() + "/";
		new File(headDir).mkdirs();
		new File(apkDir).mkdirs();
	}

	public static synchronized fileTools getInstance(Context context) {
		if (tools == null) {
			tools = new fileTools(context);
		}
		return tools;
	}

	public static String getCacheDir(Context context, String name) {
		return new File(context.getCacheDir(), name).getAbsolutePath();
	}

	/**
	 * 创建文件所在目录,返回该文件
	 */
	public static File checkOrCreatePath(String path) {
		File file = new File(path);
		// Only the parent directories are made; the file itself is not created.
		file.getParentFile().mkdirs();
		return file;
	}
}
