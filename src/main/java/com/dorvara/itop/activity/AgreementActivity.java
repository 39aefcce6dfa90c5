/*
 * Puts the agreement asset url and title into the intent before WebActivity's onCreate reads them.
 */
package com.dorvara.itop.activity;

import android.os.Bundle;

/**
 * 用户协议
 */
public class AgreementActivity extends WebActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getIntent().putExtra("url", "file:///android_asset/agreement.html").putExtra("title", "用户协议");
		super.onCreate(savedInstanceState);
	}
}
