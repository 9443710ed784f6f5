/*
 * Binds option cells for a filter grid of vehicle and goods attributes, highlighting the one whose
 * position matches the AboutCarDataBean selection index chosen by tag. Each tag (model, length,
 * weight, distance, packing, type, payment, Sorting) maps to a single static index, so unlike
 * LogisticGridViewAdapter there is no from/to side and no tinting. Selected cells use
 * business_select and the rest use business; the label comes from each map's SortName.
 */
package com.brarolix.yihutohz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telnevan.R;
import com.brarolix.yihutohz.bean.AboutCarDataBean;

import java.util.ArrayList;
import java.util.HashMap;

public class OtherAdapter extends BaseAdapter{
	private Context context;
	private ArrayList<HashMap<String, Object>> data;
	private LayoutInflater mInflater;
	private int height;
	private String tag;
	public OtherAdapter(Context context, ArrayList<HashMap<String, Object>> data, int height, String tag) {
		this.context = context;
		this.data = data;
		this.mInflater = LayoutInflater.from(context);
		this.height = height;
		this.tag = tag;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position rather than the row map, so callers read data directly.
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
			convertView = mInflater.inflate(R.layout.province_city_gridview_item, null);
			holder.province_city_gridview_text = (TextView) convertView.findViewById(R.id.province_city_gridview_text);
			convertView.setTag(holder);
		} else {
			holder = (viewGroup) convertView.getTag();
		}
		// Overwrites the cell height with the value passed in on every bind, so recycled cells
		// keep a uniform size.
		holder.province_city_gridview_text.getLayoutParams().height = height;
		// tag is matched exactly and case-sensitively, so the sorting grid must pass "Sorting"
		// with a capital S; an unmatched tag leaves the background the view already had.
		if("model".equals(tag)) {
			// E.g. if Car_Type_Position is 2, only the third cell in the model grid is drawn with
			// business_select.
			if(AboutCarDataBean.Car_Type_Position == position) {
				holder.province_city_gridview_text.setBackgroundResource(R.drawable.business_select);
			} else {
				holder.province_city_gridview_text.setBackgroundResource(R.drawable.business);
			}
		} else if("length".equals(tag)) {
			if(AboutCarDataBean.Car_Length_Position == position) {
				holder.province_city_gridview_text.setBackgroundResource(R.drawable.business_select);
			} else {
				holder.province_city_gridview_text.setBackgroundResource(R.drawable.business);
			}
		} else if("weight".equals(tag)) {
			if(AboutCarDataBean.Car_Load_Position == position) {
				holder.province_city_gridview_text.setBackgroundResource(R.drawable.business_select);
			} else {
				holder.province_city_gridview_text.setBackgroundResource(R.drawable.business);
			}
		} else if("distance".equals(tag)) {
			if(AboutCarDataBean.Car_Distance_Position == position) {
				holder.province_city_gridview_text.setBackgroundResource(R.drawable.business_select);
			} else {
				holder.province_city_gridview_text.setBackgroundResource(R.drawable.business);
			}
		} else if("packing".equals(tag)) {
			if(AboutCarDataBean.Goods_Packing_Position == position) {
				holder.province_city_gridview_text.setBackgroundResource(R.drawable.business_select);
			} else {
				holder.province_city_gridview_text.setBackgroundResource(R.drawable.business);
			}
		} else if("type".equals(tag)) {
			if(AboutCarDataBean.Goods_Type_Position == position) {
				holder.province_city_gridview_text.setBackgroundResource(R.drawable.business_select);
			} else {
				holder.province_city_gridview_text.setBackgroundResource(R.drawable.business);
			}
		} else if("payment".equals(tag)) {
			if(AboutCarDataBean.Payment_Position == position) {
				holder.province_city_gridview_text.setBackgroundResource(R.drawable.business_select);
			} else {
				holder.province_city_gridview_text.setBackgroundResource(R.drawable.business);
			}
		} else if("Sorting".equals(tag)) {
			if(AboutCarDataBean.Sorting_Position == position) {
				holder.province_city_gridview_text.setBackgroundResource(R.drawable.business_select);
			} else {
				holder.province_city_gridview_text.setBackgroundResource(R.drawable.business);
			}
		}
		// SortName must be present and non-null in every row map, since toString is called on it.
		holder.province_city_gridview_text.setText(data.get(position).get("SortName").toString());
		return convertView;
	}
	public final class viewGroup {
		TextView province_city_gridview_text;
	}

}
