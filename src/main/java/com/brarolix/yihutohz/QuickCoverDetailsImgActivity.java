/*
 * Shows one image at a time, full screen, from the shared image list that
 * QuickCoverDetailsActivity filled. It starts at the index passed as "sid". The gallery is sized
 * to the whole screen from Conf.ScreenMap, and the header is a tenth of the screen height with a
 * translucent background. A touch listener compares the x positions of finger down and finger up,
 * steps sid back or forward, and tells the adapter which image is current. At either end of the
 * list it shows a toast and leaves sid at the bound. The back button finishes the screen.
 */
package com.brarolix.yihutohz;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnevan.R;
import com.brarolix.yihutohz.adapter.QuickCoverDetailsPreviewImgAdapter;
import com.brarolix.yihutohz.bean.QuickCoverDetailsImgListBean;
import com.brarolix.yihutohz.utils.Conf;
import com.brarolix.yihutohz.view.CustomGallery;
import com.brarolix.yihutohz.view.ShowCustomToast;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

public class QuickCoverDetailsImgActivity extends Activity {

	@ViewInject(R.id.quick_cover_details_img_preview_top_layout)
	LinearLayout quick_cover_details_img_preview_top_layout;
	@ViewInject(R.id.quick_cover_details_img_preview_top_back)
	TextView quick_cover_details_img_preview_top_back;
	@ViewInject(R.id.quick_cover_details_img_preview_gallery)
	CustomGallery quick_cover_details_img_preview_gallery;

	private int height10;

	/**
	 * Index of the current image in the shared list; each swipe moves it one step.
	 */
	private int sid = -1;

	private QuickCoverDetailsPreviewImgAdapter previewImgAdapter;

	/**
	 * Positions at finger down and finger up; only their x difference chooses the direction.
	 */
	private float x1, y1;
	private float x2, y2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.quick_cover_details_preview_img);
		ViewUtils.inject(this);
		ViewSize();
		initView();
	}

	private void ViewSize() {
		height10 = Conf.ScreenMap.get("height") / 10;

		quick_cover_details_img_preview_top_layout.getLayoutParams().height = height10;
		// An alpha of 100 out of 255 leaves the header background about 39% opaque.
		quick_cover_details_img_preview_top_layout.getBackground().setAlpha(100);

		quick_cover_details_img_preview_gallery.getLayoutParams().height = Conf.ScreenMap.get("height");
		quick_cover_details_img_preview_gallery.getLayoutParams().width = Conf.ScreenMap.get("width");
	}

	private void initView() {
		quick_cover_details_img_preview_top_back.setOnClickListener(new ViewClick());

		// Defaults to 0 when the extra is absent.
		sid = getIntent().getIntExtra("sid", 0);
		previewImgAdapter = new QuickCoverDetailsPreviewImgAdapter(this, QuickCoverDetailsImgListBean.getQuickCoverDetailsImgListBean()
				.getListQuickCoverDetailsImg());
		// The start index is set before the adapter is attached, so the first image drawn is the
		// chosen one.
		previewImgAdapter.setId(sid);
		quick_cover_details_img_preview_gallery.setAdapter(previewImgAdapter);
		quick_cover_details_img_preview_gallery.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					x1 = event.getX();
					y1 = event.getY();
				}
				if (event.getAction() == MotionEvent.ACTION_UP) {
					x2 = event.getX();
					y2 = event.getY();

					// Any nonzero drag counts. Down at 300 and up at 120 gives -180, a leftward
					// swipe, which moves to the next image.
					float sx = x2 - x1;
					if (sx > 0) {
						sid--;
						if (sid >= 0) {
							previewImgAdapter.setId(sid);
							previewImgAdapter.notifyDataSetChanged();
						} else {
							// Moves back to 0, so the next leftward swipe goes to index 1 rather
							// than 0.
							sid = 0;
							ShowCustomToast.getShowToast().show(QuickCoverDetailsImgActivity.this, "已经是第一张");
						}
					} else if (sx < 0) {
						sid++;
						if (sid < QuickCoverDetailsImgListBean.getQuickCoverDetailsImgListBean().getListQuickCoverDetailsImg().size()) {
							previewImgAdapter.setId(sid);
							previewImgAdapter.notifyDataSetChanged();
						} else {
							// Moves back to the last index, so the next rightward swipe steps to
							// the image before it.
							sid = QuickCoverDetailsImgListBean.getQuickCoverDetailsImgListBean().getListQuickCoverDetailsImg().size() - 1;
							ShowCustomToast.getShowToast().show(QuickCoverDetailsImgActivity.this, "已经是最后一张");
						}
					}
				}
				// Returning false leaves the event to the gallery's own touch handling.
				return false;
			}
		});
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

	@Override
	protected void onDestroy() {
		super.onDestroy();
		previewImgAdapter = null;
		quick_cover_details_img_preview_gallery = null;
	}

	class ViewClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.quick_cover_details_img_preview_top_back:
				QuickCoverDetailsImgActivity.this.finish();
				break;
			}
		}
	}
}
