/*
 * Hosts VideoListFragment for the column named by the cls extra. The title is chosen from cls: hot
 * and like have their own titles, and any other value, including none, gets the past-videos title.
 */
package com.dorvara.itop.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.dorvara.itop.R;
import com.dorvara.itop.fragment.VideoListFragment;

/**
 * 首页某一栏(cls: hot 热门, like 猜你喜欢, back 往期)的全部视频
 */
public class VideoListActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_video_list);
		String cls = getIntent().getStringExtra("cls");
		((TextView) findViewById(R.id.title)).setText(
				"hot".equals(cls) ? "热门视频" : "like".equals(cls) ? "猜你喜欢" : "往期视频");
		// Skipped on recreation, where the fragment manager restores the existing fragment.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.content_frame, VideoListFragment.newInstance(this, cls, 0)).commit();
		}
	}
}
