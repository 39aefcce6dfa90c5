/*
 * Gives fragments the hosting BaseActivity's helpers for opening screens, toasts, the progress
 * dialog and view swaps, and reads JSON fields through MusicUtil. Each forwarding method checks
 * the host first, so a call made after the fragment has been detached does nothing instead of
 * failing.
 */
package com.dorvara.itop.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvara.itop.activity.BaseActivity;
import com.dorvara.itop.util.MusicUtil;

import org.json.JSONObject;

/**
 * Fragment基类,常用方法交给所在的BaseActivity
 */
public class BaseV4Fragment extends Fragment {

	/** 所在的BaseActivity;Fragment已离开后(如网络应答晚到)为null,这时各方法什么也不做 */
	private BaseActivity host() {
		// The cast assumes that every host of these fragments extends BaseActivity.
		return (BaseActivity) getActivity();
	}

	public void openActivity(Class<?> pClass) {
		if (host() != null) {
			host().openActivity(pClass);
		}
	}

	public void openActivity(Class<?> pClass, Bundle pBundle, int flags) {
		if (host() != null) {
			host().openActivity(pClass, pBundle, flags);
		}
	}

	public void showShortToast(String text) {
		if (host() != null) {
			host().showShortToast(text);
		}
	}

	public void startProgressDialog() {
		if (host() != null) {
			host().startProgressDialog();
		}
	}

	public void stopProgressDialog() {
		if (host() != null) {
			host().stopProgressDialog();
		}
	}

	public void changeView(LinearLayout parent, View view) {
		if (host() != null) {
			host().changeView(parent, view);
		}
	}

	/**
	 * 无网络时:列表为空就在parent中显示错误提示
	 */
	public void showErrorPage(View parent, View list) {
		// Because of the empty-view check, repeated calls add the message only once.
		if (list instanceof AdapterView && ((AdapterView<?>) list).getEmptyView() == null) {
			// The message is added to parent, which must be a ViewGroup, and the AdapterView shows
			// it only while its adapter is empty.
			TextView error = new TextView(getActivity());
			error.setGravity(Gravity.CENTER);
			error.setText("网络不可用,下拉重试");
			((ViewGroup) parent).addView(error);
			((AdapterView<?>) list).setEmptyView(error);
		}
	}

	/**
	 * This overloads Fragment's getString(int) by parameter types, and failures from MusicUtil
	 * propagate as Exception.
	 */
	public String getString(String key, JSONObject jo) throws Exception {
		return MusicUtil.getString(key, jo);
	}

	public int getInt(String key, JSONObject jo) throws Exception {
		return MusicUtil.getInt(key, jo);
	}
}
