/*
 * Fills a grid of image cells from a list of maps, each giving an "img" drawable id. Cells are
 * recycled through a viewGroup holder stored in the view tag.
 */
package com.brarolix.yihutohz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.telnevan.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 首页服务格子：每项只有 "img"（drawable id）
 */
public class IndexComplexGridViewAdapter extends BaseAdapter{
	private Context context;
	private ArrayList<HashMap<String, Object>> data;
	private LayoutInflater mInflater;
	public IndexComplexGridViewAdapter(Context context, ArrayList<HashMap<String, Object>> data) {
		this.context = context;
		this.data = data;
		this.mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position rather than the map; callers read data directly.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		viewGroup holder;
		if(convertView == null) {
			holder = new viewGroup();
			// Inflated with no parent, so the grid does not apply the root layout parameters of
			// the item layout.
			convertView = mInflater.inflate(R.layout.index_complex_gridview_item, null);
			holder.index_complex_gridview_img = (ImageView) convertView.findViewById(R.id.index_complex_gridview_img);
			// The holder is stored in the tag so recycled cells skip findViewById.
			convertView.setTag(holder);
		} else {
			holder = (viewGroup) convertView.getTag();
		}
		// The value is cast to Integer, so it must be a boxed resource id.
		holder.index_complex_gridview_img.setImageResource((Integer) data.get(position).get("img"));
		return convertView;
	}
	public final class viewGroup {
		ImageView index_complex_gridview_img;
	}
}
