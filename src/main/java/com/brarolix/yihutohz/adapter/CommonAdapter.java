/*
 * Base class for list adapters. getView gets a recycled or new row from ViewHolder.get, passes it
 * with the item at that position to convert, and returns the holder's view, so subclasses supply
 * only convert.
 */
package com.brarolix.yihutohz.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.brarolix.yihutohz.utils.ViewHolder;

import java.util.List;

/**
 * 通用适配器：item的复用交给ViewHolder，子类只在convert里绑定一条数据。
 */
public abstract class CommonAdapter<T> extends BaseAdapter {
	private Context mContext;
	/**
	 * The list is held by reference; changes to it show after notifyDataSetChanged.
	 */
	private List<T> mDatas;
	private int mItemLayoutId;

	public CommonAdapter(Context context, List<T> datas, int itemLayoutId) {
		this.mContext = context;
		this.mDatas = datas;
		this.mItemLayoutId = itemLayoutId;
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public T getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the item id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder helper = ViewHolder.get(mContext, convertView, parent,
				mItemLayoutId, position);
		convert(helper, getItem(position));
		return helper.getConvertView();
	}

	/**
	 * Called for every row shown, recycled ones included, so it must set every view it uses.
	 */
	public abstract void convert(ViewHolder helper, T item);
}
