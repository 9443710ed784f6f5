/*
 * Shows a list of circles for the current area and hands the chosen one back to the calling
 * activity. After the views are injected and sized, a background task fetches the list while a
 * loading dialog is shown. The fetched rows are kept in arrayListData, and the item click handler
 * reads its row from there. Picking a row stores its id in RegistBean.CIRCLE_NUM1, returns the
 * name and id with RESULT_OK and closes the screen; the back button just closes it.
 */
package com.brarolix.yihutohz;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnevan.R;
import com.brarolix.yihutohz.adapter.ProvinceCityGridViewAdapter1;
import com.brarolix.yihutohz.bean.RegistBean;
import com.brarolix.yihutohz.net.GetJsonData;
import com.brarolix.yihutohz.utils.Conf;
import com.brarolix.yihutohz.view.CustomDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@SuppressWarnings({ "unchecked", "rawtypes" })
public class CircleActivity1 extends Activity {
	@ViewInject(R.id.other_top_relayout)
	RelativeLayout other_top_relayout;
	@ViewInject(R.id.other_listview)
	ListView other_listview;
	@ViewInject(R.id.other_top_back)
	TextView other_top_back;
	@ViewInject(R.id.other_top_content)
	TextView other_top_content;
	private ArrayList<HashMap<String, Object>> arrayListData;
	private ProvinceCityGridViewAdapter1 ProvinceCityAdapter;
	private String CircleID;
	private String title_name = "";
	private int height10;
	private int height14;
	private Dialog dialog;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.other_activity1);
		// Injection must run before initView and ViewSize, because both touch the injected views.
		ViewUtils.inject(this);
		initView();
		ViewSize();
		new LoadData().execute();
	}

	private void initView() {
		dialog = new CustomDialog(CircleActivity1.this, "数据加载中")
				.createLoadingDialog();
		other_top_back.setOnClickListener(new ViewClick());

	}

	/**
	 * 屏幕尺寸
	 */
	private void ViewSize() {
		// Conf.ScreenMap must already hold a "height" entry; integer division means a 1920-pixel
		// screen gives a 192-pixel top bar and 137-pixel list rows.
		height10 = Conf.ScreenMap.get("height") / 10;
		height14 = Conf.ScreenMap.get("height") / 14;
		other_top_relayout.getLayoutParams().height = height10;
	}

	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * 点击返回
	 */
	class ViewClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.other_top_back:
				finish();
				break;

			default:
				break;
			}
		}

	}

	/**
	 * 加载数据
	 */
	class LoadData extends
			AsyncTask<Void, ArrayList<HashMap<String, Object>>, ArrayList<HashMap<String, Object>>> {

		protected void onPreExecute() {
			super.onPreExecute();
			dialog.show();
		}

		@Override
		protected ArrayList<HashMap<String, Object>> doInBackground(
				Void... params) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("City", Conf.AREA_NUM);
			// The field is written here on the worker thread and read later by ItemClick, so list
			// positions line up because the adapter is built from this same list.
			arrayListData = GetJsonData.getCircleData(map);
			return arrayListData;
		}

		protected void onPostExecute(ArrayList<HashMap<String, Object>> result) {
			super.onPostExecute(result);
			dialog.dismiss();
			// On a null or empty result the dialog still closes, but the list gets no adapter and
			// no click listener.
			if (result != null && result.size() > 0) {
				ProvinceCityAdapter = new ProvinceCityGridViewAdapter1(
						CircleActivity1.this, result, height14);
				other_listview.setAdapter(ProvinceCityAdapter);
				other_listview.setOnItemClickListener(new ItemClick());
			}
		}
	}

	class ItemClick implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Every row must carry SortID and SortName entries, since both are turned into strings
			// without a null check.
			CircleID = arrayListData.get(position).get("SortID").toString();
			RegistBean.CIRCLE_NUM1 = CircleID;
			Intent it = new Intent();
			it.putExtra("circle", arrayListData.get(position).get("SortName")
					.toString());
			it.putExtra("CircleID", CircleID);
			// The caller reads the name from the "circle" extra and the id from the "CircleID"
			// extra.
			setResult(RESULT_OK, it);
			finish();
		}
	}

}
