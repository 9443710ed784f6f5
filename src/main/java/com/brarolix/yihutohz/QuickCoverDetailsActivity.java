/*
 * Shows the details of the record named by the InsureID extra: a car plate number, a transport
 * fee, an insurance fee and a grid of images. onCreate sizes the header rows from the shared
 * screen height, builds the loading dialog and puts the InsureID and the stored login name and
 * password into the request parameters, then starts loadData. loadData fetches a map through
 * GetJsonData off the UI thread, fills the text views, and splits Picstr into the process-wide
 * image list held by QuickCoverDetailsImgListBean, which backs the grid. Tapping an image opens
 * QuickCoverDetailsImgActivity at that index, and that screen reads the same list. Pressing back
 * or destroying this screen empties the list.
 */
package com.brarolix.yihutohz;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnevan.R;
import com.brarolix.yihutohz.adapter.QuickCoverDetailsGridViewAdapter;
import com.brarolix.yihutohz.bean.QuickCoverDetailsImgListBean;
import com.brarolix.yihutohz.net.GetJsonData;
import com.brarolix.yihutohz.utils.Conf;
import com.brarolix.yihutohz.utils.SPfSaveData;
import com.brarolix.yihutohz.view.CustomDialog;
import com.brarolix.yihutohz.view.CustomGridView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class QuickCoverDetailsActivity extends Activity {

	@ViewInject(R.id.quick_detail_top_back)
	TextView quick_detail_top_back;
	@ViewInject(R.id.quick_detail_top_relayout)
	LinearLayout quick_detail_top_relayout;

	@ViewInject(R.id.quick_detail_layout_num)
	LinearLayout quick_detail_layout_num;
	@ViewInject(R.id.quick_detail_text_num)
	TextView quick_detail_text_num;

	@ViewInject(R.id.quick_detail_layout_fee)
	LinearLayout quick_detail_layout_fee;
	@ViewInject(R.id.quick_detail_text_fee)
	TextView quick_detail_text_fee;

	@ViewInject(R.id.quick_detail_layout_insure)
	LinearLayout quick_detail_layout_insure;
	@ViewInject(R.id.quick_detail_text_insure)
	TextView quick_detail_text_insure;

	@ViewInject(R.id.quick_detail_gridView)
	CustomGridView quick_detail_gridView;

	private Intent intent;

	private Dialog dialog;

	private HashMap<String, Object> hashData = null;

	/**
	 * A tenth and a thirteenth of the screen height, with integer division: 1920 px gives 192 and
	 * 147.
	 */
	private int height10;
	private int height13;

	/**
	 * Cell height given to the grid adapter, one and a half header heights.
	 */
	private int height;

	private String InsureID = "";// 保固单号

	private QuickCoverDetailsGridViewAdapter detailsGridViewAdapter;

	/**
	 * Request parameters, built by initData and read by loadData.
	 */
	private HashMap<String, Object> initHash = null;// 服务端参数
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.quick_cover_detail);
		ViewUtils.inject(this);
		ViewSize();
		initView();
		initData();
		// Runs after initData, because doInBackground sends initHash.
		new loadData().execute();
	}

	private void ViewSize() {
		height10 = Conf.ScreenMap.get("height") / 10;
		height13 = Conf.ScreenMap.get("height") / 13;

		quick_detail_top_relayout.getLayoutParams().height = height10;

		quick_detail_layout_num.getLayoutParams().height = height13;
		quick_detail_layout_fee.getLayoutParams().height = height13;

		// Multiplying before dividing keeps the half: a header of 195 gives 292, not the 291 that
		// 195 / 2 * 3 would give.
		height = height10 * 3 / 2;
	}

	private void initView() {
		quick_detail_top_back.setOnClickListener(new ViewClik());

		dialog = new CustomDialog(this, "数据加载中").createLoadingDialog();
	}

	private void initData() {
		// The launching Intent must carry extras, or getExtras() returns null and this line
		// throws; a missing key leaves InsureID null.
		InsureID = getIntent().getExtras().getString("InsureID");

		initHash = new HashMap<String, Object>();
		// The stored login name and password go with every details request.
		initHash.put("LoginName", SPfSaveData.getspf(this).ReadData("LoginName"));
		initHash.put("LoginPwd", SPfSaveData.getspf(this).ReadData("PassWord"));
		initHash.put("InsureID", InsureID);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The image list outlives this screen, so it is emptied here to keep the next details
		// screen from showing these images.
		QuickCoverDetailsImgListBean.getQuickCoverDetailsImgListBean().getListQuickCoverDetailsImg().clear();
		hashData = null;
		initHash = null;
		if (dialog != null)
			dialog.dismiss();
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

	// 点击事件
	class ViewClik implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.quick_detail_top_back:
				// Empties the shared list before finishing, the same as onDestroy does.
				QuickCoverDetailsImgListBean.getQuickCoverDetailsImgListBean().getListQuickCoverDetailsImg().clear();
				QuickCoverDetailsActivity.this.finish();
				break;
			}
		}
	}

	class ItemClick implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			intent = new Intent(QuickCoverDetailsActivity.this, QuickCoverDetailsImgActivity.class);
			// The position is an index into the shared image list, and the preview screen starts
			// there.
			intent.putExtra("sid", position);
			startActivity(intent);
		}
	}

	class loadData extends AsyncTask<Void, HashMap<String, Object>, HashMap<String, Object>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog is shown before the fetch and dismissed in onPostExecute, whatever the
			// result.
			dialog.show();
		}

		@Override
		protected HashMap<String, Object> doInBackground(Void... params) {
			// Runs on a worker thread; the map is also kept in hashData until onDestroy.
			hashData = GetJsonData.getInsureQuickCoverDetailsData(initHash);
			return hashData;
		}

		@Override
		protected void onPostExecute(HashMap<String, Object> result) {
			super.onPostExecute(result);
			// With no result the text fields stay blank and the grid gets no adapter or click
			// listener. A screen already destroyed adds nothing to the shared list it emptied.
			if (result != null && result.size() > 0 && !isDestroyed()) {
				// Each of these keys must be present, because toString() on a missing value
				// throws.
				quick_detail_text_num.setText(result.get("CarNo").toString());// 车牌号
				quick_detail_text_fee.setText(result.get("TransportPrice").toString());// 运费
				quick_detail_text_insure.setText(result.get("InsurePrice").toString());// 保费

				String str = result.get("Picstr").toString();
				if (!"".equals(str) && str.length() > 0 && str != null) {
					// Comma-separated names; empty pieces are skipped, so "a.jpg,,b.jpg" adds two
					// entries. Trailing empties are dropped by split itself.
					String[] img_str = str.split(",");
					if (img_str.length > 0) {

						for (String s : img_str) {
							if (!"".equals(s) && s != null) {
								// Appends to the shared list rather than replacing it, so entries
								// build up unless the list was cleared first.
								QuickCoverDetailsImgListBean.getQuickCoverDetailsImgListBean().getListQuickCoverDetailsImg().add(s);
							}
						}
						// The adapter gets the shared list itself, so grid positions match the
						// preview screen's indices.
						detailsGridViewAdapter = new QuickCoverDetailsGridViewAdapter(QuickCoverDetailsActivity.this, QuickCoverDetailsImgListBean
								.getQuickCoverDetailsImgListBean().getListQuickCoverDetailsImg(), height);
						quick_detail_gridView.setAdapter(detailsGridViewAdapter);
						quick_detail_gridView.setOnItemClickListener(new ItemClick());
					}
				}
			}

			dialog.dismiss();
		}
	}
}
