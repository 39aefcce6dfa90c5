package com.dorvara.itop.adapter;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvara.itop.R;
import com.dorvara.itop.bean.SingerListPrize;
import com.dorvara.itop.util.MusicUtil;
import com.dorvara.itop.util.StringUtils;
import com.dorvara.itop.util.Tools;
import com.facebook.drawee.view.SimpleDraweeView;

import java.text.ParseException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeSingerCurrentAdapter extends TotalBaseAdapter<SingerListPrize> {
 
	public Map<Integer, CountDownTimer> list_CountDownTimer = new HashMap<Integer, CountDownTimer>(); 
  	
	public HomeSingerCurrentAdapter(Context context, List<SingerListPrize> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SingerListPrize obj = mList.get(position );
		ViewHorld v = null;

		if (convertView == null) {
			v = new ViewHorld();
			convertView = mInflater.inflate(R.layout.layout_home_singerlist_list_current_item, null);
 			v.title = (TextView) convertView.findViewById(R.id.title);
			v.content = (TextView) convertView.findViewById(R.id.content);
 			v.time = (TextView) convertView.findViewById(R.id.time);
			
			v.img = (SimpleDraweeView) convertView.findViewById(R.id.img_head);
 			
			convertView.setTag(v);
		} else {
			v = (ViewHorld) convertView.getTag();
		}
		// Any exception while binding is printed and swallowed, so the row is still returned,
		// possibly only partly filled.
		try {
			v.title.setText(obj.getName());
			v.content.setText("累计票数 :" + obj.getPiao() );
 			// Starts a countdown in the time view toward this entry's end time; the row keeps it,
 			// so a recycled row cancels it before starting the next.
 			v.countDownTimer = initTimeClock(v.countDownTimer,obj.getEndtime(), v.time);
			// 图片
			try{
			MusicUtil.paserUrl(v.img, obj.getPicture());
			}catch(Exception e){e.printStackTrace();}
			// Forces the image to a 1:1 aspect ratio.
			v.img.setAspectRatio(1.0f);
 		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}
 	
	private class ViewHorld {
		TextView title, content, time ;

		SimpleDraweeView img ;
		CountDownTimer countDownTimer;
	}
 	
	/**
	 * An empty endtime returns at once, leaving the text and any timer untouched. A non-null timer
	 * passed in is cancelled before a new one starts. Returns the running timer.
	 */
	public CountDownTimer initTimeClock(final CountDownTimer countDownTimer,String endtime, final TextView tv){
		long allTime = 0l ;
		if(StringUtils.isEmpty(endtime))return countDownTimer;
		
		if(countDownTimer != null){
			countDownTimer.cancel();
		}
			try {
 				long now =System.currentTimeMillis();
  				long end = Tools.getFormat().parse(endtime).getTime();
				allTime = end - now;
 			} catch (ParseException e) {
 				e.printStackTrace();
			}
		 // Ticks every 1000 ms. An end time 90 s ahead gives allTime ≈ 90000 and about 90 updates.
		 // An end time in the past gives a negative value, which goes straight to onFinish.
		 return new CountDownTimer(allTime, 1000) {

			public void onTick(long millisUntilFinished) {
  				tv.setText("投票倒计时: " + Tools.formatMsTime(millisUntilFinished));
			}

			public void onFinish() {
 				tv.setText("投票结束" );
			}
		}.start();
	
	}
	 
}
