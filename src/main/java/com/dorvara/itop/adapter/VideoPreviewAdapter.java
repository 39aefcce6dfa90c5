/*
 * Fills each row of a video preview list from one VideoPreview entry, showing its title, like
 * count, picture and an exclusive badge. getView reuses a row view when one is passed in. It keeps
 * the looked-up child views in a ViewHorld holder stored as the view's tag, so findViewById runs
 * only once per inflated row. mList and mInflater come from TotalBaseAdapter.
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

/**
 *视频预览
 *
 */
public class VideoPreviewAdapter extends TotalBaseAdapter<VideoPreview> {

	public VideoPreviewAdapter(Context ctx, List<VideoPreview> list) {
		super(ctx, list);
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// position indexes straight into mList, so it must fall inside the list the adapter holds.
		VideoPreview obj=mList.get(position);
		ViewHorld horld=null;
		if(convertView==null){
			horld=new ViewHorld();
			convertView=mInflater.inflate(R.layout.layout_video_preview_list_item, null);
			horld.title=(TextView) convertView.findViewById(R.id.name);
			horld.img=(SimpleDraweeView) convertView.findViewById(R.id.img);
			horld.tv_praise_num=(TextView) convertView.findViewById(R.id.tv_praise_num);
			horld.img_exclusive=(ImageView) convertView.findViewById(R.id.img_exclusive);
			convertView.setTag(horld);
		}else{
			horld=(ViewHorld) convertView.getTag();
		}
		// Every field is set on every call, so a recycled row never keeps text from the item it
		// showed before.
		horld.title.setText(obj.getTitle());
		// Appending "" turns the int into text; setText given a bare int would treat it as a
		// string resource id.
		horld.tv_praise_num.setText(obj.getLikes()+"");
		String url=obj.getPicture();
		// Only a non-empty picture URL is handed to MusicUtil.paserUrl; an empty one clears the image.
		if(!StringUtils.isEmpty(url)){
			MusicUtil.paserUrl(horld.img, obj.getPicture());
		}else{
			// Clearing the image here stops a recycled row from keeping the previous item's
			// picture.
			horld.img.setImageURI(null);
		}
		// Only the exact string "1" shows the badge; any other value hides it with GONE, which
		// also frees the space it took.
		if(obj.getExclusive().equals("1")){
			horld.img_exclusive.setVisibility(View.VISIBLE);
		}else{
			horld.img_exclusive.setVisibility(View.GONE);
		}
		return convertView;
	}
	private class ViewHorld{
		TextView title;//标题
		TextView tv_praise_num;//点赞次数
		SimpleDraweeView img;//图片
		ImageView img_exclusive;//是否标记为独家,1是独家，0不是
	}

}
