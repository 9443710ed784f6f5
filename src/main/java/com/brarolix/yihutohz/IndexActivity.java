/*
 * Home screen that, on every resume, sends the saved login name, password and Conf.Check_City to a
 * news-list request off the main thread. From the reply it fills a looping banner, a preferential
 * grid and up to three recommended images. A fixed three-cell grid and a top-bar popup of four
 * entries launch other screens. The rate entry first runs a second background request and picks
 * its screen from the returned rate. The dialog field is shared by both tasks, onDestroy and the
 * exit path. Heights are taken from the screen height in Conf.ScreenMap, and pressing back twice
 * ends the whole process.
 */
package com.brarolix.yihutohz;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnevan.R;
import com.brarolix.yihutohz.adapter.IndexComplexGridViewAdapter;
import com.brarolix.yihutohz.adapter.IndexPreferentialGridViewAdapter;
import com.brarolix.yihutohz.adapter.IndexViewFlowAdapter;
import com.brarolix.yihutohz.bean.FillInWaybillBean;
import com.brarolix.yihutohz.net.GetJsonData;
import com.brarolix.yihutohz.utils.Conf;
import com.brarolix.yihutohz.utils.SPfSaveData;
import com.brarolix.yihutohz.view.CustomDialog;
import com.brarolix.yihutohz.view.CustomGridView;
import com.brarolix.yihutohz.view.ShowCustomToast;
import com.brarolix.yihutohz.view.viewflow.CircleFlowIndicator;
import com.brarolix.yihutohz.view.viewflow.ViewFlow;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

public class IndexActivity extends Activity {

    @ViewInject(R.id.index_top_address)
    TextView index_top_address;

    @ViewInject(R.id.index_top_search)
    TextView index_top_search;

    @ViewInject(R.id.index_top_shake)
    TextView index_top_shake;

    @ViewInject(R.id.index_top_relayout)
    RelativeLayout index_top_relayout;

    @ViewInject(R.id.index_img1_recommend)
    ImageView index_img1_recommend;

    @ViewInject(R.id.index_img2_recommend)
    ImageView index_img2_recommend;

    @ViewInject(R.id.index_img3_recommend)
    ImageView index_img3_recommend;

    @ViewInject(R.id.index_textView_recommend)
    TextView index_textView_recommend;

    @ViewInject(R.id.index_gridView_preferential)
    CustomGridView index_gridView_preferential;

    @ViewInject(R.id.index_gridView_complex)
    CustomGridView index_gridView_complex;


    @ViewInject(R.id.index_frameLayout_viewflow)
    FrameLayout index_frameLayout_viewflow;

    @ViewInject(R.id.viewflow)
    private ViewFlow viewflow;

    @ViewInject(R.id.viewflowindic)
    private CircleFlowIndicator viewflowindic;

    @ViewInject(R.id.index_fre_layout)
    LinearLayout index_fre_layout;

    @ViewInject(R.id.index_check_tx1)
    TextView index_check_tx1;

    @ViewInject(R.id.index_check_tx2)
    TextView index_check_tx2;

    @ViewInject(R.id.index_check_tx3)
    TextView index_check_tx3;

    @ViewInject(R.id.index_check_tx4)
    TextView index_check_tx4;

    private Dialog dialog;
    private int height8;
    private int height10;

    /**
     * The order of these drawables fixes the grid positions 0, 1 and 2 that GridViewItemClick
     * switches on.
     */
    private final int[] complexImg = {R.drawable.logistics, R.drawable.deliver_goods, R.drawable.insurance};

    /**
     * Filled from the news reply in getIndexData.onPostExecute and cleared in onDestroy. Until the
     * first reply arrives they are null.
     */
    private ArrayList<HashMap<String, Object>> bannerList = null, preferentialList = null, recommendList = null, compGridArrayList;
    private HashMap<String, Object> loginData, complexHashMap ,hashData;

    private IndexViewFlowAdapter viewFlowAdaper;
    private IndexPreferentialGridViewAdapter preferentialGridViewAdapter;
    private IndexComplexGridViewAdapter complexGridViewAdapter;
    /**
     * Mirrors whether index_fre_layout is visible. Every path that hides the popup also resets
     * this flag, so the next shake tap shows it again instead of toggling the wrong way.
     */
    private boolean List_Show = false;

    private Intent mIntent, gridViewIntent,ShakeIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_index_new);
        // Injection must come before ViewSize and initView, because both read @ViewInject fields
        // that stay null until this call.
        ViewUtils.inject(this);
        ViewSize();
        // No data is loaded here. onResume always follows onCreate, so the first fetch happens
        // there.
        initView();

    }

    /**
     * Re-reads the credentials from preferences on each call, so a login made on another screen is
     * used on the next resume. The map goes into a field that doInBackground reads.
     */
    private void loadData() {
        loginData = new HashMap<String, Object>();
        loginData.put("LoginName", SPfSaveData.getspf(IndexActivity.this).ReadData("LoginName"));
        loginData.put("LoginPwd", SPfSaveData.getspf(IndexActivity.this).ReadData("PassWord"));
        loginData.put("City", Conf.Check_City);
        // Each call starts a new task. A run that is still going keeps its own loading dialog and
        // dismisses it when it ends.
        new getIndexData().execute();
    }

    private void initView() {
        index_top_search.setOnClickListener(new Click());
        // The city name is set only here. The address tap finishes this activity, so a changed
        // name shows only once the activity is created again.
        index_top_address.setText(Conf.Check_City_Name);
        index_top_address.setOnClickListener(new Click());
        index_top_shake.setOnClickListener(new Click());
        index_check_tx1.setOnClickListener(new Click());
        index_check_tx2.setOnClickListener(new Click());
        index_check_tx3.setOnClickListener(new Click());
        index_check_tx4.setOnClickListener(new Click());
        index_fre_layout.setOnClickListener(new Click());
        // One map per drawable under the key "img" gives the complex adapter exactly three items.
        compGridArrayList = new ArrayList<HashMap<String, Object>>();
        for (int i = 0; i < complexImg.length; i++) {
            complexHashMap = new HashMap<String, Object>();
            complexHashMap.put("img", complexImg[i]);
            compGridArrayList.add(complexHashMap);
        }
        complexGridViewAdapter = new IndexComplexGridViewAdapter(IndexActivity.this, compGridArrayList);
        index_gridView_complex.setAdapter(complexGridViewAdapter);
        index_gridView_complex.setOnItemClickListener(new GridViewItemClick());
    }

    /**
     * Integer division sizes the layout from the screen height. For example, 1280 gives height8
     * 160 and height10 128, so the grid is 160 tall, the top bar 128 and the banner frame 256.
     * With 1334 the remainders are dropped, giving 166 and 133.
     */
    private void ViewSize() {
        height8 = Conf.ScreenMap.get("height") / 8;
        height10 = Conf.ScreenMap.get("height") / 10;
        index_gridView_complex.getLayoutParams().height = height8;
        index_top_relayout.getLayoutParams().height = height10;
        index_frameLayout_viewflow.getLayoutParams().height = height10 * 2;
    }

    /**
     * Copies the saved sender profile from preferences into static FillInWaybillBean fields, one
     * key per field. Only grid position 1 calls it, right before opening the waybill screen.
     */
    private void  initData(){
        FillInWaybillBean.FromCompanyName = SPfSaveData.getspf(this).ReadData("CommName");
        FillInWaybillBean.FromLinkMan = SPfSaveData.getspf(this).ReadData("PersonName");
        FillInWaybillBean.FromMobile = SPfSaveData.getspf(this).ReadData("Mobile");
        FillInWaybillBean.FromProvince = SPfSaveData.getspf(this).ReadData("Province");
        FillInWaybillBean.FromProvince_C = SPfSaveData.getspf(this).ReadData("Province_C");
        FillInWaybillBean.FromCity = SPfSaveData.getspf(this).ReadData("City");
        FillInWaybillBean.FromCity_C = SPfSaveData.getspf(this).ReadData("City_C");
        FillInWaybillBean.FromCountry = SPfSaveData.getspf(this).ReadData("Country");
        FillInWaybillBean.FromCountry_C = SPfSaveData.getspf(this).ReadData("Country_C");
        FillInWaybillBean.FromPark = SPfSaveData.getspf(this).ReadData("Park");
        FillInWaybillBean.FromPark_C = SPfSaveData.getspf(this).ReadData("Park_C");
        FillInWaybillBean.FromAddress = SPfSaveData.getspf(this).ReadData("Address");
    }

    /**
     * One class serves every tapped view and dispatches on the view id. It keeps no state of its
     * own and works only through activity fields.
     */
    class Click implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.index_top_address:
                    mIntent = new Intent(IndexActivity.this, LogisticsCityActivity.class);
                    // Sends the flag "index_top", while grid position 0 opens the same screen with
                    // "index".
                    mIntent.putExtra("flag", "index_top");
                    startActivity(mIntent);
                    finish();
                    break;
                case R.id.index_top_shake:
                    // The first tap shows the popup and sets the flag to true. The next tap hides
                    // it and sets the flag back to false.
                    if (!List_Show) {
                        index_fre_layout.setVisibility(View.VISIBLE);
                        List_Show = true;
                    } else {
                        index_fre_layout.setVisibility(View.GONE);
                        List_Show = false;
                    }
                    break;
                case R.id.index_top_search:
                    Intent intent = new Intent(IndexActivity.this, TruckSearchActivity.class);
                    intent.putExtra("tag", "logistic");
                    startActivity(intent);
                    break;
                // These three cases read recommendList at indexes 0, 1 and 2. Their listeners are
                // attached only in getIndexData.onPostExecute, each when that list holds its entry.
                case R.id.index_img1_recommend:
                    mIntent = new Intent(IndexActivity.this, IndexNewsDetailsActivity.class);
                    mIntent.putExtra("NewsID", recommendList.get(0).get("ID").toString());
                    mIntent.putExtra("Title", recommendList.get(0).get("Title").toString());
                    startActivity(mIntent);
                    break;
                case R.id.index_img2_recommend:
                    mIntent = new Intent(IndexActivity.this, IndexNewsDetailsActivity.class);
                    mIntent.putExtra("NewsID", recommendList.get(1).get("ID").toString());
                    mIntent.putExtra("Title", recommendList.get(1).get("Title").toString());
                    startActivity(mIntent);
                    break;
                case R.id.index_img3_recommend:
                    mIntent = new Intent(IndexActivity.this, IndexNewsDetailsActivity.class);
                    mIntent.putExtra("NewsID", recommendList.get(2).get("ID").toString());
                    mIntent.putExtra("Title", recommendList.get(2).get("Title").toString());
                    startActivity(mIntent);
                    break;
                case R.id.index_fre_layout:
                    List_Show = false;
                    index_fre_layout.setVisibility(View.GONE);
                    break;
                case R.id.index_check_tx1:
                    List_Show = false;
                    index_fre_layout.setVisibility(View.GONE);
                    ShakeIntent = new Intent(IndexActivity.this,MipcaActivityCapture.class);
                    // With CLEAR_TOP, if the capture activity is already in the task, the
                    // activities above it are closed and that instance is brought forward.
                    ShakeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(ShakeIntent);
                    break;
                case R.id.index_check_tx2:
                    List_Show = false;
                    index_fre_layout.setVisibility(View.GONE);
                    ShakeIntent = new Intent(IndexActivity.this,ShakeActivity.class);
                    startActivity(ShakeIntent);
                    break;
                case R.id.index_check_tx3:
                    List_Show = false;
                    index_fre_layout.setVisibility(View.GONE);
                    // An empty saved password counts as not logged in and opens MainActivity.
                    // Otherwise a new map with the saved credentials is passed to getRateData.
                    if ("".equals(SPfSaveData.getspf(IndexActivity.this).ReadData("PassWord"))) {
                        Intent pIntent = new Intent(IndexActivity.this, MainActivity.class);
                        startActivity(pIntent);
                    } else {
                        hashData = new HashMap<String, Object>();
                        hashData.put("LoginName",SPfSaveData.getspf(IndexActivity.this).ReadData("LoginName"));
                        hashData.put("LoginPwd",SPfSaveData.getspf(IndexActivity.this).ReadData("PassWord"));
                        new getRateData().execute(hashData);
                    }
                    break;
                case R.id.index_check_tx4:
                    List_Show = false;
                    index_fre_layout.setVisibility(View.GONE);
                    startActivity(new Intent().setClass(IndexActivity.this, LogisticTrackActivity.class));
                    break;
                default:
                    break;
            }
        }
    }

    class PreferentialItemClick implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            mIntent = new Intent(IndexActivity.this, IndexNewsDetailsActivity.class);
            // The position indexes preferentialList, the same list the preferential adapter was built
            // from.
            mIntent.putExtra("NewsID", preferentialList.get(position).get("ID").toString());
            mIntent.putExtra("Title", preferentialList.get(position).get("Title").toString());
            startActivity(mIntent);

        }
    }

    /**
     * Position 0 opens the city screen, 1 the waybill screen and 2 the insurance screen. Any other
     * position does nothing.
     */
    class GridViewItemClick implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            switch (position) {
                case 0:
                    gridViewIntent = new Intent(IndexActivity.this, LogisticsCityActivity.class);
                    gridViewIntent.putExtra("flag", "index");
                    startActivity(gridViewIntent);
                    break;
                case 1:
                    // Runs before startActivity, so the static bean fields already hold the saved
                    // profile when the waybill screen starts.
                    initData();
                    gridViewIntent = new Intent(IndexActivity.this, FillInTheWaybill.class);
                    gridViewIntent.putExtra("CargoID", "0");
                    gridViewIntent.putExtra("ifReset","reset");
                    startActivity(gridViewIntent);
                    break;
                case 2:
                    startActivity(new Intent(IndexActivity.this, BuyInsuranceActivity.class));
                    break;
            }
        }
    }


    /**
     * onPreExecute and onPostExecute run on the UI thread, and doInBackground runs on a worker
     * thread reading loginData. The progress type is declared but never published.
     */
    class getIndexData extends AsyncTask<Void, HashMap<String, Object>, HashMap<String, Object>> {
        /**
         * Holds this run's own dialog, so the dismissal reaches it even after a later run has
         * replaced the shared field.
         */
        private Dialog loading;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A new dialog is built on every run, replacing the field. getRateData and the exit
            // path use whichever one is current; each run dismisses its own.
            loading = dialog = new CustomDialog(IndexActivity.this, "数据加载中").createLoadingDialog();
            dialog.show();
        }

        @Override
        protected HashMap<String, Object> doInBackground(Void... arg) {
            HashMap<String, Object> NewsData = GetJsonData.getNewsListData(getApplicationContext(), loginData);
            return NewsData;
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> result) {
            super.onPostExecute(result);
            // A null or empty reply skips all filling and leaves the adapters from an earlier load
            // in place. The listener is still attached and the dialog still dismissed.
            if (result != null && result.size() > 0) {
                // These are unchecked casts. A value under DataList1, DataList2 or DataList3 that
                // is not an ArrayList throws ClassCastException here.
                bannerList = (ArrayList<HashMap<String, Object>>) result.get("DataList1");
                preferentialList = (ArrayList<HashMap<String, Object>>) result.get("DataList2");
                recommendList = (ArrayList<HashMap<String, Object>>) result.get("DataList3");
                if (bannerList != null && bannerList.size() > 0) {
                    viewFlowAdaper = new IndexViewFlowAdapter(IndexActivity.this, bannerList);
                    viewflow.setAdapter(viewFlowAdaper);
                    viewflow.setFlowIndicator(viewflowindic);
                    viewflow.setmSideBuffer(bannerList.size());
                    viewflow.setTimeSpan(3000);
                    // The starting selection is the banner count times 100. For example, 4 banners
                    // start at 400, a multiple of the count.
                    viewflow.setSelection(bannerList.size() * 100);
                    viewflow.startAutoFlowTimer();
                }
                if (preferentialList != null && preferentialList.size() > 0) {
                    preferentialGridViewAdapter = new IndexPreferentialGridViewAdapter(IndexActivity.this, preferentialList);
                    index_gridView_preferential.setAdapter(preferentialGridViewAdapter);
                }
                if (recommendList != null && recommendList.size() > 0) {
                    // Each "pic_url" entry already holds a decoded Bitmap, not a URL string. With
                    // fewer than three entries the images past them are emptied and take no tap.
                    index_img1_recommend.setImageBitmap((Bitmap) recommendList.get(0).get("pic_url"));
                    index_img2_recommend.setImageBitmap(recommendList.size() > 1 ? (Bitmap) recommendList.get(1).get("pic_url") : null);
                    index_img3_recommend.setImageBitmap(recommendList.size() > 2 ? (Bitmap) recommendList.get(2).get("pic_url") : null);
                    index_img1_recommend.setOnClickListener(new Click());
                    // Passing null also removes a listener left by an earlier, larger reply, so a
                    // reload with fewer entries stops taps on the emptied images.
                    index_img2_recommend.setOnClickListener(recommendList.size() > 1 ? new Click() : null);
                    index_img3_recommend.setOnClickListener(recommendList.size() > 2 ? new Click() : null);
                }
            }
            // Attached even when preferentialList is missing. A click then needs the grid to have an
            // adapter, which only happens when the list is non-empty.
            index_gridView_preferential.setOnItemClickListener(new PreferentialItemClick());
            // Dismissed last, after all views are updated, on both the filled and the empty path.
            loading.dismiss();
        }

    }

    /**
     * Posts the saved credentials to the rate request and opens one of two screens depending on
     * the rate.
     */
    class getRateData extends AsyncTask<HashMap<String,Object>,HashMap<String,Object>,HashMap<String,Object>> {
        /**
         * Captured when the task is created in the tap handler. That is the dialog from the latest
         * getIndexData run, shown again here.
         */
        private final Dialog loading = dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.show();
        }

        @Override
        protected HashMap<String, Object> doInBackground(HashMap<String, Object>... inputdata) {
            // Only the first map passed to execute is used.
            HashMap<String,Object> hash = GetJsonData.getInsurewlRateData(inputdata[0]);
            return hash;
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> rateDatahash) {
            super.onPostExecute(rateDatahash);
            // The dialog closes before the result is checked, so a null or empty reply just closes
            // it and opens nothing.
            loading.dismiss();
            if(rateDatahash != null && rateDatahash.size() > 0){
                // The rate is stored in static Conf.Rate, where it outlives this activity. A value
                // that does not parse as a number throws NumberFormatException. For example,
                // "0.003" is above zero and opens QuickCoverActivity, while "0" opens
                // NoOpenActivity with flag "rate".
                Conf.Rate = Float.valueOf(rateDatahash.get("Rate").toString());
                if(Conf.Rate > 0) {
                    gridViewIntent = new Intent(IndexActivity.this, QuickCoverActivity.class);
                    startActivity(gridViewIntent);
                }else {
                    gridViewIntent = new Intent(IndexActivity.this, NoOpenActivity.class);
                    gridViewIntent.putExtra("flag","rate");
                    startActivity(gridViewIntent);
                }
            }
        }
    }

    /**
     * Time of the last back press that showed the hint. It starts at 0, so the first press always
     * takes the hint branch.
     */
    private long mExitTime;

    // Back must be pressed twice within two seconds to exit
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The zero repeat count ignores the auto-repeat events sent while the key is held down.
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && event.getRepeatCount() == 0) {
            if (System.currentTimeMillis() - mExitTime > 2000) {
                ShowCustomToast.getShowToast().show(IndexActivity.this, "再按一次退出程序");
                mExitTime = System.currentTimeMillis();
            } else {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                    dialog = null;
                }
                // System.exit(0) ends the whole process, not only this activity, so the analytics
                // call and finish run before it.
                MobclickAgent.onKillProcess(IndexActivity.this);
                finish();
                System.exit(0);
            }
            // Returning true in both branches keeps the default back handling from finishing the
            // activity on the first press.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the dialog currently in the field is dismissed, which is the one from the latest
        // getIndexData run.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
        bannerList = null;
        preferentialList = null;
        recommendList = null;
    }


    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Reloading on every resume means that coming back from any screen opened here fetches the
        // data again and rebuilds the banner and grids.
        loadData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}
