/*
 * Shows a fixed placeholder image under a title that opens the city picker; tapping the title
 * starts LogisticsCityActivity with flag "index_top" and closes this screen, and back pressed
 * twice within two seconds ends the process.
 */
package com.brarolix.yihutohz;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnevan.R;
import com.brarolix.yihutohz.utils.Conf;
import com.brarolix.yihutohz.view.ShowCustomToast;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

//直接弹出提示页面.
public class PromptActivity extends Activity {
	private int height10;
	private Bitmap bmp=null;
	@ViewInject(R.id.prompt_top_relayout)
	RelativeLayout prompt_top_relayout;
	@ViewInject(R.id.prompt_top_back)
	TextView prompt_top_back;
	@ViewInject(R.id.prompt_top_title)
	TextView prompt_top_title;
	@ViewInject(R.id.prompt_content_img)
	ImageView prompt_content_img;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.prompt_layout);
		ViewUtils.inject(this);
		ViewSize();
		initView();
	}

	private void ViewSize() {
		// The top bar takes a tenth of the screen height from Conf.ScreenMap, and injection must
		// already have run.
		height10=Conf.ScreenMap.get("height")/10;
		prompt_top_relayout.getLayoutParams().height=height10;
	}
	private void initView() {
		prompt_top_back.setVisibility(View.GONE);
		prompt_top_title.setText("点击选择城市  ▼");
		// The bitmap is decoded from the no_open drawable and shown as the page content.
		bmp = BitmapFactory.decodeResource(getResources(), R.drawable.no_open);//得到图片资源
		prompt_content_img.setImageBitmap(bmp);
		prompt_top_title.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PromptActivity.this,LogisticsCityActivity.class);
				intent.putExtra("flag", "index_top");
				PromptActivity.this.startActivity(intent);
				finish();
			}
		});
	}
	
	/**
	 * Time of the last back press that showed the exit toast; 0 makes the first press always show
	 * it.
	 */
	private long mExitTime = 0;
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean tab=true;
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			// A second back press within 2000 ms exits; one at 3000 ms only shows the toast again
			// and restarts the window.
			if ((System.currentTimeMillis() - mExitTime) > 2000) {
				ShowCustomToast.getShowToast().show(PromptActivity.this, "再按一次退出程序");
				mExitTime = System.currentTimeMillis();
			}else {
				// Umeng is told before the process is killed, then finish and System.exit end the
				// app.
				MobclickAgent.onKillProcess(this);
				finish();
				System.exit(0);
			}
		}else{
			tab=super.onKeyDown(keyCode, event);
		}
		return tab;
	}
	
}
