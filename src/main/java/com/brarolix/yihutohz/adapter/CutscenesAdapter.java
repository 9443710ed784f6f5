/*
 * Supplies full-size images from a fixed array of drawable resource ids. Tapping the last image
 * marks the intro as seen by writing "isfirst" = "1" through SPfSaveData and then calls LoadMain.
 * LoadMain picks the next activity from Conf.Location and Conf.IsOpen, starts it and finishes the
 * current one, so the context passed in must be an Activity.
 */
package com.brarolix.yihutohz.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.telnevan.R;
import com.brarolix.yihutohz.LogisticsCityActivity;
import com.brarolix.yihutohz.PromptActivity;
import com.brarolix.yihutohz.TabHostActivity;
import com.brarolix.yihutohz.utils.Conf;
import com.brarolix.yihutohz.utils.SPfSaveData;

public class CutscenesAdapter extends BaseAdapter{
	private Context context;
	private int[] data;
	private LayoutInflater mInflater;
	private Intent mIntent;
	public CutscenesAdapter(Context context, int[] data) {
		this.context = context;
		this.data = data;
		this.mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return data.length;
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
		holder.imag.setImageResource(data[position]);
		holder.imag.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the final image reacts and taps on earlier ones do nothing, e.g. with 4
				// images only position 3 proceeds.
				if(position == data.length-1) {
					SPfSaveData.getspf(context).WriteData("isfirst", "1");
					LoadMain();  
				}
			}
		});
		return convertView;
	}
	public final class viewGroup {
		ImageView imag;
	}
	/**
	 * Location "1" leads to PromptActivity when IsOpen is "0" or to TabHostActivity when it is
	 * "1"; Location "0" leads to LogisticsCityActivity with the extra flag=start.
	 */
	public void LoadMain() {
		if("1".equals(Conf.Location)){
			if("0".equals(Conf.IsOpen)) {
				mIntent = new Intent(context,PromptActivity.class);
			}else if("1".equals(Conf.IsOpen)) {
				mIntent = new Intent(context,TabHostActivity.class);
			}
		}else if("0".equals(Conf.Location)) {
			mIntent = new Intent(context,LogisticsCityActivity.class);
			mIntent.putExtra("flag", "start");
		}
		context.startActivity(mIntent);
		((Activity) context).finish();
	}
}
