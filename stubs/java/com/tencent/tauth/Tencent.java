package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.util.UUID;

/**
 * Stand-in for the QQ SDK (QQ can't run here). Sign-in completes at once with an identity the
 * stand-in makes on first use and keeps for this install (an openid and an access token); a share
 * completes.
 */
public class Tencent {
	private final Context context;
	private String accessToken;
	private String openId;
	private long expiresAt;

	private Tencent(Context context) {
		this.context = context.getApplicationContext();
	}

	/**
	 * The appId is ignored here, while the SDK ties the instance to that QQ app.
	 */
	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(context);
	}

	public boolean isSessionValid() {
		return accessToken != null && openId != null && System.currentTimeMillis() < expiresAt;
	}

	/**
	 * No QQ sign-in screen opens here: activity and scope are ignored, and the listener completes
	 * on the main thread, where the SDK launches QQ's authorization.
	 */
	public void login(Activity activity, String scope, final IUiListener listener) {
		SharedPreferences identity = context.getSharedPreferences("qq_stand_in", Context.MODE_PRIVATE);
		if (!identity.contains("openid")) {
			identity.edit().putString("openid", UUID.randomUUID().toString().replace("-", "").toUpperCase())
					.putString("access_token", UUID.randomUUID().toString().replace("-", "")).commit();
		}
		final JSONObject values = new JSONObject();
		try {
			values.put("openid", identity.getString("openid", ""));
			values.put("access_token", identity.getString("access_token", ""));
			values.put("expires_in", "7776000");
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		complete(listener, values);
	}

	public static void handleResultData(Intent data, IUiListener listener) {
		try {
			listener.onComplete(new JSONObject(data.getStringExtra("key_response")));
		} catch (Exception e) {
			listener.onError(new UiError());
		}
	}

	public void setAccessToken(String token, String expiresIn) {
		accessToken = token;
		expiresAt = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	/**
	 * The params are ignored and the listener gets an empty JSON object, where the SDK hands the
	 * share to QQ.
	 */
	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		complete(listener, new JSONObject());
	}

	private static void complete(final IUiListener listener, final JSONObject response) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(response);
			}
		});
	}
}
