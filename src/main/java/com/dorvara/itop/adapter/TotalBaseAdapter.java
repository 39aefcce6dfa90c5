/*
 * Backs a list view with the given List: count and items come straight from it and each position
 * serves as the item id, while subclasses build the rows, with mInflater at hand.
 */
package com.dorvara.itop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 列表适配器基类,子类只需实现getView
 */
public abstract class TotalBaseAdapter<T> extends BaseAdapter {
	protected Context context;
	protected LayoutInflater mInflater;
	/**
	 * Held by reference, so changes the caller makes to the list show after notifyDataSetChanged.
	 */
	protected List<T> mList;

	public TotalBaseAdapter(Context context, List<T> list) {
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
		this.mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
