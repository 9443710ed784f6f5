/*
 * Shows a tracking web page in a WebView below a title bar sized to a tenth of the screen height,
 * with a back button that closes the screen.
 */
package com.brarolix.yihutohz;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnevan.R;
import com.brarolix.yihutohz.utils.Conf;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class LogisticTrackActivity extends Activity {

	@ViewInject(R.id.track_top_back)
	TextView track_top_back;//返回按钮
	@ViewInject(R.id.track_topbar_relayout)
	RelativeLayout track_topbar_relayout;//标题栏
	@ViewInject(R.id.track_topbar_text)
	TextView track_topbar_text;//标题
	@ViewInject(R.id.track_webview)
	WebView track_webview;
	private int height10;
	private Intent mIntent;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_logistic_track);
		ViewUtils.inject(this);
		ViewSize();
		initView();
	}
	
	private void ViewSize(){
		// Integer division: a 1280 height gives a 128 px bar. Conf.ScreenMap must already contain
		// "height".
		height10=Conf.ScreenMap.get("height")/10;
		track_topbar_relayout.getLayoutParams().height=height10;
	}
	
	private void initView(){
		track_top_back.setOnClickListener(new ViewClick());
		// JavaScript is on so the page's scripts run, and single-column layout fits its content to
		// the screen width.
		track_webview.getSettings().setJavaScriptEnabled(true);
		track_webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		// A fixed page with no parameters from the intent, loaded afresh on each creation.
		track_webview.loadUrl("http://m.tracking.example/Bill_Track1.aspx");
	}
	
	class ViewClick implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.track_top_back:
				// Closes the screen outright instead of stepping back through the WebView's page
				// history.
				finish();
				break;
			default:
				break;
			}
		}
		
	}
}
