/*
 * Builds a Weibo webpage message from the title, content and url extras, with the launcher icon as
 * thumbnail, and sends it through the Weibo share API. The toast and the share report depend only
 * on whether sendRequest accepted the request.
 */
package com.dorvara.itop.activity;

import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.dorvara.itop.R;
import com.dorvara.itop.view.share.ExShareUtil;
import com.dorvara.itop.weibo.Constants;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.utils.Utility;

/**
 * 分享到新浪微博(title、url、content),成功后上报分享
 */
public class SinaShareActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IWeiboShareAPI weiboShareAPI = WeiboShareSDK.createWeiboAPI(this, Constants.APP_KEY);
		weiboShareAPI.registerApp();
		WebpageObject page = new WebpageObject();
		// A new GUID identifies each share message.
		page.identify = Utility.generateGUID();
		page.title = getIntent().getStringExtra("title");
		page.description = getIntent().getStringExtra("content");
		page.actionUrl = getIntent().getStringExtra("url");
		page.defaultText = getIntent().getStringExtra("content");
		page.setThumbImage(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher));
		if (weiboShareAPI.sendRequest(this, page)) {
			showShortToast("分享成功");
			new ExShareUtil(this).sendShareReport();
		} else {
			showShortToast("分享失败");
		}
		// Finishes whether or not the request was sent; the screen never sets a layout of its own.
		finish();
	}
}
