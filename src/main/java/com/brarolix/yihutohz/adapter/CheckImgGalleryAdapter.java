/*
 * Supplies one view per image path, each showing a downscaled bitmap and a checkbox, and records
 * unchecked positions in the shared remove list held by CheckImgBean.getImgBean(). getView loads
 * the bitmap for the path, unchecks the box when its position is already in that list, then
 * attaches a CheckedChange for that position. CheckedChange keeps the list in step with the boxes:
 * unchecking adds the position and checking removes it, so the list names the positions the user
 * deselected.
 */
package com.brarolix.yihutohz.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.telnevan.R;
import com.brarolix.yihutohz.bean.CheckImgBean;
import com.brarolix.yihutohz.utils.FileCache;

import java.util.List;

public class CheckImgGalleryAdapter extends BaseAdapter{
	private Context context;
	private List<String> data;
	private LayoutInflater mInflater;
	
	public CheckImgGalleryAdapter(Context context, List<String> data) {
		this.context = context;
		this.data = data;
		this.mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the path string, so callers must index data
		// themselves.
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
			convertView = mInflater.inflate(R.layout.check_img_gallery_item, null);
			holder.check_img_gallery_img = (ImageView) convertView.findViewById(R.id.check_img_gallery_img);
			holder.check_img_gallery_check = (CheckBox) convertView.findViewById(R.id.check_img_gallery_check);
			holder.img_preview_bottom_layout = (LinearLayout) convertView.findViewById(R.id.img_preview_bottom_layout);
			convertView.setTag(holder);
		} else {
			holder = (viewGroup) convertView.getTag();
		}
		// Drawable alpha runs from 0 to 255, so 100 leaves the bottom bar's background about 39%
		// opaque.
		holder.img_preview_bottom_layout.getBackground().setAlpha(100);
		Bitmap bitmap = getLoacalBitmap(data.get(position));
		holder.check_img_gallery_img.setImageBitmap(bitmap);
		holder.check_img_gallery_img.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		if(CheckImgBean.getImgBean().getReMoveList().size() > 0) {
			for(Integer checkTag : CheckImgBean.getImgBean().getReMoveList()) {
				if(checkTag == position)
				holder.check_img_gallery_check.setChecked(false);
			}
		}
		// Attached after the checked state is restored above, so that restore does not trigger
		// this position's listener.
		holder.check_img_gallery_check.setOnCheckedChangeListener(new CheckedChange(position));
		return convertView;
	}
	public final class viewGroup {
		ImageView check_img_gallery_img;
		CheckBox check_img_gallery_check;
		LinearLayout img_preview_bottom_layout;
	}
	
	public static Bitmap getLoacalBitmap(String url) {
		return FileCache.optimizeBitmap(url, 300, 300);
	}
	
	class CheckedChange implements CompoundButton.OnCheckedChangeListener {
		int position;
		public CheckedChange(int position) {
			this.position = position;
		} 
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if(isChecked) {
				// Boxing into an Integer makes List.remove drop the matching value; passing the
				// bare int would remove by index instead, e.g. removing element 2 rather than the
				// value 2.
				CheckImgBean.getImgBean().getReMoveList().remove(new Integer(position));
			} else {
				CheckImgBean.getImgBean().getReMoveList().add(position);
			}
		}
	}
}
