/*
 * Shows the app version and a code image, downloaded at startup, on an about screen sized from the
 * shared screen dimensions. onCreate must inflate the layout and inject the annotated views before
 * initView and ViewSize touch them. It then starts getCodeImage, whose loading dialog stays up
 * until the bitmap request returns.
 */
package com.brarolix.yihutohz;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnevan.R;
import com.brarolix.yihutohz.net.NetWorkData;
import com.brarolix.yihutohz.utils.Conf;
import com.brarolix.yihutohz.utils.Utils;
import com.brarolix.yihutohz.view.CustomDialog;
import com.brarolix.yihutohz.view.ShowCustomToast;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

public class AboutUsActivity extends Activity {
	@ViewInject(R.id.about_us_top_relayout)
	RelativeLayout about_us_top_relayout;
	@ViewInject(R.id.about_us_top_back)
	TextView about_us_top_back;
	@ViewInject(R.id.about_us_layout)
	LinearLayout about_us_layout;
	@ViewInject(R.id.bout_us_layout_code)
	LinearLayout bout_us_layout_code;
	@ViewInject(R.id.about_us_version)
	TextView about_us_version;
	@ViewInject(R.id.about_us_code)
	ImageView about_us_code;
	@ViewInject(R.id.about_us_code_str)
	TextView about_us_code_str; 
	private int width;
	private int height10;
	private Dialog dialog;
	private String strVerSionName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_us);
		ViewUtils.inject(this);
		initView();
		ViewSize();
		new getCodeImage().execute();
	}

	private void initView() {
		strVerSionName=Utils.getVersionName(AboutUsActivity.this);
		about_us_version.setText("Android\t\t\t\t"+strVerSionName);
		about_us_top_back.setOnClickListener(new ViewClick());
	}

	/**
	 * Sizes come from Conf.ScreenMap: on a 1080x1920 screen height10 is 192 and width is 360, so
	 * the top bar is 192 px tall, the content is 720 px wide and the code area is 720 px tall, a
	 * square two thirds of the screen width.
	 */
	private void ViewSize() {
		height10 = (Conf.ScreenMap.get("height")) / 10;
		width = Conf.ScreenMap.get("width") / 3;
		about_us_top_relayout.getLayoutParams().height = height10;
		about_us_layout.getLayoutParams().width = width * 2;
		bout_us_layout_code.getLayoutParams().height=width*2;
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

	class ViewClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.about_us_top_back:
				finish();
				break;

			default:
				break;
			}
		}

	}
	

	/**
	 * Runs the image request off the UI thread; the dialog field is created in onPreExecute and
	 * dismissed in onPostExecute, both of which run on the UI thread.
	 */
	class getCodeImage extends AsyncTask<Void, Bitmap, Bitmap>{

		@Override
		protected void onPreExecute() {
		
			super.onPreExecute();
			dialog=new CustomDialog(AboutUsActivity.this, "数据加载中").createLoadingDialog();
			dialog.show();
		}

		@Override
		protected Bitmap doInBackground(Void... params) {
			
			return NetWorkData.getInterImg(Conf.CodeImageUrl());
		}

		@Override
		protected void onPostExecute(Bitmap result) {
		
			super.onPostExecute(result);
			// The failure text is the default; a null bitmap leaves the image view unchanged and
			// only the failure toast is shown.
			String msg="网络不给力";
			dialog.dismiss();
			if(result!=null)
			{
				msg="获取成功";
				about_us_code.setImageBitmap(result);
			}
			ShowCustomToast.getShowToast().show(AboutUsActivity.this, msg);
		}
	}
	
	
}
