package com.umeng.update;

import android.content.Context;
import android.widget.Toast;

/**
 * Stand-in for Umeng's update agent. The update server is outside this machine, so a forced check
 * answers that there is no update.
 */
public class UmengUpdateAgent {
	public static void forceUpdate(Context context) {
		Toast.makeText(context, "当前已是最新版本", Toast.LENGTH_SHORT).show();
	}
}
