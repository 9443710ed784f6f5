/*
 * Lists evaluations for the carrier named by the "CarrierID" extra, one page at a time. Each page
 * is fetched by GetJsonData.getCarrierDetailsData1 in an AsyncTask, appended to MainArrayList, and
 * shown through an AssesstAdapter on the XListView. hashMap holds the request parameters that
 * every load reuses: the stored login name and password, CarrierID, PageSize and PageIndex.
 * Pulling down resets the list and PageIndex to 1, pulling up increments PageIndex, and each then
 * runs the task again with the same map. onDestroy cancels pending delayed loads and sets the list
 * to null, so results that arrive late are dropped.
 */
package com.brarolix.yihutohz;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnevan.R;
import com.brarolix.yihutohz.adapter.AssesstAdapter;
import com.brarolix.yihutohz.net.GetJsonData;
import com.brarolix.yihutohz.pulltorefresh.XListView;
import com.brarolix.yihutohz.utils.Conf;
import com.brarolix.yihutohz.utils.SPfSaveData;
import com.brarolix.yihutohz.view.CustomDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * 评价页面
 */
public class AssesstActivity extends Activity implements XListView.IXListViewListener {
	// View
	@ViewInject(R.id.assesst_details_top_back)
	TextView assesst_details_top_back;// 返回
	@ViewInject(R.id.assesst_details_top_relayout)
	RelativeLayout assesst_details_top_relayout;
	@ViewInject(R.id.assesst_content_listview)
	XListView assesst_content_listview;// assesst listview
	@ViewInject(R.id.write_assesst_layout)
	LinearLayout write_assesst_layout;
	@ViewInject(R.id.write_assesst_btn)
	TextView write_assesst_btn;

	// Inner
	private int height10, width5;
	/**
	 * Rows requested per page; onPostExecute also uses it to compute where to scroll.
	 */
	private int PageSize = 10;
	/**
	 * The 1-based page to request, copied into hashMap whenever it changes.
	 */
	private int PageIndex = 1;
	private String CarrierID,CarrierMemberID;
	private String flag;

	private Dialog dialog;
	private AssesstAdapter assesstAdapter;
	private HashMap<String, Object> hashMap;

	/**
	 * Holds every page received so far and backs the adapter; onPostExecute checks it for null
	 * after the screen is destroyed.
	 */
	private ArrayList<HashMap<String, Object>> MainArrayList = new ArrayList<HashMap<String, Object>>();
	private Handler mHandler = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.assesst_layout);
		ViewUtils.inject(this);
		CarrierID = getIntent().getStringExtra("CarrierID");
		flag = getIntent().getStringExtra("flag");
		CarrierMemberID = getIntent().getStringExtra("CarrierMemberID");
		ViewSize();
		initData();
	}

	// 界面尺寸
	private void ViewSize() {
		height10 = Conf.ScreenMap.get("height") / 10;
		width5 = Conf.ScreenMap.get("width") / 5;
		assesst_details_top_relayout.getLayoutParams().height = height10;
		write_assesst_layout.getLayoutParams().height = height10;
		write_assesst_btn.getLayoutParams().width = width5 *2;
		write_assesst_btn.getLayoutParams().height = (height10 / 3) * 2;
	}

	private void initData() {
		mHandler = new Handler();
		dialog = new CustomDialog(this, "数据加载中").createLoadingDialog();
	// A missing "flag" extra gives null, and "".equals(null) is false, so the write bar then keeps
	// the visibility set in the layout.
	if ("".equals(flag)) {
		write_assesst_layout.setVisibility(View.VISIBLE);
	}
		assesst_content_listview.setPullLoadEnable(true);
		assesst_content_listview.setPullRefreshEnable(true);
		assesst_content_listview.setXListViewListener(this);
		assesst_details_top_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
               finish();				
			}
		});
		write_assesst_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// An empty stored password means no one is signed in, so the user is sent to
				// MainActivity instead of the write form.
				if ("".equals(SPfSaveData.getspf(AssesstActivity.this).ReadData("PassWord"))) {
					Intent intent = new Intent(AssesstActivity.this,MainActivity.class);
					startActivity(intent);
				}else {
					Intent intent = new Intent(AssesstActivity.this,WriteAssesstActivity.class);
					intent.putExtra("CarrierMemberID", CarrierMemberID);
					startActivity(intent);
				}
			}
		});
		hashMap = new HashMap<String, Object>();
		hashMap.put("LoginName", SPfSaveData.getspf(this).ReadData("LoginName"));
		hashMap.put("LoginPwd", SPfSaveData.getspf(this).ReadData("PassWord"));
		hashMap.put("CarrierID", CarrierID);
		hashMap.put("PageSize", PageSize);
		hashMap.put("PageIndex", PageIndex);

		// This first load does not show the loading dialog, but onPostExecute dismisses it anyway.
		new LoadAssesstData().execute(hashMap);
	}

	// 下拉刷新重置数据
	private void ReSetData() {
		// Clearing and notifying first makes the list appear empty during the two-second wait
		// before the reload.
		MainArrayList.clear();
		if (assesstAdapter != null) {
			assesstAdapter.notifyDataSetChanged();
		}
		PageIndex = 1;
		hashMap.put("PageIndex", PageIndex);
	}

	private void ReLoadData() {
		dialog.show();
		// After page 1 this becomes 2 and goes into the shared map, which the next LoadAssesstData
		// reads.
		PageIndex++;
		hashMap.put("PageIndex", PageIndex);
		if (assesstAdapter != null) {
			assesstAdapter.notifyDataSetChanged();
		}
		assesst_content_listview.setAdapter(assesstAdapter);
	}

	@Override
	public void onRefresh() {
		// 下拉刷新
		ReSetData();
		// onLoad runs right after execute, not when the data arrives, so the pull indicators stop
		// while the request is still running.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				new LoadAssesstData().execute(hashMap);
				onLoad();
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
		// 上拉加载
		ReLoadData();
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				new LoadAssesstData().execute(hashMap);
				onLoad();
			}
		}, 0);
	}

	private void onLoad() {
		assesst_content_listview.stopRefresh();
		assesst_content_listview.stopLoadMore();
		assesst_content_listview.setRefreshTime(DateFormat.getDateTimeInstance().format(new Date()));
	}

	class LoadAssesstData extends AsyncTask<HashMap<String, Object>, ArrayList<HashMap<String, Object>>, ArrayList<HashMap<String, Object>>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected ArrayList<HashMap<String, Object>> doInBackground(HashMap<String, Object>... params) {
			return GetJsonData.getCarrierDetailsData1(params[0]);
		}

		@Override
		protected void onPostExecute(ArrayList<HashMap<String, Object>> array) {
			super.onPostExecute(array);
			// MainArrayList is null once the screen is destroyed: the page is then dropped.
			if (MainArrayList != null && array != null && array.size() > 0) {
				for (HashMap<String, Object> hash : array) {
					MainArrayList.add(hash);
				}
			}
			if (MainArrayList != null) {
				if (MainArrayList.size() > 0) {
					// Each page builds a new adapter over the whole accumulated list instead of
					// only notifying the old one.
					assesstAdapter = new AssesstAdapter(AssesstActivity.this,MainArrayList);
					assesst_content_listview.setAdapter(assesstAdapter);
					// Scrolls to the first row of the newest page, e.g. PageIndex 3 with PageSize
					// 10 selects row 20.
					assesst_content_listview.setSelection((PageIndex - 1)* PageSize);
				}
				// Runs even when no rows came back, so the dialog opened by a load-more always
				// closes.
				dialog.dismiss();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A pull's delayed load is not started for a screen that is gone.
		mHandler.removeCallbacksAndMessages(null);
		MainArrayList = null;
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
