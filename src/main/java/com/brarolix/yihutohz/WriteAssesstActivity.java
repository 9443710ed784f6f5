/*
 * Lets the user rate a carrier on three star bars, write a text review and post both to the
 * server. onCreate reads the carrier's member ID from the launching Intent, sizes the header and
 * button from screen metrics and sets every rating to five stars. The submit button runs initData,
 * which checks the input, builds the request map with the stored login credentials and starts
 * LoadAssesstData. That task shows the loading dialog, calls GetJsonData off the main thread,
 * closes the activity when Status is 0 and toasts the server's Msg either way.
 */
package com.brarolix.yihutohz;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnevan.R;
import com.brarolix.yihutohz.net.GetJsonData;
import com.brarolix.yihutohz.utils.Conf;
import com.brarolix.yihutohz.utils.SPfSaveData;
import com.brarolix.yihutohz.utils.Utils;
import com.brarolix.yihutohz.view.CustomDialog;
import com.brarolix.yihutohz.view.ShowCustomToast;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

//写评价：提交对承运方的评分和评论内容
public class WriteAssesstActivity extends Activity {

	@ViewInject(R.id.write_assesst_top_relayout)
	RelativeLayout write_assesst_top_relayout;

	@ViewInject(R.id.write_assesst_top_back)
	TextView write_assesst_top_back;

	@ViewInject(R.id.write_assesst_btn)
	TextView write_assesst_btn;

	@ViewInject(R.id.write_assesst_assess_speed)
	RatingBar write_assesst_assess_speed;

	@ViewInject(R.id.write_assesst_assess_price)
	RatingBar write_assesst_assess_price;

	@ViewInject(R.id.write_assesst_assess_service)
	RatingBar write_assesst_assess_service;

	@ViewInject(R.id.write_assesst_assess_text)
	EditText write_assesst_assess_text;

	/**
	 * ViewSize makes the header a tenth of the screen height and the submit button four fifths of
	 * the width; e.g. a 1920x1080 screen gives a 192-pixel header and an 864-pixel-wide button.
	 */
	private int height10, width5;

	/**
	 * Request parameters for the submit task, rebuilt on each submit that passes the checks.
	 */
	private HashMap<String, Object> hash = null;
	private String CarrierMemberID;

	private Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.write_assesst_layout);
		ViewUtils.inject(this);
		// Null if the extra is absent; initData only rejects an empty string.
		CarrierMemberID = getIntent().getStringExtra("CarrierMemberID");
		// Created once here and reused by every LoadAssesstData run for show and dismiss.
		dialog = new CustomDialog(this, "数据提交中")
				.createLoadingDialog();
		ViewSize();
		init();
	}

	private void ViewSize() {
		height10 = Conf.ScreenMap.get("height") / 10;
		width5 = Conf.ScreenMap.get("width") / 5;
		write_assesst_top_relayout.getLayoutParams().height = height10;
		write_assesst_btn.getLayoutParams().width = width5*4;
	}

	private void init() {
		write_assesst_top_back.setOnClickListener(new OnClick());
		write_assesst_btn.setOnClickListener(new OnClick());
		write_assesst_assess_speed.setRating(5f);
		write_assesst_assess_price.setRating(5f);
		write_assesst_assess_service.setRating(5f);
	}

	/**
	 * One listener class serves both the back and submit views, dispatched on the clicked view's
	 * id.
	 */
	class OnClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.write_assesst_top_back:
				finish();
				break;
			case R.id.write_assesst_btn:
				initData();
				break;
			default:
				break;
			}
		}

	}

	private void initData() {
		if ("".equals(CarrierMemberID)) {
			ShowCustomToast.getShowToast().show(this, "相关数据获取失败，无法提交");
		} else {
			// The typed text goes through Utils.isStr, and a result equal to "" blocks submission
			// with a prompt toast.
			String content = Utils.isStr(write_assesst_assess_text.getText()
					.toString());
			if ("".equals(content)) {
				ShowCustomToast.getShowToast().show(this, "写点什么吧");
			} else {
				hash = new HashMap<String, Object>();
				hash.put("LoginName", SPfSaveData.getspf(this).ReadData(
						"LoginName"));
				hash.put("LoginPwd", SPfSaveData.getspf(this).ReadData(
						"PassWord"));
				hash.put("CarrierMemberID", CarrierMemberID);
				hash.put("Contents", content);
				// Ratings are sent as the floats from getRating: App1 from the speed bar, App2
				// from price and App3 from service.
				hash.put("App1", write_assesst_assess_speed.getRating());
				hash.put("App2", write_assesst_assess_price.getRating());
				hash.put("App3", write_assesst_assess_service.getRating());
				new LoadAssesstData().execute(hash);
			}
		}
	}

	class LoadAssesstData extends
			AsyncTask<HashMap<String, Object>, HashMap<String, Object>, HashMap<String, Object>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog.show();
		}

		@Override
		protected HashMap<String, Object> doInBackground(
				HashMap<String, Object>... params) {
			// Runs on the AsyncTask's background thread, so the network request in GetJsonData
			// never blocks the UI.
			HashMap<String, Object> hash = GetJsonData
					.getCarrierAssesData(params[0]);
			return hash;
		}

		@Override
		protected void onPostExecute(HashMap<String, Object> result) {
			super.onPostExecute(result);
			dialog.dismiss();
			// Fallback text shown when the result is null or empty.
			String msg = "未知异常";
			if (result != null && result.size() > 0) {
				msg = result.get("Msg").toString();
				// Status 0 means success and closes the activity; the Msg toast is still shown
				// after finish is called.
				int Status = Integer.valueOf(result.get("Status").toString());
				if (Status == 0) {
					finish();
				}
			}
			ShowCustomToast.getShowToast().show(WriteAssesstActivity.this, msg);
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
