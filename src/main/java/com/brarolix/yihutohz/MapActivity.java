/*
 * Shows the location text passed in the "longitude" extra under a header with a back button. The
 * header height is one tenth of the stored screen height. The fields are bound by xUtils injection
 * right after setContentView.
 */
package com.brarolix.yihutohz;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnevan.R;
import com.brarolix.yihutohz.utils.Conf;
import com.brarolix.yihutohz.utils.Utils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

/**
 * 物流公司位置。地图是渲染器，这里用一个普通TextView代替地图，只显示传入的位置（extra "longitude"）
 */
public class MapActivity extends Activity {

	@ViewInject(R.id.map_top_relayout)
	RelativeLayout map_top_relayout;
	@ViewInject(R.id.map_top_back)
	TextView map_top_back;
	@ViewInject(R.id.map_text)
	TextView map_text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map);
		ViewUtils.inject(this);
		Utils.SolveBlock(this);
		ViewSize();
		map_top_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MapActivity.this.finish();
			}
		});
		// If the extra is missing, string concatenation renders the null as "null" after the
		// label.
		map_text.setText("公司位置：" + getIntent().getStringExtra("longitude"));
	}

	private void ViewSize() {
		// A 1280 px tall screen gives a 128 px header.
		map_top_relayout.getLayoutParams().height = Conf.ScreenMap.get("height") / 10;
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
