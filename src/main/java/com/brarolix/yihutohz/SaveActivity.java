/*
 * Shows a menu with a top bar set to a tenth of the screen height and two entries. Both entries
 * open SaveDetailsActivity and differ only in the "tag" extra, "truck" or "logistic". Back
 * finishes the screen, and onResume and onPause pair the analytics session calls.
 */
package com.brarolix.yihutohz;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnevan.R;
import com.brarolix.yihutohz.utils.Conf;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

/**
 *项目名称：HZH_YIHU  类名称：SaveActivity
 */
public class SaveActivity extends Activity {

	@ViewInject(R.id.my_save_topbar_relayout)
	RelativeLayout my_save_topbar_relayout;
	@ViewInject(R.id.my_save_top_back)
	TextView my_save_top_back;
	@ViewInject(R.id.my_save_truck)
	TextView my_save_truck;
	@ViewInject(R.id.my_save_logistic)
	TextView my_save_logistic;
	private int height10;
	private Intent mIntent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_save);
		ViewUtils.inject(this);
		init();
		ViewSize();
	}

	private void init() {
		my_save_top_back.setOnClickListener(new ViewClick());
		my_save_truck.setOnClickListener(new ViewClick());
		my_save_logistic.setOnClickListener(new ViewClick());
	}

	private void ViewSize() {
		// Integer division, e.g. a screen height of 1280 gives a 128-pixel top bar.
		height10 = Conf.ScreenMap.get("height") / 10;
		my_save_topbar_relayout.getLayoutParams().height = height10;
	}

	class ViewClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.my_save_top_back:
				SaveActivity.this.finish();
				break;
			case R.id.my_save_truck:
				// The intent is rebuilt on each click, so the tag always matches the entry that
				// was tapped.
				mIntent = new Intent(SaveActivity.this,SaveDetailsActivity.class);
				mIntent.putExtra("tag", "truck");
				startActivity(mIntent);
				break;
			case R.id.my_save_logistic:
				mIntent = new Intent(SaveActivity.this,SaveDetailsActivity.class);
				mIntent.putExtra("tag", "logistic");
				startActivity(mIntent);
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
