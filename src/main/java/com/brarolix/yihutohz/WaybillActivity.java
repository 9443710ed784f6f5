/*
 * Shows a paged list of waybills for the stored login, in one of two kinds (current or history),
 * filtered by a status and a time range. onResume either sends the user to login or clears the
 * rows and starts a page-1 load. The header taps and panel picks change the shared request map and
 * reload. The background task picks the URL from isNow and appends each page to AllListData,
 * rebuilding the adapter each time. Pull-to-refresh restarts at page 1, and load-more asks for the
 * next page with the same filters.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnevan.R;
import com.brarolix.yihutohz.adapter.WaybillContentLlistviewAdapter;
import com.brarolix.yihutohz.adapter.WaybillTitleLayoutListviewAdapter;
import com.brarolix.yihutohz.adapter.WaybillTopbarSelectListviewAdapter;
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

/**
 * 类名：（History）WaybillActivity&（Now）WaybillActivity功能：运单界面
 */
public class WaybillActivity extends Activity implements XListView.IXListViewListener {

	@ViewInject(R.id.waybill_topbar_back)
	TextView waybill_topbar_back;
	@ViewInject(R.id.waybill_topbar_text)
	TextView waybill_topbar_text;
	@ViewInject(R.id.waybill_topbar_select)
	TextView waybill_topbar_select;
	@ViewInject(R.id.waybill_state_text)
	TextView waybill_state_text;
	@ViewInject(R.id.waybill_state_icon)
	TextView waybill_state_icon;
	@ViewInject(R.id.waybill_time_text)
	TextView waybill_time_text;
	@ViewInject(R.id.waybill_time_icon)
	TextView waybill_time_icon;
	@ViewInject(R.id.waybill_topbar_select_listview)
	ListView waybill_topbar_select_listview;
	@ViewInject(R.id.waybill_title_layout_listview)
	ListView waybill_title_layout_listview;
	@ViewInject(R.id.waybill_content_listview)
	XListView waybill_content_listview;
	@ViewInject(R.id.waybill_topbar_select_layout)
	LinearLayout waybill_topbar_select_layout;
	@ViewInject(R.id.waybill_state_layout)
	LinearLayout waybill_state_layout;
	@ViewInject(R.id.waybill_time_layout)
	LinearLayout waybill_time_layout;
	@ViewInject(R.id.waybill_title_layout_line)
	TextView waybill_title_layout_line;
	@ViewInject(R.id.waybill_title_layout)
	LinearLayout waybill_title_layout;
	@ViewInject(R.id.waybill_topbar_relayout)
	RelativeLayout waybill_topbar_relayout;

	/**
	 * Shown in onPreExecute of every load and dismissed in onPostExecute and onDestroy.
	 */
	private Dialog dialog;

	/**
	 * True while the kind picker panel is open; each tap on the top select text flips it.
	 */
	private boolean SelectShow = false;
	/**
	 * Row 0 of this picker sets isNow true and row 1 sets it false; the picked string also becomes
	 * the top bar title.
	 */
	private int[] SelectData = {R.string.waybill_title_select_1,
			R.string.waybill_title_select_2                        };
	private static final int isWho = 0;
	/**
	 * Records which panel (TITLE_STATE or TITLE_TIME) was built last, so a row pick knows which
	 * filter to set and which map key to read.
	 */
	private int isSelect = -1;
	/**
	 * Chooses the current-waybill URL when true and the history URL when false, and also which
	 * status options the state panel lists.
	 */
	private boolean isNow = true;
	private static final int TITLE_STATE = 0;
	private static final int TITLE_TIME = 1;
	private WaybillTopbarSelectListviewAdapter SelectAdapter;
	/**
	 * Shared by all three option builders, which clear and refill it, so it always holds the rows
	 * of the panel built last.
	 */
	private ArrayList<HashMap<String, Object>> StateAndTimeArrayList = new ArrayList<HashMap<String, Object>>();
	private HashMap<String, Object> hashMap;
	private WaybillTitleLayoutListviewAdapter TitleLayoutListViewAdapter = null;
	private WaybillContentLlistviewAdapter ContentListViewAdapter = null;
	/**
	 * Integer fractions of the screen size from Conf.ScreenMap, filled by ViewSize.
	 */
	private int height10, height13, width;
	/**
	 * 1-based page sent as PageIndex; pageSize rows are asked for per page.
	 */
	private int pageIndex = 1;
	private int pageSize = 10;
	/**
	 * Row positions picked in the state and time panels; both are reset to 0 when the kind
	 * changes.
	 */
	public static int StateisSelect = 0, TimeisSelect = 0;
	/**
	 * Filter values sent as Status and SearchTime; -1 is the value of the "不限" row, so it asks for
	 * no filter.
	 */
	private int StateData = -1, TimeData = -1;
	/**
	 * Request map built by initVdata with the login and filters; later loads change only the
	 * paging and filter keys, so the credentials stay.
	 */
	private HashMap<String, Object> hashData;
	/**
	 * Every row loaded so far across pages; onPostExecute appends to it, and item clicks index
	 * into it.
	 */
	private ArrayList<HashMap<String, Object>> AllListData = new ArrayList<HashMap<String, Object>>();
	private ArrayList<HashMap<String, Object>> PartListData;
	private Intent ItemIntent;
	public static final int STATE_FLAG = 1;
	/**
	 * True means the next tap on that header opens its panel; false means it closes it.
	 */
	private boolean state_flag = true, time_flag = true;
	/**
	 * Time of the last back press that showed the exit hint; it starts at 0, so the first press
	 * always shows the hint.
	 */
	private long mExitTime;
	// 界面是不是从后台返回
	private static final int IS_BACK = 2;
	/**
	 * Empty until the login screen returns RESULT_OK under IS_BACK, which sets it to "1".
	 */
	private String isback = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_waybill);

		// Fills the @ViewInject fields; it must run before initView and ViewSize, which use them.
		ViewUtils.inject(this);

		initView();
		ViewSize();

	}

	/**
	 * Used to post the delayed refresh and load-more runs; onDestroy removes anything still
	 * waiting.
	 */
	private Handler mHandler;

	@SuppressWarnings("unchecked")
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// An empty stored password means no login; nothing loads in that case.
		if ("".equals(SPfSaveData.getspf(WaybillActivity.this).ReadData(
				"PassWord"))) {
			// On the first pass the login screen opens for a result. If the user comes back still
			// without a password, isback is "1", so the tab host screen opens and this one
			// finishes instead of reopening login.
			if("".equals(isback)){
				Intent intent = new Intent(WaybillActivity.this,
						MainActivity.class);
				startActivityForResult(intent, IS_BACK);
			}else{
				Intent it = new Intent(WaybillActivity.this,
						TabHostActivity.class);
				startActivity(it);
				finish();
			}
		} else {
			// Every resume clears the rows, shows the cleared list and builds a new request for page
			// 1, so returning to this screen always reloads.
			AllListData.clear();
			pageIndex = 1;
			ContentListViewAdapter = new WaybillContentLlistviewAdapter(
					WaybillActivity.this, AllListData, height13);
			waybill_content_listview.setAdapter(ContentListViewAdapter);
			initVdata();
		}
	}

	private void initView() {
		// The back arrow shows only when the starting intent carries flag "1".
		if ("1".equals(getIntent().getExtras().getString("flag"))) {
			waybill_topbar_back.setVisibility(View.VISIBLE);
		} else {
			waybill_topbar_back.setVisibility(View.GONE);
		}
		waybill_topbar_back.setOnClickListener(new ViewClick());
		waybill_topbar_select.setOnClickListener(new ViewClick());
		waybill_state_layout.setOnClickListener(new ViewClick());
		waybill_time_layout.setOnClickListener(new ViewClick());
		waybill_title_layout_line.setOnClickListener(new ViewClick());
		waybill_title_layout_listview
				.setOnItemClickListener(new TitleLayoutListViewItemClick());

		waybill_topbar_select_layout.setVisibility(View.GONE);
		waybill_title_layout.setVisibility(View.GONE);

		waybill_content_listview.setPullLoadEnable(true);
		waybill_content_listview.setPullRefreshEnable(true);
		waybill_content_listview.setXListViewListener(this);
		mHandler = new Handler();

		dialog = new CustomDialog(WaybillActivity.this, "数据加载中")
				.createLoadingDialog();
	}

	private void ViewSize() {
		// With a screen height of 1300 and width of 1080, the top bar gets 130, rows get 100 and
		// the kind panel is 360 wide (integer division).
		height10 = Conf.ScreenMap.get("height") / 10;
		height13 = Conf.ScreenMap.get("height") / 13;
		width = Conf.ScreenMap.get("width") / 3;
		waybill_topbar_select_layout.getLayoutParams().width = width;
		waybill_topbar_relayout.getLayoutParams().height = height10;
	}

	private void initVdata() {
		// Starts a fresh map each call, so the credentials are read again on every resume.
		hashData = new HashMap<String, Object>();
		hashData.put("LoginName", SPfSaveData.getspf(WaybillActivity.this)
				.ReadData("LoginName"));
		hashData.put("LoginPwd", SPfSaveData.getspf(WaybillActivity.this)
				.ReadData("PassWord"));
		hashData.put("PageSize", pageSize);
		hashData.put("PageIndex", pageIndex);
		hashData.put("Status", StateData);
		hashData.put("SearchTime", TimeData);
		new ContentListViewLoadData().execute(hashData);
	}

	private void SelectListView() {
		SelectAdapter = new WaybillTopbarSelectListviewAdapter(
				WaybillActivity.this, SelectData, height13);
		waybill_topbar_select_listview.setAdapter(SelectAdapter);
		waybill_topbar_select_listview
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Switching the kind resets both panels, their picked rows and both
						// filters, since status values differ between the two kinds.
						if (position == 0) {
							isNow = true;
						} else if (position == 1) {
							isNow = false;
						}
						waybill_topbar_text.setText(SelectData[position]);
						waybill_topbar_select_layout.setVisibility(View.GONE);
						waybill_title_layout.setVisibility(View.GONE);
						state_flag = true;
						time_flag = true;
						StateisSelect = 0;
						TimeisSelect = 0;

						SelectShow = false;
						// reSetData starts the request; removeData then empties the rows and sets
						// a blank adapter. Both run before the task's onPostExecute, so the new
						// page lands in an empty list.
						reSetData();
						removeData();
					}
				});
	}

	/**
	 * Rebuilds the panel adapter each time it is opened. The state panel lists the current or
	 * history statuses according to isNow, while the time panel is the same for both kinds.
	 */
	private void initStateAndTimeListView(int stateNum) {
		switch (stateNum) {
		case TITLE_STATE:
			TitleLayoutListViewAdapter = null;
			if (isNow) {
				TitleLayoutListViewAdapter = new WaybillTitleLayoutListviewAdapter(
						WaybillActivity.this, StateNowListViewData(), height13,
						0, 0);
			} else if (!isNow) {
				TitleLayoutListViewAdapter = new WaybillTitleLayoutListviewAdapter(
						WaybillActivity.this, StateListViewData(), height13, 0,
						0);
			}

			waybill_title_layout_listview
					.setAdapter(TitleLayoutListViewAdapter);

			isSelect = TITLE_STATE;
			break;
		case TITLE_TIME:
			TitleLayoutListViewAdapter = null;
			TitleLayoutListViewAdapter = new WaybillTitleLayoutListviewAdapter(
					WaybillActivity.this, TimeListViewData(), height13, 1, 0);
			waybill_title_layout_listview
					.setAdapter(TitleLayoutListViewAdapter);
			isSelect = TITLE_TIME;
			break;

		default:
			break;
		}
	}

	private ArrayList<HashMap<String, Object>> StateListViewData() {
		String[] stateStr = {"不限", "已完成", "已放弃"};
		int[] stateInt = {-1, 5, 6};
		StateAndTimeArrayList.clear();
		for (int i = 0; i < stateStr.length; i++) {
			hashMap = new HashMap<String, Object>();
			hashMap.put("name", stateStr[i]);
			hashMap.put("value", stateInt[i]);
			StateAndTimeArrayList.add(hashMap);
		}
		return StateAndTimeArrayList;
	}

	private ArrayList<HashMap<String, Object>> StateNowListViewData() {
		String[] stateStr = {"不限", "待确认", "待审核"};
		int[] stateInt = {-1, 0, 1};
		StateAndTimeArrayList.clear();
		for (int i = 0; i < stateStr.length; i++) {
			hashMap = new HashMap<String, Object>();
			hashMap.put("name", stateStr[i]);
			hashMap.put("value", stateInt[i]);
			StateAndTimeArrayList.add(hashMap);
		}
		return StateAndTimeArrayList;
	}

	/**
	 * These rows store their number under "time", not "value", which is why the TITLE_TIME pick
	 * reads that key.
	 */
	private ArrayList<HashMap<String, Object>> TimeListViewData() {
		String[] TimeStr = {"不限", "最近3天", "最近一周", "最近一月"};
		int[] TimeInt = {-1, 3, 7, 30};
		StateAndTimeArrayList.clear();
		for (int i = 0; i < TimeStr.length; i++) {
			hashMap = new HashMap<String, Object>();
			hashMap.put("name", TimeStr[i]);
			hashMap.put("time", TimeInt[i]);
			StateAndTimeArrayList.add(hashMap);
		}
		return StateAndTimeArrayList;
	}

	/**
	 * Reuses hashData, so initVdata must have run first.
	 */
	private void reLoadData() {
		hashData.put("PageIndex", pageIndex);
		hashData.put("Status", StateData);
		hashData.put("SearchTime", TimeData);
		new ContentListViewLoadData().execute(hashData);
	}

	private void reSetData() {
		AllListData.clear();
		StateData = -1;
		TimeData = -1;
		pageIndex = 1;
		reLoadData();
	}

	/**
	 * Empties the rows and sets a new adapter, so the old page vanishes before the reload answers.
	 */
	private void removeData() {
		AllListData.clear();
		ContentListViewAdapter = new WaybillContentLlistviewAdapter(
				WaybillActivity.this, AllListData, height13);
		ContentListViewAdapter.notifyDataSetChanged();
		waybill_content_listview.setAdapter(ContentListViewAdapter);
	}

	/**
	 * Clears the rows and goes back to page 1, keeping the current filters in hashData.
	 */
	@Override
	public void onRefresh() {
		AllListData.clear();
		ContentListViewAdapter.notifyDataSetChanged();
		pageIndex = 1;
		hashData.put("PageIndex", pageIndex);

		// The page-1 load starts after a 2000 ms delay. onLoad runs right after the task starts,
		// not when it finishes.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				new ContentListViewLoadData().execute(hashData);
				onLoad();
			}
		}, 2000);
	}

	/**
	 * Moves to the next page and loads it with the same filters. onPostExecute appends the result
	 * after the rows already held.
	 */
	@Override
	public void onLoadMore() {
		pageIndex++;
		hashData.put("PageIndex", pageIndex);
		ContentListViewAdapter.notifyDataSetChanged();
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				new ContentListViewLoadData().execute(hashData);
				onLoad();
			}
		}, 0);
	}

	/**
	 * Stops both the refresh and load-more indicators and stamps the refresh time using the
	 * default date-time format.
	 */
	private void onLoad() {
		waybill_content_listview.stopRefresh();
		waybill_content_listview.stopLoadMore();
		waybill_content_listview.setRefreshTime(DateFormat
				.getDateTimeInstance().format(new Date()));
	}

	/**
	 * 界面返回时，该方法调用
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other result code leaves everything as it was.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case STATE_FLAG:
				// 状态更新从新刷新界面（onResume随后加载）
				AllListData.clear();
				ContentListViewAdapter.notifyDataSetChanged();
				pageIndex = 1;
				hashData.put("PageIndex", pageIndex);
				break;
			// Only marks that login came back; the onResume that follows chooses what happens
			// next.
			case IS_BACK:
					isback="1";
				break;
			}
		}
	}

	/**
	 * Turns a row pick in the open panel into a filter value, then empties the list and reloads
	 * from the current pageIndex.
	 */
	class TitleLayoutListViewItemClick implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The pick closes the panel, so the next tap on either header opens its panel.
			state_flag = true;
			time_flag = true;
			switch (isSelect) {
			case TITLE_STATE:
				StateisSelect = position;
				TitleLayoutListViewAdapter.notifyDataSetChanged();
				waybill_title_layout.setVisibility(View.GONE);
				// Reads the row's value from the shared list, which here holds the state rows
				// because this panel was built last. For example, row 1 of the history panel gives
				// Status 5.
				StateData = Integer.valueOf(StateAndTimeArrayList.get(position)
						.get("value").toString());
				removeData();
				reLoadData();
				break;
			case TITLE_TIME:
				TimeisSelect = position;
				TitleLayoutListViewAdapter.notifyDataSetChanged();
				waybill_title_layout.setVisibility(View.GONE);
				TimeData = Integer.valueOf(StateAndTimeArrayList.get(position)
						.get("time").toString());
				removeData();
				reLoadData();
				break;

			default:
				break;
			}
		}

	}

	/**
	 * Handles the back arrow, the kind picker and the two filter headers. The line under the panel
	 * closes it and resets both header flags.
	 */
	class ViewClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.waybill_topbar_back:
				finish();
				break;
			case R.id.waybill_topbar_select:
				if (!SelectShow) {
					waybill_topbar_select_layout.setVisibility(View.VISIBLE);
					SelectShow = true;
					SelectListView();
				} else if (SelectShow) {
					waybill_topbar_select_layout.setVisibility(View.GONE);
					SelectShow = false;
				}

				break;
			case R.id.waybill_state_layout:
				if (state_flag) {
					initStateAndTimeListView(TITLE_STATE);
					waybill_title_layout.setVisibility(View.VISIBLE);
					state_flag = false;
				} else {
					waybill_title_layout.setVisibility(View.GONE);
					state_flag = true;
					time_flag = true;
				}
				break;
			case R.id.waybill_time_layout:
				if (time_flag) {
					initStateAndTimeListView(TITLE_TIME);
					waybill_title_layout.setVisibility(View.VISIBLE);
					time_flag = false;
				} else {
					waybill_title_layout.setVisibility(View.GONE);
					time_flag = true;
					state_flag = true;
				}
				break;
			// Rebuilds the time options and sets isSelect to TITLE_TIME even though the panel is
			// hidden.
			case R.id.waybill_title_layout_line:
				initStateAndTimeListView(TITLE_TIME);
				waybill_title_layout.setVisibility(View.GONE);
				state_flag = true;
				time_flag = true;
				break;

			default:
				break;
			}
		}

	}

	/**
	 * Takes hashData as its only parameter and produces one page of rows.
	 */
	class ContentListViewLoadData extends
			AsyncTask<HashMap<String, Object>, ArrayList<HashMap<String, Object>>, ArrayList<HashMap<String, Object>>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog.show();
		}

		@Override
		protected ArrayList<HashMap<String, Object>> doInBackground(
				HashMap<String, Object>... actions) {
			// Runs off the main thread; the URL depends on the kind picked when the task runs.
			if (isNow) {
				PartListData = GetJsonData.getWayBillData(actions[0],
						Conf.GetNowWaybillUrl());
			} else {
				PartListData = GetJsonData.getWayBillData(actions[0],
						Conf.GetHistoryWaybillUrl());
			}

			return PartListData;

		}

		@Override
		protected void onPostExecute(
				ArrayList<HashMap<String, Object>> listData) {
			super.onPostExecute(listData);
			// A null result, or one that comes after onDestroy let go of the rows, leaves the list as
			// it was. An empty result hides the whole list view. The loading dialog is dismissed in
			// every case.
			if (listData != null && AllListData != null) {
				if (listData.size() > 0) {
					for (HashMap<String, Object> hash : listData) {
						AllListData.add(hash);
					}

					// Each page that has rows replaces the adapter with one over the whole list
					// and reattaches the row click handler.
					ContentListViewAdapter = new WaybillContentLlistviewAdapter(
							WaybillActivity.this, AllListData, height13);
					waybill_content_listview.setAdapter(ContentListViewAdapter);
					waybill_content_listview
							.setOnItemClickListener(new ItemViewClick());
					// Scrolls to the first row of the page just added. With pageSize 10, page 3
					// selects position 20.
					waybill_content_listview
							.setSelection((pageIndex - 1) * pageSize);
				}else{
					waybill_content_listview.setVisibility(View.GONE);
				}
			}
			dialog.dismiss();
		}

	}

	/**
	 * Opens the details screen for the tapped row and waits for a result under STATE_FLAG.
	 */
	class ItemViewClick implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			ItemIntent = new Intent(WaybillActivity.this,
					WaybillDetailsActivity.class);
			// The row is taken at position minus one, so position 1 maps to the first entry of
			// AllListData.
			ValueBean.setCargoID(
					AllListData.get(position - 1).get("CargoID").toString());
			String str = AllListData.get(position - 1).get("Status_C").toString()
					.trim();
			// Keeps only the text after the full-width colon. If there is no colon, indexOf gives
			// -1, the start becomes 0 and the whole trimmed string is kept.
			String Status_C = str.substring(str.indexOf("：") + 1).trim();
			ValueBean.setStatus_C(Status_C);
			startActivityForResult(ItemIntent, STATE_FLAG);
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// a refresh or load more still waiting starts no load once the screen is gone
		mHandler.removeCallbacksAndMessages(null);
		// Setting the list to null is what makes a late onPostExecute skip adding rows.
		AllListData = null;
		StateAndTimeArrayList = null;
		ContentListViewAdapter = null;
		PartListData = null;
		SelectAdapter = null;
		TitleLayoutListViewAdapter = null;
		hashData = null;
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	/**
	 * Back is handled here for the whole app: a single press only shows a hint. A second press
	 * within 2000 ms ends the process; repeated key events are passed on.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			if ((System.currentTimeMillis() - mExitTime) > 2000) {
				ShowCustomToast.getShowToast().show(this, "再按一次退出程序");
				mExitTime = System.currentTimeMillis();
			} else {
				// Lets the analytics library save its session before System.exit stops the
				// process.
				MobclickAgent.onKillProcess(this);
				finish();
				System.exit(0);
			}
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}


}
