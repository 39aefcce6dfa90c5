/*
 * Binds each VideoPreview to a video row showing title, like count, update time, view count, a
 * picture and an exclusive badge, reusing rows through the ViewHorld tag.
 */
package com.dorvara.itop.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvara.itop.R;
import com.dorvara.itop.bean.VideoPreview;
import com.dorvara.itop.util.MusicUtil;
import com.dorvara.itop.util.StringUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class VideoListAdapter extends TotalBaseAdapter<VideoPreview> {

	public VideoListAdapter(Context context, List<VideoPreview> list) {
		super(context, list);
 	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		VideoPreview obj = mList.get(position );
		ViewHorld v = null;

		if (convertView == null) {
			v = new ViewHorld();
			convertView = mInflater.inflate(R.layout.layout_videol_list_item, null);
 			v.title = (TextView) convertView.findViewById(R.id.title);
 			v.likes = (TextView) convertView.findViewById(R.id.tv_parise);
  			v.published = (TextView) convertView.findViewById(R.id.tv_time);
 		         v.look =(TextView) convertView.findViewById(R.id.look); 
			v.img = (SimpleDraweeView) convertView.findViewById(R.id.img_head);
			v.img_exclusive = (ImageView) convertView.findViewById(R.id.img_exclusive);
  			
			convertView.setTag(v);
		} else {
			v = (ViewHorld) convertView.getTag();
		}
		
			v.title.setText(obj.getTitle());
 			v.likes.setText("点赞数:" + obj.getLikes());
 			v.published.setText("更新时间:" + obj.getModified());
 			v.look.setText("观看人数:" + obj.getLook());
 			// Only the exact string 1 shows the badge; any other value hides it with GONE so it
 			// takes no space. getExclusive() must not be null, since equals is called on it.
 			if(obj.getExclusive().equals("1")){
 				v.img_exclusive.setVisibility(View.VISIBLE);
 			}else{
 				v.img_exclusive.setVisibility(View.GONE);
 			}
 			// 图片
 			if(!StringUtils.isEmpty(obj.getPicture())){
				try{
				MusicUtil.paserUrl(v.img, obj.getPicture());
				}catch(Exception e){e.printStackTrace();}
 			}else{
 				v.img.setImageURI(null);
 			}
		return convertView;
	}

	private class ViewHorld {
		TextView title, likes,published,look ;
		SimpleDraweeView img ;
		ImageView img_exclusive;
	}
}
