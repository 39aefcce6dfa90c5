/*
 * Tip strip whose height follows the pull: it starts at height zero, setVisibleHeight resizes it
 * and picks the text, and setWorking either holds it at full height or collapses it.
 */
package com.dorvara.itop.view.pullview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 下拉头与上拉尾的共同部分:进度条和提示文字,高度随拉动变化
 */
class PullTipView extends LinearLayout {
	private final ProgressBar progressBar;
	private final TextView tip;
	private final String pullText, releaseText, workingText;
	private boolean working;

	PullTipView(Context context, String pullText, String releaseText, String workingText) {
		super(context);
		this.pullText = pullText;
		this.releaseText = releaseText;
		this.workingText = workingText;
		setGravity(Gravity.CENTER);
		progressBar = new ProgressBar(context);
		// The progress bar is a square of half the full height, and the text is indented by a
		// quarter of it.
		int size = fullHeight() / 2;
		addView(progressBar, new LayoutParams(size, size));
		tip = new TextView(context);
		tip.setPadding(size / 2, 0, 0, 0);
		addView(tip);
		setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0));
	}

	int fullHeight() {
		// 56 dp in pixels, e.g. 112 at density 2.
		return (int) (56 * getResources().getDisplayMetrics().density);
	}

	boolean isPulledEnough() {
		return getLayoutParams().height >= fullHeight();
	}

	void setVisibleHeight(int height) {
		LayoutParams lp = (LayoutParams) getLayoutParams();
		lp.height = Math.max(0, height);
		setLayoutParams(lp);
		// The working text wins; otherwise the release text shows once the height reaches full,
		// e.g. 112 px at density 2, and the pull text below that.
		tip.setText(working ? workingText : lp.height >= fullHeight() ? releaseText : pullText);
	}

	void setWorking(boolean working) {
		this.working = working;
		setVisibleHeight(working ? fullHeight() : 0);
	}

	void setProgressBarDrawable(Drawable drawable) {
		progressBar.setIndeterminateDrawable(drawable);
	}
}
