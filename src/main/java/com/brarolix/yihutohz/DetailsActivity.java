/*
 * Shows a title and a body passed as intent extras, under a header whose height is one tenth of
 * the screen height in Conf.ScreenMap. The Application fills that map at start. xUtils
 * ViewUtils.inject binds the annotated fields, so it must run after setContentView and before any
 * field is used.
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
 * 全文显示页：标题和内容来自extra "title"、"content"（如公司介绍）
 */
public class DetailsActivity extends Activity {

	@ViewInject(R.id.details_top_relayout)
	RelativeLayout details_top_relayout;
	@ViewInject(R.id.details_top_back)
	TextView details_top_back;
	@ViewInject(R.id.details_top_text)
	TextView details_top_text;
	@ViewInject(R.id.details_content)
	TextView details_content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_details);
		// Injection looks the ids up in the content view, so it must follow setContentView.
		ViewUtils.inject(this);
		Utils.SolveBlock(this);
		ViewSize();
		details_top_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DetailsActivity.this.finish();
			}
		});
		// A missing extra gives null, which the TextView shows as empty text.
		details_top_text.setText(getIntent().getStringExtra("title"));
		details_content.setText(getIntent().getStringExtra("content"));
	}

	private void ViewSize() {
		// A 1920 px tall screen gives a 192 px header; integer division drops any remainder.
		details_top_relayout.getLayoutParams().height = Conf.ScreenMap.get("height") / 10;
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
