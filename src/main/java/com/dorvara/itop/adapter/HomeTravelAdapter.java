/*
 * Binds each TravelListIntro to a travel row with title, time text, picture and a cost line whose
 * text depends on the price and on whether the trip's detail time has passed.
 */
package com.dorvara.itop.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvara.itop.R;
import com.dorvara.itop.bean.TravelListIntro;
import com.dorvara.itop.util.MusicUtil;
import com.dorvara.itop.util.Tools;
import com.facebook.drawee.view.SimpleDraweeView;

import java.text.ParseException;
import java.util.Date;
import java.util.List;

public class HomeTravelAdapter extends TotalBaseAdapter<TravelListIntro> {

	public HomeTravelAdapter(Context context, List<TravelListIntro> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TravelListIntro obj = mList.get(position );
		ViewHorld v = null;

		if (convertView == null) {
			v = new ViewHorld();
			convertView = mInflater.inflate(R.layout.layout_home_travel_list_item, null);
 			v.title = (TextView) convertView.findViewById(R.id.title);
			v.img = (SimpleDraweeView) convertView.findViewById(R.id.img_head);
			v.tv_cost = (TextView) convertView.findViewById(R.id.tv_cost);
			v.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
  			convertView.setTag(v);
		} else {
			v = (ViewHorld) convertView.getTag();
		}
		
			v.title.setText(obj.getName());
			String time = obj.getTime();
			v.tv_time.setText(time);
			
			// Stays false when detailTime cannot be parsed, so an unparseable time is treated as
			// not yet ended.
			boolean isTimeOut = false ;
			long current = MusicUtil.getTimeLong();
			String detailtime = obj.getDetailTime();
			try {  
				Date travel_date = Tools.getFormat().parse(detailtime);
				long travel_time = travel_date.getTime();
				// The trip counts as ended once its parsed detail time is earlier than
				// MusicUtil.getTimeLong().
				if(travel_time - current<0l){
					isTimeOut = true;
				}else{
					isTimeOut = false;
				}
 			} catch (ParseException e1) {
				e1.printStackTrace();
			}
			
			int money = obj.getMoney();
			// The cost text is written first and may be overwritten by the two checks below, so
			// their order decides the result.
			v.tv_cost.setText(obj.getMoney()+ "Hulu币");
			
			// Examples: price 0 with a future time shows 尚未开始; price 50 in the past shows 活动结束;
			// price 50 in the future keeps 50Hulu币.
			if(!isTimeOut & (money < 1)){
 				v.tv_cost.setText("尚未开始");
 			}
 			
			if(isTimeOut){
 				v.tv_cost.setText("活动结束" );
			}
  			// 图片
			try{
			MusicUtil.paserUrl(v.img, obj.getPicture());
			}catch(Exception e){e.printStackTrace();}
 		 
		return convertView;
	}
 
	private class ViewHorld {
		TextView title, type, count,tv_time,tv_cost ;

		SimpleDraweeView img ;
	}
}
