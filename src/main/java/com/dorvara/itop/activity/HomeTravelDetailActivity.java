/*
 * Shows one itinerary passed as the serializable extra trave: its name, detailed time, cost and a
 * picture loaded through MusicUtil.paserUrl.
 */
package com.dorvara.itop.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.dorvara.itop.R;
import com.dorvara.itop.bean.TravelListIntro;
import com.dorvara.itop.util.MusicUtil;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 艺人行程详情
 */
public class HomeTravelDetailActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_home_travel_detail);
		// Callers must put the itinerary under the key trave. A money value below 1 shows the
		// not-started text instead of a cost; for example 0 gives that text, while 30 gives
		// 30Hulu币.
		TravelListIntro trave = (TravelListIntro) getIntent().getSerializableExtra("trave");
		((TextView) findViewById(R.id.title)).setText("行程详情");
		((TextView) findViewById(R.id.tv_name)).setText(trave.getName());
		((TextView) findViewById(R.id.tv_time)).setText("时间:" + trave.getDetailTime());
		((TextView) findViewById(R.id.tv_cost)).setText(trave.getMoney() < 1 ? "尚未开始" : trave.getMoney() + "Hulu币");
		MusicUtil.paserUrl((SimpleDraweeView) findViewById(R.id.img), trave.getPicture());
	}
}
