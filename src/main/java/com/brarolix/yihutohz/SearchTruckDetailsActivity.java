/*
 * Shows a paged list of trucks that match the route and vehicle filters held in ValueBean, and
 * fetches each page from the search-truck endpoint on a background task. If no start province is
 * set when the screen is created, it first turns the device coordinates into region codes and
 * stores them as the departure filter, and only then builds the query. Otherwise it builds the
 * query straight away. The shared request map hashMap holds the credentials, the nested filters
 * map and the paging fields. ReSetData or ReLoadData set its PageIndex before each load, and
 * loadData appends the returned rows to arrayListData. Filter screens opened from the header
 * report back through onActivityResult, which resets paging and rebuilds the query.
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
import com.brarolix.yihutohz.bean.RegistBean;
import com.brarolix.yihutohz.bean.ValueBean;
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

public class SearchTruckDetailsActivity extends Activity implements XListView.IXListViewListener{
	
	//request code 车型
	private static final int MODEL_CODE = 0X01;
	//request code 更多
	private static final int MORE_CODE = 0X02;
	//request code 吨位
	private static final int WEIGHT_CODE = 0X03;
	//request code 地点
	private static final int CITY_CODE = 0X04;

	/**
	 * Fields marked with ViewInject are filled by ViewUtils.inject in onCreate and stay null
	 * before that call.
	 */
	@ViewInject(R.id.search_truck_details_top)
	LinearLayout search_truck_details_top;
	@ViewInject(R.id.search_truck_details_top_back)
	TextView search_truck_details_top_back;
	@ViewInject(R.id.search_truck_top_search)
	ImageView search_truck_top_search;
	
	@ViewInject(R.id.search_truck_details_top_relayout)
	RelativeLayout search_truck_details_top_relayout;
	@ViewInject(R.id.search_truck_details_listview)
	XListView search_truck_details_listview;
	@ViewInject(R.id.search_truck_details_models_text)
	TextView search_truck_details_models_text;
	@ViewInject(R.id.search_truck_details_load_text)
	TextView search_truck_details_load_text;
	@ViewInject(R.id.search_truck_details_whereabouts_text)
	TextView search_truck_details_whereabouts_text;
	@ViewInject(R.id.search_truck_details_more_view)
	ImageView search_truck_details_more_view;
	
	/**
	 * PageSize is the row count asked for in each request and is also used to scroll to the first
	 * row of the newest page; PageIndex counts from 1.
	 */
	private int PageSize = 10;
	private int PageIndex = 1 ;

	/**
	 * The one request body reused by every load; onDestroy sets it to null, and getAddressData
	 * checks for that.
	 */
	private HashMap<String, Object> hashMap = null;
	/**
	 * The adapter is built over this same list, which holds every row loaded since the last
	 * ReSetData.
	 */
	private ArrayList<HashMap<String, Object>> arrayListData = new ArrayList<HashMap<String, Object>>();
	private SearchTruck_My_ListView_ItemAdapter truckListViewAdapter;
	private Intent intent;
	private Handler mHandler;
	/**
	 * One tenth of the screen height from Conf.ScreenMap, used as the top bar height.
	 */
	private int height10;
	private int height;
	private Dialog dialog;
	//Datahash
	private HashMap<String, Object> filters;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_truck_details);
		// inject looks up the annotated ids in the layout set just above, so it has to come after
		// setContentView.
		ViewUtils.inject(this);
		mHandler = new Handler();
		
		hashMap = new HashMap<String, Object>();
		filters = new HashMap<String, Object>();
		// Creating the adapter here means onActivityResult has an instance to notify even before
		// the first page arrives.
		truckListViewAdapter = new SearchTruck_My_ListView_ItemAdapter(
				SearchTruckDetailsActivity.this, arrayListData);
		initView();
		ViewSize();

		// A start province that is null, empty or "-1" counts as unset; "-1" is also the value
		// initData sends to mean any province.
		if (ValueBean.getStartP() == null || "".equals(ValueBean.getStartP()) || "-1".equals(ValueBean.getStartP())) {
			
			// getAddressData calls initData only when the lookup returns a non-empty result;
			// otherwise no page is requested.
			new getAddressData().execute();
			
		}else{
			
			initData();
			
		}

		
	}

	private void initView() {

		// One loading dialog is shared by all loads; each loadData shows it before its request and
		// dismisses it afterwards.
		dialog = new CustomDialog(SearchTruckDetailsActivity.this, "数据加载中").createLoadingDialog();
				
		//------- onClick ------
		search_truck_details_top_back.setOnClickListener(new ViewClick());
		// The listeners keep no state and dispatch on the view id, so a separate instance per view
		// behaves the same as a shared one.
		search_truck_details_models_text.setOnClickListener(new ViewClick());
		search_truck_details_load_text.setOnClickListener(new ViewClick());
		search_truck_details_whereabouts_text.setOnClickListener(new ViewClick());
		search_truck_details_more_view.setOnClickListener(new ViewClick());
		search_truck_top_search.setOnClickListener(new ViewClick());
		
		//------- IXListViewListener------
		search_truck_details_listview.setPullLoadEnable(true);
		search_truck_details_listview.setPullRefreshEnable(true);
		// With both pull gestures enabled, the list calls back into onRefresh and onLoadMore on
		// this activity.
		search_truck_details_listview.setXListViewListener(this);

	}

	private void ViewSize(){
		
		// Integer division: a height of 1920 gives 192.
		height10 = Conf.ScreenMap.get("height").intValue()/10;
		height = Conf.ScreenMap.get("height").intValue();
		search_truck_details_top_relayout.getLayoutParams().height = height10;
		
	}
	
	private void initData() {

		// Putting the same keys again replaces the earlier values, so calling initData repeatedly
		// does not grow the map.
		hashMap.put("LoginName", SPfSaveData.getspf(SearchTruckDetailsActivity.this).ReadData("LoginName"));
		hashMap.put("LoginPwd", SPfSaveData.getspf(SearchTruckDetailsActivity.this).ReadData("PassWord"));
		//出发地
		if (ValueBean.getStartP() == null) {
			// Every filter that is null in ValueBean is sent as "-1"; for example, with only the
			// end province set, all the other route and vehicle keys are "-1".
			filters.put("FProvince", "-1");
		}else{
			filters.put("FProvince", ValueBean.getStartP());
		}
		
		if (ValueBean.getStartC() == null) {
			filters.put("FCity", "-1");
		}else{
			filters.put("FCity", ValueBean.getStartC());
		}
		
		if (ValueBean.getStartA() == null) {
			filters.put("FArea", "-1");
		}else{
			filters.put("FArea", ValueBean.getStartA());
		}
		
		if (ValueBean.getStartCircle() == null) {
			filters.put("FPark", "-1");
		}else{
			filters.put("FPark", ValueBean.getStartCircle());
		}
		
		//目的地
		
		if (ValueBean.getEndP() == null) {
			filters.put("TProvince", "-1");
		}else{
			filters.put("TProvince", ValueBean.getEndP());
		}
		
		if (ValueBean.getEndC() == null) {
			filters.put("TCity", "-1");
		}else{
			filters.put("TCity", ValueBean.getEndC());
		}
		
		if (ValueBean.getEndA() == null) {
			filters.put("TArea", "-1");
		}else{
			filters.put("TArea", ValueBean.getEndA());
		}
		
		if (ValueBean.getEndCircle() == null) {
			filters.put("TPark", "-1");
		}else{
			filters.put("TPark", ValueBean.getEndCircle());
		}
		
		//车型
		if (ValueBean.getCarType() == null) {
			filters.put("CarType", "-1");
		}else{
			filters.put("CarType", ValueBean.getCarType());
		}
		
		//车长
		if (ValueBean.getCarLength() == null) {
			filters.put("CarLength", "-1");
		}else{
			filters.put("CarLength", ValueBean.getCarLength());
		}
		
		//载货量
		if (ValueBean.getCarWeight() == null) {
			filters.put("CarWeight", "-1");
		}else{
			filters.put("CarWeight", ValueBean.getCarWeight());
		}
		
		//配送距离
		if(ValueBean.getCarDistance() == null){
			filters.put("Distance", "-1");
		}else{
			filters.put("Distance",ValueBean.getCarDistance());
		}
		
		// An empty coordinate string is sent as "0"; any other value, null included, is put in as
		// it is.
		if("".equals(Conf.Longitude)){
			filters.put("Lng", "0");
		}else{
			filters.put("Lng", Conf.Longitude);
		}
		if("".equals(Conf.Latitude)){
			filters.put("Lat", "0");
		}else{
			filters.put("Lat", Conf.Latitude);
		}
		
		// filters is the same map object on every call, so its entries are overwritten rather than
		// nested again.
		hashMap.put("model", filters);

		hashMap.put("PageSize", PageSize);
		// PageIndex is whatever ReSetData or ReLoadData last set; on the first load from onCreate
		// it is 1.
		hashMap.put("PageIndex", PageIndex);

		
		new loadData().execute(hashMap);
	}
	
	class getAddressData extends AsyncTask<Void, HashMap<String, Object>, HashMap<String, Object>>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override
		protected HashMap<String, Object> doInBackground(Void... params) {
			HashMap<String, Object> PosHash = new HashMap<String, Object>();
			PosHash.put("lat", Conf.Latitude);
			PosHash.put("lng", Conf.Longitude);
			// Sends the current Conf coordinates and receives a map of region codes.
			HashMap<String, Object> hash = GetJsonData.getPosData(PosHash);
			return hash;
		}
		
		@Override
		protected void onPostExecute(HashMap<String, Object> result) {
			super.onPostExecute(result);
			// The screen was left (onDestroy) during the lookup: no list to load.
			if (hashMap == null) {
				return;
			}
			
			if (result != null && result.size() > 0) {
				
				Conf.AREA_NUM = result.get("Country_Code").toString();
				// Country_Code is written both as Conf.AREA_NUM and as the area code in
				// RegistBean.
				RegistBean.PROVINCE_NUM = result.get("Province_Code").toString();
				RegistBean.CITY_NUM = result.get("City_Code").toString();
				RegistBean.AREA_NUM = result.get("Country_Code").toString();
				
				//设置出发地
				ValueBean.setStartP(RegistBean.PROVINCE_NUM);
				ValueBean.setStartC(RegistBean.CITY_NUM);
				ValueBean.setStartA(RegistBean.AREA_NUM);
				
				initData();
			}
			
		}
	}
	
	private void ReLoadData() {

		// Moves to the next page, for example from 1 to 2, without clearing the rows already
		// loaded.
		PageIndex = PageIndex + 1;
		hashMap.put("PageIndex", PageIndex);
	}

	private void ReSetData() {

		// Leaves the filters alone; the callers follow with initData or a reload that sends the
		// current hashMap.
		arrayListData.clear();
		PageIndex = 1;
		hashMap.put("PageIndex", PageIndex);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A load more or refresh still waiting to start would use the fields nulled below.
		mHandler.removeCallbacksAndMessages(null);
		// onPostExecute in loadData checks arrayListData for null, and getAddressData checks
		// hashMap.
		arrayListData = null;
		truckListViewAdapter = null;
		hashMap = null;
		intent = null;
		mIntent = null;
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	@Override
	public void onRefresh() {

		// The refresh waits 2000 ms before resetting and reloading; onLoad runs right after
		// execute returns, not when the page arrives.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {

				ReSetData();
				// Notifying after the clear empties the visible list before the new first page
				// arrives.
				truckListViewAdapter.notifyDataSetChanged();
				new loadData().execute(hashMap);
				onLoad();

			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {

		// A delay of 0 still defers the work to a later pass of the main looper.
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
		// Both indicators are stopped whichever gesture started the load.
		search_truck_details_listview.stopRefresh();
		search_truck_details_listview.stopLoadMore();
		search_truck_details_listview.setRefreshTime("刚刚");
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

			// params[0] is the shared hashMap, which is read here on the background thread.
			return GetJsonData.getSearchTruckData(Conf.GetSearchTruckUrl(),params[0]);
		}

		@Override
		protected void onPostExecute(ArrayList<HashMap<String, Object>> array) {
			super.onPostExecute(array);
			// The screen was left (onDestroy) while the page loaded: nothing to show it in.
			if (arrayListData == null) {
				return;
			}

			// Rows are appended to arrayListData here, on the main thread, so ReSetData must clear
			// it before a fresh query or earlier pages would stay in front.
			if (array != null && array.size() > 0) {
				for (HashMap<String, Object> h : array) {

					arrayListData.add(h);

				}

			}

			// The adapter always gets the whole accumulated list, every row loaded since the last
			// reset, not just this page.
			if (arrayListData != null) {

				if (arrayListData.size() > 0) {

					truckListViewAdapter = new SearchTruck_My_ListView_ItemAdapter(
							SearchTruckDetailsActivity.this, arrayListData);
					search_truck_details_listview.setVisibility(View.VISIBLE);
					search_truck_details_listview.setAdapter(truckListViewAdapter);
					// Scrolls to the first row of the newest page: with PageIndex 3 and PageSize
					// 10 the selection is row 20.
					search_truck_details_listview.setSelection((PageIndex - 1) * PageSize);
					search_truck_details_listview.setOnItemClickListener(new ItemClick());

				} else {

					// Because arrayListData is the accumulated list, this is reached only when
					// nothing has been loaded since the last reset; an empty later page leaves the
					// list shown.
					search_truck_details_listview.setVisibility(View.GONE);

				}

			}
			// Runs whether or not rows came back, so the dialog shown in onPreExecute is always
			// dismissed.
			dialog.dismiss();

		}

	}

	class ItemClick implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,	long id) {

			// the list has a header row, so positions are shifted by one
			String carId = arrayListData.get(position - 1).get("CarID").toString();
			// The intent field is replaced on every click.
			intent = new Intent(SearchTruckDetailsActivity.this,TruckDetailsActivity.class);
			intent.putExtra("CarID", carId);
			startActivity(intent);		

		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Any other result code, such as a cancelled picker, changes nothing. Every listed code
		// resets the list, notifies the adapter, and then lets initData rebuild the filters from
		// ValueBean's current values.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case MODEL_CODE:
				// 车型
				ReSetData();
				truckListViewAdapter.notifyDataSetChanged();
				initData();
				break;
			case MORE_CODE:
				// 更多
				ReSetData();
				truckListViewAdapter.notifyDataSetChanged();
				initData();
				break;
			case WEIGHT_CODE:
				// 吨位
				ReSetData();
				truckListViewAdapter.notifyDataSetChanged();
				initData();
				break;
			case CITY_CODE:
				// 地点
				ReSetData();
				truckListViewAdapter.notifyDataSetChanged();
				initData();
				break;
			}

		}

	}

	class ViewClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.search_truck_details_top_back:
				// 返回
				finish();
				break;
			case R.id.search_truck_top_search:
				// search
				mIntent = new Intent(SearchTruckDetailsActivity.this,TruckSearchActivity.class);
				mIntent.putExtra("tag", "truck");
				startActivity(mIntent);
				break;
			case R.id.search_truck_details_models_text:
				// 车型

				mIntent = new Intent(SearchTruckDetailsActivity.this,OtherActivity.class);
				mIntent.putExtra("title","选择车型");
				mIntent.putExtra("id", "model");
				startActivityForResult(mIntent, MODEL_CODE);

				break;
			case R.id.search_truck_details_load_text:
				// 吨位

				mIntent = new Intent(SearchTruckDetailsActivity.this,OtherActivity.class);
				mIntent.putExtra("title","选择吨位");
				mIntent.putExtra("id", "weight");
				startActivityForResult(mIntent, WEIGHT_CODE);


				break;
			case R.id.search_truck_details_whereabouts_text:
				// 地点
				mIntent = new Intent(SearchTruckDetailsActivity.this,ProvinceCityActivity.class);

				startActivityForResult(mIntent, CITY_CODE);
				break;
			case R.id.search_truck_details_more_view:
				// 更多
				mIntent = new Intent(SearchTruckDetailsActivity.this,OtherActivity.class);
				mIntent.putExtra("title", "更多");
				mIntent.putExtra("id", "more");
				startActivityForResult(mIntent, MORE_CODE);

				break;

			default:
				break;
			}

		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume and onPause make matching MobclickAgent calls so Umeng analytics can track the
		// screen's sessions.
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	/**
	 * Reused by every header click and set to null in onDestroy.
	 */
	private Intent mIntent;
}
