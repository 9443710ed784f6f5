/*
 * Lists the images in the camera folder in a grid and lets the user pick them. The picked paths
 * live in the shared CheckImgBean singleton, which CheckImgAdapter and ImgPreviewActivity also
 * read and change. onCreate resets the bean's count from its list, builds a newest-first file
 * list, and hands the adapter both footer buttons so the adapter and setCount keep the same "n/9"
 * labels. The preview screen is started for a result: a "complete" tag closes this screen too, and
 * any other OK result refreshes the grid and labels.
 */
package com.brarolix.yihutohz;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.telnevan.R;
import com.brarolix.yihutohz.adapter.CheckImgAdapter;
import com.brarolix.yihutohz.bean.CheckImgBean;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 相册选图：列出相机目录里的图片，选中的路径直接存入CheckImgBean，最多9张。
 * 选中即生效，所以完成和返回都以RESULT_OK回到快速投保页，由它按列表刷新。
 */
public class CheckImgActivity extends Activity {
	/**
	 * Request code for the preview screen, matched in onActivityResult.
	 */
	private final static int PREVIEW_NUM = 1;

	private GridView check_img_grid;
	private TextView check_img_back, check_img_complete, check_img_preview;
	private CheckImgAdapter checkImgAdapter;

	// 相册目录
	private String imgDir = Environment.getExternalStorageDirectory()
			.getPath() + "/DCIM/Camera";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.check_img);
		// The result is set to OK up front, so back, complete and the system back key all return
		// RESULT_OK with no data.
		setResult(RESULT_OK);

		check_img_grid = (GridView) findViewById(R.id.check_img_grid);
		check_img_back = (TextView) findViewById(R.id.check_img_back);
		check_img_complete = (TextView) findViewById(R.id.check_img_complete);
		check_img_preview = (TextView) findViewById(R.id.check_img_preview);
		check_img_back.setOnClickListener(new ViewClick());
		check_img_complete.setOnClickListener(new ViewClick());
		check_img_preview.setOnClickListener(new ViewClick());

		// 拍照加入的图片没有计入mCount，进入时按列表重新计数
		CheckImgBean.getImgBean().mCount = CheckImgBean.getImgBean().getListImg().size();

		// Only file names are collected; the adapter gets imgDir separately to build full paths.
		List<String> imgs = new ArrayList<String>();
		// 目录不存在时list()返回null，列表为空
		String[] names = new File(imgDir).list();
		if (names != null) {
			for (String name : names) {
				String s = name.toLowerCase();
				// The suffix check runs on a lower-cased copy, so "IMG_1.JPG" matches, but the
				// original name is what goes into the list.
				if (s.endsWith(".jpg") || s.endsWith(".jpeg") || s.endsWith(".png"))
					imgs.add(name);
			}
		}
		// 相机按时间命名，倒序即最新的在前
		Collections.sort(imgs, Collections.reverseOrder());
		// The footer views are passed in so the adapter can relabel them when a cell is toggled.
		checkImgAdapter = new CheckImgAdapter(this, imgs, R.layout.check_img_grid_item,
				imgDir, check_img_complete, check_img_preview);
		check_img_grid.setAdapter(checkImgAdapter);
		setCount();
	}

	// 与CheckImgAdapter中的显示一致
	private void setCount() {
		// With n = 0 both buttons are greyed and disabled; with n = 3 they read "完成(3/9)" and
		// "预览(3)" in white and can be tapped.
		int n = CheckImgBean.getImgBean().mCount;
		check_img_complete.setText("完成(" + n + "/9)");
		check_img_preview.setText("预览(" + n + ")");
		int color = getResources().getColor(n > 0 ? R.color.text_color_white
				: R.color.text_color_black_middle);
		check_img_complete.setTextColor(color);
		check_img_preview.setTextColor(color);
		check_img_complete.setEnabled(n > 0);
		check_img_preview.setEnabled(n > 0);
	}

	class ViewClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Back and complete share one branch because the selection is already stored in the
			// bean; both return the OK result set in onCreate.
			case R.id.check_img_back:
			case R.id.check_img_complete:
				finish();
				break;
			case R.id.check_img_preview:
				startActivityForResult(new Intent(CheckImgActivity.this,
						ImgPreviewActivity.class), PREVIEW_NUM);
				break;
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// If the preview comes back without an intent or without RESULT_OK, nothing is refreshed.
		if (requestCode == PREVIEW_NUM && resultCode == RESULT_OK && data != null) {
			if ("complete".equals(data.getStringExtra("tag"))) {
				finish();
			} else {
				// 预览中取消的图片已从列表移除
				checkImgAdapter.notifyDataSetChanged();
				setCount();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Starts the analytics page session; onPause closes it.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
