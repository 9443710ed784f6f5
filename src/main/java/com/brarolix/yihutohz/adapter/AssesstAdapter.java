/*
 * Shows reviews in a list with one row per map in data: the reviewer's company name, a phone
 * passed through Utils.MobileNumChange, the review text and the posting time after a label. Rows
 * are recycled through a viewGroup holder stored as the view's tag, so views are looked up only
 * when a row is first inflated.
 */
package com.brarolix.yihutohz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telnevan.R;
import com.brarolix.yihutohz.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

//评论的适配器
public class AssesstAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Each map must hold RComName, InsertTime, Contents and RPhone; a missing key throws when
	 * toString is called on it.
	 */
	private ArrayList<HashMap<String, Object>> data;
	private LayoutInflater mInflater;

	public AssesstAdapter(Context context,
			ArrayList<HashMap<String, Object>> data) {
		this.context = context;
		this.data = data;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position rather than the row map.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		viewGroup holder;
		// Inflates the row and finds its four text views only when no recycled view is offered.
		if (convertView == null) {
			holder = new viewGroup();
			convertView = mInflater
					.inflate(R.layout.assesst_listview_item, null);
			holder.assesst_listview_item_name = (TextView) convertView
					.findViewById(R.id.assesst_listview_item_name);
			holder.assesst_listview_item_tel = (TextView) convertView
					.findViewById(R.id.assesst_listview_item_tel);
			holder.assesst_listview_item_content = (TextView) convertView
					.findViewById(R.id.assesst_listview_item_content);
			holder.assesst_listview_item_time = (TextView) convertView
					.findViewById(R.id.assesst_listview_item_time);
			convertView.setTag(holder);
		} else {
			holder = (viewGroup) convertView.getTag();
		}
		HashMap<String, Object> hash = data.get(position);
		holder.assesst_listview_item_name.setText(hash.get("RComName")
				.toString());
		// The time follows a fixed label and a tab.
		holder.assesst_listview_item_time.setText("发表\t"
				+ hash.get("InsertTime").toString());
		holder.assesst_listview_item_content.setText(hash.get("Contents")
				.toString());
		holder.assesst_listview_item_tel.setText(Utils.MobileNumChange(hash
				.get("RPhone").toString()));
		return convertView;
	}

	public final class viewGroup {
		TextView assesst_listview_item_name, // 评论人昵称
				assesst_listview_item_time, // 评论时间
				assesst_listview_item_content, // 评论内容
				assesst_listview_item_tel; // 评论人电话
	}

}
