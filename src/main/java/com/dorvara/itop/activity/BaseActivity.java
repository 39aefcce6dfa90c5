/*
 * Shared base for the app's screens: helpers to start activities, show short toasts, run one
 * progress dialog, swap a container's content and read JSON fields through MusicUtil. Whenever a
 * layout is set, onContentChanged looks for a view with id back and makes it close the screen, so
 * subclasses get this just by calling setContentView.
 */
package com.dorvara.itop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dorvara.itop.R;
import com.dorvara.itop.util.MusicUtil;
import com.dorvara.itop.view.dialog.CustomProgressDialog;

import org.json.JSONObject;

/**
 * Activity基类:打开页面、提示、加载框、切换内容、读取JSON;标题栏的返回键关闭页面
 */
public class BaseActivity extends FragmentActivity {
	protected final String TAG = getClass().getSimpleName();
	private CustomProgressDialog progressDialog;

	@Override
	public void onContentChanged() {
		super.onContentChanged();
		// Runs after each setContentView; layouts without a back view are left alone.
		View back = findViewById(R.id.back);
		if (back != null) {
			back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
	}

	public void openActivity(Class<?> pClass) {
		openActivity(pClass, null, 0);
	}

	/**
	 * @param flags Intent的flag,0为无
	 */
	public void openActivity(Class<?> pClass, Bundle pBundle, int flags) {
		Intent intent = new Intent(this, pClass);
		if (pBundle != null) {
			intent.putExtras(pBundle);
		}
		// addFlags with 0 adds nothing, so the one-argument overload starts a plain activity.
		intent.addFlags(flags);
		startActivity(intent);
	}

	public void showShortToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	public void startProgressDialog() {
		// The dialog is built on first use and reused afterwards; stopProgressDialog dismisses it
		// but keeps the instance.
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this);
			progressDialog.setMessage("加载中..");
		}
		progressDialog.show();
	}

	public void stopProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * 把parent的内容换成view;view本身含有parent时已在显示,不变
	 */
	public void changeView(LinearLayout parent, View view) {
		// Walks up from parent through its ancestors. If view is parent itself or one of its
		// ancestors, adding it would put a view inside itself, so nothing changes.
		for (ViewParent p = parent; p != null; p = p.getParent()) {
			if (p == view) {
				return;
			}
		}
		parent.removeAllViews();
		// An Android view can have only one parent, so it is detached from its current one before
		// being added here.
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		parent.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
	}

	public String getString(String key, JSONObject jo) throws Exception {
		return MusicUtil.getString(key, jo);
	}

	public int getInt(String key, JSONObject jo) throws Exception {
		return MusicUtil.getInt(key, jo);
	}
}
