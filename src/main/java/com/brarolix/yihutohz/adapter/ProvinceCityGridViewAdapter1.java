/*
 * Fills a grid of address names taken from each map's "SortName". Every cell is forced to a height
 * given by the caller, and cells are reused through a holder in the view tag.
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
 * 地址适配器（我的地址：省市区、商圈），不标记选中项
 */
public class ProvinceCityGridViewAdapter1 extends BaseAdapter {
	private LayoutInflater mInflater;
	/**
	 * Pixel height applied to the text view of every cell.
	 */
	private int height;
	private ArrayList<HashMap<String, Object>> data;
	private Context context;

	public ProvinceCityGridViewAdapter1(Context context,
			ArrayList<HashMap<String, Object>> data, int height) {
		this.context = context;
		this.data = data;
		this.mInflater = LayoutInflater.from(this.context);
		this.height = height;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position rather than the map.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		viewGroup holder = null;
		if (convertView == null) {
			holder = new viewGroup();
			convertView = mInflater.inflate(R.layout.province_city_gridview_item, null);
			holder.province_city_gridview_text = (TextView) convertView.findViewById(R.id.province_city_gridview_text);
			convertView.setTag(holder);
		} else {
			holder = (viewGroup) convertView.getTag();
		}
		// The height is set on every bind, so recycled cells get it too; the new height applies at
		// the next layout pass.
		holder.province_city_gridview_text.getLayoutParams().height = height;
		holder.province_city_gridview_text.setText(data.get(position).get("SortName").toString());
		return convertView;
	}

	public final class viewGroup {
		TextView province_city_gridview_text;
	}
}
