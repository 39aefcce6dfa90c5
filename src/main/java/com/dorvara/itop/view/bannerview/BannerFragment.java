/*
 * Builds one banner page from the arguments that newInstance packs. The page has a thumbnail three
 * fifths of the screen wide, an exclusive badge, a shadow under it, and a click that opens the
 * video's details. The root BannerLayout starts at the scale passed in, and the adapter then
 * rescales it during swipes.
 */
package com.dorvara.itop.view.bannerview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dorvara.itop.R;
import com.dorvara.itop.activity.VideoDetailActivity;
import com.dorvara.itop.bean.VideoPreview;
import com.dorvara.itop.util.MusicUtil;
import com.facebook.drawee.view.SimpleDraweeView;

public class BannerFragment extends Fragment {

	public static Fragment newInstance(Context context,int pos, float scale,boolean IsBlured,VideoPreview videoPreview) {
		Bundle b = new Bundle();
		b.putInt("pos", pos);
		b.putFloat("scale", scale);
		b.putBoolean("IsBlured", IsBlured);
		b.putSerializable("videoPreview", videoPreview);

		// Fragment.instantiate attaches the bundle as the arguments, so the values survive the
		// fragment being recreated.
		return Fragment.instantiate(context,
				BannerFragment.class.getName(), b);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {


		// With no container to attach to, no view is built.
		if (container == null) {
			return null;
		}
		final RelativeLayout l = (RelativeLayout) inflater
				.inflate(R.layout.mf, container, false);
		int position = getArguments().getInt("pos");
		final VideoPreview videoPreview = (VideoPreview) getArguments().getSerializable("videoPreview");
		ImageView img_exclusive = (ImageView) l.findViewById(R.id.img_exclusive);
		// Only the exact value "1" shows the badge.
		if(videoPreview.getExclusive().equals("1")){
			img_exclusive.setVisibility(View.VISIBLE);
		}else{
			img_exclusive.setVisibility(View.GONE);
		}
		int phone_width = getActivity().getWindowManager().getDefaultDisplay().getWidth();
		// Integer division comes first: a 1080-pixel screen gives 1080/5*3 = 648 wide, and
		// 648/1.76 ≈ 368.18 is cut to 368 high.
		int width = phone_width/5*3;
		double height = width/1.76;
		RelativeLayout rel_parent = (RelativeLayout) l.findViewById(R.id.rel_head);
		RelativeLayout.LayoutParams rel_lp = new RelativeLayout.LayoutParams(width, (int) height);
		rel_lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		rel_parent.setLayoutParams(rel_lp);

		SimpleDraweeView img = (SimpleDraweeView) l.findViewById(R.id.content);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, (int) height);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		img.setLayoutParams(lp);
		
		ImageView img_shadow = (ImageView) l.findViewById(R.id.shadow);
		// The shadow matches the image width and sits 20 pixels below the header.
		RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(width, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp1.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp1.addRule(RelativeLayout.BELOW, R.id.rel_head);
		lp1.topMargin = 20;
		img_shadow.setLayoutParams(lp1);
		
		img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(BannerFragment.this.getActivity(),VideoDetailActivity.class);
				// The detail screen gets the video id under the "vid" extra.
				i.putExtra("vid", videoPreview.getId());
				BannerFragment.this.getActivity().startActivity(i);
			}
		});
		
		if (videoPreview != null) {
			MusicUtil.paserUrl(img, videoPreview.getPicture());
		}
		
		final BannerLayout root = (BannerLayout) l.findViewById(R.id.root);
		float scale = getArguments().getFloat("scale");
		// Sets the starting size; BannerAdapter rescales this same view while scrolling.
		root.setScaleBoth(scale);
		getArguments().getBoolean("IsBlured");
		return l;
	}

}
