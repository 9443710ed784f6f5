/*
 * Runs a three-step picker for province, city and area, shown as a grid of names under three tabs.
 * Each tab switch or grid tap starts LoadData, which fetches the level named by its integer
 * argument, using the parent ID held in RegistBean, and shows the list through a new grid adapter.
 * MARK_NUM, arrayListData and the three ID fields are shared by the listeners and the task: a tap
 * reads the row at its position from arrayListData, stores its SortID, fills the matching label
 * and moves on to the next tab. The confirm button joins the labels into one address and returns
 * it with the IDs as the activity result.
 */
package com.brarolix.yihutohz;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnevan.R;
import com.brarolix.yihutohz.adapter.ProvinceCityGridViewAdapter1;
import com.brarolix.yihutohz.bean.RegistBean;
import com.brarolix.yihutohz.net.GetJsonData;
import com.brarolix.yihutohz.utils.Conf;
import com.brarolix.yihutohz.view.CustomDialog;
import com.brarolix.yihutohz.view.ShowCustomToast;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

//我的地址 选择省份 城市 地区
public class ProvinceCityActivity1 extends Activity{ 
	/**
	 * Level the grid shows and a tap applies to: 0 province, 1 city, 2 area. Both tab changes and
	 * grid taps set it.
	 */
	private int MARK_NUM=0;

	/**
	 * Rows of the level on screen, read by their "SortID" and "SortName" keys. Each load and each
	 * clearGrid replaces it, so a tap indexes the latest list.
	 */
	private ArrayList<HashMap<String, Object>> arrayListData=null;
	
	/**
	 * Set once in ViewSize from the screen size; a 1920x1080 screen gives 192, 216 and 137.
	 */
	private int height10,width5,height14;
	
	/**
	 * Empty until a tap sets them; on confirm a missing city or area becomes "-1".
	 */
	private String ProID="";
	private String CityID="";
	private String AreaID="";
	
	private Dialog dialog;
	
	private ProvinceCityGridViewAdapter1 ProvinceCityAdapter;
	
	@ViewInject(R.id.province_city_top_back)TextView province_city_top_back;
	@ViewInject(R.id.province_city_top_relayout)RelativeLayout province_city_top_relayout;
	@ViewInject(R.id.province_city_tab)RadioGroup province_city_tab;
	@ViewInject(R.id.province_city_text_province)TextView province_city_text_province;
	@ViewInject(R.id.province_city_text_city)TextView province_city_text_city;
	@ViewInject(R.id.province_city_text_area)TextView province_city_text_area;
	@ViewInject(R.id.province_city_btn_sure)ImageView province_city_btn_sure;
	@ViewInject(R.id.province_city_gridview)GridView province_city_gridview;
	@ViewInject(R.id.province_city_province)RadioButton province_city_province;
	@ViewInject(R.id.province_city_city)RadioButton province_city_city;
	@ViewInject(R.id.province_city_area)RadioButton province_city_area;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.province_city1);
		
		// Must run after setContentView and before ViewSize and initView, which both use the
		// injected views.
		ViewUtils.inject(this);
		
		ViewSize();
		
		initView();
		
		// Loads provinces first. initView has to come before this, because the task's onPreExecute
		// shows the dialog built there.
		new LoadData().execute(0);
	}

	private void initView(){
		dialog = new CustomDialog(ProvinceCityActivity1.this, "数据加载中").createLoadingDialog();
		province_city_top_back.setOnClickListener(new ViewClick());
		province_city_btn_sure.setOnClickListener(new ViewClick());
		
		province_city_province.setOnCheckedChangeListener(new CheckChanged());
		province_city_city.setOnCheckedChangeListener(new CheckChanged());
		province_city_area.setOnCheckedChangeListener(new CheckChanged());
	}
	
	/**
	 * Reads Conf.ScreenMap, which needs "height" and "width" entries before this runs. The top bar
	 * gets a tenth of the height and the tab strip four fifths of the width, e.g. 1080 / 5 * 4 =
	 * 864.
	 */
	private void ViewSize(){
		height10=Conf.ScreenMap.get("height").intValue()/10;
		width5=Conf.ScreenMap.get("width").intValue()/5;
		height14=Conf.ScreenMap.get("height").intValue()/14;
		
		province_city_top_relayout.getLayoutParams().height=height10;
		province_city_tab.getLayoutParams().width=width5*4;
	}
	
	/**
	 * 点击置灰
	 */
	private void clearGrid(){
		// Binds an empty list, so the grid shows nothing and a tap finds no stale row.
		arrayListData=new ArrayList<HashMap<String,Object>>();
		ProvinceCityAdapter=new ProvinceCityGridViewAdapter1(this, arrayListData,height14);
		province_city_gridview.setAdapter(ProvinceCityAdapter);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Clears only this activity's copies, and only when it closes: stopped while the user is
		// away, it keeps them for the confirm. The IDs held in RegistBean and Conf keep their
		// values.
		if(isFinishing()){
			ProID="";
			CityID="";
			AreaID="";
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ProID="";
		CityID="";
		AreaID="";
	}
	
	/**
	 * gridview item 点击事件
	 *
	 */
	class ItemClick implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if(MARK_NUM==0){
				// Province tap: the city and area labels are kept only when the same province is
				// chosen again. Then its cities load and the city tab is checked.
				ProID=arrayListData.get(position).get("SortID").toString();
				String province_name=arrayListData.get(position).get("SortName").toString();
				RegistBean.PROVINCE_NUM1=ProID;
				if(province_city_text_province.getText().equals(province_name)){
					
				}else{
					province_city_text_city.setText("");
					province_city_text_area.setText("");
				}
				
				province_city_text_province.setText(province_name);
				
				new LoadData().execute(1);
				// Checking the tab also runs CheckChanged, which sets MARK_NUM to 1 and starts its
				// own level-1 load.
				province_city_city.setChecked(true);
				MARK_NUM=1;
			}else if(MARK_NUM==1){
				String city_name=arrayListData.get(position).get("SortName").toString();
				CityID=arrayListData.get(position).get("SortID").toString();
				RegistBean.CITY_NUM1=CityID;			
				if(province_city_text_city.getText().equals(city_name)){
					
				}else{
					province_city_text_area.setText("");
				}
				
				province_city_text_city.setText(city_name);
				
				new LoadData().execute(2);
				province_city_area.setChecked(true);
				MARK_NUM=2;
			}else if(MARK_NUM==2){
				// Area is the last level. The tap only records the choice and MARK_NUM stays 2, so
				// a further tap replaces the area.
				String area_name=arrayListData.get(position).get("SortName").toString();
				AreaID=arrayListData.get(position).get("SortID").toString();
				RegistBean.AREA_NUM1=AreaID;	
				Conf.AREA_NUM=AreaID;
				province_city_text_area.setText(area_name);
			}
			
		}
		
	}
	
	/**
	 * radiogroup 切换选中切换
	 *
	 */
	class CheckChanged implements CompoundButton.OnCheckedChangeListener{

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			// Only the newly checked button acts. The button being unchecked also fires, with
			// false, and is ignored.
			if(isChecked){
				switch (buttonView.getId()) {
				case R.id.province_city_province:
					MARK_NUM=0;
					new LoadData().execute(0);
					break;
				case R.id.province_city_city:
					MARK_NUM=1;
					if("".equals(RegistBean.CITY_NUM1)){//未选城市时清空列表
						clearGrid();
					}
					new LoadData().execute(1);
					break;
				case R.id.province_city_area:
					MARK_NUM=2;
					if("".equals(RegistBean.AREA_NUM1)){//未选地区时清空列表
						clearGrid();
					}
					new LoadData().execute(2);
					break;
				default:
					break;
				}
				
			}
		}
		
	}
	
	/**
	 * 异步加载数据
	 *
	 */
	class LoadData extends AsyncTask<Integer, ArrayList<HashMap<String, Object>>, ArrayList<HashMap<String, Object>>>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog.show();
		}

		@Override
		protected ArrayList<HashMap<String, Object>> doInBackground(
				Integer... params) {
			// Runs off the main thread and writes arrayListData directly. An argument other than
			// 0, 1 or 2 returns the list unchanged.
			if(params[0]==0){
				arrayListData = GetJsonData.getProvinceData();

			}else if(params[0]==1){
				Map<String, Object> map=new HashMap<String, Object>();
				// Uses the province ID that the last province tap stored in RegistBean.
				map.put("Province", RegistBean.PROVINCE_NUM1);
				arrayListData = GetJsonData.getCityData(map);

			}else if(params[0]==2){
				Map<String, Object> map=new HashMap<String, Object>();
				// Uses the city ID that the last city tap stored in RegistBean.
				map.put("City", RegistBean.CITY_NUM1);
				arrayListData = GetJsonData.getAreaData(map);

			}
			return arrayListData;
		}

		@Override
		protected void onPostExecute(
				ArrayList<HashMap<String, Object>> result) {
			super.onPostExecute(result);
			dialog.dismiss();
			// A null or empty result (a city with no areas, a network error) shows an empty grid,
			// as arrayListData, which a tap reads, holds no items then.
			if(result!=null && result.size()>0){
				ProvinceCityAdapter=new ProvinceCityGridViewAdapter1(ProvinceCityActivity1.this, result,height14);
				province_city_gridview.setAdapter(ProvinceCityAdapter);
				
				// The tap listener is attached only once a load returns rows.
				province_city_gridview.setOnItemClickListener(new ItemClick());
			}else{
				clearGrid();
			}
		}
		
	}
	
	/**
	 * 点击监听事件
	 *
	 */
	class ViewClick implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.province_city_top_back:
				ProvinceCityActivity1.this.finish();
				break;
			case R.id.province_city_btn_sure:
				//返回省份 城市 地区值
				if("".equals(province_city_text_province.getText().toString().trim())){
					ShowCustomToast.getShowToast().show(ProvinceCityActivity1.this, "地址不完整");
					return;
				}
				String address=province_city_text_province.getText().toString();
				if(!"".equals(province_city_text_city.getText().toString())){
					address+="-"+province_city_text_city.getText().toString();
				}else{
					CityID="-1";
					RegistBean.CITY_NUM1=CityID;
				}
				
				if(!"".equals(province_city_text_area.getText().toString())){
					address+="-"+province_city_text_area.getText().toString();
				}else{
					AreaID="-1";
					RegistBean.AREA_NUM1=AreaID;	
					Conf.AREA_NUM=AreaID;
				}
				Intent it=new Intent();
				it.putExtra("address", address);
				it.putExtra("ProID", ProID);
				it.putExtra("CityID", CityID);
				it.putExtra("AreaID", AreaID);
				// The caller reads "address", "ProID", "CityID" and "AreaID" from this result.
				// Going back instead finishes without setting a result.
				setResult(RESULT_OK, it);
				ProvinceCityActivity1.this.finish();
				break;
			default:
				break;
			}
		}
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Umeng session tracking; paired with the onPause call below.
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
}
