package com.sina.weibo.sdk.wcl.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

/** Stand-in for the Weibo sign-in button: a click signs in with the stand-in identity. */
public class LoginButton extends Button implements View.OnClickListener {
	private AuthInfo authInfo;
	private WeiboAuthListener listener;

	public LoginButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(this);
	}

	public void setWeiboAuthInfo(AuthInfo authInfo, WeiboAuthListener listener) {
		this.authInfo = authInfo;
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		listener.onComplete(authInfo.authorize());
	}

	/** Sign-in completes without leaving the app here, so no result comes back through this. */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
