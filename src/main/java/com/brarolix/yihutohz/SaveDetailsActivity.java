/*
 * Shows the user's saved trucks or saved logistics carriers, chosen by the "tag" intent extra, in
 * a pull-to-refresh list that loads one page at a time. Every onResume clears the list, resets to
 * page 1 and calls initData, which sets the title and builds a request map holding the stored
 * login and paging values. One AsyncTask type sends each request, picks the fetch by tag, appends
 * the rows to the shared fleetArrayList and rebuilds the adapter. Pull-down (ReSetData) and
 * pull-up (LoadMoreData) reuse that request map with a new PageIndex, so initData must run first.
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
import com.brarolix.yihutohz.adapter.SearchLogisticsAdapter;
import com.brarolix.yihutohz.adapter.SearchTruck_My_ListView_ItemAdapter;
import com.brarolix.yihutohz.net.GetJsonData;
import com.brarolix.yihutohz.pulltorefresh.XListView;
import com.brarolix.yihutohz.utils.Conf;
import com.brarolix.yihutohz.utils.SPfSaveData;
import com.brarolix.yihutohz.view.CustomDialog;
import com.brarolix.yihutohz.view.ShowCustomToast;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 车辆收藏 / 物流收藏
 */
public class SaveDetailsActivity extends Activity implements XListView.IXListViewListener {

    @ViewInject(R.id.save_details_top_back)
    TextView save_details_top_back;

    @ViewInject(R.id.save_details_topbar_text)
    TextView save_details_topbar_text;

    @ViewInject(R.id.search_truck_my_listview)
    XListView search_truck_my_listview;

    @ViewInject(R.id.save_details_topbar_relayout)
    RelativeLayout save_details_topbar_relayout;

    /**
     * One tenth of the screen height, used as the top bar's height.
     */
    private int height10;

    /**
     * Read again on each onResume; "truck" or "logistic" picks the title, the request map, the
     * fetch, the adapter and the detail screen, and any other value loads nothing.
     */
    private String tag;

    private Intent intent;

    /**
     * Rows from every page loaded so far, in order, shared by whichever adapter is shown; set to
     * null in onDestroy.
     */
    private ArrayList<HashMap<String, Object>> fleetArrayList = new ArrayList<HashMap<String, Object>>();

    //车辆
    private SearchTruck_My_ListView_ItemAdapter truckListViewAdapter;

    //物流
    private SearchLogisticsAdapter logisticListViewAdapter;

    private Handler mHandler;
    /**
     * 1-based page number, set to 1 on resume and on pull-down, and raised by one on each pull-up.
     */
    private int PageIndex = 1;
    private int PageSize = 10;
    /**
     * Request map for saved trucks, kept so later pages only change its PageIndex; null until
     * initData has run with the "truck" tag.
     */
    private HashMap<String, Object> initFleetData = null;

    private HashMap<String, Object> initLogisticData = null;

    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_save_details);
        ViewUtils.inject(this);

        ViewSize();
        initView();
    }

    private void ViewSize() {
        //获取屏幕信息的map
        height10 = Conf.ScreenMap.get("height").intValue() / 10;
        save_details_topbar_relayout.getLayoutParams().height = height10;
    }

    private void initView() {
        // Shown by each task's onPreExecute and dismissed in its onPostExecute.
        dialog = new CustomDialog(SaveDetailsActivity.this, "数据加载中").createLoadingDialog();
        save_details_top_back.setOnClickListener(new ViewClick());

        search_truck_my_listview.setPullLoadEnable(true);
        search_truck_my_listview.setPullRefreshEnable(true);
        search_truck_my_listview.setXListViewListener(this);
        mHandler = new Handler();
    }

    /**
     * An empty tag skips everything; a null tag fails the empty check but matches neither branch,
     * so nothing loads either way.
     */
    private void initData() {

        tag = getIntent().getStringExtra("tag");
        if (!"".equals(tag)) {
            if ("truck".equals(tag)) {
                save_details_topbar_text.setText("车辆收藏");
                //初始化车辆的数据
                initFleetData();
            } else if ("logistic".equals(tag)) {
                save_details_topbar_text.setText("物流收藏");
                //初始化物流的数据
                initLogisticData();
            }
        }
    }

    private void initFleetData() {
        initFleetData = new HashMap<String, Object>();

        // Login name and the password stored under "PassWord" are read from shared preferences and
        // sent as LoginName and LoginPwd.
        initFleetData.put("LoginName", SPfSaveData.getspf(SaveDetailsActivity.this)
                .ReadData("LoginName"));

        initFleetData.put("LoginPwd", SPfSaveData.getspf(SaveDetailsActivity.this)
                .ReadData("PassWord"));

        initFleetData.put("PageSize", PageSize);

        initFleetData.put("PageIndex", PageIndex);

        // The truck request also carries Lat and Lng keys, which the logistic request does not.
        initFleetData.put("Lat", "");

        initFleetData.put("Lng", "");

        new myFleetData().execute(initFleetData);
    }

    private void initLogisticData() {
        initLogisticData = new HashMap<String, Object>();

        initLogisticData.put("LoginName", SPfSaveData.getspf(SaveDetailsActivity.this)
                .ReadData("LoginName"));

        initLogisticData.put("LoginPwd", SPfSaveData.getspf(SaveDetailsActivity.this)
                .ReadData("PassWord"));

        initLogisticData.put("PageSize", PageSize);

        initLogisticData.put("PageIndex", PageIndex);

        // The same task class serves both lists; doInBackground picks the fetch by tag, not by
        // this map.
        new myFleetData().execute(initLogisticData);
    }

    /**
     * 下拉刷新
     * 进行数据的重置操作
     */
    private void ReSetData() {
        fleetArrayList.clear();
        // The shown adapter is told of the cleared list, so rows no reply brings back don't stay on screen.
        if (truckListViewAdapter != null) {
            truckListViewAdapter.notifyDataSetChanged();
        }
        if (logisticListViewAdapter != null) {
            logisticListViewAdapter.notifyDataSetChanged();
        }
        // Page 1 is written into the kept map before the request, so the fresh load starts from
        // the top.
        PageIndex = 1;
        if ("truck".equals(tag)) {
            initFleetData.put("PageIndex", PageIndex);
            new myFleetData().execute(initFleetData);

        } else if ("logistic".equals(tag)) {
            initLogisticData.put("PageIndex", PageIndex);
            new myFleetData().execute(initLogisticData);
        }
    }

    /**
     * 上拉加载更多
     */
    private void LoadMoreData() {
        // Raised before it is written into the map, so after page 1 the request asks for page 2.
        PageIndex++;
        if ("truck".equals(tag)) {
            initFleetData.put("PageIndex", PageIndex);
            new myFleetData().execute(initFleetData);

        } else if ("logistic".equals(tag)) {
            initLogisticData.put("PageIndex", PageIndex);
            new myFleetData().execute(initLogisticData);
        }
    }

    @Override
    public void onRefresh() {
        //重新设置数据
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                ReSetData();
                onLoad();
            }
        }, 2000);
    }

    @Override
    public void onLoadMore() {
        //更多数据

        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                LoadMoreData();
                onLoad();
            }
        }, 0);
    }

    /**
     * Called right after a task is started, so both the header and footer indicators stop before
     * the reply arrives; the refresh time is set to a fixed label.
     */
    private void onLoad() {
        search_truck_my_listview.stopRefresh();
        search_truck_my_listview.stopLoadMore();
        search_truck_my_listview.setRefreshTime("刚刚");
    }

    /**
     * Fetches one page for the current tag off the main thread, then appends it to fleetArrayList
     * and shows the whole list.
     */
    class myFleetData extends AsyncTask<HashMap<String, Object>, ArrayList<HashMap<String, Object>>, ArrayList<HashMap<String, Object>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.show();
        }

        @Override
        protected ArrayList<HashMap<String, Object>> doInBackground(HashMap<String, Object>... params) {
            //联网获取数据
            ArrayList<HashMap<String, Object>> array = null;
            // The tag is read when the task runs, not when it was created.
            if ("truck".equals(tag)) {
                array = GetJsonData.getSearchTruckData(Conf.GetMyFleetUrl(), params[0]);

            } else if ("logistic".equals(tag)) {
                array = GetJsonData.getSaveLogisticListData(params[0]);
            }

            return array;
        }

        @Override
        protected void onPostExecute(ArrayList<HashMap<String, Object>> array) {
            super.onPostExecute(array);
            // fleetArrayList is null once the screen is destroyed: the reply has nowhere to go.
            if (fleetArrayList == null) {
                return;
            }
            // A null or empty reply adds nothing, and the rows already loaded stay.
            if (array != null && array.size() > 0) {
                for (HashMap<String, Object> h : array) {
                    fleetArrayList.add(h);
                }
            }

            if (fleetArrayList != null) {
                // No adapter is set while the list is still empty; otherwise a new adapter is
                // built over the whole list on every reply.
                if (fleetArrayList.size() > 0) {
                    //数据不为空时设置适配器
                    if ("truck".equals(tag)) {
                        //车辆收藏
                        truckListViewAdapter = new SearchTruck_My_ListView_ItemAdapter(SaveDetailsActivity.this, fleetArrayList);

                        search_truck_my_listview.setAdapter(truckListViewAdapter);

                    } else if ("logistic".equals(tag)) {
                        //物流收藏

                        logisticListViewAdapter = new SearchLogisticsAdapter(SaveDetailsActivity.this, fleetArrayList);
                        search_truck_my_listview.setAdapter(logisticListViewAdapter);
                    }
                    // Scrolls to the first row of the newest page: with PageIndex 3 and PageSize
                    // 10 it selects position 20.
                    search_truck_my_listview.setSelection((PageIndex - 1) * PageSize);
                    search_truck_my_listview.setOnItemClickListener(new ItemClick());
                }
            } else {
                ShowCustomToast.getShowToast().show(SaveDetailsActivity.this, "数据异常");
            }
            dialog.dismiss();
        }

    }

    class ViewClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.save_details_top_back:
                    //返回 退出
                    SaveDetailsActivity.this.finish();
                    break;

                default:
                    break;
            }
        }

    }

    /**
     * Opens the detail screen for a tapped row: truck rows pass CarID to TruckDetailsActivity,
     * logistic rows pass CarrierID to SearchDetailsActivity.
     */
    class ItemClick implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if ("truck".equals(tag)) {
                if (fleetArrayList.size() > 0) {
                    intent = new Intent(SaveDetailsActivity.this, TruckDetailsActivity.class);
                    // The row is looked up at position minus one, so a click at position 1 opens
                    // the first entry in fleetArrayList.
                    intent.putExtra("CarID", fleetArrayList.get(position - 1).get("CarID").toString());
                    startActivity(intent);
                }

            } else if ("logistic".equals(tag)) {
                if (fleetArrayList.size() > 0) {
                    Intent intent = new Intent(SaveDetailsActivity.this, SearchDetailsActivity.class);
                    intent.putExtra("CarrierID", fleetArrayList.get(position - 1).get("CarrierID").toString());
                    intent.putExtra("flag", "");
                    startActivity(intent);
                }
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A pull's delayed reload is not started for a screen that is gone.
        mHandler.removeCallbacksAndMessages(null);
        // With the list null, a task that finishes later returns early in onPostExecute.
        fleetArrayList = null;
        truckListViewAdapter = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng analytics is told of the resume here and of the pause in onPause, so the two calls
        // stay paired.
        MobclickAgent.onResume(this);
        fleetArrayList.clear();
        // The shown adapter is told of the cleared list, so rows no reply brings back don't stay on screen.
        if (truckListViewAdapter != null) {
            truckListViewAdapter.notifyDataSetChanged();
        }
        if (logisticListViewAdapter != null) {
            logisticListViewAdapter.notifyDataSetChanged();
        }
        // The cleared list is loaded again from its first page.
        PageIndex = 1;
        // Runs on the first start too, because onCreate does not load data itself; coming back
        // from a detail screen also reloads page 1.
        initData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
