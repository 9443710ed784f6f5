/*
 * Fills a list of SortName values for a filter menu and marks the selected row with a visible
 * icon. flag picks which static index of SearchLogisticsActivity marks the selection: 1 reads
 * WhichTypePos and 3 reads WhichCityPos.
 */
package com.brarolix.yihutohz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telnevan.R;
import com.brarolix.yihutohz.SearchLogisticsActivity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 查询物流公司列表顶部城市、承运类型选择的列表适配器
 *
 * 
 */
public class SearchLogisticsListViewCheckAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	/**
	 * Row height in pixels, the same for every row.
	 */
	private int height;
	private int flag = 0; // 标志是那个ListView，1主要承运类型     2专线的省份     3专线的城市
	private ArrayList<HashMap<String, Object>> data;
	private Context context;

	public SearchLogisticsListViewCheckAdapter(Context context,
			ArrayList<HashMap<String, Object>> data, int height, int flag) {
		this.context = context;
		this.data = data;
		this.height = height;
		this.mInflater = LayoutInflater.from(this.context);
		this.flag = flag;
	}
	

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the index, not the row map.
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
			convertView = mInflater.inflate(R.layout.waybill_title_layout_listview_item, null);
			holder.waybill_listview_item_select_text = (TextView) convertView.findViewById(R.id.waybill_listview_item_select_text);
			holder.waybill_listview_item_select_icon = (TextView) convertView.findViewById(R.id.waybill_listview_item_select_icon);
			convertView.setTag(holder);
		} else {
			holder = (viewGroup) convertView.getTag();
		}
		
		// With flag 1 and WhichTypePos 2, only row 2 shows the icon. With any flag other than 1 or
		// 3, including 2, the icon is left as inflated or as a reused row left it.
		if(flag == 1){      // 主要承运类型
			if(position == SearchLogisticsActivity.WhichTypePos){
				holder.waybill_listview_item_select_icon.setVisibility(View.VISIBLE);
			}else{
				holder.waybill_listview_item_select_icon.setVisibility(View.GONE);
			}
		}else
		if(flag == 3){      // 专线的城市
			if(position == SearchLogisticsActivity.WhichCityPos){
				holder.waybill_listview_item_select_icon.setVisibility(View.VISIBLE);
			}else{
				holder.waybill_listview_item_select_icon.setVisibility(View.GONE);
			}
		}
		
		// The height is pushed onto the text's existing params on each bind, so reused rows match.
		// Rows must hold SortName, or toString throws.
		holder.waybill_listview_item_select_text.getLayoutParams().height = height;
		holder.waybill_listview_item_select_text.setText(data.get(position).get("SortName").toString());
		
		return convertView;
	}

	public final class viewGroup {
		TextView waybill_listview_item_select_text;
		TextView waybill_listview_item_select_icon;
	}
}
