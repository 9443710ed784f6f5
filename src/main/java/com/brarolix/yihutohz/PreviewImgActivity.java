/*
 * Previews the images in the shared CheckImgBean list one at a time in a CustomGallery, starting
 * at the index in the "sid" extra. Horizontal swipes move that index through adapter.setId,
 * clamped to the list bounds with a toast at either end. Leaving the screen by the top back
 * button, the complete button or the hardware back key runs HandleData. HandleData drops the
 * images whose indexes sit in CheckImgBean's remove list, updates mCount and returns RESULT_OK.
 */
package com.brarolix.yihutohz;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.TextView;

import com.telnevan.R;
import com.brarolix.yihutohz.adapter.PreviewImgAdapter;
import com.brarolix.yihutohz.bean.CheckImgBean;
import com.brarolix.yihutohz.view.CustomGallery;
import com.brarolix.yihutohz.view.ShowCustomToast;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 图片预览相册.
 */
public class PreviewImgActivity extends Activity {
	private PreviewImgAdapter preImgAdapter;
	private CustomGallery img_preview_gallery;
	/**
	 * Index of the image currently shown, kept in step with preImgAdapter.setId.
	 */
	private int sid = -1;
	private TextView img_preview_top_back, img_preview_top_complete;
	/**
	 * Touch-down and touch-up coordinates of the last gesture; only the x values decide the
	 * direction.
	 */
	private float x1, x2, y1, y2;
	private Intent intent;
	private List<String> list = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.img_preview);
		initView();
		initData();
	}

	private void initView() {
		img_preview_top_back = (TextView) findViewById(R.id.img_preview_top_back);
		img_preview_top_complete = (TextView) findViewById(R.id.img_preview_top_complete);
		img_preview_gallery = (CustomGallery) findViewById(R.id.img_preview_gallery);
		img_preview_top_back.setOnClickListener(new ViewClick());
		img_preview_top_complete.setOnClickListener(new ViewClick());
	}

	private void initData() {
		// Without the extra the preview starts at the first image.
		sid = getIntent().getIntExtra("sid", 0);
		preImgAdapter = new PreviewImgAdapter(PreviewImgActivity.this,
				CheckImgBean.getImgBean().getListImg());
		preImgAdapter.setId(sid);
		img_preview_gallery.setAdapter(preImgAdapter);
		img_preview_gallery.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					x1 = event.getX();
					y1 = event.getY();
				}
				if (event.getAction() == MotionEvent.ACTION_UP) {
					x2 = event.getX();
					y2 = event.getY();
					// A finger moving right gives a positive xx and shows the previous image; down
					// at x=300 and up at x=120 gives -180 and shows the next one.
					float xx = x2 - x1;
					if (xx > 0) {// 向左滑动
						sid--;
						if (sid >= 0) {
							preImgAdapter.setId(sid);
							preImgAdapter.notifyDataSetChanged();
						} else {
							sid = 0;
							ShowCustomToast.getShowToast().show(
									PreviewImgActivity.this, "已经是第一张");
						}
					} else if (xx < 0) {// 向右滑动
						sid++;
						if (sid < CheckImgBean.getImgBean().getListImg()
								.size()) {
							preImgAdapter.setId(sid);
							preImgAdapter.notifyDataSetChanged();
						} else {
							// Clamps back to the last index, so with three images a swipe past the
							// end keeps sid at 2.
							sid = CheckImgBean.getImgBean().getListImg().size() - 1;
							ShowCustomToast.getShowToast().show(
									PreviewImgActivity.this, "已经是最后一张");
						}
					}
				}
				// Returning false leaves the event to the gallery's own handling.
				return false;
			}
		});
	}

	/**
	 * Works on a copy so removal indexes stay valid: with [a, b, c] and remove list {0, 2},
	 * blanking gives ["", b, ""] and the rebuilt list is [b]. Each used index is taken off the
	 * remove list, and an entry that already holds "" is dropped as well.
	 */
	private void HandleData() {// ======获取当前页面移除的集合======
		if (CheckImgBean.getImgBean().getReMoveList().size() > 0) {
			list = new ArrayList<String>();
			for (String str : CheckImgBean.getImgBean().getListImg()) {
				list.add(str);
			}
			for (Iterator<Integer> it = CheckImgBean.getImgBean().getReMoveList()
					.iterator(); it.hasNext();) {
				Integer i = it.next();
				list.set(i, "");
				it.remove();
			}
			CheckImgBean.getImgBean().getListImg().clear();
			for (String str : list) {
				if (!"".equals(str))
					CheckImgBean.getImgBean().getListImg().add(str);
			}
		}
		// mCount is reset to the list size even when nothing was removed.
		CheckImgBean.getImgBean().mCount = CheckImgBean.getImgBean().getListImg().size();
		list = null;
	}

	class ViewClick implements OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.img_preview_top_back:
			case R.id.img_preview_top_complete:
				HandleData();
				intent = new Intent(PreviewImgActivity.this,QuickCoverActivity.class);
				setResult(RESULT_OK, intent);
				finish();
				break;
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press of back is handled; repeats and other keys go to the default
		// handling.
		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			HandleData();
			intent = new Intent(PreviewImgActivity.this,QuickCoverActivity.class);
			setResult(RESULT_OK, intent);
			finish();
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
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
