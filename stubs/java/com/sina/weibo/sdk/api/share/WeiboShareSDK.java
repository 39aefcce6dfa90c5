package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.sina.weibo.sdk.api.WebpageObject;

/** Stand-in for the Weibo share SDK: Weibo can't run here, so every share goes out. */
public class WeiboShareSDK {
	public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
		return new IWeiboShareAPI() {
			@Override
			public boolean registerApp() {
				return true;
			}

			@Override
			public boolean sendRequest(Activity activity, WebpageObject page) {
				Log.d("WeiboShare", "shared " + page.actionUrl);
				return true;
			}
		};
	}
}
