/*
 * Fills a grid of server images. Each string is a file name that getView appends to Conf.URL_IMG_1
 * and loads through xUtils BitmapUtils, which shows a fallback drawable on failure. Cell height
 * comes from the caller.
 */
package com.brarolix.yihutohz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.telnevan.R;
import com.brarolix.yihutohz.utils.Conf;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

/**
 * 快速投保详情的图片网格，图片名拼在Conf.URL_IMG_1后面从服务器加载。
 */
public class QuickCoverDetailsGridViewAdapter extends BaseAdapter {
	private List<String> data;
	private LayoutInflater mInflater;
	private int height;
	private BitmapUtils bitmapUtils;

	public QuickCoverDetailsGridViewAdapter(Context context, List<String> data, int height) {
		this.data = data;
		this.mInflater = LayoutInflater.from(context);
		this.height = height;
		// One BitmapUtils per adapter, configured before any getView call.
		bitmapUtils = new BitmapUtils(context);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.pictures_no);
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
		// The height is set again on every bind, so recycled cells match.
		holder.quick_cover_grid_item_img.getLayoutParams().height = height;
		// A name "a.jpg" loads Conf.URL_IMG_1 + "a.jpg"; the image is loaded asynchronously and
		// fills the view later.
		bitmapUtils.display(holder.quick_cover_grid_item_img, Conf.URL_IMG_1 + data.get(position));
		return convertView;
	}

	public final class viewGroup {
		ImageView quick_cover_grid_item_img;
	}
}
