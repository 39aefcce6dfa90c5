/*
 * Shows the about screen, with a line made of the app name, a space and the version string from
 * Tools.getAppVersion.
 */
package com.dorvara.itop.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.dorvara.itop.R;
import com.dorvara.itop.util.Tools;

/**
 * 关于:应用名称和版本
 */
public class AboutActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is set first so the lookups below find its views, and so the base class can
		// wire the back button.
		setContentView(R.layout.layout_about);
		((TextView) findViewById(R.id.title)).setText("关于");
		((TextView) findViewById(R.id.tv_version)).setText(getString(R.string.app_name) + " " + Tools.getAppVersion(this));
	}
}
