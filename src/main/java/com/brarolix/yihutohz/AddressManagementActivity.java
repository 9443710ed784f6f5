/*
 * Lists the user's shipper or consignee addresses page by page in a pull-to-refresh XListView. The
 * two radio buttons set selcFlag and reload from page one, and onResume rebuilds the request map
 * and reloads whenever the screen returns, so an address added in AddAddressActivity shows up.
 * Refresh and load-more share the request map, PageIndex and arrayListData with loadData. Each
 * loadData run fetches one page, appends it and rebinds a new adapter.
 */
package com.brarolix.yihutohz;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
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

public class AddressManagementActivity extends Activity implements XListView.IXListViewListener{
	@ViewInject(R.id.address_management_top_relayout)
	RelativeLayout address_management_top_relayout;
	@ViewInject(R.id.address_management_top_back)
	TextView address_management_top_back;
	@ViewInject(R.id.address_management_top_add)
	TextView address_management_top_add;
	@ViewInject(R.id.address_manager_shipper)
	RadioButton address_manager_shipper;
	@ViewInject(R.id.address_manager_consignee)
	RadioButton address_manager_consignee;
	@ViewInject(R.id.address_management_listview)
	XListView address_management_listview;
	private int height10;
	private Dialog dialog;
	private AddressManagementAdapter addressAdapter=null;
	private ArrayList<HashMap<String, Object>> arrayListData=new ArrayList<HashMap<String, Object>>();
	private HashMap<String, Object> initHashData=null;//初始化HashData数据
	/**
	 * Paging state copied into initHashData; PageIndex starts at 1, ReLoadData raises it and
	 * ReMoveData resets it.
	 */
	private int PageSize=10;
	private int PageIndex=1;
	private int selcFlag=0;//判断选中的哪个，默认为0，选中发货，1作为收货
	private Handler mHandler;//下拉刷新，加载更多
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.address_management);
		ViewUtils.inject(this);
		// The layout must be inflated and views injected before initView wires listeners to them;
		// the first load happens in onResume, not here.
		initView();
		ViewSize();
	}

	private void initView() 
	{
		dialog=new CustomDialog(AddressManagementActivity.this, "数据加载中").createLoadingDialog();
		address_manager_shipper.setOnCheckedChangeListener(new BtnCheckedChange());
		address_manager_consignee.setOnCheckedChangeListener(new BtnCheckedChange());
		address_management_top_back.setOnClickListener(new ViewClick());
		address_management_top_add.setOnClickListener(new ViewClick());
		address_management_listview.setPullLoadEnable(true);
		address_management_listview.setPullRefreshEnable(true);
		address_management_listview.setXListViewListener(this);
		mHandler=new Handler();
	}
	private void ViewSize() 
	{
		height10=(Conf.ScreenMap.get("height"))/10;
		address_management_top_relayout.getLayoutParams().height=height10;
	}
	private void initData()
	{
		// A fresh map is built on each resume, with credentials read again from the saved
		// preferences.
		initHashData=new HashMap<String, Object>();
		initHashData.put("LoginName", SPfSaveData.getspf(AddressManagementActivity.this).ReadData("LoginName"));
		initHashData.put("LoginPwd", SPfSaveData.getspf(AddressManagementActivity.this).ReadData("PassWord"));
		initHashData.put("PageSize", PageSize);
		initHashData.put("PageIndex", PageIndex);
		if(address_manager_shipper.isChecked())
		{//已选中发货时不会切换，同选中监听一样从第一页直接加载
			ReMoveData();
			new loadData().execute(Conf.GetFromAddrUrl());
		}
		else
		{//切换到发货，由选中监听加载
			// performClick checks the shipper button, whose listener sets selcFlag to 0, resets
			// paging and loads, so no extra load is started here.
			address_manager_shipper.performClick();
		}
	}
	
	private void ReMoveData() {//清空arrayListData的数据
		arrayListData.clear();
		// The adapter is null until the first non-empty page arrives.
		if(addressAdapter!=null)
		{
			addressAdapter.notifyDataSetChanged();
		}
		PageIndex=1;//恢复到初始状态，PageIndex=1;
		initHashData.put("PageIndex", PageIndex);//修改数据
	}
	private void ReLoadData()
	{//当列表滑动到底部时，重新修改数据
		// Pages advance one at a time; after two load-more pulls PageIndex is 3, so the next
		// request asks for page 3.
		PageIndex++;
		initHashData.put("PageIndex", PageIndex);
	}
	@Override
	public void onRefresh() 
	{
		ReMoveData();//清空数据
		// The reload waits 2000 ms on the UI handler and fetches whichever list selcFlag names;
		// onLoad then stops the list's refresh and load-more indicators right after the task
		// starts.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() 
			{
				if(selcFlag==0)
				{//选中发货时
					new loadData().execute(Conf.GetFromAddrUrl());
				}
				else if(selcFlag==1)
				{
					new loadData().execute(Conf.GetToAddrUrl());
				}
				onLoad();
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
		ReLoadData();//将pageIndex+1
		// Posted with no delay, so it runs on the next pass of the UI loop with the page already
		// incremented.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(selcFlag==0)
				{//选中发货时
					new loadData().execute(Conf.GetFromAddrUrl());
				}
				else if(selcFlag==1)
				{
					new loadData().execute(Conf.GetToAddrUrl());
				}
				onLoad();
			}
		}, 0);
	}
	private void onLoad() {
		address_management_listview.stopRefresh();
		address_management_listview.stopLoadMore();
		address_management_listview.setRefreshTime("刚刚");
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mHandler.removeCallbacksAndMessages(null);//离开后不再加载
		arrayListData=null;
		addressAdapter=null;
		initHashData=null;
		dialog.dismiss();//加载中离开时关闭，之后到的结果不再关闭已随界面移除的窗口
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Clears any rows from before the pause so the reload starts empty; ReMoveData also resets
		// the page.
		arrayListData.clear();
		initData();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	class BtnCheckedChange implements CompoundButton.OnCheckedChangeListener
	{

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			if(isChecked)
			{
				switch (buttonView.getId()) {
				case R.id.address_manager_shipper:
					selcFlag=0;
					ReMoveData();
					new loadData().execute(Conf.GetFromAddrUrl());
					break;
				case R.id.address_manager_consignee:
					selcFlag=1;
					ReMoveData();
					new loadData().execute(Conf.GetToAddrUrl());
					break;

				default:
					break;
				}
			}
			
		}
		
	}
	
	class ViewClick implements View.OnClickListener
	{

		@Override
		public void onClick(View v) 
		{
		  switch (v.getId()) 
		  {
			case R.id.address_management_top_back:
				finish();
				break;
			case R.id.address_management_top_add://添加发货、或是收货地址
				Intent intent=new Intent(AddressManagementActivity.this, AddAddressActivity.class);
				intent.putExtra("whoIs", "");//空值表示新添加地址
				startActivity(intent);
				break;

		     default:
		   	break;
			}
		}
		
	}
	
	class loadData extends AsyncTask<String, ArrayList<HashMap<String,Object>>, ArrayList<HashMap<String, Object>>>
	{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog.show();
			
		}

		@Override
		protected ArrayList<HashMap<String, Object>> doInBackground(String... params) {
			// Runs on a background thread with the shared initHashData, so the page sent is
			// whatever PageIndex held when the map was last updated.
			return GetJsonData.getAddressListData(params[0], initHashData);
		}

		@Override
		protected void onPostExecute(ArrayList<HashMap<String, Object>> array) 
		{
			super.onPostExecute(array);
			if(array!=null&&array.size()>0&&arrayListData!=null){//离开后（onDestroy）才到的结果不再加入
				for(HashMap<String, Object> h:array){
					arrayListData.add(h);
				}
			}
			// A new adapter is built on each run over the whole accumulated list, with selcFlag
			// telling it which kind of address it shows; an empty result leaves the old list in
			// place.
			if(arrayListData!=null&&arrayListData.size()>0){
				addressAdapter=new AddressManagementAdapter(AddressManagementActivity.this, arrayListData, selcFlag,address_management_listview);
				// Positions the list at the first row of the newest page: on page 3 with PageSize
				// 10 that is position 20.
				address_management_listview.setSelection((PageIndex-1)*PageSize);
				address_management_listview.setAdapter(addressAdapter);
			}
			
			// Dismissed whether or not rows arrived.
			dialog.dismiss();
			
		}
		
	}
	
	

}
