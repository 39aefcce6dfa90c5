/*
 * Holds the Context given at construction and has no other behaviour.
 */
package com.dorvara.itop.view.fresco;

import android.content.Context;

/**
 * Fresco图片加载的配置
 */
public class FrescoOption {
	private final Context context;

	public FrescoOption(Context context) {
		this.context = context;
	}
}
