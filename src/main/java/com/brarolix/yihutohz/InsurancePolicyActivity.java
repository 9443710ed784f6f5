/*
 * Shows the logged-in user's insurance policies as a paged server list, filtered by policy type
 * and by a second filter whose meaning depends on the mode picked in the top bar. onResume checks
 * the saved password, then rebuilds views and request maps and starts ContentListViewLoadData.
 * That task posts one of two request maps to one of two URLs and appends the returned rows to
 * ContentData. Header taps open one shared filter panel whose rows live in StateAndTimeArrayList,
 * and picking a row sets StateData or TimeData and reloads from page 1. Pull-to-refresh and
 * load-more change PageIndex in both maps before running the same task, and TakeEffect decides
 * which map and URL each load uses.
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
import com.brarolix.yihutohz.adapter.InsurancePolicyContentAdapter;
import com.brarolix.yihutohz.adapter.WaybillTitleLayoutListviewAdapter;
import com.brarolix.yihutohz.adapter.WaybillTopbarSelectListviewAdapter;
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

public class InsurancePolicyActivity extends Activity implements XListView.IXListViewListener{
	@ViewInject(R.id.waybill_topbar_back)TextView waybill_topbar_back;
	@ViewInject(R.id.waybill_topbar_text)TextView waybill_topbar_text;
	@ViewInject(R.id.waybill_topbar_relayout)RelativeLayout waybill_topbar_relayout;
	@ViewInject(R.id.waybill_topbar_select)TextView waybill_topbar_select;
	
	@ViewInject(R.id.waybill_topbar_select_layout)LinearLayout waybill_topbar_select_layout;
	@ViewInject(R.id.waybill_topbar_select_listview)ListView waybill_topbar_select_listview;
	
	@ViewInject(R.id.waybill_state_layout)LinearLayout waybill_state_layout;
	@ViewInject(R.id.waybill_state_icon)TextView waybill_state_icon;
	@ViewInject(R.id.waybill_state_text)TextView waybill_state_text;
	
	@ViewInject(R.id.waybill_time_layout)LinearLayout waybill_time_layout;
	@ViewInject(R.id.waybill_time_icon)TextView waybill_time_icon;
	@ViewInject(R.id.waybill_time_text)TextView waybill_time_text;
	
	@ViewInject(R.id.waybill_title_layout)LinearLayout waybill_title_layout;
	@ViewInject(R.id.waybill_title_layout_line)TextView waybill_title_layout_line;
	@ViewInject(R.id.waybill_title_layout_listview)ListView waybill_title_layout_listview;
	
	@ViewInject(R.id.waybill_content_listview)XListView waybill_content_listview;
	
	/**
	 * True while the mode menu is visible; a pick in that menu sets it false again.
	 */
	private boolean SelectShow = false;
	/**
	 * Mode labels; position 0 sets TakeEffect true and position 1 sets it false, and the same
	 * index picks the top-bar text.
	 */
	private int SelectData[] = {R.string.policy_title_select_1,R.string.policy_title_select_2};
	/**
	 * height10 is a tenth of the screen height, used for the top bar; height13 is a thirteenth,
	 * passed as row height to every adapter; width is a third of the screen width, used for the
	 * mode menu.
	 */
	private int height10,height13,width;
	/**
	 * Which filter list the panel last built, TITLE_STATE or TITLE_TIME; at -1, before any panel
	 * is built, an item click matches no case and does nothing.
	 */
	private int isSelect = -1;
	/**
	 * Picked row positions, reset to 0 only on a mode switch; being static they are shared by
	 * every instance and outlive this one.
	 */
	public static int TypeisSelect = 0,TimeisSelect = 0;
	private Dialog dialog;
	private static final int isWho = 1;
	/**
	 * True selects the time filter, initTimeHashData and GetInsureSuccessUrl; false selects the
	 * status filter, initStateHashData and GetInsureFailUrl.
	 */
	private boolean TakeEffect = true;
	private HashMap<String,Object> hashMap;
	/**
	 * One list reused by all three row builders, which clear it first, so it holds only the rows
	 * of the panel built last; the item click indexes into it by position.
	 */
	private ArrayList<HashMap<String,Object>> StateAndTimeArrayList = new ArrayList<HashMap<String,Object>>();
	private WaybillTitleLayoutListviewAdapter TitleLayoutListViewAdapter = null;
	private InsurancePolicyContentAdapter ContentListViewAdapter = null;
	private ArrayList<HashMap<String,Object>> ContentData = new ArrayList<HashMap<String,Object>>();
	private HashMap<String,Object> initStateHashData = null;
	private HashMap<String,Object> initTimeHashData = null;
	/**
	 * Type filter value; -1 until a type is picked, which is also the value of the first row in
	 * every filter list.
	 */
	private int StateData = -1;
	/**
	 * Second filter value, sent as "InsureTime" in time mode and as "Status" otherwise.
	 */
	private int TimeData = -1;
	private int PageSize = 10,PageIndex = 1;
	/**
	 * True means the next tap on that header opens its panel rather than closing it.
	 */
	private boolean state_flag = true,time_flag = true;
	private Handler mHandler;
	private Intent intent;
	private WaybillTopbarSelectListviewAdapter SelectAdapter;
	private static final int IS_BACK = 1;
	private static final int TITLE_STATE=2;
	private static final int TITLE_TIME = 3;
	/**
	 * Empty until login returns RESULT_OK, then "1", so the next resume still without a password
	 * goes to TabHostActivity instead of opening login again.
	 */
	private String isback = "";
	/**
	 * Read from the launching intent; "0" marks this as the root screen, which hides the back
	 * arrow and makes the back key need a double press.
	 */
	private String flag;
	private long mExitTime;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_waybill);
		ViewUtils.inject(this);
		// Created once and reused: each load task shows it before the request and dismisses it
		// afterwards.
		dialog = new CustomDialog(this, "数据加载中").createLoadingDialog();
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Not logged in: ask for login first, or fall back to the tab host after returning from login
		if ("".equals(SPfSaveData.getspf(this).ReadData("PassWord"))) {
			if ("".equals(isback)) {
				Intent intent = new Intent(this,MainActivity.class);
				startActivityForResult(intent,IS_BACK);
			} else {
				Intent it = new Intent(this,TabHostActivity.class);
				this.startActivity(it);
				this.finish();
			}
		} else {
			// Runs on every resume, so views, sizes, request maps and the list are rebuilt from
			// page 1; the mode and filters chosen stay.
			initView();
			ViewSize();
			PageIndex = 1;
			initHashMapData();
			ContentData.clear();
			new ContentListViewLoadData().execute();
		}
		
	}
	private void initView() {
		if (TakeEffect) {
			waybill_topbar_text.setText(R.string.policy_title_select_1);
		} else {
			waybill_topbar_text.setText(R.string.policy_title_select_2);
		}
		waybill_state_text.setText(R.string.policy_title_str_type);
		waybill_time_text.setText(TakeEffect ? R.string.policy_title_str_time : R.string.policy_title_str_state);
		// getExtras() is dereferenced directly, so the launching intent must carry an extras
		// bundle.
		flag = this.getIntent().getExtras().getString("flag");
		if ("0".equals(flag)) {
			waybill_topbar_back.setVisibility(View.GONE);
		}
		waybill_topbar_back.setOnClickListener(new ViewClick());
		waybill_topbar_select.setOnClickListener(new ViewClick());
		waybill_state_layout.setOnClickListener(new ViewClick());
		waybill_time_layout.setOnClickListener(new ViewClick());
		waybill_title_layout_line.setOnClickListener(new ViewClick());
		waybill_title_layout_listview.setOnItemClickListener(new TitleLayoutListViewItemClick());
		waybill_topbar_select_layout.setVisibility(View.GONE);
		waybill_title_layout.setVisibility(View.GONE);
		waybill_content_listview.setPullLoadEnable(true);
		waybill_content_listview.setPullRefreshEnable(true);
		waybill_content_listview.setXListViewListener(this);
		// Built on the main thread, so the loads it posts from pull gestures run there too.
		mHandler = new Handler();
	}
	private void ViewSize() {
		// Conf.ScreenMap must already hold "height" and "width"; with integer division a 1920 by
		// 1080 screen gives a 192 top bar, 147 row height and a 360 menu width.
		height10 = Conf.ScreenMap.get("height")/10;
		height13 = Conf.ScreenMap.get("height")/13;
		width = Conf.ScreenMap.get("width")/3;
		waybill_topbar_select_layout.getLayoutParams().width = width;
		waybill_topbar_relayout.getLayoutParams().height = height10;
	}
	private void initHashMapData() {
		// Both maps take fresh credentials from shared preferences and the current filters and
		// page, so filters picked before a pause survive the resume.
		initTimeHashData = new HashMap<String,Object>();
		initTimeHashData.put("LoginName", SPfSaveData.getspf(this).ReadData("LoginName"));
		initTimeHashData.put("LoginPwd", SPfSaveData.getspf(this).ReadData("PassWord"));
		initTimeHashData.put("InsureTime", TimeData);
		initTimeHashData.put("Type", StateData);
		initTimeHashData.put("PageSize", PageSize);
		initTimeHashData.put("PageIndex", PageIndex);
		
		initStateHashData = new HashMap<String,Object>();
		initStateHashData.put("LoginName", SPfSaveData.getspf(this).ReadData("LoginName"));
		initStateHashData.put("LoginPwd", SPfSaveData.getspf(this).ReadData("PassWord"));
		// The same TimeData goes out as "Status" here and as "InsureTime" above, so one field
		// carries whichever second filter the current mode uses.
		initStateHashData.put("Status", TimeData);
		initStateHashData.put("Type", StateData);
		initStateHashData.put("PageSize", PageSize);
		initStateHashData.put("PageIndex", PageIndex);
	}
	private void SelectListView() {
		// The adapter is rebuilt each time the menu opens.
		SelectAdapter = new WaybillTopbarSelectListviewAdapter(this, SelectData, height13);
		waybill_topbar_select_listview.setAdapter(SelectAdapter);
		waybill_topbar_select_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				if (position == 0) {
					TakeEffect = true;
					waybill_time_text.setText(R.string.policy_title_str_time);
				} else if (position == 1) {
					TakeEffect = false;
					waybill_time_text.setText(R.string.policy_title_str_state);
				}
				waybill_topbar_text.setText(SelectData[position]);
				waybill_topbar_select_layout.setVisibility(View.GONE);
				waybill_title_layout.setVisibility(View.GONE);
				state_flag = true;
				time_flag = true;
				// A mode switch drops both filters and closes both panels, since the second
				// filter's rows differ between modes.
				TypeisSelect = 0;TimeisSelect = 0;
				SelectShow = false;
				// ResetData starts the load first; removeData then shows an empty list at once,
				// and the task's onPostExecute, which runs later on this thread, rebinds the new
				// rows.
				ResetData();
				removeData();
			}
		});
	}
	private void reLoadData() {
		// Both maps are updated because the task picks one by TakeEffect only when it runs.
		initStateHashData.put("PageIndex", PageIndex);
		initStateHashData.put("Status", TimeData);
		initStateHashData.put("Type", StateData);
		
		initTimeHashData.put("PageIndex", PageIndex);
		initTimeHashData.put("Type", StateData);
		initTimeHashData.put("InsureTime", TimeData);
		
		new ContentListViewLoadData().execute();
	}
	private void ResetData() {
		// Restores the defaults, -1 for both filters and page 1, then loads.
		ContentData.clear();
		StateData = -1;
		TimeData = -1;
		PageIndex = 1;
		reLoadData();
	}
	private void removeData() {
		ContentData.clear();
		// Binding a new adapter over the emptied list makes old rows vanish at once while the
		// reload is under way.
		ContentListViewAdapter = new InsurancePolicyContentAdapter(InsurancePolicyActivity.this, ContentData, height13);
		ContentListViewAdapter.notifyDataSetChanged();
		waybill_content_listview.setAdapter(ContentListViewAdapter);
	}
	class OnItemClick implements AdapterView.OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			// The list has a header row, so positions are shifted by one
			HashMap<String,Object> h = ContentData.get(position-1);
			// "0" opens the full details screen with the "Type_C" value, "1" the quick-cover
			// screen; "InsureID" is passed in both cases.
			if ("0".equals(h.get("IsFast_Insure").toString())) {
				intent = new Intent(InsurancePolicyActivity.this, InsurancePolicyDetailsActivity.class);
				intent.putExtra("type", h.get("Type_C").toString());
			} else if ("1".equals(h.get("IsFast_Insure").toString())) {
				intent = new Intent(InsurancePolicyActivity.this, QuickCoverDetailsActivity.class);
			}
			intent.putExtra("InsureID", h.get("InsureID").toString());
			startActivity(intent);
		}
	}
	class ViewClick implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.waybill_topbar_back:
				InsurancePolicyActivity.this.finish();
				break;
			case R.id.waybill_topbar_select:
				// SelectListView runs on each opening, so the menu list and its click handler are
				// set up anew every time.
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
				// Opening the type panel clears only state_flag, so a tap on the time header while
				// it is open rebuilds the panel with time rows instead of closing it.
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
			// Tapping the divider closes the panel without changing any filter; the next tap on
			// either header opens its panel.
			case R.id.waybill_title_layout_line:
				// The panel's adapter is also swapped to the time rows and isSelect set to
				// TITLE_TIME, though the panel stays hidden.
				initStateAndTimeListView(TITLE_TIME);
				waybill_title_layout.setVisibility(View.GONE);
				state_flag = true;
				time_flag = true;
				break;
			}
		}
	}
	class TitleLayoutListViewItemClick implements AdapterView.OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
			// isSelect records which filter list is showing, so position indexes rows built by
			// that list. State rows carry "value", time rows carry "time". A new filter starts
			// again at page 1. The pick closes the panel, so the next tap on either header opens
			// its panel.
			PageIndex = 1;
			state_flag = true;
			time_flag = true;
			switch(isSelect){
			case TITLE_STATE:
				TypeisSelect = position;
				TitleLayoutListViewAdapter.notifyDataSetChanged();
				waybill_title_layout.setVisibility(View.GONE);
				// For example, the third type row carries value 1, so StateData becomes 1;
				// removeData empties the list before reLoadData fetches page 1 with the new
				// filter.
				StateData = Integer.valueOf(StateAndTimeArrayList.get(position).get("value").toString());
				removeData();
				reLoadData();
				break;
			case TITLE_TIME:
				TimeisSelect = position;
				TitleLayoutListViewAdapter.notifyDataSetChanged();
				waybill_title_layout.setVisibility(View.GONE);
				// In time mode the third row carries 3, so TimeData becomes 3; in status mode the
				// fourth row also carries 3, under the same "time" key.
				TimeData = Integer.valueOf(StateAndTimeArrayList.get(position).get("time").toString());
				removeData();
				reLoadData();
				break;
			}
		}
	}
	private void initStateAndTimeListView(int stateNum) {
		switch (stateNum){
		case TITLE_STATE:
			TitleLayoutListViewAdapter = null;
			// The panel always lists types as the same three fixed rows.
			TitleLayoutListViewAdapter = new WaybillTitleLayoutListviewAdapter(InsurancePolicyActivity.this,
					PolicyListViewData(), height13, TITLE_STATE, isWho);
			waybill_title_layout_listview.setAdapter(TitleLayoutListViewAdapter);
			isSelect = TITLE_STATE;
			break;
		case TITLE_TIME:
			TitleLayoutListViewAdapter = null;
			// TakeEffect picks between the time rows and the status rows; both store their value
			// under "time", so the item click reads them the same way.
			if (TakeEffect) {
				TitleLayoutListViewAdapter = new WaybillTitleLayoutListviewAdapter(InsurancePolicyActivity.this,
					TakeEffectListViewData(), height13, TITLE_TIME, isWho);
			} else if (!TakeEffect) {
				TitleLayoutListViewAdapter = new WaybillTitleLayoutListviewAdapter(InsurancePolicyActivity.this,
						NoTakeEffectListViewData(), height13, TITLE_TIME, isWho);
			}
			waybill_title_layout_listview.setAdapter(TitleLayoutListViewAdapter);
			isSelect = TITLE_TIME;
			break;
		}
	}
	private ArrayList<HashMap<String,Object>> PolicyListViewData() {
		String[] stateStr = {"不限","货运险","物流责任险"};
		int[] stateInt = {-1,0,1};
		// Each builder empties the shared list, then fills it with one map per row holding its
		// label under "name" and its number under the list's value key.
		StateAndTimeArrayList.clear();
		for (int i = 0; i < stateStr.length; i++) {
			hashMap = new HashMap<String,Object>();
			hashMap.put("name", stateStr[i]);
			hashMap.put("value", stateInt[i]);
			StateAndTimeArrayList.add(hashMap);
		}
		return StateAndTimeArrayList;
	}
	private ArrayList<HashMap<String,Object>> TakeEffectListViewData() {
		String[] TimeStr = {"不限","当天保单","3天保单","5天保单"};
		int[] TimeInt = {-1,0,3,5};
		StateAndTimeArrayList.clear();
		for (int i = 0; i < TimeStr.length; i++) {
			hashMap = new HashMap<String,Object>();
			hashMap.put("name", TimeStr[i]);
			hashMap.put("time", TimeInt[i]);
			StateAndTimeArrayList.add(hashMap);
		}
		return StateAndTimeArrayList;
	}
	private ArrayList<HashMap<String,Object>> NoTakeEffectListViewData() {
		String[] TimeStr = {"不限","待审核","未通过","未提交"};
		int[] TimeInt = {-1,1,2,3};
		StateAndTimeArrayList.clear();
		for (int i = 0; i < TimeStr.length; i++) {
			hashMap = new HashMap<String,Object>();
			hashMap.put("name", TimeStr[i]);
			hashMap.put("time", TimeInt[i]);
			StateAndTimeArrayList.add(hashMap);
		}
		return StateAndTimeArrayList;
	}
	@Override
	public void onRefresh() {
		// The rows are cleared and the adapter notified first so the list empties at once, while
		// the filters stay as they are.
		ContentData.clear();
		ContentListViewAdapter.notifyDataSetChanged();
		PageIndex = 1;
		initTimeHashData.put("PageIndex", PageIndex);
		initStateHashData.put("PageIndex", PageIndex);
		// The load is delayed two seconds, and onLoad runs right after execute, so the refresh
		// header stops when the request starts rather than when rows arrive.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				new ContentListViewLoadData().execute();
				onLoad();
			}
		}, 2000);
	}
	@Override
	public void onLoadMore() {
		// The page is advanced before loading; from page 1 the request asks for page 2, whose rows
		// are appended after the first ten.
		PageIndex++;
		initTimeHashData.put("PageIndex", PageIndex);
		initStateHashData.put("PageIndex", PageIndex);
		ContentListViewAdapter.notifyDataSetChanged();
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				new ContentListViewLoadData().execute();
				onLoad();
			}
		}, 0);
	}
	/**
	 * Ends whichever pull gesture is active and stamps the refresh header with the current date
	 * and time.
	 */
	private void onLoad() {
		waybill_content_listview.stopRefresh();
		waybill_content_listview.stopLoadMore();
		waybill_content_listview.setRefreshTime(DateFormat.getDateTimeInstance().format(new Date()));
	}
	class ContentListViewLoadData extends AsyncTask<Void,ArrayList<HashMap<String,Object>>,ArrayList<HashMap<String,Object>>>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog.show();
		}
		@Override
		protected ArrayList<HashMap<String, Object>> doInBackground(Void... params) {
			HashMap<String,Object> hash = null;
			// Effective policies are filtered by insure time, the others by status
			if (TakeEffect) {
				// The map checks cover a task still running after onDestroy has nulled them, in
				// which case no request is made.
				if (initTimeHashData != null) {
					hash = GetJsonData.getInsureListData(Conf.GetInsureSuccessUrl(), initTimeHashData);
				}
			} else if (!TakeEffect) {
				if (initStateHashData != null) {
					hash = GetJsonData.getInsureListData(Conf.GetInsureFailUrl(), initStateHashData);
				}
			}
			
			// A null response or a missing "DataList" adds nothing.
			return hash == null ? null : (ArrayList<HashMap<String, Object>>) hash.get("DataList");
		}
		@Override
		protected void onPostExecute(ArrayList<HashMap<String, Object>> result) {
			super.onPostExecute(result);
			// Rows are appended here, on the thread the list reads them on, so later pages stack
			// onto earlier ones until ContentData is cleared. An empty first page hides the list.
			if (result != null && ContentData != null) {
				ContentData.addAll(result);
			}
			if (ContentData != null) {
				if (ContentData.size() > 0) {
					waybill_content_listview.setVisibility(View.VISIBLE);
					// A new adapter and click listener are bound on every load, after the first
					// page too.
					ContentListViewAdapter = new InsurancePolicyContentAdapter(InsurancePolicyActivity.this,ContentData,height13);
					waybill_content_listview.setAdapter(ContentListViewAdapter);
					waybill_content_listview.setOnItemClickListener(new OnItemClick());
					// Scrolls to the first row of the newest page; after loading page 2 with
					// PageSize 10, that is position (2-1)*10 = 10.
					waybill_content_listview.setSelection((PageIndex - 1)*PageSize);
				} else {
					waybill_content_listview.setVisibility(View.GONE);
				}
			}
			dialog.dismiss();
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Nulled after super.onDestroy. The dialog is dismissed so it does not outlive the window,
		// and a pull's load still waiting to run is dropped, as it would show the dialog again.
		if (mHandler != null)
			mHandler.removeCallbacksAndMessages(null);
		ContentData = null;
		ContentListViewAdapter = null;
		StateAndTimeArrayList = null;
		TitleLayoutListViewAdapter = null;
		hashMap = null;
		initStateHashData = null;
		initTimeHashData = null;
		SelectAdapter = null;
		if (dialog != null) {
			dialog.dismiss();
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful return from login is recorded; any other result leaves isback empty,
		// so the next resume opens login again.
		if (resultCode == RESULT_OK) {
			switch(requestCode){
			case IS_BACK:
				isback = "1";
				break;
			default:
				break;
			}
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			// As the root screen, a second back press within two seconds exits the app
			if ("0".equals(flag)) {
				// mExitTime starts at 0, so the first press only shows the toast and records the
				// time; a second press within 2000 ms tells the analytics library the process is
				// ending, finishes and exits.
				if (System.currentTimeMillis() - mExitTime > 2000) {
					ShowCustomToast.getShowToast().show(this, "再按一次退出程序");
					mExitTime = System.currentTimeMillis();
				} else {
					MobclickAgent.onKillProcess(this);
					this.finish();
					System.exit(0);
				}
			} else {
				// Off the root screen a back press just closes this screen.
				this.finish();
			}
			// Returning true consumes the back press, so the default handling never runs.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with MobclickAgent.onResume so analytics time each visit to this screen.
		MobclickAgent.onPause(this);
	}
}
