/*
 * Shows one insurance policy fetched from the server and copies its fields into the static
 * BuyInsuranceBean form so the purchase screen can resubmit it. onCreate injects the views, builds
 * the loading dialog and sizes the title bar; initData then reads the "type" and "InsureID"
 * extras, picks cargo or liability mode and starts loadData. loadData fetches on a background
 * thread, then on the UI thread fills the text views and bean fields from the first DataList
 * record and shows the resubmit button. Resubmit sets Conf.isTransport and opens
 * BuyInsuranceActivity1 with "reset", while both exits clear the bean and put isTransport back to
 * true.
 */
package com.brarolix.yihutohz;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnevan.R;
import com.brarolix.yihutohz.bean.BuyInsuranceBean;
import com.brarolix.yihutohz.net.GetJsonData;
import com.brarolix.yihutohz.utils.Conf;
import com.brarolix.yihutohz.utils.SPfSaveData;
import com.brarolix.yihutohz.view.CustomDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

public class InsurancePolicyDetailsActivity extends Activity {

	@ViewInject(R.id.insur_details_back)
	TextView insur_details_back;//返回按钮
	@ViewInject(R.id.insur_details_text_type_title)
	TextView insur_details_text_type_title;
	@ViewInject(R.id.insur_details_text_applicant_title)
	TextView insur_details_text_applicant_title;//投保人
	@ViewInject(R.id.insur_details_text_applicant_content)
	TextView insur_details_text_applicant_content;//组织机构代码
	@ViewInject(R.id.insur_details_text_applicant_tel)
	TextView insur_details_text_applicant_tel;//投保人姓名、电话
	@ViewInject(R.id.insur_details_text_insured_title)
	TextView insur_details_text_insured_title;//被保人
	@ViewInject(R.id.insur_details_text_insured_content)
	TextView insur_details_text_insured_content;//司机、发货地址
	@ViewInject(R.id.insur_details_text_insured_tel)
	TextView insur_details_text_insured_tel;//被保人姓名、电话
	@ViewInject(R.id.insur_details_text_goods_title)
	TextView insur_details_text_goods_title;//货物标题
	@ViewInject(R.id.insur_details_text_goods_content)
	TextView insur_details_text_goods_content;//备注
	@ViewInject(R.id.insur_details_text_value)
	TextView insur_details_text_value;//货值\保费
	@ViewInject(R.id.insur_details_text_start_address)
	TextView insur_details_text_start_address;//起始地点
	@ViewInject(R.id.insur_details_text_end_address)
	TextView insur_details_text_end_address;//目的地
	@ViewInject(R.id.insur_details_text_truck)
	TextView insur_details_text_truck;//车牌号
	@ViewInject(R.id.insur_details_text_start_time)
	TextView insur_details_text_start_time;//起运日期
	@ViewInject(R.id.insur_details_relayout)
	RelativeLayout insur_details_relayout;//标题栏
	@ViewInject(R.id.insur_details_re_submit)
	TextView insur_details_re_submit;//重新提交
	/**
	 * A tenth of the screen height, used as the title bar height.
	 */
	private int height10;
	private Intent intent;
	/**
	 * Both come from the launching intent; type only decides isWho, and InsureID goes into the
	 * request and the bean.
	 */
	private String type="",InsureID="";
	private Dialog dialog;
	/**
	 * Request parameters: the saved login name, the saved password and the policy id. They are
	 * built once in initData and read by loadData on its background thread.
	 */
	private HashMap<String,Object> intHashData;//传递参数
	/**
	 * Stays true unless type is exactly "物流责任险".
	 */
	private boolean isWho=true;//true：货运险，false：物流责任险

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.insur_pol_details);
		ViewUtils.inject(this);
		// Kept hidden until loadData gets a non-empty result, so there is nothing to resubmit
		// before data has arrived.
		insur_details_re_submit.setVisibility(View.GONE);
		initView();
		// Must run after injection, because it resizes an injected layout.
		ViewSize();
		initData();
	}
	
	private void initView(){
		// One dialog serves the whole screen: it is shown in onPreExecute and dismissed in
		// onPostExecute and again in onDestroy.
		dialog=new CustomDialog(this, "数据加载中").createLoadingDialog();
		insur_details_back.setOnClickListener(new ViewClick());
		insur_details_re_submit.setOnClickListener(new ViewClick());
	}

	private void ViewSize() {
		// Integer division: a 1920 height gives a 192 px bar. Conf.ScreenMap must already hold
		// "height", since the boxed value is unboxed here.
		height10=Conf.ScreenMap.get("height")/10;
		insur_details_relayout.getLayoutParams().height=height10;
	}
	
	private void initData(){
		// The caller must pass a "type" extra, because getStringExtra returns null when it is
		// absent and trim is called on the result.
		type=getIntent().getStringExtra("type").trim();
		InsureID=getIntent().getStringExtra("InsureID");
		intHashData=new HashMap<String, Object>();
		intHashData.put("LoginName", SPfSaveData.getspf(InsurancePolicyDetailsActivity.this).ReadData("LoginName"));
		intHashData.put("LoginPwd", SPfSaveData.getspf(InsurancePolicyDetailsActivity.this).ReadData("PassWord"));
		intHashData.put("InsureID", InsureID);
		// Set before loading so the purchase form carries this policy's id; ResetData puts it back
		// to "0".
		BuyInsuranceBean.InsureID=InsureID;
		// An empty or unrecognised type leaves isWho at its default, so the cargo endpoint is
		// used.
		if(!"".equals(type)){
			if("货运险".equals(type)){
				isWho=true;
			}else if("物流责任险".equals(type)){
				isWho=false;
			}
		}
		new loadData().execute();
	}
	
	/**
	 * Blanks every form field of the static bean and restores cargo mode, so the next purchase
	 * starts empty. Both exits call it: the title bar back button and the system back key.
	 */
	private void ResetData(){
		Conf.isTransport=true;
		BuyInsuranceBean.InsureID="0";
		BuyInsuranceBean.company="";
		BuyInsuranceBean.name="";
		BuyInsuranceBean.tel="";
		BuyInsuranceBean.zipCode="";
		BuyInsuranceBean.code="";
		BuyInsuranceBean.company_1="";
		BuyInsuranceBean.name_1="";
		BuyInsuranceBean.tel_1="";
		BuyInsuranceBean.zipCode_1="";
		BuyInsuranceBean.address="";
		BuyInsuranceBean.address_pro="";
		BuyInsuranceBean.address_city="";
		BuyInsuranceBean.address_area="";
		BuyInsuranceBean.detail_address="";
		BuyInsuranceBean.driver="";
		BuyInsuranceBean.goods_type="";
		BuyInsuranceBean.goods_name="";
		BuyInsuranceBean.goods_count="";
		BuyInsuranceBean.goods_packing="";
		BuyInsuranceBean.goods_weight="";
		BuyInsuranceBean.goods_size="";
		BuyInsuranceBean.goods_value="";
		BuyInsuranceBean.starting="";
		BuyInsuranceBean.starting_pro="";
		BuyInsuranceBean.starting_city="";
		BuyInsuranceBean.starting_area="";
		BuyInsuranceBean.starting_detail_address="";
		BuyInsuranceBean.destination="";
		BuyInsuranceBean.destination_pro="";
		BuyInsuranceBean.destination_city="";
		BuyInsuranceBean.destination_area="";
		BuyInsuranceBean.destination_detail_address="";
		BuyInsuranceBean.truck="";
		BuyInsuranceBean.starting_time="";
		BuyInsuranceBean.premium="";
		BuyInsuranceBean.actual_freight="";
		BuyInsuranceBean.Flag="";
		BuyInsuranceBean.Memo="";
	}
	
	//加载保单详情并填充界面
	class loadData extends AsyncTask<Void, HashMap<String,Object>, HashMap<String,Object>>{

		/**
		 * Shows the loading dialog on the UI thread before doInBackground runs.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog.show();
		}
		
		@Override
		protected HashMap<String, Object> doInBackground(Void... params) {
			HashMap<String,Object> hashData=null;
			// isWho selects both the URL and the parser: cargo policies go to the transport
			// endpoint, and liability policies go to the duty endpoint.
			if(isWho){
				hashData=GetJsonData.getTransportData(Conf.GetTransportUrl(), intHashData);
			}else if(!isWho){
				hashData=GetJsonData.getDutyData(Conf.GetDutyUrl(), intHashData);
			}
			return hashData;
		}
		
		@Override
		protected void onPostExecute(HashMap<String, Object> result) {
			super.onPostExecute(result);
			// Dismissed before the result is checked, so a null or empty result still closes the
			// dialog but leaves the views unfilled and resubmit hidden.
			dialog.dismiss();
			if(result!=null&&result.size()>0){
				// Only the first record of DataList is used; the list must hold at least one map.
				// Every key read below must be present, because toString is called on each value.
				HashMap<String ,Object> h=((ArrayList<HashMap<String ,Object>>) result.get("DataList")).get(0);
				insur_details_re_submit.setVisibility(View.VISIBLE);
				// Fields from here to the branch are common to both policy types; each display
				// value is also stored in the bean for resubmission.
				insur_details_text_type_title.setText("保单类型："+h.get("Type_C").toString());
				insur_details_text_applicant_title.setText("投保人："+h.get("fromName").toString());
				BuyInsuranceBean.company=h.get("fromName").toString();
				insur_details_text_applicant_tel.setText(h.get("fromlinkMan").toString()+"\t\t电话："+h.get("fromlinkMobile").toString());
				BuyInsuranceBean.name=h.get("fromlinkMan").toString();
				BuyInsuranceBean.tel=h.get("fromlinkMobile").toString();
				insur_details_text_insured_title.setText("被保险人："+h.get("toName").toString());
				BuyInsuranceBean.company_1=h.get("toName").toString();
				insur_details_text_insured_tel.setText(h.get("tolinkMan").toString()+"\t\t电话："+h.get("tolinkMobile").toString());
				BuyInsuranceBean.name_1=h.get("tolinkMan").toString();
				BuyInsuranceBean.tel_1=h.get("tolinkMobile").toString();
				insur_details_text_start_address.setText("\t\t"+h.get("FromAddress").toString());
				insur_details_text_end_address.setText("\t\t"+h.get("ToAddress").toString());
				// Each place goes to the form as a pick would set it (the picker's text, the region
				// codes) with its street, so a resubmit keeps this policy's own places.
				BuyInsuranceBean.starting=h.get("FPlace").toString();
				BuyInsuranceBean.starting_pro=h.get("FProvince").toString();
				BuyInsuranceBean.starting_city=h.get("FCity").toString();
				BuyInsuranceBean.starting_area=h.get("FArea").toString();
				BuyInsuranceBean.starting_detail_address=h.get("FAddress").toString();
				BuyInsuranceBean.destination=h.get("TPlace").toString();
				BuyInsuranceBean.destination_pro=h.get("TProvince").toString();
				BuyInsuranceBean.destination_city=h.get("TCity").toString();
				BuyInsuranceBean.destination_area=h.get("TArea").toString();
				BuyInsuranceBean.destination_detail_address=h.get("TAddress").toString();
				insur_details_text_truck.setText("\t\t"+h.get("CarNo").toString());
				BuyInsuranceBean.truck=h.get("CarNo").toString();
				insur_details_text_start_time.setText("\t\t"+h.get("StartTime").toString());
				// Cargo policies also carry an organisation code, a sender place split into picker
				// fields and a goods price.
				if(isWho){
					insur_details_text_applicant_content.setText("组织机构代码证号："+h.get("fromCodezz").toString());
					BuyInsuranceBean.code=h.get("fromCodezz").toString();
					insur_details_text_insured_content.setText(h.get("toSenderAddress").toString());
					BuyInsuranceBean.address=h.get("SenderPlace").toString();
					BuyInsuranceBean.address_pro=h.get("SenderProvince").toString();
					BuyInsuranceBean.address_city=h.get("SenderCity").toString();
					BuyInsuranceBean.address_area=h.get("SenderArea").toString();
					BuyInsuranceBean.detail_address=h.get("SenderAddress").toString();
					insur_details_text_goods_title.setText("货物："+h.get("CargoName").toString());
					BuyInsuranceBean.goods_name=h.get("CargoName").toString();
					insur_details_text_goods_content.setText("备注："+h.get("CargoName_Memo").toString());
					BuyInsuranceBean.Memo=h.get("CargoName_Memo").toString();
					// The goods price and the premium share one view on two lines, for example
					// "\t\t1000\n\t保费：5".
					insur_details_text_value.setText("\t\t"+h.get("GoodsPrice").toString()+"\n\t保费："+h.get("InsurePrice").toString());
					BuyInsuranceBean.goods_value=h.get("GoodsPrice").toString();
					BuyInsuranceBean.premium=h.get("InsurePrice").toString();
				}else if(!isWho){
					insur_details_text_insured_content.setText("\t\t司机："+h.get("DriverName").toString());
					BuyInsuranceBean.driver=h.get("DriverName").toString();
					insur_details_text_value.setText("\t\t"+h.get("TransportPrice").toString()+"\n\t保费："+h.get("InsurePrice").toString());
					BuyInsuranceBean.actual_freight=h.get("TransportPrice").toString();
					BuyInsuranceBean.premium=h.get("InsurePrice").toString();
					HashMap<String, Object> hash=((HashMap<String, Object>) h.get("DataList"));
					// If the nested map is missing or empty, the goods views keep their layout
					// text and the bean's goods fields keep their previous values.
					if(hash!=null&&hash.size()>0){
						// For example, CargoName "钢材", Qty 10, Weight 5 and Volume 8 give
						// "货物：钢材\t\t10件\t\t5吨\t\t8方".
						insur_details_text_goods_title.setText("货物："+hash.get("CargoName").toString()+"\t\t"+hash.get("Qty").toString()+"件"+"\t\t"+hash.get("Weight").toString()+"吨"+"\t\t"+hash.get("Volume").toString()+"方");
						insur_details_text_goods_content.setText("备注："+hash.get("Memo").toString());
						BuyInsuranceBean.goods_name=hash.get("CargoName").toString();
						BuyInsuranceBean.goods_count=hash.get("Qty").toString();
						BuyInsuranceBean.goods_weight=hash.get("Weight").toString();
						BuyInsuranceBean.goods_size=hash.get("Volume").toString();
						BuyInsuranceBean.Memo=hash.get("Memo").toString();
					}
				}
			}
		}
	}
	
	/**
	 * Each clickable view gets its own instance, and the click is dispatched on the view id.
	 */
	class ViewClick implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.insur_details_back:
				// Clears the bean before finishing, the same as onBackPressed.
				ResetData();
				finish();
				break;
			case R.id.insur_details_re_submit:
				// The purchase screen reads this flag to choose its form. The bean still holds the
				// loaded data, and this activity stays on the stack without resetting it.
				Conf.isTransport=isWho;
				intent=new Intent(InsurancePolicyDetailsActivity.this,BuyInsuranceActivity1.class);
				intent.putExtra("data", "reset");
				startActivity(intent);
				break;
			default:
				break;
			}
		}
		
	}
	
	@Override
	public void onBackPressed() {
		// The bean is cleared before the default handling finishes the activity.
		ResetData();
		super.onBackPressed();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Pairs with MobclickAgent.onPause to mark the analytics session for this screen.
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops references and dismisses the dialog in case it is still showing when the activity
		// goes away.
		intHashData=null;
		intent=null;
		if(dialog!=null){
			dialog.dismiss();
		}
	}
}
