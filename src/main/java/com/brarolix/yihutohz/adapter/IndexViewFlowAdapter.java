/*
 * Feeds an endlessly repeating image carousel from a list of maps whose "pic_url" entry already
 * holds a Bitmap. Tapping an image opens IndexNewsDetailsActivity with that item's "ID" and
 * "Title" as strings.
 */
package com.brarolix.yihutohz.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.telnevan.R;
import com.brarolix.yihutohz.IndexNewsDetailsActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class IndexViewFlowAdapter extends BaseAdapter{
	private Context context;
	private ArrayList<HashMap<String, Object>> data;
	private LayoutInflater mInflater;
	private Intent mIntent;
	public IndexViewFlowAdapter(Context context, ArrayList<HashMap<String, Object>> data) {
		this.context = context;
		this.data = data;
		this.mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// Reporting Integer.MAX_VALUE items lets the view scroll without end. getView wraps each
		// position back into the real list with position % data.size(), so data must not be empty
		// or the modulo throws.
		return Integer.MAX_VALUE;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		viewGroup holder;
		if(convertView == null) {
			holder = new viewGroup();
			convertView = mInflater.inflate(R.layout.index_viewflow_img_item, null);
			holder.imag = (ImageView) convertView.findViewById(R.id.index_viewflow_imgView_item);
			convertView.setTag(holder);
		} else {
			holder = (viewGroup) convertView.getTag();
		}
		// E.g. with 3 items, position 7 maps to index 7 % 3 = 1, so the images repeat in the order
		// 0, 1, 2, 0, ...
		holder.imag.setImageBitmap((Bitmap)data.get(position % data.size()).get("pic_url"));  
		holder.imag.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mIntent = new Intent(context,IndexNewsDetailsActivity.class);
				// ID and Title must both be present and non-null, since toString is called on
				// them.
				mIntent.putExtra("NewsID", data.get(position % data.size()).get("ID").toString());
				mIntent.putExtra("Title", data.get(position % data.size()).get("Title").toString());
				context.startActivity(mIntent);
			}
		});
		return convertView;
	}
	public final class viewGroup {
		ImageView imag;
	}	
	
}
