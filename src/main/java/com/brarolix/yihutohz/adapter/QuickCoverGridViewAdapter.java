/*
 * Fills a grid with bitmaps already in memory, one per list entry, each cell set to a height given
 * by the caller; the adapter does no loading or scaling itself.
 */
package com.brarolix.yihutohz.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.telnevan.R;

import java.util.List;

/**
 * 快速投保已选图片的缩略图，最后一张可能是“添加”图标。
 */
public class QuickCoverGridViewAdapter extends BaseAdapter {
	private List<Bitmap> data;
	private LayoutInflater mInflater;
	private int height;

	public QuickCoverGridViewAdapter(Context context, List<Bitmap> data, int height) {
		this.data = data;
		this.mInflater = LayoutInflater.from(context);
		this.height = height;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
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
			convertView = mInflater.inflate(R.layout.quick_cover_grid_item, null);
			holder.quick_cover_grid_item_img = (ImageView) convertView.findViewById(R.id.quick_cover_grid_item_img);
			convertView.setTag(holder);
		} else {
			holder = (viewGroup) convertView.getTag();
		}
		// The height is applied on each bind, so recycled cells match.
		holder.quick_cover_grid_item_img.getLayoutParams().height = height;
		// Positions map straight to the list, so the last cell shows whatever bitmap the caller
		// put last.
		holder.quick_cover_grid_item_img.setImageBitmap(data.get(position));
		return convertView;
	}

	public final class viewGroup {
		ImageView quick_cover_grid_item_img;
	}
}
