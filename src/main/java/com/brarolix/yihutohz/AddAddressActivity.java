/*
 * Edits or creates a shipper or consignee address and posts it to the server. initView reads the
 * whoIs extra: "shipper" or "consignee" prefills the form from the static AddressBean fields and
 * hides the other role, while any other value leaves a blank form for a new address. Province,
 * city and area come back from ProvinceCityActivity1 and the circle from CircleActivity1 through
 * onActivityResult, which fills the ID fields that CheckData later validates and sends. loadData
 * then posts to the save URL chosen by flagType and shows the server's Msg, leaving the screen
 * open.
 */
package com.brarolix.yihutohz;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnevan.R;
import com.brarolix.yihutohz.bean.AddressBean;
import com.brarolix.yihutohz.net.GetJsonData;
import com.brarolix.yihutohz.utils.Conf;
import com.brarolix.yihutohz.utils.SPfSaveData;
import com.brarolix.yihutohz.utils.Utils;
import com.brarolix.yihutohz.view.CustomDialog;
import com.brarolix.yihutohz.view.ShowCustomToast;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class AddAddressActivity extends Activity 
{
	/**
	 * Request codes for startActivityForResult; onActivityResult uses them to tell a province/city
	 * reply from a circle reply.
	 */
	private static final int ADDRESS_FLAG_CITY=0x0000000a;
	private static final int ADDRESS_FLAG_AREA=0x0000000b;
	@ViewInject(R.id.add_address_top_relayout)
	RelativeLayout add_address_top_relayout;
	@ViewInject(R.id.add_address_top_back)
	TextView add_address_top_back;
	@ViewInject(R.id.add_address_top_title)
	TextView add_address_top_title;
	@ViewInject(R.id.add_address_content_layout_tel)
	LinearLayout add_address_content_layout_tel;
	@ViewInject(R.id.add_address_content_layout_name)
	LinearLayout add_address_content_layout_name;
	@ViewInject(R.id.add_address_content_layout_company)
	LinearLayout add_address_content_layout_company;
	@ViewInject(R.id.add_address_content_layout_address)
	LinearLayout add_address_content_layout_address;
	@ViewInject(R.id.add_address_content_layout_circle)
	LinearLayout add_address_content_layout_circle;
	@ViewInject(R.id.add_address_content_layout_details_address)
	LinearLayout add_address_content_layout_details_address;
	@ViewInject(R.id.add_address_content_text_company)
	EditText	   add_address_content_text_company;
	@ViewInject(R.id.add_address_content_text_tel)
	EditText	   add_address_content_text_tel;
	@ViewInject(R.id.add_address_content_text_name)
	EditText	   add_address_content_text_name;
	@ViewInject(R.id.add_address_content_text_address)
	TextView 	   add_address_content_text_address;
	@ViewInject(R.id.add_address_content_text_circle)
	TextView 	   add_address_content_text_circle;
	@ViewInject(R.id.add_address_content_text_details_address)
	EditText 	   add_address_content_text_details_address;
	@ViewInject(R.id.add_address_shipper)
	RadioButton	   add_address_shipper;
	@ViewInject(R.id.add_address_consignee)
	RadioButton	   add_address_consignee;
	@ViewInject(R.id.add_address_submit)
	TextView	   add_address_submit;
	private int height13;
	private Intent mIntent;
	private int height10;
	/**
	 * Region IDs sent with the save request; they start null for a new address and are set by
	 * addData or onActivityResult.
	 */
	private String ProID;
	private String CityID;
	private String AreaID;
	private String CircleID;
	private int flagType=1;//用来判断是发货还是收货地址，默认发货1
	private String whoIs="";//如果是从发货列表跳转进来的，就是发货，从收货列表跳转进来的就是收货
	private String whichWay="0";//默认是0，表示新添加，跳转进来时为已有地址的ID
	/**
	 * Single loading dialog built in initView and shown and dismissed by each loadData run.
	 */
	private Dialog dialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_address);
		ViewUtils.inject(this);
		Utils.SolveBlock(this);
		// ViewSize and initView both use injected views, so they must follow ViewUtils.inject.
		ViewSize();
		initView();
	}
	
	private void ViewSize()
	{
		// Each form row is one thirteenth of screen height and the detail-address row is two; on a
		// 1920 px screen that is 147 px and 294 px, with the top bar at 192 px.
		height13=(Conf.ScreenMap.get("height"))/13;
		height10=(Conf.ScreenMap.get("height"))/10;
		add_address_top_relayout.getLayoutParams().height=height10;
		add_address_content_layout_tel.getLayoutParams().height=height13;
		add_address_content_layout_name.getLayoutParams().height=height13;
		add_address_content_layout_company.getLayoutParams().height=height13;
		add_address_content_layout_address.getLayoutParams().height=height13;
		add_address_content_layout_circle.getLayoutParams().height=height13;
		add_address_content_layout_details_address.getLayoutParams().height=height13*2;
	}
	private void initView() 
	{
		dialog=new CustomDialog(AddAddressActivity.this, "数据加载中").createLoadingDialog();
		// getExtras() must be non-null, so callers must pass whoIs; the management screen passes
		// an empty string, which matches neither branch, keeping flagType at 1 and whichWay at
		// "0".
		whoIs=getIntent().getExtras().getString("whoIs");
		if("shipper".equals(whoIs))
		{
			addData();
			flagType=1;//发货
			// Hiding the other radio locks the role to the list the user came from.
			add_address_consignee.setVisibility(View.GONE);
			add_address_shipper.setChecked(true);
			
		}
		else if("consignee".equals(whoIs))
		{
			addData();
			flagType=2;//收货
			add_address_shipper.setVisibility(View.GONE);
			add_address_consignee.setChecked(true);
		}
		add_address_top_back.setOnClickListener(new OnViewClick());
		add_address_content_text_address.setOnClickListener(new OnViewClick());
		add_address_content_text_circle.setOnClickListener(new OnViewClick());
		add_address_submit.setOnClickListener(new OnViewClick());
		add_address_shipper.setOnCheckedChangeListener(new OnCheckChange());
		add_address_consignee.setOnCheckedChangeListener(new OnCheckChange());
	}
	/**
	 * Only the newly checked button is acted on; the unchecked one's callback is ignored, so
	 * flagType follows the latest choice.
	 */
	class OnCheckChange implements CompoundButton.OnCheckedChangeListener
	{

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) 
		{
			if(isChecked)
			{
				switch (buttonView.getId()) 
				{

					case R.id.add_address_shipper:
						flagType=1;
						break;
				    case R.id.add_address_consignee:
						flagType=2;
						break;
					default:
						break;
				}
			}
			
		}
		
	}
	private void addData() //如果是从对应列表跳转过来，那么就有信息
	{
		add_address_content_text_tel.setText(AddressBean.telNum);
		add_address_content_text_name.setText(AddressBean.Name);
		add_address_content_text_company.setText(AddressBean.Company);
		add_address_content_text_address.setText(AddressBean.Address);
		add_address_content_text_circle.setText(AddressBean.Circle);
		add_address_content_text_details_address.setText(AddressBean.detailAddr);
		ProID=AddressBean.ProID;
		CityID=AddressBean.CityID;
		AreaID=AddressBean.AreaID;
		// Also stores the area ID in the shared Conf.AREA_NUM, global state outside this activity.
		Conf.AREA_NUM=AreaID;
		CircleID=AddressBean.CircleID;
		// Replaces the default "0" with the existing record's ID, which CheckData sends as
		// AddressID.
		whichWay=AddressBean.AddressID;
		
		
	}
	/**
	 * Validates the form and starts loadData only when all four checks pass; each failing check
	 * shows its own toast, so an empty form triggers up to four toasts. The phone number goes to
	 * Utils.isMobileNum as typed, while the other fields pass through Utils.isStr first.
	 */
	private void CheckData()
	{
		String telNum=add_address_content_text_tel.getText().toString();
		String name=Utils.isStr(add_address_content_text_name.getText().toString());
		String company=Utils.isStr(add_address_content_text_company.getText().toString());
		String details_address=Utils.isStr(add_address_content_text_details_address.getText().toString());
		boolean flagNum=false;
		boolean flagName=false;
		boolean flagCompany=false;
		boolean flagAddress=false;
		if(Utils.isMobileNum(telNum))
		{
			flagNum=true;
		}else{
			ShowCustomToast.getShowToast().show(AddAddressActivity.this, "手机号码输入不正确");
		}
		if(!"".equals(name))
		{
			flagName=true;
		}
		else{
			ShowCustomToast.getShowToast().show(AddAddressActivity.this, "用户名不能为空");
		}
		if(!"".equals(company))
		{
			flagCompany=true;
		}
		else{
			ShowCustomToast.getShowToast().show(AddAddressActivity.this, "公司名称不能为空");
		}
		// Only province and city are required; area and circle may be null or empty and are sent
		// as they are.
		if((ProID==null||CityID==null||"".equals(ProID)||"".equals(CityID))){
			ShowCustomToast.getShowToast().show(AddAddressActivity.this, "地址不能为空");
		}else{
			flagAddress=true;
		}
		if(flagNum&&flagName&&flagCompany&&flagAddress)
		{
			HashMap<String,Object> initHash=new HashMap<String, Object>();
			// Credentials are read from the saved preferences on each submit and sent with every
			// save request.
			initHash.put("LoginName", SPfSaveData.getspf(AddAddressActivity.this).ReadData("LoginName"));
			initHash.put("LoginPwd", SPfSaveData.getspf(AddAddressActivity.this).ReadData("PassWord"));
			initHash.put("AddressID", whichWay);
			initHash.put("CompanyName", company);
			initHash.put("Linkman", name);
			initHash.put("Phone", telNum);
			initHash.put("Province", ProID);
			initHash.put("City", CityID);
			initHash.put("Area", AreaID);
			initHash.put("Park", CircleID);
			initHash.put("Address", details_address);
			new loadData().execute(initHash);
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled pickers change nothing, since only RESULT_OK replies are read.
		if(resultCode==Activity.RESULT_OK){
			switch (requestCode){
			case ADDRESS_FLAG_CITY:
				add_address_content_text_address.setText(data.getStringExtra("address"));
				// Picking a new province/city clears the circle text and CircleID, since a circle
				// belongs to the previously chosen area.
				add_address_content_text_circle.setText("");
				ProID=data.getStringExtra("ProID");
				CityID=data.getStringExtra("CityID");
				AreaID=data.getStringExtra("AreaID");
				CircleID="";
				break;
			case ADDRESS_FLAG_AREA:
				add_address_content_text_circle.setText(data.getStringExtra("circle"));
				CircleID=data.getStringExtra("CircleID");
				break;
			}
		}
		
	}
	
	class OnViewClick implements View.OnClickListener{

		@Override
		public void onClick(View v) 
		{
			switch (v.getId()) {
			case R.id.add_address_top_back:
				finish();
				break;
			case R.id.add_address_content_text_address:
				mIntent=new Intent(AddAddressActivity.this, ProvinceCityActivity1.class);
				startActivityForResult(mIntent, ADDRESS_FLAG_CITY);
				break;
			case R.id.add_address_content_text_circle:
				// The circle picker needs an area first: a null or empty AreaID asks the user to
				// choose a province and city, and "-1" shows a toast and skips the picker.
				if("".equals(AreaID)||AreaID==null)
				{
					ShowCustomToast.getShowToast().show(AddAddressActivity.this, "请先选择省市");
				}else{
					if("-1".equals(AreaID))
					{
						ShowCustomToast.getShowToast().show(AddAddressActivity.this, "无法加载当前商圈，请继续");
					}
					else
					{
						mIntent=new Intent(AddAddressActivity.this, CircleActivity1.class);
						startActivityForResult(mIntent, ADDRESS_FLAG_AREA);
					}
				}
				
				break;
			case R.id.add_address_submit:
				CheckData();
				break;
			default:
				break;
			}
			
		}
		
	}
	

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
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
	
	/**
	 * Shows the shared dialog, posts the form map on a background thread, then dismisses the
	 * dialog and toasts the result.
	 */
	class loadData extends AsyncTask<HashMap<String, Object>, HashMap<String,Object>, HashMap<String, Object>>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog.show();
		}
		@Override
		protected HashMap<String, Object> doInBackground(HashMap<String, Object>... params) {
			HashMap<String, Object> hashData=null;
			// flagType 1 saves to the shipper URL and 2 to the consignee URL; any other value
			// returns null, which onPostExecute reports with the default message.
			if(flagType==1)
			{
				hashData=GetJsonData.getAddAddressData(params[0],Conf.GetSaveFromAddrUrl());
			}else if(flagType==2)
			{
				hashData=GetJsonData.getAddAddressData(params[0], Conf.GetSaveToAddrUrl());
			}
			return hashData;
		}
		@Override
		protected void onPostExecute(HashMap<String, Object> result) {
			super.onPostExecute(result);
			String msg="未知异常";
			// A null or empty map keeps the default error text; otherwise the server's Msg entry
			// is shown.
			if(result!=null&&result.size()>0){
				msg=result.get("Msg").toString();
			}
			dialog.dismiss();
			ShowCustomToast.getShowToast().show(AddAddressActivity.this, msg);
		}
		
	}

}
