/*
 * Fills each row of a past singer list with the entry's title, a picture and up to five child
 * slots, each holding a name and an optional singer name. The five name views and five singer
 * views are cached in ViewHorld on first inflation and reused from the tag afterwards. Binding
 * first clears the slots beyond the child count, then writes each present child into its slot by
 * index, so a recycled row shows only the current entry's children.
 */
package com.dorvara.itop.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvara.itop.R;
import com.dorvara.itop.bean.SingerListPai;
import com.dorvara.itop.bean.SingerListPaiChild;
import com.dorvara.itop.util.MusicUtil;
import com.dorvara.itop.util.StringUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class HomeSingerHistoryAdapter extends TotalBaseAdapter<SingerListPai> {

	public HomeSingerHistoryAdapter(Context context, List<SingerListPai> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SingerListPai obj = mList.get(position );
		ViewHorld v = null;

		if (convertView == null) {
			v = new ViewHorld();
			convertView = mInflater.inflate(R.layout.layout_home_singerlist_list_history_item, null);
 			v.title = (TextView) convertView.findViewById(R.id.title);
			v.name1 = (TextView) convertView.findViewById(R.id.name1);
			v.name2 = (TextView) convertView.findViewById(R.id.name2);
			v.name3 = (TextView) convertView.findViewById(R.id.name3);
			v.name4 = (TextView) convertView.findViewById(R.id.name4);
			v.name5 = (TextView) convertView.findViewById(R.id.name5);
			
			v.singer_name1 = (TextView) convertView.findViewById(R.id.singer_name1);
			v.singer_name2 = (TextView) convertView.findViewById(R.id.singer_name2);
			v.singer_name3 = (TextView) convertView.findViewById(R.id.singer_name3);
			v.singer_name4 = (TextView) convertView.findViewById(R.id.singer_name4);
			v.singer_name5 = (TextView) convertView.findViewById(R.id.singer_name5);
			
			v.img = (SimpleDraweeView) convertView.findViewById(R.id.img_head);
  			
			convertView.setTag(v);
		} else {
			v = (ViewHorld) convertView.getTag();
		}
		 
			v.title.setText(obj.getName());
			// 图片
			try{
 			MusicUtil.paserUrl(v.img, obj.getPicture());
			}catch(Exception e){e.printStackTrace();}

			
  			// Children map to slots by index. Indexes above 4 hit no case and are not shown. Slots
  			// at or beyond list_child.size() are emptied, so a recycled row keeps no names of the
  			// entry it showed before. A null getData() throws NullPointerException here.
  			List<SingerListPaiChild> list_child = obj.getData();
			// Parallel arrays let the clearing loop address slot i without a switch.
			TextView[] names = { v.name1, v.name2, v.name3, v.name4, v.name5 };
			TextView[] singers = { v.singer_name1, v.singer_name2, v.singer_name3, v.singer_name4, v.singer_name5 };
			// Clearing starts at the child count: 3 children clear slots 3 and 4, and with 5 or
			// more children the loop body never runs. Name slots are emptied but stay visible,
			// while singer slots are hidden.
			for (int i = list_child.size(); i < names.length; i++) {
				names[i].setText("");
				singers[i].setVisibility(View.GONE);
			}
			// Each case repeats the same steps for its own pair of views.
			for(int i = 0;i < list_child.size();i ++ ){
				switch (i) {
				case 0:
					// Both views are set selected; a TextView whose layout uses marquee
					// ellipsizing only scrolls while selected.
					v.singer_name1.setSelected(true);
					v.name1.setSelected(true);
 					v.name1.setText(list_child.get(i).getName());
					// An empty singer name hides the singer view instead of showing blank text;
					// otherwise the view is shown and filled, which also undoes a GONE left by an
					// earlier bind.
					if(!StringUtils.isEmpty(list_child.get(i).getSingername())){
						v.singer_name1.setVisibility(View.VISIBLE);
						v.singer_name1.setText(list_child.get(i).getSingername());
					}else{
						v.singer_name1.setVisibility(View.GONE);
					}
 					break;
				case 1:
					v.singer_name2.setSelected(true);
					v.name2.setSelected(true);
					v.name2.setText(list_child.get(i).getName());
					if(!StringUtils.isEmpty(list_child.get(i).getSingername())){
						v.singer_name2.setVisibility(View.VISIBLE);
						v.singer_name2.setText(list_child.get(i).getSingername());
					}else{
						v.singer_name2.setVisibility(View.GONE);
					}
 					break;
				case 2:
					v.singer_name3.setSelected(true);
					v.name3.setSelected(true);
					v.name3.setText(list_child.get(i).getName());
					if(!StringUtils.isEmpty(list_child.get(i).getSingername())){
						v.singer_name3.setVisibility(View.VISIBLE);
						v.singer_name3.setText(list_child.get(i).getSingername());
					}else{
						v.singer_name3.setVisibility(View.GONE);
					}
 					break;
				case 3:
					v.singer_name4.setSelected(true);
					v.name4.setSelected(true);
					v.name4.setText(list_child.get(i).getName());
					if(!StringUtils.isEmpty(list_child.get(i).getSingername())){
						v.singer_name4.setVisibility(View.VISIBLE);
						v.singer_name4.setText(list_child.get(i).getSingername());
					}else{
						v.singer_name4.setVisibility(View.GONE);
					}
 					break;
				case 4:
					v.singer_name5.setSelected(true);
					v.name5.setSelected(true);
					v.name5.setText(list_child.get(i).getName());
					if(!StringUtils.isEmpty(list_child.get(i).getSingername())){
						v.singer_name5.setVisibility(View.VISIBLE);
						v.singer_name5.setText(list_child.get(i).getSingername());
					}else{
						v.singer_name5.setVisibility(View.GONE);
					}
 					break;
				}
				
			}
			
  		return convertView;
	}

	/**
	 * Holds the title, the picture and the five name and singer pairs, numbered 1 to 5 to match
	 * children 0 to 4.
	 */
	private class ViewHorld {
		TextView title, name1,name2, name3, name4,name5 ;
		TextView singer_name1,singer_name2,singer_name3,singer_name4,singer_name5;
  		SimpleDraweeView img ;
	}
}
