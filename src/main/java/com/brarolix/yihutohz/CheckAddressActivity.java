/*
 * Lists the user's saved sender or receiver addresses, chosen by the "whoIs" extra ("shipper" or
 * "consignee"), and returns the picked address to the caller. initData builds one request map
 * holding the stored login name and password, page size 10 and page index 1. Every later load
 * reuses that map; pull-to-refresh and load-more only change its PageIndex before running a new
 * loadData task. Each task fetches one page from the matching URL, appends it to arrayData and
 * rebinds an adapter over the whole list. Tapping a row copies its fields into the result intent
 * and finishes.
 */
package com.brarolix.yihutohz;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnevan.R;
import com.brarolix.yihutohz.adapter.AddressManagementAdapter;
import com.brarolix.yihutohz.net.GetJsonData;
import com.brarolix.yihutohz.pulltorefresh.XListView;
import com.brarolix.yihutohz.utils.Conf;
import com.brarolix.yihutohz.utils.SPfSaveData;
import com.brarolix.yihutohz.view.CustomDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 您可以添加或修改您的常用发货地/ 收货地 地址
 */
public class CheckAddressActivity extends Activity implements XListView.IXListViewListener {

	@ViewInject(R.id.address_check_listview)
	XListView address_check_listview;
	@ViewInject(R.id.address_check_top_add)
	TextView address_check_top_add;
	@ViewInject(R.id.address_check_top_back)
	TextView address_check_top_back;
	@ViewInject(R.id.address_check_top_relayout)
	RelativeLayout address_check_top_relayout;
	@ViewInject(R.id.address_check_top_title)
	TextView address_check_top_title;

	/**
	 * Mode taken from the "whoIs" extra. Any value other than "shipper" or "consignee" leaves the
	 * title unchanged and makes every load return null.
	 */
	private String isWho = "";
	private int PageSize = 10;
	/**
	 * 1-based page number sent as PageIndex. ReMoveData and ReLoadData keep it in step with
	 * initHashData.
	 */
	private int PageIndex = 1;
	private Intent intent;
	private int height10;
	private Dialog dialog;
	private Handler mHandler;

	private HashMap<String, Object> initHashData = null;
	private ArrayList<HashMap<String, Object>> arrayData = null;
	private AddressManagementAdapter addressAdapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.check_address);
		ViewUtils.inject(this);
		ViewSize();
		initView();
		initData();
	}

	@SuppressWarnings("deprecation")
	private void ViewSize() {
		height10 = Conf.ScreenMap.get("height") / 10;
		address_check_top_relayout.getLayoutParams().height = height10;
	}

	private void initView() {
		// One dialog is built here and reused by every load, so it must exist before initData
		// starts the first task.
		dialog = new CustomDialog(this, "数据加载中").createLoadingDialog();
		address_check_top_back.setOnClickListener(new OnViewClick());
		address_check_top_add.setOnClickListener(new OnViewClick());

		address_check_listview.setPullLoadEnable(true);
		address_check_listview.setPullRefreshEnable(true);
		address_check_listview.setXListViewListener(this);
		mHandler = new Handler();
	}

	private void initData() {

		// Assumes the starting intent carries extras with "whoIs"; with no extras, getExtras
		// returns null and this throws.
		isWho = this.getIntent().getExtras().getString("whoIs");

		if ("shipper".equals(isWho)) {

			address_check_top_title.setText("发货地址");
		} else if ("consignee".equals(isWho)) {

			address_check_top_title.setText("收货地址");
		}

		arrayData = new ArrayList<HashMap<String, Object>>();
		initHashData = new HashMap<String, Object>();

		initHashData.put("LoginName",
				SPfSaveData.getspf(this).ReadData("LoginName"));
		initHashData.put("LoginPwd",
				SPfSaveData.getspf(this).ReadData("PassWord"));
		initHashData.put("PageSize", PageSize);
		initHashData.put("PageIndex", PageIndex);

		new loadData().execute(initHashData);
	}

	class OnViewClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.address_check_top_back:
				CheckAddressActivity.this.finish();
				break;
			case R.id.address_check_top_add:
				intent = new Intent(CheckAddressActivity.this,
						AddAddressActivity.class);
				intent.putExtra("whoIs", "");// 空值表示新添加地址
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	}

	class loadData
			extends
			AsyncTask<HashMap<String, Object>, ArrayList<HashMap<String, Object>>, ArrayList<HashMap<String, Object>>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog.show();
		}

		@Override
		protected ArrayList<HashMap<String, Object>> doInBackground(
				HashMap<String, Object>... params) {

			// Stays null when isWho matches neither mode, and onPostExecute treats that like an
			// empty page.
			ArrayList<HashMap<String, Object>> array = null;

			if ("shipper".equals(isWho)) {
				array = GetJsonData.getAddressListData(Conf.GetFromAddrUrl(),
						params[0]);
			} else if ("consignee".equals(isWho)) {
				array = GetJsonData.getAddressListData(Conf.GetToAddrUrl(),
						params[0]);
			}

			return array;
		}

		@Override
		protected void onPostExecute(ArrayList<HashMap<String, Object>> array) {
			super.onPostExecute(array);

			// New rows are appended, so page 2 follows page 1; a refresh first empties the list
			// through ReMoveData.
			if (null != array && array.size() > 0) {
				if (arrayData == null) {
					arrayData = new ArrayList<HashMap<String, Object>>();
				}

				for (HashMap<String, Object> h : array) {
					arrayData.add(h);
				}
			}

			// After each load that leaves rows, a fresh adapter over the full list is bound: type
			// 0 for sender lists and type 1 for receiver lists.
			if (arrayData != null && arrayData.size() > 0) {

				if ("shipper".equals(isWho)) {

					addressAdapter = new AddressManagementAdapter(
							CheckAddressActivity.this, arrayData, 0,
							address_check_listview);
				} else if ("consignee".equals(isWho)) {

					addressAdapter = new AddressManagementAdapter(
							CheckAddressActivity.this, arrayData, 1,
							address_check_listview);
				}

				address_check_listview.setAdapter(addressAdapter);

				address_check_listview.setOnItemClickListener(new OnItemClick());
			}

			dialog.dismiss();
		}
	}

	class OnItemClick implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {

			// The list reports the first data row as position 1, so one is subtracted to index
			// arrayData. Every key copied below must be present, or toString throws.
			HashMap<String, Object> hash = arrayData.get(position - 1);

			intent = new Intent();
			intent.putExtra("Phone", hash.get("Phone").toString());
			intent.putExtra("Park_C", hash.get("Park_C").toString());
			intent.putExtra("Park", hash.get("Park").toString());
			intent.putExtra("City_C", hash.get("City_C").toString());
			intent.putExtra("Area", hash.get("Area").toString());
			intent.putExtra("Province_C", hash.get("Province_C").toString());
			intent.putExtra("CompanyName", hash.get("CompanyName").toString());
			intent.putExtra("Province", hash.get("Province").toString());
			intent.putExtra("Linkman", hash.get("Linkman").toString());
			intent.putExtra("City", hash.get("City").toString());
			intent.putExtra("AddressID", hash.get("AddressID").toString());
			intent.putExtra("Address", hash.get("Address").toString());
			intent.putExtra("Area_C", hash.get("Area_C").toString());
			// The caller receives the address fields in onActivityResult with RESULT_OK.
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	private void ReMoveData() {
		arrayData.clear();
		// the adapter only exists once a load has returned data
		if (addressAdapter != null) {
			addressAdapter.notifyDataSetChanged();
		}
		// Resetting to page 1 and writing it into the shared map makes the next load start from
		// the top.
		PageIndex = 1;
		initHashData.put("PageIndex", PageIndex);
	}

	private void ReLoadData() {
		PageIndex++;
		initHashData.put("PageIndex", PageIndex);
	}

	@Override
	public void onRefresh() {

		this.ReMoveData();
		// Refresh waits 2000 ms before reloading, while load-more below runs on the next handler
		// turn with no delay.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {

				new loadData().execute(initHashData);
				// onLoad runs right after execute, so the header and footer stop before the task's
				// data arrives.
				onLoad();
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {

		this.ReLoadData();
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {

				new loadData().execute(initHashData);
				onLoad();
			}
		}, 0);
	}

	private void onLoad() {

		address_check_listview.stopRefresh();
		address_check_listview.stopLoadMore();
		// The refresh label is set to fixed "just now" text rather than a clock time.
		address_check_listview.setRefreshTime("刚刚");

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		mHandler.removeCallbacksAndMessages(null);// 离开后不再加载
		// A task that finishes after this point finds arrayData null and creates a new list in
		// onPostExecute.
		arrayData = null;
		addressAdapter = null;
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
