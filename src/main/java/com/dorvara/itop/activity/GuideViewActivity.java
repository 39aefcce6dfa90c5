/*
 * Shows the guide screen. Its enter button records the entry through MusicUtil.setEnterApp, opens
 * MainActivity and finishes this screen so back does not return to it.
 */
package com.dorvara.itop.activity;

import android.os.Bundle;
import android.view.View;

import com.dorvara.itop.R;
import com.dorvara.itop.util.MusicUtil;

/**
 * 首次启动的引导页,进入后不再显示
 */
public class GuideViewActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_guide);
		findViewById(R.id.btn_enter).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MusicUtil.setEnterApp(GuideViewActivity.this);
				openActivity(MainActivity.class);
				finish();
			}
		});
	}
}
