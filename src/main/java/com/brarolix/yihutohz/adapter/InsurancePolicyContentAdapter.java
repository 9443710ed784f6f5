/*
 * Renders a numbered list of insurance policy rows from maps of server fields, reusing the waybill
 * list item layout. Each row shows its 1-based number, its type and policy number, its start time
 * and a status line. The content and name lines are always hidden, though their text is still
 * filled according to the IsFast_Insure flag.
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

public class InsurancePolicyContentAdapter extends BaseAdapter{
	private Context context;
	private ArrayList<HashMap<String, Object>> data;
	private LayoutInflater mInflater;
	private int height;
	public InsurancePolicyContentAdapter(Context context, ArrayList<HashMap<String, Object>> data, int height) {
		this.context = context;
		this.data = data;
		this.mInflater = LayoutInflater.from(context);
		this.height = height;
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
			convertView = mInflater.inflate(R.layout.waybill_content_listview_item, null);
			holder.waybill_content_lsitview_item_layout = (LinearLayout) convertView.findViewById(R.id.waybill_content_lsitview_item_layout);
			holder.waybill_content_lsitview_item_num = (TextView) convertView.findViewById(R.id.waybill_content_lsitview_item_num);
			holder.waybill_content_lsitview_item_title = (TextView) convertView.findViewById(R.id.waybill_content_lsitview_item_title);
			holder.waybill_content_lsitview_item_content = (TextView) convertView.findViewById(R.id.waybill_content_lsitview_item_content);
			holder.waybill_content_lsitview_item_name = (TextView) convertView.findViewById(R.id.waybill_content_lsitview_item_name);
			holder.waybill_content_lsitview_item_date = (TextView) convertView.findViewById(R.id.waybill_content_lsitview_item_date);
			holder.waybill_content_lsitview_item_state = (TextView) convertView.findViewById(R.id.waybill_content_lsitview_item_state);
			convertView.setTag(holder);
		} else {
			holder = (viewGroup) convertView.getTag();
		}
		// Numbering is 1-based, so position 0 shows "1".
		holder.waybill_content_lsitview_item_num.setText((position + 1) + "");
		HashMap<String, Object> temp = data.get(position);
		// Every key read here must exist with a non-null value, since toString is called on each
		// one directly.
		String isfast = temp.get("IsFast_Insure").toString();
		// Two tab characters separate the type label from the policy number.
		holder.waybill_content_lsitview_item_title.setText(temp.get("Type_C").toString() + "\t\t" + temp.get("InsureNo").toString());
		holder.waybill_content_lsitview_item_date.setText(temp.get("StartTime").toString());
		// The fixed Chinese prefix labels the line as the policy status.
		holder.waybill_content_lsitview_item_state.setText("保单状态：" + temp.get("Status_C").toString());
		// Hidden on every bind, before and regardless of the branch below, so the texts set there
		// are not displayed by this method.
		holder.waybill_content_lsitview_item_content.setVisibility(View.GONE);
		holder.waybill_content_lsitview_item_name.setVisibility(View.GONE);
		// The flag is trimmed before comparing, so " 1 " still counts as a quick policy. "0" fills
		// in the cargo name and destination, "1" clears the content and sets a fixed
		// tap-for-details prompt, and any other value leaves whatever text the reused row held.
		if("0".equals(isfast.trim())){	
			holder.waybill_content_lsitview_item_content.setText(temp.get("CaroName").toString());
			holder.waybill_content_lsitview_item_name.setText("运至\t\t" + temp.get("ToAddress").toString());
		}else if("1".equals(isfast.trim())) {
			holder.waybill_content_lsitview_item_content.setText("");
			holder.waybill_content_lsitview_item_name.setText("此项为快速投保，请单击查看详情");
		}
		return convertView;
	}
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
