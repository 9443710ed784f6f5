/*
 * Shows a paged list of carriers fetched from a server. The list is filtered by start and end
 * city, service type, sort order and search text, all read from static fields of ValueBean. Each
 * onResume calls initData, which rebuilds the query map; if no start city is set and no position
 * lookup has answered yet, getAddressData first turns the device coordinates into a city code and
 * then calls initData again. loadMainData fetches one page into mainArrayList and rebinds the
 * adapter: a pull down resets to page 1, and a pull up moves to the next page before loading.
 * onDestroy nulls shared fields, which the async callbacks check before using them.
 */
package com.brarolix.yihutohz;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.SDKInitializer;
import com.telnevan.R;
import com.brarolix.yihutohz.adapter.SearchLogisticsAdapter;
import com.brarolix.yihutohz.bean.AboutCarDataBean;
import com.brarolix.yihutohz.bean.ValueBean;
import com.brarolix.yihutohz.net.GetJsonData;
import com.brarolix.yihutohz.pulltorefresh.XListView;
import com.brarolix.yihutohz.utils.Conf;
import com.brarolix.yihutohz.utils.SPfSaveData;
import com.brarolix.yihutohz.view.CustomDialog;
import com.brarolix.yihutohz.view.ShowCustomToast;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class SearchLogisticsActivity extends Activity implements
		XListView.IXListViewListener {
	// 回调参数
	public final static int FLAG_CITY_FROM = 1;
	// 回调参数
	public final static int FLAG_CITY_TO = 2;
	// 回调参数
	public final static int FLAG_CITY = 3;
	// 回调参数
	public final static int FLAG_SORTING = 4;
	// 地址选择器 分类的位置
	public static int WhichTypePos = -1;
	// 地址选择器 分类的位置
	public static int WhichProvincePos = -1;
	// 地址选择器 分类的位置
	public static int WhichCityPos = -1;
	@ViewInject(R.id.search_logistics_top_relayout)
	RelativeLayout search_logistics_top_relayout;
	@ViewInject(R.id.search_logistics_top_layout)
	LinearLayout search_logistics_top_layout;
	@ViewInject(R.id.search_logistics_top_back)
	TextView search_logistics_top_back;
	@ViewInject(R.id.search_logistics_top_search)
	ImageView search_logistics_top_search;
	@ViewInject(R.id.search_logistics_text_city)
	TextView search_logistics_text_city;
	@ViewInject(R.id.search_logistics_text_comprehensive)
	TextView search_logistics_text_comprehensive;

	// 下拉刷新布局
	@ViewInject(R.id.search_logistics_content_listview)
	XListView search_logistics_content_listview;
	// 用于存放查询数据条件
	private HashMap<String, Object> initHash = null;
	// 用于存放列表查询条件
	private HashMap<String, Object> mainHash = null;
	/**
	 * Rows of every page loaded since the last reset. This list is passed to each new adapter, is
	 * cleared when a first page arrives, and is set to null in onDestroy.
	 */
	private ArrayList<HashMap<String, Object>> mainArrayList = new ArrayList<HashMap<String, Object>>();
	// 每页显示多少条记录
	private int PageSize = 10;
	// 当前页
	private int PageIndex = 1;
	private SearchLogisticsAdapter ListViewAdapter;

	private Handler mHandler = null;

	private String fromCityStr = "";
	// Set once the position lookup has answered: initData then loads the list, with or without a
	// located city, instead of looking it up again.
	private boolean located = false;
	// 始发地城市id
	private String fromCityId = "";
	// 目的地城市id
	private String toCityId = "";
	/**
	 * Filled from ValueBean.getSort in initData, falling back to "1" when that is null or empty.
	 */
	private String sort = ""; // 排序方式，默认1

	private Dialog dialog;
	private Intent intent;
	@ViewInject(R.id.logistic_check_address)
	TextView logistic_check_address;
	private boolean listview_comprehensive_flag = false;
	/**
	 * One tenth of the screen height, used as the height of both top bars.
	 */
	private int height10;
	private int height13;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SDKInitializer.initialize(getApplicationContext());
		this.setContentView(R.layout.search_logistics);
		// Fills the @ViewInject fields. It must run after setContentView and before initView,
		// which sets listeners on those views.
		ViewUtils.inject(this);
		// Created before any load, because loadMainData, ReLoadData and the city result all show
		// this dialog.
		dialog = new CustomDialog(this, "数据加载中").createLoadingDialog();
		initView();
		ViewSize();
		// Only prepares the list and the handler; the first load starts in onResume, which follows
		// onCreate.
		init();
	}

	// 初始化页面元素
	private void initView() {
		search_logistics_top_back.setOnClickListener(new ViewClick());
		search_logistics_text_city.setOnClickListener(new ViewClick());
		search_logistics_text_comprehensive.setOnClickListener(new ViewClick());
		search_logistics_top_search.setOnClickListener(new ViewClick());
		
		search_logistics_content_listview
				.setOnItemClickListener(new ViewItemClick());
	}

	/** 设置页面布局内容 **/
	private void ViewSize() {
		// Integer division: a screen height of 1920 gives 192 for height10 and 147 for height13.
		height10 = Conf.ScreenMap.get("height") / 10;
		height13 = Conf.ScreenMap.get("height") / 13;
		search_logistics_top_relayout.getLayoutParams().height = height10;
		search_logistics_top_layout.getLayoutParams().height = height10;
	}

	/** 初始化数据 **/
	private void init() {
		// 初始化加载
		search_logistics_content_listview.setPullLoadEnable(true);// 启动加载更多
		search_logistics_content_listview.setPullRefreshEnable(true);// 启动刷新
		search_logistics_content_listview.setXListViewListener(this);// 设置加载监听

		mHandler = new Handler();

		initHash = new HashMap<String, Object>();
		initHash.put("LoginName", SPfSaveData.getspf(this)
				.ReadData("LoginName"));
		initHash.put("LoginPwd", SPfSaveData.getspf(this).ReadData("PassWord"));

	}

	/** 初始化数据 **/
	private void initData() {
		String str = AboutCarDataBean.To_address1;
		if (!"大件运输".equals(str) && !"危险品".equals(str) && !"调车".equals(str)) {
			str = AboutCarDataBean.To_address1 + "";
		}
		logistic_check_address.setText("当前选择的服务类型:\t" + str);
		// An unset start or end city is sent as "-1". For the start city, that same "-1" also
		// triggers the position lookup below.
		fromCityId = ValueBean.getStarting();
		if ("".equals(fromCityId) || fromCityId == null)
			fromCityId = "-1";
		toCityId = ValueBean.getEnding();
		if ("".equals(toCityId) || toCityId == null)
			toCityId = "-1";
		mainHash = new HashMap<String, Object>();
		mainHash.put("LoginName",
				SPfSaveData.getspf(this).ReadData("LoginName"));
		mainHash.put("LoginPwd", SPfSaveData.getspf(this).ReadData("PassWord"));
		if (ValueBean.getOther_Service() == null
				|| "".equals(ValueBean.getOther_Service())) {
			// A missing service type is sent as "-1".
			mainHash.put("ServerType", "-1");
		} else {
			mainHash.put("ServerType", ValueBean.getOther_Service());
		}
		sort = ValueBean.getSort();
		if (sort == null || "".equals(sort)) {
			sort = "1";
		}
		mainHash.put("FromCity", fromCityId);
		mainHash.put("ToCity", toCityId);
		mainHash.put("PageSize", PageSize);
		// The list is cleared and loaded again from its first page.
		PageIndex = 1;
		mainHash.put("PageIndex", PageIndex);
		mainHash.put("Sort", sort);
		mainHash.put("Lat", Conf.Latitude);
		mainHash.put("Lng", Conf.Longitude);
		mainHash.put("SearchText", ValueBean.SearchText);

		// First resume with no start city in ValueBean: fromCityId becomes "-1" and located is
		// false, so the lookup runs. Its reply sets located and calls initData again, which then
		// loads the list even if the lookup failed.
		if (!located && ("".equals(fromCityId) || "-1".equals(fromCityId))) {
			new getAddressData().execute();
		} else {
			mainArrayList.clear();
			// This adapter is not set on the list. The one shown is created and set in
			// loadMainData's onPostExecute.
			ListViewAdapter = new SearchLogisticsAdapter(
					SearchLogisticsActivity.this, mainArrayList);
			ListViewAdapter.notifyDataSetChanged();
			new loadMainData().execute();

		}
	}

	/**
	 * Clears the search text and the destination picker state held in AboutCarDataBean, so the
	 * next search screen starts without them. Both the header back button and the back key use
	 * this.
	 */
	private void finishAct() {
		ValueBean.SearchText = "";
		AboutCarDataBean.To_Province_Position1 = -1;
		AboutCarDataBean.To_City_Position1 = -1;
		AboutCarDataBean.To_Area_Position1 = -1;
		AboutCarDataBean.To_Circle_Position1 = -1;
		AboutCarDataBean.To_address1 = "";
		finish();
	}

	/**
	 * Sends Conf.Latitude and Conf.Longitude to GetJsonData.getPosData on a background thread and
	 * answers on the main thread.
	 */
	class getAddressData extends
			AsyncTask<Void, HashMap<String, Object>, HashMap<String, Object>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected HashMap<String, Object> doInBackground(Void... params) {
			HashMap<String, Object> PosHash = new HashMap<String, Object>();
			PosHash.put("lat", Conf.Latitude);
			PosHash.put("lng", Conf.Longitude);
			HashMap<String, Object> hash = GetJsonData.getPosData(PosHash);

			return hash;
		}

		@Override
		protected void onPostExecute(HashMap<String, Object> result) {
			super.onPostExecute(result);
			// mainHash is null once the screen is destroyed: nothing is left to load.
			if (mainHash == null)
				return;
			if (result != null) {

				if (result.size() > 0) {
					String City_Code = result.get("City_Code").toString();

					// A non-empty City_Code becomes the start city, both in the query and through
					// ValueBean.setStarting. An empty code leaves the start city at "-1".
					if (!"".equals(City_Code)) {
						fromCityId = result.get("City_Code").toString();
						mainHash.put("FromCity", fromCityId);
						ValueBean.setStarting(fromCityId);
					}
					fromCityStr = result.get("Province_C").toString() + "-"
							+ result.get("City_C").toString();
				}
			} else {
				// A null reply only shows a toast. located is still set below, so the list loads
				// without a start city.
				ShowCustomToast.getShowToast().show(
						SearchLogisticsActivity.this, "获取所在城市代码失败");
			}
			located = true;
			// initData rebuilds mainHash from ValueBean, so the FromCity put above is replaced by
			// whatever ValueBean.getStarting now returns.
			initData();
		}

	}

	/** 加载物流列表数据 */
	class loadMainData extends
			AsyncTask<Void, ArrayList<HashMap<String, Object>>, ArrayList<HashMap<String, Object>>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Dismissed at the end of onPostExecute, once the page has been bound.
			dialog.show();
		}

		@Override
		protected ArrayList<HashMap<String, Object>> doInBackground(
				Void... params) {
			// The query is the current mainHash, including the PageIndex that ReLoadData or
			// ReSetData last stored.
			return GetJsonData.getCarrierData(mainHash);
		}

		@Override
		protected void onPostExecute(ArrayList<HashMap<String, Object>> array) {
			super.onPostExecute(array);
			// mainArrayList is null once the screen is destroyed: the reply has nowhere to go.
			if (mainArrayList == null)
				return;
			// A first page replaces the rows: two loads of one query (the screen came back while
			// its city was still being located) would otherwise show every carrier twice.
			if (PageIndex == 1)
				mainArrayList.clear();
			if (array != null && array.size() > 0) {
				for (HashMap<String, Object> h : array) {
					// Each page is appended to the shared list here, on the main thread, so
					// mainArrayList holds every page loaded since the last reset.
					mainArrayList.add(h);
				}
			}
			if (mainArrayList != null) {

				if (mainArrayList.size() > 0) {
					// A new adapter is set on every page, which resets the scroll position;
					// setSelection below restores it.
					ListViewAdapter = new SearchLogisticsAdapter(
							SearchLogisticsActivity.this, mainArrayList);
					ListViewAdapter.notifyDataSetChanged();
					search_logistics_content_listview.setVisibility(View.VISIBLE);
					search_logistics_content_listview
							.setAdapter(ListViewAdapter);
					// Jumps to the first row of the newest page. For example, page 3 with PageSize
					// 10 selects position 20.
					search_logistics_content_listview
							.setSelection((PageIndex - 1) * PageSize);
				} else {
					// An empty result, even on a later page with nothing new, hides the whole list
					// when no rows are held.
					search_logistics_content_listview.setVisibility(View.GONE);
				}
			}
			dialog.dismiss();
		}
	}

	/** 加载下一页 */
	private void ReLoadData() {
		// This dialog is shown again by loadMainData's onPreExecute, and both calls are closed by
		// its single dismiss.
		dialog.show();
		// Page 1 becomes 2 and is written into mainHash, so the next loadMainData asks for page 2
		// and appends it.
		PageIndex++;
		mainHash.put("PageIndex", PageIndex);
		ListViewAdapter.notifyDataSetChanged();
		search_logistics_content_listview.setAdapter(ListViewAdapter);
	}

	/** 重置列表数据和页码 */
	private void ReSetData() {
		mainArrayList.clear();
		// No adapter yet while the city is still being located.
		if (ListViewAdapter != null)
			ListViewAdapter.notifyDataSetChanged();
		PageIndex = 1;
		mainHash.put("PageIndex", PageIndex);
	}

	/** 下拉刷新 */
	@Override
	public void onRefresh() {
		ReSetData();
		// The reload starts 2000 ms after the pull. onLoad stops the header right after starting
		// the task, not when the data arrives.
		mHandler.postDelayed(new Runnable() {
			public void run() {
				new loadMainData().execute();
				onLoad();
			}
		}, 2000);
	}

	/** 上拉加载 */
	@Override
	public void onLoadMore() {
		ReLoadData();
		// A delay of 0 still posts the load to the next turn of the main thread's message loop,
		// after ReLoadData has updated mainHash.
		mHandler.postDelayed(new Runnable() {
			public void run() {
				new loadMainData().execute();
				onLoad();
			}
		}, 0);
	};

	/** 刷新动作停止 **/
	private void onLoad() {
		// Both stops are needed because onRefresh and onLoadMore both call this method.
		search_logistics_content_listview.stopRefresh();
		search_logistics_content_listview.stopLoadMore();
		search_logistics_content_listview.setRefreshTime(DateFormat
				.getDateTimeInstance().format(new Date()));
	}

	/**
	 * Activity回调
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// Only clears the list or sets the sort here; onResume runs after this callback and
			// loads again.
			case FLAG_CITY:
				dialog.show();
				ReSetData();
				break;
			case FLAG_SORTING:
				// The sort id goes to ValueBean, where the next initData reads it as Sort; the
				// label shows the chosen name.
				ValueBean.setSort(data.getStringExtra("SortingID"));
				search_logistics_text_comprehensive
						.setText(data.getStringExtra("Sorting"));
				break;
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Every return to this screen, including from the detail or search screens, reloads the
		// list from page 1 with the current ValueBean filters.
		initData();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pending tasks check mainHash and mainArrayList for null before using them after this
		// point.
		search_logistics_content_listview = null;
		mainArrayList = null;
		ListViewAdapter = null;
		initHash = null;
		mainHash = null;
		// A pull's delayed load is not started for a screen that is gone.
		mHandler.removeCallbacksAndMessages(null);
		mHandler = null;
		intent = null;
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}

	/** 点击监听实现类 **/
	class ViewClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// 页面标题 返回
			case R.id.search_logistics_top_back:
				finishAct();
				break;
			case R.id.search_logistics_top_search:
				// The search screen is told with the "logistic" tag which list it searches for.
				intent = new Intent(SearchLogisticsActivity.this, TruckSearchActivity.class);
				intent.putExtra("tag", "logistic");
				startActivity(intent);
				break;
			case R.id.search_logistics_text_city:
				intent = new Intent(SearchLogisticsActivity.this,
						LogisticsCityActivity.class);
				intent.putExtra("flag", "searchLogistic");
				// Its result comes back to onActivityResult as FLAG_CITY.
				startActivityForResult(intent, FLAG_CITY);
				break;
			case R.id.search_logistics_text_comprehensive:
				intent = new Intent(SearchLogisticsActivity.this,
						OtherActivity.class);
				intent.putExtra("id", "Sorting");
				intent.putExtra("title", "排序");
				startActivityForResult(intent, FLAG_SORTING);
				break;

			default:
				break;
			}
		}

	}

	/** 列表监听实现类 **/
	class ViewItemClick implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The click position is one more than the row index, so position 1 opens the first
			// carrier in mainArrayList.
			if (mainArrayList.size() > 0) {
				Intent intent = new Intent(SearchLogisticsActivity.this,
						SearchDetailsActivity.class);
				intent.putExtra("CarrierID",
						mainArrayList.get(position - 1).get("CarrierID")
								.toString());
				intent.putExtra("flag", "");
				startActivity(intent);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first event of a held key counts, so the screen finishes once, the same way as
		// the header back button.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			finishAct();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
