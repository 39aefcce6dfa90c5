package com.sina.weibo.sdk.auth;

import android.os.Bundle;
import android.text.TextUtils;

/** Stand-in for the Weibo SDK's access token. */
public class Oauth2AccessToken {
	/**
	 * No refresh token is kept, unlike the Weibo SDK's token.
	 */
	private String uid;
	private String token;
	private long expiresTime;

	public static Oauth2AccessToken parseAccessToken(Bundle values) {
		if (values == null || TextUtils.isEmpty(values.getString("access_token"))) {
			return null;
		}
		Oauth2AccessToken t = new Oauth2AccessToken();
		t.uid = values.getString("uid");
		t.token = values.getString("access_token");
		t.expiresTime = System.currentTimeMillis() + Long.parseLong(values.getString("expires_in", "0")) * 1000;
		return t;
	}

	public boolean isSessionValid() {
		return !TextUtils.isEmpty(token) && System.currentTimeMillis() < expiresTime;
	}

	public String getUid() {
		return uid;
	}

	public String getToken() {
		return token;
	}

	public long getExpiresTime() {
		return expiresTime;
	}
}
