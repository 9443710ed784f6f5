/*
 * Shows the categories available for the area in Conf.AREA_NUM as a grid and returns the one the
 * user taps. A background task fetches the list through GetJsonData.getCircleData. If the list is
 * not empty, it is bound to a ProvinceCityGridViewAdapter with a row height of one fourteenth of
 * the screen. A tap stores the position in AboutCarDataBean.Circle_Position and the category ID in
 * RegistBean.CIRCLE_NUM, both static and so visible to other screens. It then returns the name and
 * ID to the caller.
 */
package com.brarolix.yihutohz;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnevan.R;
import com.brarolix.yihutohz.adapter.ProvinceCityGridViewAdapter;
import com.brarolix.yihutohz.bean.AboutCarDataBean;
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

/**
 * 品类信息页
 * 
 * */
public class CircleActivity extends Activity {

	@ViewInject(R.id.other_gridview)
	GridView other_gridview;
	@ViewInject(R.id.other_top_back)
	TextView other_top_back;
	@ViewInject(R.id.other_top_content)
	TextView other_top_content;
	@ViewInject(R.id.other_top_relayout)
	RelativeLayout other_top_relayout;

	/**
	 * Set on the background thread and read by ItemClick. It is the same list the adapter shows,
	 * so grid positions index it directly.
	 */
	private ArrayList<HashMap<String, Object>> arrayListData;
	private ProvinceCityGridViewAdapter circleAdapter;
	private Dialog dialog;
	private int height14;
	private String CircleID;
	private int height10;

	private String title_name = "";
	/**
	 * Passed unchanged to the grid adapter, together with the empty tag_val, on each load.
	 */
	private String tag = "circle";
	private String tag_val = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.other_activity);
		ViewUtils.inject(this);
		
		initView();
		ViewSize();

		// Loading starts only after initView, because onPreExecute shows the dialog created there.
		new LoadData().execute();
	}

	private void initView() {
		dialog = new CustomDialog(this, "数据加载中").createLoadingDialog();
		other_top_back.setOnClickListener(new ViewClick());
	}

	@SuppressWarnings("deprecation")
	private void ViewSize() {
		height10 = Conf.ScreenMap.get("height") / 10;
		height14 = Conf.ScreenMap.get("height") / 14;
		other_top_relayout.getLayoutParams().height = height10;
	}

	class LoadData extends
			AsyncTask<Void, ArrayList<HashMap<String, Object>>, ArrayList<HashMap<String, Object>>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog.show();
		}

		@Override
		protected ArrayList<HashMap<String, Object>> doInBackground(
				Void... params) {

			Map<String, Object> map = new HashMap<String, Object>();

			map.put("City", Conf.AREA_NUM);
			arrayListData = GetJsonData.getCircleData(map);
			return arrayListData;
		}

		@Override
		protected void onPostExecute(ArrayList<HashMap<String, Object>> result) {
			super.onPostExecute(result);
			dialog.dismiss();

			// On a null or empty reply the grid gets no adapter or click listener, so nothing can
			// be picked.
			if (result != null && result.size() > 0) {
				circleAdapter = new ProvinceCityGridViewAdapter(
						CircleActivity.this, result, height14, tag, tag_val);
				other_gridview.setAdapter(circleAdapter);
				other_gridview.setOnItemClickListener(new ItemClick());
			}
		}
	}

	class ItemClick implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			
			/**设置默认区域的品类ID*/
			AboutCarDataBean.Circle_Position = position;
			// Each row must hold "SortID" and "SortName", or toString throws.
			CircleID = arrayListData.get(position).get("SortID").toString();
			circleAdapter.notifyDataSetChanged();
			
			RegistBean.CIRCLE_NUM = CircleID;

			Intent it = new Intent();
			// The caller reads the display name under "circle" and the ID under "CircleID" from
			// the RESULT_OK intent.
			it.putExtra("circle",
					arrayListData.get(position).get("SortName").toString());
			it.putExtra("CircleID", CircleID);
			AboutCarDataBean.Circle_Position = position;
			setResult(RESULT_OK, it);
			CircleActivity.this.finish();
		}
	}

	class ViewClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.other_top_back:
				CircleActivity.this.finish();
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with the onPause call below so the analytics SDK can time the session.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
