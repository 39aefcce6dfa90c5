/*
 * Hosts HomeFragment in main_frame and a menu toggled by the title's left button. The menu shows
 * the stored nickname and avatar, refreshed in onResume and whenever the FRESH_USERINFO_HEAD
 * broadcast arrives. The MSG_READ and ACTIVITY_READ broadcasts instead set the new-message badge
 * from the HAS_NEW_MSG extra. The receiver is registered in onCreate and unregistered in
 * onDestroy, and Umeng analytics are told of each resume and pause.
 */
package com.dorvara.itop.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvara.itop.R;
import com.dorvara.itop.fragment.HomeFragment;
import com.dorvara.itop.util.Constant;
import com.dorvara.itop.util.MusicUtil;
import com.dorvara.itop.view.headview.HeadViewUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * 主界面:标题栏(各标签页自行设置)下是HomeFragment的四个标签页。标题栏左侧的菜单里是用户头像、昵称和
 * 签到、Hulu币、消息、推送消息、设置;收到新推送消息时菜单上显示标记。
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
	private View main_menu;
	private View new_msg;
	private TextView tv_name;
	private HeadViewUtil headViewUtil;

	/**
	 * Any action other than FRESH_USERINFO_HEAD is treated as a badge update; a missing
	 * HAS_NEW_MSG extra counts as false and hides the badge.
	 */
	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (Constant.FRESH_USERINFO_HEAD.equals(intent.getAction())) {
				initUser();
			} else {
				new_msg.setVisibility(intent.getBooleanExtra(Constant.HAS_NEW_MSG, false) ? View.VISIBLE : View.GONE);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_main);
		main_menu = findViewById(R.id.main_menu);
		new_msg = findViewById(R.id.new_msg);
		tv_name = (TextView) findViewById(R.id.tv_name);
		// The avatar view gets the head height and width from dimensions, with half the width
		// passed as the last argument.
		headViewUtil = new HeadViewUtil(this, (ImageView) findViewById(R.id.img_head),
				getResources().getDimensionPixelOffset(R.dimen.img_head_h),
				getResources().getDimensionPixelOffset(R.dimen.img_head_w),
				getResources().getDimensionPixelOffset(R.dimen.img_head_w) / 2);
		// Every listed view routes to onClick below; main_menu itself is listed, so a tap on it
		// falls to the default branch and closes the menu.
		for (int id : new int[] { R.id.title_left, R.id.main_menu, R.id.menu_sign, R.id.menu_hulu, R.id.menu_msg,
				R.id.menu_push, R.id.menu_setting }) {
			findViewById(id).setOnClickListener(this);
		}
		// Only on a fresh start; after recreation the fragment manager restores the existing
		// HomeFragment, and replacing it here would build a second one.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().replace(R.id.main_frame, new HomeFragment()).commit();
		}
		IntentFilter filter = new IntentFilter(Constant.MSG_READ);
		filter.addAction(Constant.ACTIVITY_READ);
		filter.addAction(Constant.FRESH_USERINFO_HEAD);
		registerReceiver(receiver, filter);
	}

	/** 菜单中的头像和昵称;每次回到主界面都刷新,登录后即显示新用户 */
	private void initUser() {
		// Falls back to 未登录 when no nickname is stored.
		tv_name.setText(MusicUtil.getUserInfo(this, "nickname", "未登录"));
		headViewUtil.checkUserHead();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Toggles the menu and returns early so the hide step at the end does not undo it.
		case R.id.title_left:
			main_menu.setVisibility(main_menu.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			return;
		case R.id.menu_sign:
			openActivity(SignActivity.class);
			break;
		case R.id.menu_hulu:
			openActivity(HuluMoneyActivity.class);
			break;
		case R.id.menu_msg:
			openActivity(MsgActivity.class);
			break;
		case R.id.menu_push:
			openActivity(MsgActivityPush.class);
			break;
		case R.id.menu_setting:
			openActivity(SettingActivity.class);
			break;
		default:
			break;
		}
		// Every other click hides the menu, after the chosen screen, if any, has been started.
		main_menu.setVisibility(View.GONE);
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registerReceiver call in onCreate.
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		initUser();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
