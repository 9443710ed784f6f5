/*
 * Shows a header with a back button and nothing else. The header is sized to one tenth of the
 * screen height stored in Conf.ScreenMap, and the back button only finishes the screen.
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
 * 扫一扫。相机是设备，这里只是一个替身页面：标题栏和返回，没有相机和二维码识别代码。
 */
public class MipcaActivityCapture extends Activity {

	@ViewInject(R.id.capture_top_relayout)
	RelativeLayout capture_top_relayout;
	@ViewInject(R.id.capture_top_back)
	TextView capture_top_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
		// Fields marked with ViewInject stay null until this call, so it must come before the
		// sizing line.
		ViewUtils.inject(this);
		Utils.SolveBlock(this);
		// This relies on CargoApplication having filled ScreenMap before any activity runs.
		capture_top_relayout.getLayoutParams().height = Conf.ScreenMap.get("height") / 10;
		capture_top_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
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
}
