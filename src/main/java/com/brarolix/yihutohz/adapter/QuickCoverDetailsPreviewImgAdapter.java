/*
 * Shows one server image at a time: getCount is 1 whenever the list has entries, and getView loads
 * the entry at index id whatever the position is.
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
 * 快速投保详情的大图预览：只显示下标为id的一张服务器图片，翻页时由界面setId后刷新。
 */
public class QuickCoverDetailsPreviewImgAdapter extends BaseAdapter {
	/**
	 * Index into data; it must be within 0 to size minus 1 when a view is built.
	 */
	private int id = 0;
	private List<String> data;
	private LayoutInflater mInflater;
	private BitmapUtils bitmapUtils;

	public QuickCoverDetailsPreviewImgAdapter(Context context, List<String> data) {
		this.data = data;
		this.mInflater = LayoutInflater.from(context);
		bitmapUtils = new BitmapUtils(context);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.pictures_no);
	}

	@Override
	public int getCount() {
		// Five names give a count of 1; an empty list gives 0, so getView is never called.
		return data.size() > 0 ? 1 : 0;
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
		ImageView img;
		if (convertView == null) {
			// The root of the item layout must be an ImageView, since it is cast directly.
			img = (ImageView) mInflater.inflate(R.layout.quick_cover_details_preview_img_item, parent, false);
		} else {
			img = (ImageView) convertView;
		}
		bitmapUtils.display(img, Conf.URL_IMG_1 + data.get(id));
		return img;
	}

	/**
	 * This only stores the index; the caller must call notifyDataSetChanged for the shown image to
	 * change.
	 */
	public void setId(int id) {
		this.id = id;
	}
}
