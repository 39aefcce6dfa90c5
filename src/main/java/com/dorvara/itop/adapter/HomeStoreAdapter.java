/*
 * Binds each Store to a row of layout_home_store_list_item showing name, price, remaining count
 * and a thumbnail, reusing rows through the ViewHorld tag.
 */
package com.dorvara.itop.adapter;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvara.itop.R;
import com.dorvara.itop.bean.Store;
import com.dorvara.itop.util.MusicUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class HomeStoreAdapter extends TotalBaseAdapter<Store> {

	public HomeStoreAdapter(Context context, List<Store> list) {
		super(context, list);
 	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Store obj = mList.get(position );
		ViewHorld v = null;

		if (convertView == null) {
			v = new ViewHorld();
			convertView = mInflater.inflate(R.layout.layout_home_store_list_item, null);
 			v.name = (TextView) convertView.findViewById(R.id.name);
 			v.cost = (TextView) convertView.findViewById(R.id.cost);
  			v.num = (TextView) convertView.findViewById(R.id.num);
  			v.img = (SimpleDraweeView) convertView.findViewById(R.id.img);
 			v.img_bb = (ImageView) convertView.findViewById(R.id.img_bb);
  			
			convertView.setTag(v);
		} else {
			v = (ViewHorld) convertView.getTag();
		}
		
			v.name.setText(obj.getName());
 			// A price below 1 shows 尚未开始 and makes img_bb invisible while keeping its space; a
 			// price of 30 instead shows 30Hulu币 with img_bb visible. Both branches set the
 			// visibility, so a recycled row never keeps the previous state.
 			if(obj.getMoney() < 1){
 				v.cost.setText("尚未开始");
 				v.img_bb.setVisibility(View.INVISIBLE);
 			}else{
 				v.cost.setText(new StringBuilder(String.valueOf(obj.getMoney())).append("Hulu币").toString());
 				v.img_bb.setVisibility(View.VISIBLE);
 			}
  			v.num.setText("剩余商品:" + String.valueOf(obj.getCount() ));
 			
  			// 图片
			try {
			    // Thumbnail failures are printed and swallowed, leaving the row's text in place.
			    MusicUtil.paserUrl(v.img, obj.getThumb());
			}catch(Exception e){e.printStackTrace();}
 		 
		return convertView;
	}
	 
	private class ViewHorld {
		TextView name, cost,num;
 		SimpleDraweeView img;
		ImageView img_bb;
	}
	
     /**
      * Picks half the parent height in landscape and a third otherwise, capped at the parent
      * width; portrait 720x1280 gives min(1280/3 = 426, 720) = 426, and landscape 1280x720 gives
      * min(360, 1280) = 360.
      */
     private int calcDesiredSize(int parentWidth, int parentHeight) {
         int orientation = context.getResources().getConfiguration().orientation;
         int desiredSize = orientation == Configuration.ORIENTATION_LANDSCAPE ? parentHeight / 2 : parentHeight / 3;
         return Math.min(desiredSize, parentWidth);
     }
}
