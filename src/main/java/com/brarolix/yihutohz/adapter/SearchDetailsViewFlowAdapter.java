/*
 * Backs an endless carousel: getCount is Integer.MAX_VALUE, and getView wraps the position onto
 * the pic array and loads that entry under Conf.URL, with a default logo on failure.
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

/**
 * 物流公司详情页图片轮播适配器，pic为PicUrl_C按逗号拆分后的图片地址
 */
public class SearchDetailsViewFlowAdapter extends BaseAdapter{
	private String[] pic;
	private LayoutInflater mInflater;
	private BitmapUtils bitmapUtils;
	/**
	 * pic must hold at least one entry, since positions are taken modulo its length.
	 */
	public SearchDetailsViewFlowAdapter(Context context, String[] pic) {
		this.pic = pic;
		this.mInflater = LayoutInflater.from(context);
		bitmapUtils = new BitmapUtils(context);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.default_logo_small);
	}

	@Override
	public int getCount() {
		// 无限轮播，位置按pic.length取余
		return Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		// Returns the raw position; the picture index is position % pic.length.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * With 3 pictures, position 7 shows pic[7 % 3], which is pic[1].
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		viewGroup holder;
		if(convertView == null) {
			holder = new viewGroup();
			convertView = mInflater.inflate(R.layout.search_details_viewflow_item, null);
			holder.imag = (ImageView) convertView.findViewById(R.id.search_details_viewflow_img);
			convertView.setTag(holder);
		} else {
			holder = (viewGroup) convertView.getTag();
		}
		// 图片地址同列表的PicUrl，接在服务器地址后
		bitmapUtils.display(holder.imag, Conf.URL + pic[position % pic.length]);
		return convertView;
	}
	public final class viewGroup {
		ImageView imag;
	}

}
