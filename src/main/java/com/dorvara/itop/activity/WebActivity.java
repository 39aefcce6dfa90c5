/*
 * Reads a bundled asset named by the url extra and shows it as HTML-formatted text in a TextView.
 * The asset path is the url with the asset prefix cut off.
 */
package com.dorvara.itop.activity;

import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.dorvara.itop.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 显示应用自带的网页(url为file:///android_asset/下的页面),标题为title
 */
public class WebActivity extends BaseActivity {
	private static final String ASSET = "file:///android_asset/";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_web);
		((TextView) findViewById(R.id.title)).setText(getIntent().getStringExtra("title"));
		String url = getIntent().getStringExtra("url");
		try {
			InputStream in = getAssets().open(url.substring(ASSET.length()));
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			// read returns -1 at end of stream, which ends the copy.
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
			in.close();
			((TextView) findViewById(R.id.tv_content)).setText(Html.fromHtml(out.toString("UTF-8")));
		} catch (IOException e) {
			// A missing or unreadable asset only shows a toast; the title set above stays.
			showShortToast("页面打开失败");
		}
	}
}
