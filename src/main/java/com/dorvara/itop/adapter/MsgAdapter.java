/*
 * Binds each Msg to a row of layout_msg_list_item with title, content, a formatted time and an
 * optional image, reusing rows through the ViewHorld tag.
 */
package com.dorvara.itop.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvara.itop.R;
import com.dorvara.itop.bean.Msg;
import com.dorvara.itop.util.MusicUtil;
import com.dorvara.itop.util.StringUtils;
import com.dorvara.itop.util.Tools;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.Date;
import java.util.List;

public class MsgAdapter extends TotalBaseAdapter<Msg> {

	public MsgAdapter(Context context, List<Msg> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Msg obj = mList.get(position );
		ViewHorld v = null;

		if (convertView == null) {
			v = new ViewHorld();
			convertView = mInflater.inflate(R.layout.layout_msg_list_item, null);
 			v.title = (TextView) convertView.findViewById(R.id.tv_from);
			v.time = (TextView) convertView.findViewById(R.id.tv_time);
			v.content = (TextView) convertView.findViewById(R.id.content);
 			v.img = (SimpleDraweeView) convertView.findViewById(R.id.img_head);
 			convertView.setTag(v);
		} else {
			v = (ViewHorld) convertView.getTag();
		}
  			// Title and content are written as given; only the time and the image below guard
  			// against bad values.
  			v.title.setText(obj.getTitle());
 			v.content.setText(obj.getContent());
			try{
			// getTime() is epoch seconds, multiplied by 1000 for Date. A null or non-numeric value
			// is caught, and the time view is emptied.
			String tim = Tools.getFormat().format(new Date(Long.valueOf(obj.getTime()) * 1000l));
			// For getTime() of 1500000000 the Date gets 1500000000000 ms before Tools.getFormat()
			// formats it.
			v.time.setText(tim);
			}catch(NumberFormatException e){e.printStackTrace();v.time.setText("");}
 			try {
 				// An image is requested only for a non-empty imgurl; otherwise the head view is
 				// cleared.
 				if(!StringUtils.isEmpty(obj.getImgurl())){
				MusicUtil.paserUrl(v.img, obj.getImgurl());
 				} else {
 					v.img.setImageURI(null);
 				}
 			}catch(Exception e){e.printStackTrace();}
  		return convertView;
	}

	private class ViewHorld {
		TextView content, time, title ;
		SimpleDraweeView img ;
	}
}
