package com.sina.weibo.sdk.wcl.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.widget.Button;

/** Stand-in for the Weibo sign-in/sign-out button. */
public class LoginoutButton extends Button {
	public LoginoutButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Empty in this stub, so the result is dropped; the SDK's button passes it on to finish a
	 * Weibo sign-in.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
