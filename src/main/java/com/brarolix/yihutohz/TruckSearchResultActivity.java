/*
 * Shows a paged list of trucks matching the "name" extra, fetched by an AsyncTask from the
 * fuzzy-search URL in Conf. One shared hashMap carries the request parameters Name, PageSize and
 * PageIndex. Pull-up moves PageIndex forward and fetches the next page, while pull-down goes back
 * to page 1 after a two-second delay. Each finished fetch appends its rows to arrayListData,
 * rebuilds the adapter on that list and scrolls to the newest page. Tapping a row opens
 * TruckDetailsActivity with that row's CarID.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnevan.R;
import com.brarolix.yihutohz.adapter.SearchTruck_My_ListView_ItemAdapter;
import com.brarolix.yihutohz.net.GetJsonData;
import com.brarolix.yihutohz.pulltorefresh.XListView;
import com.brarolix.yihutohz.utils.Conf;
import com.brarolix.yihutohz.view.CustomDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;

public class TruckSearchResultActivity extends Activity implements XListView.IXListViewListener {
	/**
	 * Rows asked for per request. PageIndex below is 1-based.
	 */
	private int PageSize = 10;
	private int PageIndex = 1;
	private int height10;

	private String name;
	private Handler mHandler;
	private Intent intent;
	private Dialog dialog;

	@ViewInject(R.id.search_truck_details_top_back)
	TextView search_truck_details_top_back;
	@ViewInject(R.id.search_truck_details_listview)
	XListView search_truck_details_listview;
	@ViewInject(R.id.search_truck_top_search)
	ImageView search_truck_top_search;
	@ViewInject(R.id.search_truck_details_top)
	LinearLayout search_truck_details_top;
	@ViewInject(R.id.search_truck_details_top_relayout)
	RelativeLayout search_truck_details_top_relayout;

	/**
	 * Holds every page loaded so far. Each page the background task fetches is appended to it when
	 * the task finishes, and the adapter is built on this same list.
	 */
	private ArrayList<HashMap<String, Object>> arrayListData = new ArrayList<HashMap<String, Object>>();
	/**
	 * Request parameters. The same instance is changed and resent for every fetch, so Name and
	 * PageSize are set once in initData and stay in it.
	 */
	private HashMap<String, Object> hashMap = null;
	private SearchTruck_My_ListView_ItemAdapter truckListViewAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_truck_details);
		ViewUtils.inject(this);
		name = getIntent().getStringExtra("name");
		mHandler = new Handler();
		hashMap = new HashMap<String, Object>();
		// Must run after ViewUtils.inject, because it sizes an injected view.
		ViewSize(); // 设置View 大小

		initView();
		initData();
	}

	private void ViewSize() {
		// The header is a tenth of the screen height, using integer division: a height of 1920
		// gives 192 pixels.
		height10 = Conf.ScreenMap.get("height") / 10;

		search_truck_details_top_relayout.getLayoutParams().height = height10;
	}

	private void initView() {
		search_truck_top_search.setVisibility(View.GONE);
		search_truck_details_top.setVisibility(View.GONE);
		// Created before the first load, because onPreExecute shows it.
		dialog = new CustomDialog(this, "数据加载中").createLoadingDialog(); // 创建LoadingDialog
		search_truck_details_top_back.setOnClickListener(new ViewClick());

		// 为ListView设置上拉下拉
		search_truck_details_listview.setPullLoadEnable(true);
		search_truck_details_listview.setPullRefreshEnable(true);
		search_truck_details_listview.setXListViewListener(this);
	}

	private void initData() {
		hashMap.put("Name", name);
		hashMap.put("PageSize", PageSize);
		hashMap.put("PageIndex", PageIndex);
		new loadData().execute(hashMap);
	}

	/*
	 * 重新加载数据方法
	 */
	private void ReLoadData() {
		// Example: PageIndex 1 becomes 2 and is written into the map, so the next execute asks for
		// page 2.
		PageIndex += 1;
		hashMap.put("PageIndex", PageIndex);
	}

	/*
	 * 重新设置ArrayList数组和PageIndex数据
	 */
	private void ReSetData() {
		// Clearing the rows and resetting the page to 1 together makes the next fetch rebuild the
		// list from the start.
		arrayListData.clear();
		PageIndex = 1;
		hashMap.put("PageIndex", PageIndex);
	}

	/*
	 * 下拉刷新重写
	 */
	@Override
	public void onRefresh() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				ReSetData();
				// The shown adapter is built on the emptied list (none before the first rows).
				if (truckListViewAdapter != null) {
					truckListViewAdapter.notifyDataSetChanged();
				}
				new loadData().execute(hashMap);
				// Stops the pull indicators as soon as the fetch starts, without waiting for its
				// result. The loading dialog stays up until onPostExecute.
				onLoad();
			}
		}, 2000);
	}

	/*
	 * 上拉加载重写
	 */
	@Override
	public void onLoadMore() {
		// A delay of 0 still defers the work to a later pass of the main loop instead of running
		// it inside the listener callback.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				ReLoadData();
				new loadData().execute(hashMap);
				onLoad();
			}
		}, 0);
	}

	private void onLoad() {
		search_truck_details_listview.stopRefresh();
		search_truck_details_listview.stopLoadMore();
		search_truck_details_listview.setRefreshTime("刚刚");
	}

	/*
	 * ListView Item 点击事件
	 */
	class ItemClick implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			// List positions are one ahead of arrayListData indexes, so position 1 maps to row 0.
			String CarID = arrayListData.get(position - 1).get("CarID").toString();

			intent = new Intent(TruckSearchResultActivity.this, TruckDetailsActivity.class);
			intent.putExtra("CarID", CarID);
			startActivity(intent);
		}
	}

	/*
	 * 单击事件类
	 */
	class ViewClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.search_truck_details_top_back:
				finish();
				break;

			}
		}
	}

	/*
	 * 异步线程获取数据
	 */
	class loadData extends AsyncTask<HashMap<String, Object>, ArrayList<HashMap<String, Object>>, ArrayList<HashMap<String, Object>>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog.show(); // 显示LoadingDialog
		}

		@Override
		protected ArrayList<HashMap<String, Object>> doInBackground(HashMap<String, Object>... params) {
			// Runs off the main thread and returns this page's rows, which may be null or empty.
			return GetJsonData.getSearchTruckData(Conf.GetFuzzySearchTruckUrl(), params[0]);
		}

		@Override
		protected void onPostExecute(ArrayList<HashMap<String, Object>> array) {
			super.onPostExecute(array);
			// The screen was left (onDestroy) while the page loaded: nothing to show it in.
			if (arrayListData == null) {
				return;
			}
			// A null or empty response adds nothing. The list shown is the whole accumulation,
			// not just this page.
			if (array != null && array.size() > 0) {
				for (HashMap<String, Object> h : array) {
					arrayListData.add(h);
				}
			}
			if (arrayListData != null) {
				if (arrayListData.size() > 0) {
					// A new adapter is set on every fetch. setSelection then jumps to the first
					// row of the newest page: with PageIndex 3 and PageSize 10 that is position
					// 20.
					truckListViewAdapter = new SearchTruck_My_ListView_ItemAdapter(TruckSearchResultActivity.this, arrayListData);
					search_truck_details_listview.setAdapter(truckListViewAdapter);
					search_truck_details_listview.setSelection((PageIndex - 1) * PageSize);
					search_truck_details_listview.setOnItemClickListener(new ItemClick());
				} else {
					// With no rows at all, the list view is hidden.
					search_truck_details_listview.setVisibility(View.GONE);
				}
			} else {
				search_truck_details_listview.setVisibility(View.GONE);
			}
			dialog.dismiss(); // 隐藏LoadingDialog
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A load more or refresh still waiting to start would use the fields nulled below.
		mHandler.removeCallbacksAndMessages(null);
		search_truck_details_listview = null;
		arrayListData = null;
		hashMap = null;
		truckListViewAdapter = null;
		intent = null;

		// Dismissing here keeps a loading dialog that is still showing from outliving the
		// activity's window.
		if (dialog != null) {
			dialog.dismiss();
		}
	}
}
