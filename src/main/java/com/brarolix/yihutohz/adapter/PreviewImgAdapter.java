/*
 * Shows one picture at a time from a list of file paths, with a check box marking whether that
 * picture is kept. The picture index is the id field, set through setId rather than taken from the
 * list position. Unchecking adds id to the remove list held by the CheckImgBean singleton, and
 * checking takes it out, so that list carries the choice to other code.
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

import com.telnevan.R;
import com.brarolix.yihutohz.bean.CheckImgBean;
import com.brarolix.yihutohz.utils.FileCache;

import java.util.List;

/**
 * 图片预览界面
 * 
 */
public class PreviewImgAdapter extends BaseAdapter {
	
	private Context context;

	/**
	 * Index into data of the picture shown; it starts at 0 and must stay below data.size(), or
	 * data.get throws.
	 */
	private int id = 0;

	private List<String> data;

	private LayoutInflater mInflater;
	
	@Override
	public int getCount() {
		// A single item, the image at id, is shown whatever id is; a swipe changes id.
		if(getId() == 0 || getId() == CheckImgBean.getImgBean().getListImg().size() - 1){
			return 1;
		}
		return 1;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public PreviewImgAdapter(Context context, List<String> data) {
		this.context = context;
		this.data = data;
		this.mInflater = LayoutInflater.from(this.context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		viewGroup holder = null;
		if (convertView == null) {
			holder = new viewGroup();
			convertView = mInflater.inflate(R.layout.check_img_gallery_item, null);
			holder.check_img_gallery_img = (ImageView) convertView.findViewById(R.id.check_img_gallery_img);
			holder.check_img_gallery_check = (CheckBox) convertView.findViewById(R.id.check_img_gallery_check);
			holder.img_preview_bottom_layout = (LinearLayout) convertView.findViewById(R.id.img_preview_bottom_layout);
			convertView.setTag(holder);
		} else {
			holder = (viewGroup) convertView.getTag();
		}
		
		// Alpha 100 of 255 leaves the bar's background about 39% opaque.
		holder.img_preview_bottom_layout.getBackground().setAlpha(100);
		
		// Always draws data[id], scaled by FileCache to fit 480x800, whatever position was asked
		// for.
		Bitmap bitmap = getLoacalBitmap(data.get(getId()));
		holder.check_img_gallery_img.setImageBitmap(bitmap);
		
		if(CheckImgBean.getImgBean().getReMoveList().size()>0){
			for (Integer i : CheckImgBean.getImgBean().getReMoveList()) {
				if(i == getId()){
					holder.check_img_gallery_check.setChecked(false);
				}
			}
		}
		
		// The listener is bound to the id shown now, so a later change is recorded against this
		// picture.
		holder.check_img_gallery_check.setOnCheckedChangeListener(new CheckedChange(getId()));
		
		return convertView;
	}

	class CheckedChange implements android.widget.CompoundButton.OnCheckedChangeListener {
		
		int position = 0;
		
		public CheckedChange(int position){
			this.position = position;
		}
		
		@Override
		public void onCheckedChanged(
				CompoundButton buttonView, boolean isChecked) {
			if (isChecked) {
				// Boxing to Integer picks List.remove(Object), which deletes the value rather than
				// the element at that index; with list [5] and position 5, removal by index would
				// go out of bounds.
				CheckImgBean.getImgBean().getReMoveList().remove(new Integer(position));
			} else {
				CheckImgBean.getImgBean().getReMoveList().add(position);
			}
		}
	}
	
	public final class viewGroup {
		LinearLayout img_preview_bottom_layout;
		ImageView check_img_gallery_img;
		CheckBox check_img_gallery_check;
	}

	/**
	 * 加载本地图片
	 * 
	 * @param url
	 * @return
	 */
	public static Bitmap getLoacalBitmap(String url) {
		return FileCache.optimizeBitmap(url, 480, 800); // 此处根据需要压缩图片至480x800
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
}
