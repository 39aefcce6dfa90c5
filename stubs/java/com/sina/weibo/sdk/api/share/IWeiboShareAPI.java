package com.sina.weibo.sdk.api.share;

import android.app.Activity;

import com.sina.weibo.sdk.api.WebpageObject;

/** Stand-in for the Weibo SDK's share handle. */
public interface IWeiboShareAPI {
	boolean registerApp();

	/** Posts the page to Weibo; true when the post went out. */
	boolean sendRequest(Activity activity, WebpageObject page);
}
