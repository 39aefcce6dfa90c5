/*
 * Renders each Exchange as one row of layout_exchange_list_item, showing its name, a cost line
 * built from getHulu() and its time string. Rows are recycled through the ViewHorld tag, and the
 * data comes from the mList and mInflater inherited from TotalBaseAdapter.
 */
package com.dorvara.itop.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvara.itop.R;
import com.dorvara.itop.bean.Exchange;

import java.util.List;

public class AccumulativeAdapter extends TotalBaseAdapter<Exchange> {

	public AccumulativeAdapter(Context context, List<Exchange> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Exchange obj = mList.get(position);
		ViewHorld v = null;

		// Only a fresh row is inflated and looked up; a recycled convertView reuses the views
		// cached in its tag.
		if (convertView == null) {
			v = new ViewHorld();
			convertView = mInflater.inflate(
					R.layout.layout_exchange_list_item, null);
			v.title = (TextView) convertView.findViewById(R.id.title);
			v.cost = (TextView) convertView.findViewById(R.id.tv_cost);
			v.timer = (TextView) convertView.findViewById(R.id.tv_time);
			convertView.setTag(v);
		} else {
			v = (ViewHorld) convertView.getTag();
		}
		v.title.setText(obj.getName());
		// For getHulu() of 20 the text reads 获得20Hulu币.
		v.cost.setText("获得" + obj.getHulu() + "Hulu币");
		v.timer.setText(obj.getTime());

		return convertView;
	}

	private class ViewHorld {
		TextView title, cost, timer;
	}

}
