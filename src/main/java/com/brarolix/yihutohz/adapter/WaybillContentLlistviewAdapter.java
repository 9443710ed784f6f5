/*
 * Fills numbered waybill rows from a list of maps, with each row showing the cargo number, cargo
 * info, address info, start time and status text. The layout is inflated once per recycled row and
 * its views are cached in a viewGroup tag, then getView writes the map's values into them on every
 * call. The row number is derived from the list position, not from the data.
 */
package com.brarolix.yihutohz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnevan.R;

import java.util.ArrayList;
import java.util.HashMap;

public class WaybillContentLlistviewAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private ArrayList<HashMap<String, Object>> data;
	private Context context;
	private int height;

	public WaybillContentLlistviewAdapter(Context context,
			ArrayList<HashMap<String, Object>> data, int height) {
		this.context = context;
		this.data = data;
		this.height = height;
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * One row per waybill map.
	 */
	public int getCount() {
		return data.size();
	}

	/**
	 * Returns the position itself; the record stays in the caller's list.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		viewGroup viewgroup = null;
		// Inflation and view lookup happen only for new rows; recycled rows reuse the tagged
		// holder.
		if (convertView == null) {
			viewgroup = new viewGroup();
			convertView = mInflater.inflate(
					R.layout.waybill_content_listview_item, null);
			viewgroup.waybill_content_lsitview_item_layout = (LinearLayout) convertView.findViewById(R.id.waybill_content_lsitview_item_layout);
			viewgroup.waybill_content_lsitview_item_num = (TextView) convertView
					.findViewById(R.id.waybill_content_lsitview_item_num);
			viewgroup.waybill_content_lsitview_item_title = (TextView) convertView
					.findViewById(R.id.waybill_content_lsitview_item_title);
			viewgroup.waybill_content_lsitview_item_content = (TextView) convertView
					.findViewById(R.id.waybill_content_lsitview_item_content);
			viewgroup.waybill_content_lsitview_item_name = (TextView) convertView
					.findViewById(R.id.waybill_content_lsitview_item_name);
			viewgroup.waybill_content_lsitview_item_date = (TextView) convertView
					.findViewById(R.id.waybill_content_lsitview_item_date);
			viewgroup.waybill_content_lsitview_item_state = (TextView) convertView
					.findViewById(R.id.waybill_content_lsitview_item_state);
			convertView.setTag(viewgroup);
		} else {
			viewgroup = (viewGroup) convertView.getTag();
		}

		// Display numbers are 1-based: position 0 shows "1" and position 4 shows "5".
		viewgroup.waybill_content_lsitview_item_num.setText(String.valueOf(position+1));
		// Each of the five keys read below must exist, or toString throws NullPointerException.
		HashMap<String,Object> hash  = data.get(position);
		viewgroup.waybill_content_lsitview_item_title.setText(hash.get("CargoNo").toString());
		viewgroup.waybill_content_lsitview_item_content.setText(hash.get("CargoInfo").toString());
		viewgroup.waybill_content_lsitview_item_name.setText(hash.get("AddressInfo").toString());
		viewgroup.waybill_content_lsitview_item_date.setText(hash.get("StartTime").toString());
		// Status_C is shown verbatim; no mapping from codes to labels is done here.
		viewgroup.waybill_content_lsitview_item_state.setText(hash.get("Status_C").toString());
		return convertView;
	}

	/**
	 * Holder caching the row layout and its six text views.
	 */
	public final class viewGroup {

		LinearLayout waybill_content_lsitview_item_layout;
		TextView waybill_content_lsitview_item_num;
		TextView waybill_content_lsitview_item_title;
		TextView waybill_content_lsitview_item_content;
		TextView waybill_content_lsitview_item_name;
		TextView waybill_content_lsitview_item_date;
		TextView waybill_content_lsitview_item_state;
	}
}
