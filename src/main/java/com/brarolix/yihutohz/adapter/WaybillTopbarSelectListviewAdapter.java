/*
 * Fills a drop-down list whose data are string resource ids, resolved through the context on each
 * bind and shown at a row height given by the caller.
 */
package com.brarolix.yihutohz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telnevan.R;

/**
 * 顶部切换下拉列表（当前/历史运单，生效/未成功保单），每行显示一个字符串资源
 */
public class WaybillTopbarSelectListviewAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	/**
	 * Each value is a string resource id, not text.
	 */
	private int[] data;
	private Context context;
	private int height;

	public WaybillTopbarSelectListviewAdapter(Context context, int[] data,
			int height) {
		this.context = context;
		this.data = data;
		this.height = height;
		mInflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return data.length;
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		viewGroup viewgroup = null;
		if (convertView == null) {
			viewgroup = new viewGroup();
			convertView = mInflater.inflate(
					R.layout.waybill_topbar_select_listview_item, null);
			viewgroup.waybill_topbar_select_listview_item_text = (TextView) convertView
					.findViewById(R.id.waybill_topbar_select_listview_item_text);
			convertView.setTag(viewgroup);
		} else {
			viewgroup = (viewGroup) convertView.getTag();
		}
		// The resource text is looked up on every bind rather than stored.
		viewgroup.waybill_topbar_select_listview_item_text.setText(context
				.getString(data[position]));
		// The height is set on every bind, so reused rows keep the caller's height.
		viewgroup.waybill_topbar_select_listview_item_text.getLayoutParams().height = height;
		return convertView;
	}

	public final class viewGroup {
		TextView waybill_topbar_select_listview_item_text;
	}
}
