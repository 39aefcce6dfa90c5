/*
 * Base for parsers; it keeps the Context passed in for subclasses to use.
 */
package com.dorvara.itop.net;

import android.content.Context;

/**
 * 数据解析基类
 */
public class JsonPacket {
	protected Context context;

	public JsonPacket(Context context) {
		this.context = context;
	}
}
