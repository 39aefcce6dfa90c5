/*
 * Binds each Resign to a row of layout_resign_item that shows its day string, reusing rows through
 * the ViewHorld tag.
 */
package com.dorvara.itop.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvara.itop.R;
import com.dorvara.itop.bean.Resign;

import java.util.List;

public class ReSignAdapter extends TotalBaseAdapter<Resign> {

	public ReSignAdapter(Context context, List<Resign> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Resign obj = mList.get(position);
		ViewHorld v = null;

		if (convertView == null) {
			v = new ViewHorld();
			convertView = mInflater.inflate(R.layout.layout_resign_item, null);
			v.title = (TextView) convertView.findViewById(R.id.tv);
			v.img = (ImageView) convertView.findViewById(R.id.img);
			convertView.setTag(v);
		} else {
			v = (ViewHorld) convertView.getTag();
		}
		v.title.setText(obj.getDaystr());
 		// The image view is made invisible on every bind whatever the entry holds, so it keeps its
 		// space but never shows in this adapter.
 		v.img.setVisibility(View.INVISIBLE);

		return convertView;
	}

	private class ViewHorld {
		TextView title;
		ImageView img;
	}
}
