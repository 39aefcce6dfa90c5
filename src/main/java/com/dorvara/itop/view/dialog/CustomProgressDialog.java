/*
 * A loading dialog that can only be created through createDialog; the progress layout and the
 * Dialog style are applied at construction.
 */
package com.dorvara.itop.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.dorvara.itop.R;

/**
 * 加载中对话框
 */
public class CustomProgressDialog extends Dialog {

	private CustomProgressDialog(Context context) {
		super(context, R.style.Dialog);
		setContentView(R.layout.layout_progress_dialog);
	}

	public static CustomProgressDialog createDialog(Context context) {
		return new CustomProgressDialog(context);
	}

	/**
	 * The text view comes from the layout set in the constructor, so setMessage works once the
	 * dialog exists, whether or not it is shown.
	 */
	public void setMessage(String message) {
		((TextView) findViewById(R.id.tv_loadingmsg)).setText(message);
	}
}
