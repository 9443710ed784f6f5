/*
 * Grid adapter for picking at most nine images from one directory, where each item is a file name
 * joined to mDirPath. Selection lives in the CheckImgBean singleton, whose path list and mCount
 * counter this adapter keeps in step and mirrors into the Complete and Preview labels. Clicking an
 * image toggles it in or out of that list, and convert also restores the selected look when a path
 * is already listed.
 */
package com.brarolix.yihutohz.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnevan.R;
import com.brarolix.yihutohz.bean.CheckImgBean;
import com.brarolix.yihutohz.utils.ViewHolder;
import com.brarolix.yihutohz.view.ShowCustomToast;

import java.util.List;

public class CheckImgAdapter extends CommonAdapter<String> {
	private String mDirPath;
	private Context context;
	/**
	 * Views owned by the hosting screen; each toggle rewrites their counts, colours and enabled
	 * state.
	 */
	private TextView Complete,Preview;

	public CheckImgAdapter(Context context, List<String> mDatas,
			int itemLayoutId, String dirPath, TextView Complete,TextView Preview) {
		super(context, mDatas, itemLayoutId);
		this.mDirPath = dirPath;
		this.context = context;
		this.Complete = Complete;
		this.Preview = Preview;
	}

	@Override
	public void convert(final ViewHolder helper, final String item) {
		// 设置no_pic
		helper.setImageResource(R.id.id_item_image, R.drawable.pictures_no);
		// 设置no_selected
		helper.setImageResource(R.id.id_item_select,
				R.drawable.picture_unselected);
		// 设置图片
		helper.setImageByUrl(R.id.id_item_image, mDirPath + "/" + item);

		final ImageView mImageView = helper.getView(R.id.id_item_image);
		final ImageView mSelect = helper.getView(R.id.id_item_select);

		// Clears dimming left from a recycled row; the check at the end reapplies it if this path
		// is selected.
		mImageView.setColorFilter(null);
		// 设置ImageView的点击事件
		mImageView.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// 已经选择过该图片
				if (CheckImgBean.getImgBean().getListImg().contains(mDirPath + "/" + item)) {
					CheckImgBean.getImgBean().getListImg().remove(mDirPath + "/" + item);
					mSelect.setImageResource(R.drawable.picture_unselected);
					mImageView.setColorFilter(null);
					CheckImgBean.getImgBean().mCount--;
					Complete.setText("完成("+CheckImgBean.getImgBean().mCount+"/9)");
					Preview.setText("预览("+CheckImgBean.getImgBean().mCount+")");
					// At zero selections both buttons are greyed and disabled; e.g. removing the
					// only pick turns "1/9" into "0/9" and disables them.
					if(CheckImgBean.getImgBean().mCount<=0){
						Complete.setTextColor(context.getResources().getColor(R.color.text_color_black_middle));
						Preview.setTextColor(context.getResources().getColor(R.color.text_color_black_middle));
						Complete.setEnabled(false);
						Preview.setEnabled(false);
					}
				}
				// 未选择该图片
				else {
					// With mCount already at 9 a new pick only shows a toast and changes nothing.
					if(CheckImgBean.getImgBean().mCount<9){
						CheckImgBean.getImgBean().getListImg().add(mDirPath + "/" + item);
						mSelect.setImageResource(R.drawable.pictures_selected);
						// A translucent dark filter marks a selected image.
						mImageView.setColorFilter(Color.parseColor("#77000000"));
						CheckImgBean.getImgBean().mCount++;
						Complete.setText("完成("+CheckImgBean.getImgBean().mCount+"/9)");
						Preview.setText("预览("+CheckImgBean.getImgBean().mCount+")");
						if(CheckImgBean.getImgBean().mCount>0){
							Complete.setTextColor(context.getResources().getColor(R.color.text_color_white));
							Preview.setTextColor(context.getResources().getColor(R.color.text_color_white));
							Complete.setEnabled(true);
							Preview.setEnabled(true);
						}
					}else{
						ShowCustomToast.getShowToast().show(context,"最多选取9张图片");
					}
				}

			}
		});

		// Restores the tick and dimming for an image chosen earlier, since the placeholders above
		// reset them on every bind.
		if (CheckImgBean.getImgBean().getListImg().contains(mDirPath + "/" + item)) {
			mSelect.setImageResource(R.drawable.pictures_selected);
			mImageView.setColorFilter(Color.parseColor("#77000000"));
		}
	}
}
