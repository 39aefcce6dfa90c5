package com.dorvara.itop.view.vote;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.dorvara.itop.R;
import com.dorvara.itop.bean.SingerListHou;
import com.dorvara.itop.util.MusicUtil;
import com.dorvara.itop.view.bannerview.BannerLayout;
import com.facebook.drawee.view.SimpleDraweeView;

public class MyFragment extends Fragment {

	/**
	 * Packs position, scale and item into arguments through Fragment.instantiate, so the values
	 * survive when the system recreates the fragment.
	 */
	public static Fragment newInstance(Context context, int pos, float scale,
			SingerListHou singerListHou) {
		Bundle b = new Bundle();
		b.putInt("pos", pos);
		b.putFloat("scale", scale);
		b.putSerializable("SingerListHou", singerListHou);
		return Fragment.instantiate(context, MyFragment.class.getName(), b);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// With no container the fragment is not being placed in a layout, so it builds no view.
		if (container == null) {
			return null;
		}
		RelativeLayout l = (RelativeLayout) inflater.inflate(
				R.layout.vote_img_item, container, false);

		SingerListHou singerListHou = (SingerListHou) getArguments()
				.getSerializable("SingerListHou");

		int pos = getArguments().getInt("pos");

		SimpleDraweeView img = (SimpleDraweeView) l.findViewById(R.id.content);
		String url = singerListHou.getImgurl();
		// The image URL comes from the serialized item and is loaded into the drawee by
		// MusicUtil.paserUrl.
		MusicUtil.paserUrl(img, url);

		BannerLayout root = (BannerLayout) l.findViewById(R.id.root);

		float scale = getArguments().getFloat("scale");
		// Applies the starting scale chosen by the adapter, large for page 0 and small otherwise.
		root.setScaleBoth(scale);
		return l;
	}

}
