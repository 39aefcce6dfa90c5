/*
 * Binds a list of ExComment objects to rows of layout_video_comment_item, filling name, formatted
 * time, content and an avatar image. It extends BaseAdapter directly, keeping its own list and
 * inflater, and reuses rows through a ViewHorld stored as the row's tag.
 */
package com.dorvara.itop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvara.itop.R;
import com.dorvara.itop.bean.ExComment;
import com.dorvara.itop.util.MusicUtil;
import com.dorvara.itop.util.Tools;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.Date;
import java.util.List;

public class CommentAdapter extends BaseAdapter {
	private Context context;
	private List<ExComment> comments;
	private LayoutInflater inflater;
	private ListView listView;

	public CommentAdapter(Context context, List<ExComment> comments,
			ListView listView) {
		this.context = context;
		this.comments = comments;
		this.listView = listView;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return comments.size();
	}

	@Override
	public Object getItem(int position) {
		return comments.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the item id, so an id follows the position and not the
		// comment when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ExComment obj = comments.get(position);
		ViewHorld v = null;

		if (convertView == null) {
			v = new ViewHorld();
			convertView = inflater.inflate(
					R.layout.layout_video_comment_item, null);
			v.name = (TextView) convertView.findViewById(R.id.name);
			v.time = (TextView) convertView.findViewById(R.id.time);
			v.content = (TextView) convertView.findViewById(R.id.content);
			v.head = (SimpleDraweeView) convertView.findViewById(R.id.img_head);
			convertView.setTag(v);
		} else {
			v = (ViewHorld) convertView.getTag();
		}
		v.name.setText(obj.getName());
		// getTime() must be a decimal string of epoch seconds; it is scaled to milliseconds, so
		// 1500000000 becomes 1500000000000, then formatted by Tools.getFormat(). A non-numeric
		// value throws NumberFormatException out of getView.
		String time = Tools.getFormat().format(
				new Date(Long.valueOf(obj.getTime()) * 1000l));
		v.time.setText(time);
		v.content.setText(obj.getContent());
		// A null avatar requests no image and clears a recycled row's head view.
		if (obj.getAvatar() != null) {
			MusicUtil.paserUrl(v.head, obj.getAvatar());
		} else {
			v.head.setImageURI(null);
		}

		return convertView;
	}

	private class ViewHorld {
		TextView name, time, content;
		SimpleDraweeView head;
	}
}
