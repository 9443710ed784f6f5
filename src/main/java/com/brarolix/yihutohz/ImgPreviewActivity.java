/*
 * Shows a full-screen, slightly transparent gallery of the images in the shared CheckImgBean list,
 * then writes the user's removals back to that list on exit. setData binds the adapter to the
 * bean's own list and creates the result intent, so it must run before any exit path. The back key
 * and both header buttons call HandleData, which compacts the list and updates mCount. They then
 * return RESULT_OK with a "tag" extra of "back" or "complete".
 */
package com.brarolix.yihutohz;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnevan.R;
import com.brarolix.yihutohz.adapter.CheckImgGalleryAdapter;
import com.brarolix.yihutohz.bean.CheckImgBean;
import com.brarolix.yihutohz.view.CustomGallery;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/***
 * 预览用户选择的图片
 * 
 */
public class ImgPreviewActivity extends Activity {

	private TextView img_preview_top_back;

	private TextView img_preview_top_complete;

	private CustomGallery img_preview_gallery;

	private LinearLayout img_preview_top_layout;

	private CheckImgGalleryAdapter imgGalleryAdapter;

	private Intent intent;

	private List<String> list = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.img_preview);
		setWindow();
		initView();
		setData();
	}

	private void setWindow() {
		Window window = this.getWindow();

		WindowManager.LayoutParams wl = window.getAttributes();
		wl.width = WindowManager.LayoutParams.FILL_PARENT;
		wl.height = WindowManager.LayoutParams.FILL_PARENT;
		wl.alpha = 0.9f; // 这句就是设置窗口里控件的透明度的．０.０全透明．１.０不透明．

		window.setAttributes(wl);
	}

	private void initView() {
		img_preview_gallery = (CustomGallery) this
				.findViewById(R.id.img_preview_gallery);
		img_preview_top_complete = (TextView) this
				.findViewById(R.id.img_preview_top_complete);
		img_preview_top_back = (TextView) this
				.findViewById(R.id.img_preview_top_back);

		img_preview_top_complete.setOnClickListener(new ViewClick());
		img_preview_top_back.setOnClickListener(new ViewClick());

		img_preview_top_layout = (LinearLayout) this
				.findViewById(R.id.img_preview_top_layout);
		// 80 out of 255 leaves the header background about 31% opaque, so the gallery shows
		// through it.
		img_preview_top_layout.getBackground().setAlpha(80);
	}

	private void setData() {
		// The adapter gets the bean's live list, so HandleData's in-place clear and refill change
		// the same data it displays.
		imgGalleryAdapter = new CheckImgGalleryAdapter(ImgPreviewActivity.this,
				CheckImgBean.getImgBean().getListImg());

		img_preview_gallery.setAdapter(imgGalleryAdapter);

		// This intent is never started; it only carries the "tag" extra back through setResult.
		intent = new Intent(this, CheckImgActivity.class);

	}

	/**
	 * Removal positions index the list as it was before this call, so marked slots are blanked
	 * with "" rather than removed, which keeps later indexes valid. For example, [a,b,c,d] with
	 * positions {1,3} becomes [a,"",c,""] and then [a,c], with mCount 2. Any entry that was
	 * already "" is dropped as well. Every position must be less than the list size.
	 */
	private void HandleData() {
		if (CheckImgBean.getImgBean().getReMoveList().size() > 0) {
			list = new ArrayList<String>();
			for (String temp : CheckImgBean.getImgBean().getListImg()) {
				list.add(temp);
			}
			for (Iterator<Integer> ite = CheckImgBean.getImgBean().getReMoveList()
					.iterator(); ite.hasNext();) {
				int position = ite.next();
				list.set(position, "");
				// Emptying the removal list means a later call will not apply the same positions
				// again.
				ite.remove();
			}
			CheckImgBean.getImgBean().getListImg().clear();
			for (String temp : list) {
				if (!"".equals(temp)) {
					CheckImgBean.getImgBean().getListImg().add(temp);
				}
			}
		}
		// This runs even when nothing was removed, so mCount always matches the list size on exit.
		CheckImgBean.getImgBean().mCount = CheckImgBean.getImgBean().getListImg()
				.size();
		list = null;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		list = null;
		imgGalleryAdapter = null;
		img_preview_gallery = null;
	}

	// ----返回键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The repeat-count check handles a held back key only once.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			HandleData();
			intent.putExtra("tag", "back");
			setResult(Activity.RESULT_OK, intent);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	// 点击事件
	class ViewClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.img_preview_top_back:
				HandleData();
				intent.putExtra("tag", "back");
				setResult(Activity.RESULT_OK, intent);
				finish();
				break;
			case R.id.img_preview_top_complete:
				HandleData();
				intent.putExtra("tag", "complete");
				setResult(Activity.RESULT_OK, intent);
				finish();
				break;
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
