/*
 * Renders a small list of named options and marks one as selected, with an icon and orange text.
 * Which index counts as selected is read at bind time from static fields of WaybillActivity or
 * InsurancePolicyActivity, chosen by the IsWho and State values passed to the constructor. Every
 * row's text view is given the fixed height supplied by the caller.
 */
package com.brarolix.yihutohz.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telnevan.R;
import com.brarolix.yihutohz.InsurancePolicyActivity;
import com.brarolix.yihutohz.WaybillActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class WaybillTitleLayoutListviewAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private ArrayList<HashMap<String, Object>> data;
	private Context context;
	private int height;
	/**
	 * Selects which static selection index is compared, together with IsWho; see getView.
	 */
	private int State;
	/**
	 * 0 compares against WaybillActivity and 1 against InsurancePolicyActivity.
	 */
	private int IsWho;

	public WaybillTitleLayoutListviewAdapter(Context context,
			ArrayList<HashMap<String, Object>> data, int height, int State,
			int IsWho) {
		this.context = context;
		this.data = data;
		this.height = height;
		mInflater = LayoutInflater.from(context);
		this.State = State;
		this.IsWho = IsWho;
	}

	public int getCount() {
		return data.size();
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		viewGroup viewgroup = null;
		// Inflates only when there is no recycled row; recycled rows carry their holder as a tag.
		if (convertView == null) {
			viewgroup = new viewGroup();
			convertView = mInflater.inflate(
					R.layout.waybill_title_layout_listview_item, null);
			viewgroup.waybill_listview_item_select_text = (TextView) convertView
					.findViewById(R.id.waybill_listview_item_select_text);
			viewgroup.waybill_listview_item_select_icon = (TextView) convertView
					.findViewById(R.id.waybill_listview_item_select_icon);
			convertView.setTag(viewgroup);
		} else {
			viewgroup = (viewGroup) convertView.getTag();
		}
		// IsWho 0 with State 0 uses StateisSelect and State 1 uses TimeisSelect, both from
		// WaybillActivity; IsWho 1 with State 2 uses TypeisSelect and State 3 uses TimeisSelect,
		// both from InsurancePolicyActivity. Any other pair highlights no row. The static fields
		// are read here, so a new selection appears only after the rows are rebound.
		if ((IsWho == 0 && State == 0 && position == WaybillActivity.StateisSelect)
				|| (IsWho == 0 && State == 1 && position == WaybillActivity.TimeisSelect)
				|| (IsWho == 1 && State == 2 && position == InsurancePolicyActivity.TypeisSelect)
				|| (IsWho == 1 && State == 3 && position == InsurancePolicyActivity.TimeisSelect)) {

			viewgroup.waybill_listview_item_select_icon
					.setVisibility(View.VISIBLE);
			viewgroup.waybill_listview_item_select_text.setTextColor(context
					.getResources().getColor(R.color.text_color_orange));
		} else {
			viewgroup.waybill_listview_item_select_icon
					.setVisibility(View.GONE);
			viewgroup.waybill_listview_item_select_text.setTextColor(context
					.getResources().getColor(R.color.text_color_grey_middle));
		}

		// Each option map must contain a "name" entry.
		viewgroup.waybill_listview_item_select_text.setText(data.get(position)
				.get("name").toString());
		// Edits the existing layout params in place; with a height of 120, every option's text
		// view becomes 120 pixels tall.
		viewgroup.waybill_listview_item_select_text.getLayoutParams().height = height;
		return convertView;
	}

	public final class viewGroup {

		TextView waybill_listview_item_select_text;
		TextView waybill_listview_item_select_icon;

	}
}
