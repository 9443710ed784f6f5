/*
 * Shows the signed-in member's balance. initData builds a request from the login name and password
 * stored in SPfSaveData and runs loadData. Its background step calls GetJsonData.getBalanceData,
 * and its main-thread step writes the "Rate" value with a yuan suffix into balance_text and shows
 * the "Msg" value as a toast. initSize sizes the top bar and the text from Conf.ScreenMap before
 * the request starts.
 */
package com.brarolix.yihutohz;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnevan.R;
import com.brarolix.yihutohz.net.GetJsonData;
import com.brarolix.yihutohz.utils.Conf;
import com.brarolix.yihutohz.utils.SPfSaveData;
import com.brarolix.yihutohz.view.ShowCustomToast;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;

public class BalanceActivity extends Activity {
	@ViewInject(R.id.balance_top_back) TextView balance_top_back;
	@ViewInject(R.id.balance_top_relayout) RelativeLayout balance_top_relayout;
	@ViewInject(R.id.balance_text) TextView balance_text;
	
	private HashMap<String, Object> initHash;
	private int height10,width5;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.balance_layout);
		ViewUtils.inject(this);
		
		initSize();
		initView();
		initData();
	}

	// 初始化界面大小
	private void initSize() {
		height10 = Conf.ScreenMap.get("height") / 10;
		width5 = Conf.ScreenMap.get("width") / 5;
		balance_top_relayout.getLayoutParams().height = height10;
		// Three fifths of the screen width, e.g. 1080 / 5 = 216, times 3 = 648 px.
		balance_text.getLayoutParams().width = width5 * 3;
		balance_text.getLayoutParams().height = height10;
	}

	private void initView() {
		balance_top_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		
	}

	private void initData() {
		initHash = new HashMap<String, Object>();
		initHash.put("LoginName", SPfSaveData.getspf(this).ReadData("LoginName"));
		initHash.put("LoginPwd", SPfSaveData.getspf(this).ReadData("PassWord"));
		new loadData().execute(initHash);
	}
	
	//获取网络数据
	class loadData extends AsyncTask<HashMap<String, Object>, HashMap<String, Object>, HashMap<String,Object>> {

		@Override
		protected HashMap<String, Object> doInBackground(HashMap<String, Object>... params) {
			// Runs off the main thread; the result is passed to onPostExecute on the main thread.
			HashMap<String, Object> data = GetJsonData.getBalanceData(params[0]);			
			
			return data;
		}

		@Override
		protected void onPostExecute(HashMap<String, Object> result) {
			super.onPostExecute(result);
			// A null or empty result leaves the text unchanged and shows no toast.
			if (result != null && result.size() > 0) {
				// String concatenation accepts any value type, and a missing key appears as
				// "null".
				balance_text.setText(result.get("Rate") + "元");
				ShowCustomToast.getShowToast().show(BalanceActivity.this, result.get("Msg") + "");
			}
			
		}
		
	}
	
}
