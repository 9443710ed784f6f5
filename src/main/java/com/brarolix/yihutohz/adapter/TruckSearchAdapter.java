/*
 * Lists search history entries; the "name" value of each map fills one text row, and rows are
 * reused through a holder in the view tag.
 */
package com.brarolix.yihutohz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telnevan.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 搜索历史列表适配器，每行显示一条记录的name
 */
public class TruckSearchAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	/**
	 * Held by reference, so the owner can change it and call notifyDataSetChanged.
	 */
	private ArrayList<HashMap<String, String>> data;

	public TruckSearchAdapter(Context context, ArrayList<HashMap<String, String>> data) {
		this.data = data;
		this.mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the entry.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		viewGroup holder;
		if (convertView == null) {
			holder = new viewGroup();
			convertView = mInflater.inflate(R.layout.truck_search_listview_item, null);
			holder.truck_search_listview_item_text = (TextView) convertView.findViewById(R.id.truck_search_listview_item_text);
			convertView.setTag(holder);
		} else {
			holder = (viewGroup) convertView.getTag();
		}
		// A missing "name" gives null, which the TextView shows as an empty row.
		holder.truck_search_listview_item_text.setText(data.get(position).get("name"));
		return convertView;
	}

	public final class viewGroup {
		TextView truck_search_listview_item_text;
	}
}
