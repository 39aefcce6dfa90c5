/*
 * Builds three dialogs from inflated layouts and returns each one already showing: a two-button
 * confirm dialog, a one-button message dialog and a one-button dialog with an editable text field.
 * Each method fills in the title, text and button labels and attaches the caller's listeners. It
 * then shows the dialog, swaps in the inflated view, makes the close image cancel the dialog and
 * sizes the window to six sevenths of the display width. The buttons themselves never close the
 * dialog, so the caller keeps the returned dialog to dismiss it from its listeners.
 */
package com.dorvara.itop.view.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvara.itop.R;

public class UserDialog {

	public Dialog initCommonDialog(Context context, String title,
			String okString, String cancleString,
			View.OnClickListener okListener,
			View.OnClickListener cancleListener) {
		View dialogView = LayoutInflater.from(context).inflate(
				R.layout.layout_dialog_common, null);
		TextView nameEdit = (TextView) dialogView.findViewById(R.id.nameEdit);
		nameEdit.setText(title);

		Button cancleBtn = (Button) dialogView.findViewById(R.id.btn_cancel);
		Button okBtn = (Button) dialogView.findViewById(R.id.btn_ok);

		okBtn.setText(okString);
		cancleBtn.setText(cancleString);
		okBtn.setOnClickListener(okListener);
		cancleBtn.setOnClickListener(cancleListener);

		final Dialog commonDialog = new AlertDialog.Builder(context).create();
		// show() comes before setContentView() so the inflated view replaces the layout the
		// AlertDialog installs when it is first created; the other way round, that layout would
		// take the inflated view's place.
		commonDialog.show();
		commonDialog.setContentView(dialogView);

		ImageView img_cancle = (ImageView) dialogView
				.findViewById(R.id.img_cancle);
		// cancel() rather than dismiss(), so any cancel listener the caller sets on the returned
		// dialog still runs when the close image is tapped.
		img_cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (commonDialog != null && commonDialog.isShowing()) {
					commonDialog.cancel();
				}
			}
		});
		Window window = commonDialog.getWindow();
		int width = window.getWindowManager().getDefaultDisplay().getWidth();
		// Integer arithmetic: a display 1080 pixels wide gives 1080*6/7 = 925 pixels, and the
		// height follows the content.
		window.setLayout(width * 6 / 7,
				LayoutParams.WRAP_CONTENT);
		return commonDialog;
	}

	public Dialog initToastDialog(Context context, String title,
			String details, String btnString,
			View.OnClickListener okListener) {

		View dialogView = LayoutInflater.from(context).inflate(
				R.layout.layout_dialog_toast, null);
		TextView nameEdit = (TextView) dialogView.findViewById(R.id.nameEdit);
		nameEdit.setText(title);

		TextView tv_detail = (TextView) dialogView.findViewById(R.id.tv_detail);
		tv_detail.setText(details);

		Button okBtn = (Button) dialogView.findViewById(R.id.btn);
		okBtn.setOnClickListener(okListener);

		okBtn.setText(btnString);

		final Dialog commonDialog = new AlertDialog.Builder(context).create();
		commonDialog.show();
		commonDialog.setContentView(dialogView);

		ImageView img_cancle = (ImageView) dialogView
				.findViewById(R.id.img_cancle);
		img_cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (commonDialog != null && commonDialog.isShowing()) {
					commonDialog.cancel();
				}
			}
		});
		Window window = commonDialog.getWindow();
		int width = window.getWindowManager().getDefaultDisplay().getWidth();
		window.setLayout(width * 6 / 7,
				LayoutParams.WRAP_CONTENT);

		return commonDialog;
	}

	public Dialog initEditDialog(Context context, String title,
			String details, String btnString,
			View.OnClickListener okListener) {
		View dialogView = LayoutInflater.from(context).inflate(
				R.layout.layout_dialog_edittext, null);
		TextView nameEdit = (TextView) dialogView.findViewById(R.id.nameEdit);
		nameEdit.setText(title);

		EditText ed_detail = (EditText) dialogView.findViewById(R.id.edit);
		ed_detail.setText(details);

		Button okBtn = (Button) dialogView.findViewById(R.id.btn);
		okBtn.setOnClickListener(okListener);

		okBtn.setText(btnString);
		// A plain Dialog with the app's Dialog style is used here instead of an AlertDialog; the
		// caller can read the typed text through findViewById(R.id.edit) on the returned dialog.
		final Dialog commonDialog = new Dialog(context, R.style.Dialog);
		commonDialog.show();
		commonDialog.setContentView(dialogView);

		ImageView img_cancle = (ImageView) dialogView
				.findViewById(R.id.img_cancle);
		img_cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (commonDialog != null && commonDialog.isShowing()) {
					commonDialog.cancel();
				}
			}
		});
		Window window = commonDialog.getWindow();
		int width = window.getWindowManager().getDefaultDisplay().getWidth();
		window.setLayout(width * 6 / 7,
				LayoutParams.WRAP_CONTENT);
		return commonDialog;
	}
}
