/*
 * Settings screen. init finds the title and five rows, and action then attaches their click
 * handlers, so init must run first. The rows open the privacy page as a bundled asset in
 * WebActivity, the problem, find-password and about screens, or start an update check.
 * showVersionDialog builds a one-button dialog through UserDialog. In its update variant the
 * button starts VersionService with the version's download path. Resume and pause are reported to
 * the analytics agent.
 */
package com.dorvara.itop.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvara.itop.R;
import com.dorvara.itop.bean.Version;
import com.dorvara.itop.service.VersionService;
import com.dorvara.itop.view.dialog.UserDialog;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

public class SettingActivity extends BaseActivity{
	/**
	 * These map in order to rel_re1 through rel_re5 in the layout.
	 */
	private RelativeLayout rel_private,rel_problem,rel_findpassword,rel_about,rel_version;
	/**
	 * Set to this activity in init and used later by dialogs and the update check.
	 */
	private Context context;
	private UserDialog userDialog;
	/**
	 * Holds the dialog that is showing so its own button can cancel it. It is reset to null
	 * afterwards.
	 */
	Dialog dialog_version;
	Version version;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_setting_main);
		// action attaches listeners to the views init finds, so swapping these calls would
		// dereference null fields.
		init();
		action();
	}
	/**
	 * 操作
	 */
	private void action(){
		rel_private.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Bundle b = new Bundle();
				// WebActivity receives the page address under "url" and the heading under "title".
				// The address points into the app's packaged assets.
				b.putString("url", "file:///android_asset/private.html");
				b.putString("title", "隐私条款");
				openActivity(WebActivity.class, b, 0);
			}
		});
		rel_problem.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				openActivity(ProblemActivity.class);
			}
		});
		rel_findpassword.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				openActivity(FindPasswordActivity.class);
			}
		});
		rel_about.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				openActivity(AboutActivity.class);
			}
		});
		rel_version.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Runs an update check on request, rather than waiting for an automatic check.
				UmengUpdateAgent.forceUpdate(context);
			}
		});
	}
	

	
	private void init(){
		userDialog = new UserDialog();
		context = this;
		TextView title_tv = (TextView)findViewById(R.id.title);
		title_tv.setText("系统");
		title_tv.setVisibility(View.VISIBLE);
		rel_private = (RelativeLayout)findViewById(R.id.rel_re1);
		rel_problem = (RelativeLayout)findViewById(R.id.rel_re2);
		rel_findpassword = (RelativeLayout)findViewById(R.id.rel_re3);
		rel_about = (RelativeLayout)findViewById(R.id.rel_re4);
		rel_version = (RelativeLayout)findViewById(R.id.rel_re5);
		
	}
	private void getVersion(){
		new Thread(new Runnable() {
			public void run() {
			}
		}).start();
	}

	/**
	 * true gives a "download update" button that starts the download service. false gives a plain
	 * confirm button.
	 */
	public void showVersionDialog(boolean bool_update){
		if(bool_update){
			dialog_version = userDialog.initToastDialog(context,"版本更新", "当前版本需要更新", "下载更新", 
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent service = new Intent(context,VersionService.class);
							service.putExtra("path", version.getPath());
							startService(service);
							// The isShowing check avoids cancelling a dialog that is already gone.
							// Clearing the field drops the reference.
							if(dialog_version!=null&&dialog_version.isShowing()){
								dialog_version.cancel();
								dialog_version = null;
							}
						}
					});
		}else{
			dialog_version = userDialog.initToastDialog(context, "版本更新", "当前已经是版本", "确认", 
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if(dialog_version!=null&&dialog_version.isShowing()){
								dialog_version.cancel();
								dialog_version = null;
							}
						}
					});
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPause so the analytics agent can time each visit to this screen.
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
