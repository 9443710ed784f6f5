/*
 * Fills a grid of offer cells. Each map holds an already decoded Bitmap under "pic_url" and a
 * "Title" shown beneath it. Cells are created once and reused through a holder stored in the view
 * tag.
 */
package com.brarolix.yihutohz.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnevan.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 首页优惠格子：每项 Class、ID、Title，"pic_url" 已是解码后的 Bitmap
 */
public class IndexPreferentialGridViewAdapter extends BaseAdapter{
	private Context context;
	private ArrayList<HashMap<String, Object>> data;
	private LayoutInflater mInflater;
	public IndexPreferentialGridViewAdapter(Context context, ArrayList<HashMap<String, Object>> data) {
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
		// Returns the position in place of the map.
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
			convertView = mInflater.inflate(R.layout.index_preferential_gridview_item, null);
			holder.index_preferential_gridview_img = (ImageView) convertView.findViewById(R.id.index_preferential_gridview_img);
			holder.index_preferential_gridview_text = (TextView) convertView.findViewById(R.id.index_preferential_gridview_text);
			convertView.setTag(holder);
		} else {
			holder = (viewGroup) convertView.getTag();
		}
		// Nothing is loaded here; the bitmap must already be in the map, and a null value leaves
		// the image empty.
		holder.index_preferential_gridview_img.setImageBitmap((Bitmap) data.get(position).get("pic_url"));
		// toString needs a "Title" entry in every map.
		holder.index_preferential_gridview_text.setText(data.get(position).get("Title").toString());
		return convertView;
	}
	/**
	 * Holds the two child views, found once per inflated cell.
	 */
	public final class viewGroup {
		ImageView index_preferential_gridview_img;
		TextView index_preferential_gridview_text;
	}
}
