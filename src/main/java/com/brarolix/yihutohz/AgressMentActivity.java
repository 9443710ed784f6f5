/*
 * Shows a web page from Conf.AgressMentUrl() in a WebView below a top bar whose height comes from
 * Conf.ScreenMap. The back text closes the screen, and MobclickAgent is told of each resume and
 * pause. onCreate has to inject the views before initView and ViewSize use them.
 */
package com.brarolix.yihutohz;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnevan.R;
import com.brarolix.yihutohz.utils.Conf;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

public class AgressMentActivity extends Activity {
	@ViewInject(R.id.agressment_top_back)
	TextView agressment_top_back;
	@ViewInject(R.id.agressment_webview)
	WebView agressment_webview;
	@ViewInject(R.id.agressment_top_relayout)
	RelativeLayout agressment_top_relayout;

	// Inner
	private int height10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.agressment_layout);
		// Fills the @ViewInject fields from the layout set just above, so it must come after
		// setContentView; initView and ViewSize dereference those fields.
		ViewUtils.inject(this);
		initView();
		ViewSize();
	}

	// 初始化控件
	private void initView() {
		agressment_top_back.setOnClickListener(new ViewClick());
		agressment_webview.getSettings().setJavaScriptEnabled(true);
		// A text zoom of 200 draws page text at twice its normal size.
		agressment_webview.getSettings().setTextZoom(200);
		agressment_webview.getSettings().setBuiltInZoomControls(true); 
		agressment_webview.getSettings().setDisplayZoomControls(false); 
		agressment_webview.getSettings().setUseWideViewPort(true);
		// With a wide viewport, overview mode zooms out so the page's full width fits the screen.
		agressment_webview.getSettings().setLoadWithOverviewMode(true); 
		agressment_webview.loadUrl(Conf.AgressMentUrl());
	}

	// 初始化尺寸
	private void ViewSize() {
		// Integer division gives a bar one tenth of the screen height, e.g. 1920 / 10 = 192 px.
		height10 = Conf.ScreenMap.get("height") / 10;
		agressment_top_relayout.getLayoutParams().height = height10;
	}

	// view Click
	class ViewClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.agressment_top_back:
				finish();
				break;
			default:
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
