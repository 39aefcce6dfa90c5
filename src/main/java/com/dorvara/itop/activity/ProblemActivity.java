/*
 * Shows the bundled FAQ page in the shared web screen by putting its url and title on the launch
 * intent.
 */
package com.dorvara.itop.activity;

import android.os.Bundle;

/**
 * 常见问题
 */
public class ProblemActivity extends WebActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getIntent().putExtra("url", "file:///android_asset/problem.html").putExtra("title", "常见问题");
		super.onCreate(savedInstanceState);
	}
}
