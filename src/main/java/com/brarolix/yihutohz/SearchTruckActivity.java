/*
 * An Android screen with two tabs: a truck search form and a paged, pull-to-refresh list of the
 * user's own fleet. Each form field opens a picker with startActivityForResult, and
 * onActivityResult writes the returned text into that field. On creation a background task looks
 * up the start address from Conf.Latitude and Conf.Longitude, fills the start field and stores its
 * region codes in RegistBean and ValueBean. Checking the fleet tab builds one request map; refresh
 * and load more change PageIndex in that same map and run myFleetData again, which appends each
 * page to fleetArrayList. Static Conf.AREA_NUM and RegistBean.CIRCLE_NUM carry the chosen area to
 * the circle picker and bring its answer back.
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
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.telnevan.R;
import com.brarolix.yihutohz.adapter.SearchTruck_My_ListView_ItemAdapter;
import com.brarolix.yihutohz.bean.RegistBean;
import com.brarolix.yihutohz.bean.ValueBean;
import com.brarolix.yihutohz.net.GetJsonData;
import com.brarolix.yihutohz.pulltorefresh.XListView;
import com.brarolix.yihutohz.utils.Conf;
import com.brarolix.yihutohz.utils.SPfSaveData;
import com.brarolix.yihutohz.utils.Utils;
import com.brarolix.yihutohz.view.CustomDialog;
import com.brarolix.yihutohz.view.ShowCustomToast;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Implementing IXListViewListener lets the list's pull-down and pull-up gestures call onRefresh
 * and onLoadMore here, once initView has registered this activity with setXListViewListener.
 */
public class SearchTruckActivity extends Activity implements XListView.IXListViewListener{
	@ViewInject(R.id.search_truck_top_relayout) RelativeLayout search_truck_top_relayout;
	@ViewInject(R.id.search_truck_find_scrollview) ScrollView search_truck_find_scrollview;
	@ViewInject(R.id.search_truck_my_listview) XListView search_truck_my_listview;
	
	@ViewInject(R.id.search_truck_top_back) TextView search_truck_top_back;
	@ViewInject(R.id.find_truck_layout_starting) LinearLayout find_truck_layout_starting;
	@ViewInject(R.id.find_truck_text_starting) TextView find_truck_text_starting;
	@ViewInject(R.id.find_truck_layout_starting_circle) LinearLayout find_truck_layout_starting_circle;
	@ViewInject(R.id.find_truck_text_starting_circle) TextView find_truck_text_starting_circle;
	@ViewInject(R.id.find_truck_layout_destination) LinearLayout find_truck_layout_destination;
	@ViewInject(R.id.find_truck_text_destination) TextView find_truck_text_destination;
	@ViewInject(R.id.find_truck_layout_destination_circle) LinearLayout find_truck_layout_destination_circle;
	@ViewInject(R.id.find_truck_text_destination_circle) TextView find_truck_text_destination_circle;
	@ViewInject(R.id.find_truck_layout_models) LinearLayout find_truck_layout_models;
	@ViewInject(R.id.find_truck_text_models) TextView find_truck_text_models;
	@ViewInject(R.id.find_truck_layout_length) LinearLayout find_truck_layout_length;
	@ViewInject(R.id.find_truck_text_length) TextView find_truck_text_length;
	@ViewInject(R.id.find_truck_layout_tonnage) LinearLayout find_truck_layout_tonnage;
	@ViewInject(R.id.find_truck_text_tonnage) TextView find_truck_text_tonnage;
	@ViewInject(R.id.find_truck_layout_distance) LinearLayout find_truck_layout_distance;
	@ViewInject(R.id.find_truck_text_distance) TextView find_truck_text_distance;
	@ViewInject(R.id.find_truck_text_query) TextView find_truck_text_query;
	
	@ViewInject(R.id.search_truck_group) RadioGroup search_truck_group;
	@ViewInject(R.id.search_truck_find) RadioButton search_truck_find;
	@ViewInject(R.id.search_truck_my) RadioButton search_truck_my;
	
	/**
	 * Set in ViewSize by integer division: a 1920 by 1080 screen gives height10 = 192, height13 =
	 * 147 (1920 / 13 = 147.69, truncated) and width3 = 360.
	 */
	private int height10, height13, width3;
	
	private static final int STARTING_CODE = 6;				//启运地确定后setResult的requestCode
	/**
	 * Empty until a start area is known, and the start circle click shows a toast instead of
	 * opening the picker while it is empty or "-1"; the end area field below follows the same
	 * rule.
	 */
	private String Start_Circle_Num = "";						//启运地的区域编号，用于加载商圈
	private static final int CIRCLE_CODE = 7;					//启运地call商圈setResult的requestCode
	private static final int ENDING_CODE = 8;					//目的地确定后setResult的requestCode
	private String End_Circle_Num = "";						//目的地的区域编号，用于加载商圈
	private static final int ENDING_CIRCLE_CODE = 9;		//目的地call商圈setResult的requestCode
	
	private static final int MODEL_CODE = 1;					//车型确定后setResult的requestCode
	private static final int LENGTH_CODE = 2;					//车长确定后setResult的requestCode
	private static final int WEIGHT_CODE = 3;					//吨位确定后setResult的requestCode
	private static final int DISTANCE_CODE = 4;				//获取车辆距离后setResult的requestCode
	
	private Intent intent;
	private Dialog dialog;
	
	private Intent mIntent;
	
	/**
	 * Holds every fleet page loaded so far. It is cleared when the fleet tab is checked and on
	 * refresh, and set to null in onDestroy, which myFleetData checks before touching the list.
	 */
	private ArrayList<HashMap<String, Object>> fleetArrayList = new ArrayList<HashMap<String,Object>>();
	private SearchTruck_My_ListView_ItemAdapter truckListViewAdapter;
	/**
	 * One-based page counter sent as "PageIndex"; with PageSize 10, page 3 asks for rows 21 to 30.
	 */
	private int PageIndex = 1;
	private int PageSize = 10;

	private Handler mHandler;
	/**
	 * Null until the fleet tab is first checked. ReLoadData and ReSetData write into this map, and
	 * they run only from list gestures, which become possible once that tab has made the list
	 * visible.
	 */
	private HashMap<String, Object> initFleetData = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_truck);
		ViewUtils.inject(this);
		Utils.SolveBlock(this);
		// One loading dialog is shared by both background tasks: each shows it in onPreExecute and
		// dismisses it in onPostExecute.
		dialog = new CustomDialog(this, "数据加载中").createLoadingDialog();
		// Must come after ViewUtils.inject, because ViewSize dereferences the injected view
		// fields, which are null before injection.
		ViewSize();
		initView();
		new getAddressData().execute();
	}
	
	// 控件初始化
	private void initView(){
		//View点击事件
		search_truck_top_back.setOnClickListener(new ViewClick());
		find_truck_text_starting.setOnClickListener(new ViewClick());
		find_truck_text_starting_circle.setOnClickListener(new ViewClick());
		find_truck_text_destination.setOnClickListener(new ViewClick());
		find_truck_text_destination_circle.setOnClickListener(new ViewClick());
		find_truck_text_models.setOnClickListener(new ViewClick());
		find_truck_text_length.setOnClickListener(new ViewClick());
		find_truck_text_tonnage.setOnClickListener(new ViewClick());
		find_truck_text_distance.setOnClickListener(new ViewClick());
		find_truck_text_query.setOnClickListener(new ViewClick());
		search_truck_find.setOnCheckedChangeListener(new BtnCheckedChange());
		search_truck_my.setOnCheckedChangeListener(new BtnCheckedChange());
		
		// The form tab is shown first; the list stays hidden and empty until the fleet tab is
		// checked.
		search_truck_find_scrollview.setVisibility(View.VISIBLE);
		search_truck_my_listview.setVisibility(View.GONE);
		search_truck_my_listview.setPullLoadEnable(true);
		search_truck_my_listview.setPullRefreshEnable(true);
		search_truck_my_listview.setXListViewListener(this);
		// Created on the main thread in onCreate, so the runnables posted by onRefresh and
		// onLoadMore also run on the main thread.
		mHandler = new Handler();
	}
	
	// 按屏幕尺寸设置控件大小
	private void ViewSize(){
		height10 = Conf.ScreenMap.get("height")/10;
		height13 = Conf.ScreenMap.get("height")/13;
		width3 = Conf.ScreenMap.get("width")/3;
		search_truck_top_relayout.getLayoutParams().height = height10;
		find_truck_layout_starting.getLayoutParams().height = height13;
		find_truck_layout_starting_circle.getLayoutParams().height = height13;
		find_truck_layout_destination.getLayoutParams().height = height13;
		find_truck_text_destination_circle.getLayoutParams().height = height13;
		find_truck_text_models.getLayoutParams().height = height13;
		find_truck_text_length.getLayoutParams().height = height13;
		find_truck_text_tonnage.getLayoutParams().height = height13;
		find_truck_layout_distance.getLayoutParams().height = height13;
		find_truck_text_query.getLayoutParams().height = height13;
		find_truck_text_query.getLayoutParams().width = width3;
		search_truck_find.getLayoutParams().width = width3;
		search_truck_find.getLayoutParams().height = height13;
		search_truck_my.getLayoutParams().width = width3;
		search_truck_my.getLayoutParams().height = height13;
		search_truck_group.getLayoutParams().height = height10;
	}
	
	// 初始化数据
	private void initData() {
		initFleetData = new HashMap<String, Object>();
		// The stored login name and password go into the map, so each page request sends them.
		initFleetData.put("LoginName", SPfSaveData.getspf(SearchTruckActivity.this).ReadData("LoginName"));
		initFleetData.put("LoginPwd", SPfSaveData.getspf(SearchTruckActivity.this).ReadData("PassWord"));
		initFleetData.put("PageSize", PageSize);
		initFleetData.put("PageIndex", PageIndex);
		initFleetData.put("Lat", "");
		initFleetData.put("Lng", "");
		// The same map instance is passed to every later request, so the PageIndex updates made by
		// ReLoadData and ReSetData reach the next request without rebuilding it.
		new myFleetData().execute(initFleetData);
	}
	
	//读取更多
	private void ReLoadData(){
		// Moves to the next page, for example from 1 to 2, and writes it into the shared request
		// map.
		PageIndex++;
		initFleetData.put("PageIndex", PageIndex);
	}
	
	//重置数据
	private void ReSetData(){
		// A refresh drops every loaded row and goes back to page 1 in both the counter and the
		// map.
		fleetArrayList.clear();
		PageIndex = 1;
		initFleetData.put("PageIndex", PageIndex);
	}
	
	// 获取setResult返回数据
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A canceled picker, for example one left with Back, leaves every field as it was.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case STARTING_CODE:
				find_truck_text_starting.setText(data.getStringExtra("address"));
				// A new start area clears the circle text, because that circle belonged to the
				// previous area; the area code is whatever Conf.AREA_NUM holds when the result
				// arrives.
				find_truck_text_starting_circle.setText("");
				Start_Circle_Num = Conf.AREA_NUM;
				break;
			case CIRCLE_CODE:
				find_truck_text_starting_circle.setText(data.getStringExtra("circle"));
				// The circle number comes from static RegistBean.CIRCLE_NUM, not from the returned
				// intent.
				ValueBean.setStartCircle(RegistBean.CIRCLE_NUM);
				break;
			case ENDING_CODE:
				find_truck_text_destination.setText(data.getStringExtra("address"));
				find_truck_text_destination_circle.setText("");
				End_Circle_Num = Conf.AREA_NUM;
				break;
			case ENDING_CIRCLE_CODE:
				find_truck_text_destination_circle.setText(data.getStringExtra("circle"));
				ValueBean.setEndCircle(RegistBean.CIRCLE_NUM);
				break;
			case MODEL_CODE:
				find_truck_text_models.setText(data.getStringExtra("model"));
				break;
			case LENGTH_CODE:
				find_truck_text_length.setText(data.getStringExtra("length"));
				break;
			case WEIGHT_CODE:
				find_truck_text_tonnage.setText(data.getStringExtra("weight"));
				break;
			case DISTANCE_CODE:
				find_truck_text_distance.setText(data.getStringExtra("distance"));
				break;
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A load more or refresh still waiting to start would use the fields nulled below.
		mHandler.removeCallbacksAndMessages(null);
		// Once fleetArrayList is null, a page that arrives late returns early in
		// myFleetData.onPostExecute.
		search_truck_my_listview = null;
		fleetArrayList = null;
		truckListViewAdapter = null;
		// A loading dialog that is still showing closes along with the screen.
		if (dialog != null) {
			dialog.dismiss();
		}
		
	}
	
	/* RadioButton状态改变监听事件 */
	class BtnCheckedChange implements CompoundButton.OnCheckedChangeListener{
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// In a RadioGroup, switching tabs calls this for both buttons, and only the call for
			// the newly checked one acts.
			if (isChecked) {
				switch (buttonView.getId()) {
				case R.id.search_truck_find:
					search_truck_find_scrollview.setVisibility(View.VISIBLE);
					search_truck_my_listview.setVisibility(View.GONE);
					break;
					
				case R.id.search_truck_my:
					search_truck_find_scrollview.setVisibility(View.GONE);
					search_truck_my_listview.setVisibility(View.VISIBLE);
					// Each time this tab is checked, the fleet is loaded afresh from page 1.
					fleetArrayList.clear();
					// No adapter exists until a non-empty page has arrived.
					if (truckListViewAdapter != null) {
						truckListViewAdapter.notifyDataSetChanged();
					}
					PageIndex = 1;
					// initData builds a fresh request map, so the list always starts again from
					// page 1 on this tab.
					initData();
					break;
				}
			}
		}
	}
	
	/* View点击事件 */
	class ViewClick implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.search_truck_top_back:
				SearchTruckActivity.this.finish();
				break;
			
			case R.id.find_truck_text_starting:
				mIntent = new Intent(SearchTruckActivity.this, ProvinceCityActivity.class);
				// Only the start picker gets the "from" flag; the destination picker is started
				// without it.
				mIntent.putExtra("flag", "from");
				startActivityForResult(mIntent, STARTING_CODE);
				break;
				
			case R.id.find_truck_text_starting_circle:
				if ("".equals(Start_Circle_Num)) {
					ShowCustomToast.getShowToast().show(SearchTruckActivity.this, "请先选择出发地");
				}else if ("-1".equals(Start_Circle_Num)) {
					ShowCustomToast.getShowToast().show(SearchTruckActivity.this, "无法加载当前商圈，请继续");
				}else{
					// Overwrites the global Conf.AREA_NUM with the start area just before the
					// circle picker opens, so the area code must be right at this moment.
					Conf.AREA_NUM = Start_Circle_Num;
					mIntent = new Intent(SearchTruckActivity.this, CircleActivity.class); 
					startActivityForResult(mIntent, CIRCLE_CODE);
				}
				break;
				
			case R.id.find_truck_text_destination:
				mIntent = new Intent(SearchTruckActivity.this, ProvinceCityActivity.class);
				startActivityForResult(mIntent, ENDING_CODE);
				break;
				
			case R.id.find_truck_text_destination_circle:
				if ("".equals(End_Circle_Num)) {
					ShowCustomToast.getShowToast().show(SearchTruckActivity.this, "请先选择目的地");
				}else if ("-1".equals(End_Circle_Num)) {
					ShowCustomToast.getShowToast().show(SearchTruckActivity.this, "无法加载当前商圈，请继续");
				}else{
					Conf.AREA_NUM = End_Circle_Num;
					mIntent = new Intent(SearchTruckActivity.this, CircleActivity.class); 
					startActivityForResult(mIntent, ENDING_CIRCLE_CODE);
				}
				break;
				
			case R.id.find_truck_text_models:
				// Model, length, tonnage and distance share OtherActivity and differ only in title
				// and id; each id matches the extra key that onActivityResult reads back, such as
				// "model".
				mIntent = new Intent(SearchTruckActivity.this, OtherActivity.class);
				mIntent.putExtra("title", "选择车型");
				mIntent.putExtra("id", "model");
				startActivityForResult(mIntent, MODEL_CODE);
				break;
				
			case R.id.find_truck_text_length:
				mIntent = new Intent(SearchTruckActivity.this, OtherActivity.class);
				mIntent.putExtra("title", "选择车长");
				mIntent.putExtra("id", "length");
				startActivityForResult(mIntent, LENGTH_CODE);
				break;
				
			case R.id.find_truck_text_tonnage:
				mIntent = new Intent(SearchTruckActivity.this, OtherActivity.class);
				mIntent.putExtra("title", "选择吨位");
				mIntent.putExtra("id", "weight");
				startActivityForResult(mIntent, WEIGHT_CODE);
				break;
				
			case R.id.find_truck_text_distance:
				mIntent = new Intent(SearchTruckActivity.this, OtherActivity.class);
				mIntent.putExtra("title", "选择距离");
				mIntent.putExtra("id", "distance");
				startActivityForResult(mIntent, DISTANCE_CODE);
				break;
				
			case R.id.find_truck_text_query:
				// Starts the details screen with no extras taken from the form fields.
				mIntent = new Intent(SearchTruckActivity.this, SearchTruckDetailsActivity.class);
				startActivity(mIntent);
				break;
			}
		}
	}
	
	/* LisView Item点击事件 */
	class ItemClick implements AdapterView.OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			intent = new Intent(SearchTruckActivity.this, TruckDetailsActivity.class);
			// Positions are offset by one: list position 1 maps to fleetArrayList index 0, because
			// the list's first position is not a fleet row.
			intent.putExtra("CarID", fleetArrayList.get(position-1).get("CarID").toString());
			startActivity(intent);
		}
	}
	
	/**
	 * 获取自动定位的地址 
	 */
	class getAddressData extends AsyncTask<Void, HashMap<String, Object>, HashMap<String, Object>>{
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog.show();
		}
		
		@Override
		protected HashMap<String, Object> doInBackground(Void... params) {
			// The lookup sends the coordinates under the lowercase keys "lat" and "lng".
			HashMap<String, Object> PosHash = new HashMap<String, Object>();
			PosHash.put("lat", Conf.Latitude);
			PosHash.put("lng", Conf.Longitude);
			HashMap<String, Object> hash = GetJsonData.getPosData(PosHash);
			return hash;
		}

		@Override
		protected void onPostExecute(HashMap<String, Object> result) {
			super.onPostExecute(result);
			// A null or empty result leaves the start field blank and Start_Circle_Num empty, so
			// the start circle click only shows its toast.
			if (result != null && result.size() > 0) {
				// The text reads Province_C-City_C-Country_C, each part joined by a hyphen.
				find_truck_text_starting.setText(result.get("Province_C")+"-"+result.get("City_C")+"-"+result.get("Country_C"));
				// The same Country_Code goes into Conf.AREA_NUM, Start_Circle_Num,
				// RegistBean.AREA_NUM and, through it, ValueBean.
				Conf.AREA_NUM = result.get("Country_Code").toString();
				Start_Circle_Num = Conf.AREA_NUM;
				RegistBean.PROVINCE_NUM = result.get("Province_Code").toString();
				RegistBean.CITY_NUM = result.get("City_Code").toString();
				RegistBean.AREA_NUM = result.get("Country_Code").toString();
				ValueBean.setStartP(RegistBean.PROVINCE_NUM);
				ValueBean.setStartC(RegistBean.CITY_NUM);
				ValueBean.setStartA(RegistBean.AREA_NUM);
			}
			// Dismissed whether or not the lookup returned data.
			dialog.dismiss();
		}
	}
	
	/**
	 * 获取车辆数据
	 * 
	 */
	class myFleetData extends AsyncTask<HashMap<String, Object>, ArrayList<HashMap<String, Object>>, ArrayList<HashMap<String, Object>>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog.show();
		}

		@Override
		protected ArrayList<HashMap<String, Object>> doInBackground(HashMap<String, Object>... params) {
			// Runs on a worker thread and reads the request map passed to execute.
			return GetJsonData.getSearchTruckData(Conf.GetMyFleetUrl(), params[0]);
		}

		@Override
		protected void onPostExecute(ArrayList<HashMap<String, Object>> array) {
			super.onPostExecute(array);
			// The screen was left (onDestroy) while the page loaded: nothing to show it in.
			if (fleetArrayList == null) {
				return;
			}
			// A null or empty page adds no rows.
			if (array != null && array.size() > 0) {
				for (HashMap<String, Object> h : array) {
					fleetArrayList.add(h);
				}
			}
			// Each page is appended to the shared fleetArrayList here, on the main thread, and the
			// adapter gets the whole list, so it always shows every page loaded so far.
			// An empty page shows nothing new and keeps the current adapter.
			if (fleetArrayList != null) {
				if (fleetArrayList.size() > 0) {
					// Each non-empty result gets a new adapter over the whole list rather than a
					// notify on the old one.
					truckListViewAdapter = new SearchTruck_My_ListView_ItemAdapter(SearchTruckActivity.this, fleetArrayList);
					search_truck_my_listview.setAdapter(truckListViewAdapter);
					// Scrolls to the start of the newest page: page 3 with PageSize 10 selects
					// position 20, and page 1 selects position 0.
					search_truck_my_listview.setSelection((PageIndex - 1) * PageSize);
					search_truck_my_listview.setOnItemClickListener(new ItemClick());
				}
			}else{
				ShowCustomToast.getShowToast().show(SearchTruckActivity.this, "数据异常");
			}
			dialog.dismiss();
		}
	}

	@Override
	public void onRefresh() {
		// The refresh starts after a 2000 ms delay on the main-thread handler, and onDestroy
		// removes it if it is still waiting.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				ReSetData();
				// The shown adapter is built on the emptied list (none before the first rows).
				if (truckListViewAdapter != null) {
					truckListViewAdapter.notifyDataSetChanged();
				}
				new myFleetData().execute(initFleetData);
				// The pull indicators stop as soon as the request is started, not when it
				// finishes; the loading dialog covers the wait.
				onLoad();
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
		// A zero delay still queues the runnable behind the main thread's current work, so the
		// next page starts from the handler as a refresh does.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				ReLoadData();
				new myFleetData().execute(initFleetData);
				onLoad();
			}
		}, 0);
	}
	
	/**
	 * Stops both pull indicators, whichever gesture started the load.
	 */
	private void onLoad() {
		search_truck_my_listview.stopRefresh();
		search_truck_my_listview.stopLoadMore();
		search_truck_my_listview.setRefreshTime("刚刚");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The Umeng analytics session is tracked by pairing this call with MobclickAgent.onPause
		// in onPause.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
}
