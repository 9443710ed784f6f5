/*
 * Binds one text cell per region or service option in a selection grid and highlights the chosen
 * cell. tag picks the level (province, city, area, circle or service) and tag_val picks the start
 * ("from") or destination ("to") side; together they choose which static index in AboutCarDataBean
 * marks the selected position. Selected cells get business_select and the others business.
 * Province cells with an odd Region code are also tinted light blue unless selected.
 */
package com.brarolix.yihutohz.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telnevan.R;
import com.brarolix.yihutohz.bean.AboutCarDataBean;

import java.util.ArrayList;
import java.util.HashMap;

public class LogisticGridViewAdapter extends BaseAdapter{
	private Context context;
	private ArrayList<HashMap<String, Object>> data;
	private LayoutInflater mInflater;
	private int height;
	/**
	 * tag and tag_val are compared by exact, case-sensitive string equality; any value that
	 * matches no branch leaves the cell's background as it was.
	 */
	private String tag = "",tag_val = "";
	
	public LogisticGridViewAdapter(Context context, ArrayList<HashMap<String, Object>> data, int height, String tag, String tag_val) {
		this.context = context;
		this.data = data;
		this.mInflater = LayoutInflater.from(context);
		this.height = height;
		this.tag = tag;
		this.tag_val = tag_val;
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
		if(convertView == null) {
			holder = new viewGroup();
			convertView = mInflater.inflate(R.layout.province_city_gridview_item, null);
			holder.province_city_gridview_text = (TextView) convertView.findViewById(R.id.province_city_gridview_text);
			convertView.setTag(holder);
		} else {
			holder = (viewGroup) convertView.getTag();
		}
		// Forces each cell to the height passed in, overwriting the inflated layout's height on
		// every bind, recycled views included.
		holder.province_city_gridview_text.getLayoutParams().height = height;
		if("province".equals(tag)) {
			if("from".equals(tag_val)) {
				// Each branch pairs a tag with its from or to index; e.g. tag "city" with tag_val
				// "to" highlights the cell whose position equals To_City_Position1.
				if(AboutCarDataBean.Province_Position1 == position) {
					holder.province_city_gridview_text.setBackgroundResource(R.drawable.business_select);
				} else {
					holder.province_city_gridview_text.setBackgroundResource(R.drawable.business);
				}
			} else if("to".equals(tag_val)) {
				if(AboutCarDataBean.To_Province_Position1 == position) {
					holder.province_city_gridview_text.setBackgroundResource(R.drawable.business_select);
				} else {
					holder.province_city_gridview_text.setBackgroundResource(R.drawable.business);
				}
			}
			// An empty Region becomes "0", which is even, so Integer.valueOf does not throw on it;
			// any other non-numeric text would still throw NumberFormatException.
			String region = data.get(position).get("Region").toString();
			if("".equals(region) || region == null) {
				region = "0";
			}
			// This runs after the drawable is set, and setBackgroundColor replaces it, so only an
			// odd region's cell that is not the selected one is tinted. E.g. Region "3" gives 1 and
			// is tinted, while "-3" gives -1 and is not.
			int parity = Integer.valueOf(region) % 2;//背景颜色
			// Any tag_val other than "from" compares against the destination index, so for both
			// "from" and "to" the tint skip matches the drawable choice above.
			int selected = "from".equals(tag_val) ? AboutCarDataBean.Province_Position1 : AboutCarDataBean.To_Province_Position1;
			if(parity == 1 && selected != position){
				// Color.rgb(242, 247, 252) is an opaque pale blue.
				holder.province_city_gridview_text.setBackgroundColor(Color.rgb(242, 247, 252));
			}
		} else if("city".equals(tag)) {
			if("from".equals(tag_val)) {
				if(AboutCarDataBean.City_Position1 == position) {
					holder.province_city_gridview_text.setBackgroundResource(R.drawable.business_select);
				} else {
					holder.province_city_gridview_text.setBackgroundResource(R.drawable.business);
				}
			} else if("to".equals(tag_val)) {
				if(AboutCarDataBean.To_City_Position1 == position) {
					holder.province_city_gridview_text.setBackgroundResource(R.drawable.business_select);
				} else {
					holder.province_city_gridview_text.setBackgroundResource(R.drawable.business);
				}
			}
		} else if("area".equals(tag)) {
			if("from".equals(tag_val)) {
				if(AboutCarDataBean.Area_Position1 == position) {
					holder.province_city_gridview_text.setBackgroundResource(R.drawable.business_select);
				} else {
					holder.province_city_gridview_text.setBackgroundResource(R.drawable.business);
				}
			} else if("to".equals(tag_val)) {
				if(AboutCarDataBean.To_Area_Position1 == position) {
					holder.province_city_gridview_text.setBackgroundResource(R.drawable.business_select);
				} else {
					holder.province_city_gridview_text.setBackgroundResource(R.drawable.business);
				}
			}
		} else if("circle".equals(tag)) {
			if("from".equals(tag_val)) {
				if(AboutCarDataBean.Circle_Position1 == position) {
					holder.province_city_gridview_text.setBackgroundResource(R.drawable.business_select);
				} else {
					holder.province_city_gridview_text.setBackgroundResource(R.drawable.business);
				}				
			} else if("to".equals(tag_val)) {
				if(AboutCarDataBean.To_Circle_Position1 == position) {
					holder.province_city_gridview_text.setBackgroundResource(R.drawable.business_select);
				} else {
					holder.province_city_gridview_text.setBackgroundResource(R.drawable.business);
				}
			}
		} else if("service".equals(tag)) {
			// The service option has a single selection index and ignores tag_val.
			if(AboutCarDataBean.Other_Service_Position == position) {
				holder.province_city_gridview_text.setBackgroundResource(R.drawable.business_select);
			} else {
				holder.province_city_gridview_text.setBackgroundResource(R.drawable.business);
			}
		}
		// Every row map must carry a non-null SortName, which is the only text shown in the cell.
		holder.province_city_gridview_text.setText(data.get(position).get("SortName").toString());
		return convertView;
	}
	public final class viewGroup {
		TextView province_city_gridview_text;
	}
}
