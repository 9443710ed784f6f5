/*
 * Fills a grid of place names for one level of an address, chosen by tag as province, city, area
 * or circle. It also serves one end of a trip, chosen by tag_val as from or to. Each cell shows
 * the row's SortName. A cell gets the selected background when its position equals the matching
 * static position held in AboutCarDataBean, so code that changes a selected position must refresh
 * the grid to move the highlight.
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

/**
 * 地址适配器
 * 
 * 
 */
public class ProvinceCityGridViewAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	/**
	 * Pixel height forced onto every cell's text view.
	 */
	private int height;
	private ArrayList<HashMap<String, Object>> data;
	private Context context;
	
	// 标记：标识是省份还是市区还是县的
	private String tag = "";
	// 标记：标识是起始地址还是目的地址的
	private String tag_val = "";

	public ProvinceCityGridViewAdapter(Context context,
			ArrayList<HashMap<String, Object>> data, int height, String tag, String tag_val) {
		this.context = context;
		this.data = data;
		this.mInflater = LayoutInflater.from(this.context);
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
		// Returns the index itself, not the row map; callers read rows from their own list.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		viewGroup holder = null;
		if (convertView == null) {
			holder = new viewGroup();
			// The layout is inflated with a null parent, so the root layout params from the XML
			// are not applied; the height is set on the text view instead.
			convertView = mInflater.inflate(R.layout.province_city_gridview_item, null);
			holder.province_city_gridview_text = (TextView) convertView.findViewById(R.id.province_city_gridview_text);
			convertView.setTag(holder);
		} else {
			holder = (viewGroup) convertView.getTag();
		}
		
		// The params object is changed in place, on every bind, so reused cells also get the
		// height.
		holder.province_city_gridview_text.getLayoutParams().height = height;
		
		// 省份
		if("province".equals(tag)){
			if("from".equals(tag_val)){
				// For example, with Province_Position 3, cell 3 gets business_select and cells 0
				// to 2 get business.
				if(AboutCarDataBean.Province_Position == position){
					holder.province_city_gridview_text.setBackgroundResource(R.drawable.business_select);
				}else{
					holder.province_city_gridview_text.setBackgroundResource(R.drawable.business);
				}
			}else if("to".equals(tag_val)){
				if(AboutCarDataBean.To_Province_Position == position){
					holder.province_city_gridview_text.setBackgroundResource(R.drawable.business_select);
				}else{
					holder.province_city_gridview_text.setBackgroundResource(R.drawable.business);
				}
			}
		// 城市
		}else if("city".equals(tag)){
			if("from".equals(tag_val)){
				if(AboutCarDataBean.City_Position == position){
					holder.province_city_gridview_text.setBackgroundResource(R.drawable.business_select);
				}else{
					holder.province_city_gridview_text.setBackgroundResource(R.drawable.business);
				}
			}else if("to".equals(tag_val)){
				if(AboutCarDataBean.To_City_Position == position){
					holder.province_city_gridview_text.setBackgroundResource(R.drawable.business_select);
				}else{
					holder.province_city_gridview_text.setBackgroundResource(R.drawable.business);
				}
			}
			
		// 区县
		}else if("area".equals(tag)){
			if("from".equals(tag_val)){
				if(AboutCarDataBean.Area_Position == position){
					holder.province_city_gridview_text.setBackgroundResource(R.drawable.business_select);
				}else{
					holder.province_city_gridview_text.setBackgroundResource(R.drawable.business);
				}
			}else if("to".equals(tag_val)){
				if(AboutCarDataBean.To_Area_Position == position){
					holder.province_city_gridview_text.setBackgroundResource(R.drawable.business_select);
				}else{
					holder.province_city_gridview_text.setBackgroundResource(R.drawable.business);
				}
			}
			
		// 商圈
		}else if("circle".equals(tag)){
			if("from".equals(tag_val)){
				if(AboutCarDataBean.Circle_Position == position){
					holder.province_city_gridview_text.setBackgroundResource(R.drawable.business_select);
				}else{
					holder.province_city_gridview_text.setBackgroundResource(R.drawable.business);
				}
			}else if("to".equals(tag_val)){
				if(AboutCarDataBean.To_Circle_Position == position){
					holder.province_city_gridview_text.setBackgroundResource(R.drawable.business_select);
				}else{
					holder.province_city_gridview_text.setBackgroundResource(R.drawable.business);
				}
			}
		}
		
		// Each row map must hold SortName; a missing key gives null, and toString then throws
		// NullPointerException.
		holder.province_city_gridview_text.setText(data.get(position).get("SortName").toString());
		return convertView;
	}

	public final class viewGroup {
		TextView province_city_gridview_text;
	}
}
