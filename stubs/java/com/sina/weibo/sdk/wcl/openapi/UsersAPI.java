package com.sina.weibo.sdk.wcl.openapi;

import android.content.Context;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.RequestListener;

/**
 * Stand-in for the Weibo users API. Weibo's server is outside this machine, so the profile of the
 * signed-in identity is the one the stand-in holds: its uid as screen name, no location.
 */
public class UsersAPI {
	public UsersAPI(Context context, String appKey, Oauth2AccessToken token) {
	}

	public void show(long uid, RequestListener listener) {
		listener.onComplete("{\"id\":" + uid + ",\"screen_name\":\"weibo_" + uid + "\",\"location\":\"\"}");
	}
}
