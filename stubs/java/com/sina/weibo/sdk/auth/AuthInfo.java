package com.sina.weibo.sdk.auth;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.util.Random;
import java.util.UUID;

/** Stand-in for the Weibo SDK's app registration (key, redirect page, scope). */
public class AuthInfo {
	final Context context;

	public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
		this.context = context.getApplicationContext();
	}

	/**
	 * The Weibo server can't be had here: the identity is made on first use and kept for this
	 * install (a numeric uid and an access token valid for 30 days).
	 */
	public Bundle authorize() {
		SharedPreferences identity = context.getSharedPreferences("weibo_stand_in",
				Context.MODE_PRIVATE);
		if (!identity.contains("uid")) {
			identity.edit().putString("uid", String.valueOf(1000000000L + new Random().nextInt(999999999)))
					.putString("access_token", UUID.randomUUID().toString().replace("-", "")).commit();
		}
		Bundle values = new Bundle();
		values.putString("uid", identity.getString("uid", ""));
		values.putString("access_token", identity.getString("access_token", ""));
		values.putString("expires_in", "2592000");
		return values;
	}
}
