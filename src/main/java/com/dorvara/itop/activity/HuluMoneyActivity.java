/*
 * Hub screen for Hulu coins that shows the stored nickname, coin balance and avatar. Three rows
 * open the accumulation list, the exchange list, or a rules page loaded from app assets into
 * WebActivity. onCreate runs init, which finds the views and builds HeadViewUtil, before initStaus
 * fills them, so initStaus must not run earlier.
 */
package com.dorvara.itop.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvara.itop.R;
import com.dorvara.itop.util.MusicUtil;
import com.dorvara.itop.util.Tools;
import com.dorvara.itop.view.headview.HeadViewUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * hulu币
 */
public class HuluMoneyActivity extends BaseActivity implements View.OnClickListener {
	private Context context;
	private RelativeLayout rel_accumulative, rel_exchange, rel_introduce;
	// hulu币剩余
	private TextView tv_hulu_left, tv_name;
	private HeadViewUtil headViewUtil;
	private ImageView img_head;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_store_index);
		init();
		action();
		initStaus();
	}

	private void action() {

	}

	private void init() {
		context = this;
		TextView title_tv = (TextView) findViewById(R.id.title);
		title_tv.setText("hulu币中心");
		title_tv.setVisibility(View.VISIBLE);
		rel_accumulative = (RelativeLayout) findViewById(R.id.rel_accumulative);
		rel_accumulative.setOnClickListener(this);
		rel_exchange = (RelativeLayout) findViewById(R.id.rel_exchange);
		rel_exchange.setOnClickListener(this);
		rel_introduce = (RelativeLayout) findViewById(R.id.rel_introduce);
		rel_introduce.setOnClickListener(this);
		tv_hulu_left = (TextView) findViewById(R.id.tv_hulu_left);
		tv_name = (TextView) findViewById(R.id.tv_name);
		// 初始化图像
		img_head = (ImageView) findViewById(R.id.img_head);
		// The arguments are the head image view, the height and width dimensions, and half of that
		// width as the fourth value.
		headViewUtil = new HeadViewUtil(context, img_head,
				getResources().getDimensionPixelOffset(R.dimen.img_head_h),
				getResources().getDimensionPixelOffset(R.dimen.img_head_w),
				getResources().getDimensionPixelOffset(R.dimen.img_head_w) / 2);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Tools.ImageViewReycle(img_head);
	}

	/**
	 * 初始化状态
	 */
	public void initStaus() {
		tv_name.setText(MusicUtil.getUserInfo(context, "nickname", ""));
		// Read from the stored user info with default "0", so a user with no stored value sees "0
		// Hulu币". The text is set only from onCreate, not on resume.
		tv_hulu_left.setText(MusicUtil.getUserInfo(context, "hulu", "0") + "  Hulu币");
		// 检查用户头像
		headViewUtil.checkUserHead();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 累计明细
		case R.id.rel_accumulative:
			openActivity(HuluAccumulativeActivity.class);
			break;
		// 兑换明细
		case R.id.rel_exchange:
			openActivity(HuluExchangeActivity.class);
			break;
		// 规则说明
		case R.id.rel_introduce:
			Bundle b = new Bundle();
			// The rules page comes from the app's assets and reaches WebActivity through the "url"
			// and "title" bundle keys.
			b.putString("url", "file:///android_asset/hulu.html");
			b.putString("title", "积分规则说明");
			openActivity(WebActivity.class, b, 0);
			break;
		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
