/*
 * Renders comment records, each a map, into rows that show the comment text, commenter name,
 * comment time and a star rating. getView uses the same holder pattern as the other adapters: it
 * inflates and looks up views once per new row, keeps them in a tagged viewGroup, and refills them
 * from the map by position on every bind.
 */
package com.brarolix.yihutohz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.telnevan.R;

import java.util.ArrayList;
import java.util.HashMap;

public class TruckDetailsAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private ArrayList<HashMap<String, Object>> data;
	private Context context;
	private int width;

	public TruckDetailsAdapter(Context context,
			ArrayList<HashMap<String, Object>> data) {
		this.context = context;
		this.data = data;
		mInflater = LayoutInflater.from(context);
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		viewGroup viewgroup = null;
		// The row is inflated only when there is no recycled view; otherwise its cached holder is
		// reused.
		if (convertView == null) {
			viewgroup = new viewGroup();
			convertView = mInflater.inflate(
					R.layout.truck_details_listview_item, null);
			viewgroup.truck_details_assess_content = (TextView) convertView
					.findViewById(R.id.truck_details_assess_content);
			viewgroup.truck_details_assess_name = (TextView) convertView
					.findViewById(R.id.truck_details_assess_name);
			viewgroup.truck_details_assess_time = (TextView) convertView
					.findViewById(R.id.truck_details_assess_time);
			viewgroup.truck_details_assess_rating = (RatingBar) convertView
					.findViewById(R.id.truck_details_assess_rating);
			convertView.setTag(viewgroup);
		} else {
			viewgroup = (viewGroup) convertView.getTag();
		}

		// Every key read below must be present, because each value is converted with toString.
		HashMap<String, Object> h = data.get(position);
		viewgroup.truck_details_assess_content.setText(h.get("Comment")
				.toString());
		viewgroup.truck_details_assess_name.setText(h.get("CommentName")
				.toString());
		// The time is shown as-is after the label and two tabs; no date parsing happens here.
		viewgroup.truck_details_assess_time.setText("评论时间：\t\t"
				+ h.get("CreateTime").toString());
		// aveLevel has no empty-string check here, so it must be numeric text such as "3";
		// anything else makes Float.valueOf throw.
		viewgroup.truck_details_assess_rating.setRating(Float.valueOf(h.get(
				"aveLevel").toString()));

		return convertView;
	}

	/**
	 * Holder for the four child views of one comment row.
	 */
	public final class viewGroup {
		TextView truck_details_assess_content;
		TextView truck_details_assess_name;
		RatingBar truck_details_assess_rating;
		TextView truck_details_assess_time;

	}

}
