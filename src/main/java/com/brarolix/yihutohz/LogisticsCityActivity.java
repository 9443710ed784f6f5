/*
 * Lets the user pick an origin or destination place, province first and then city, or a
 * destination service type, and writes the choice into static holders (AboutCarDataBean,
 * ValueBean, Conf, RegistBean) that other screens read. The launching intent's "flag" extra
 * decides the direction and where control goes after a pick. onCreate sets up the views, then
 * reLoad uses the stored positions to decide whether to fetch provinces, cities or nothing.
 * LoadData fetches the list on a background task and binds it to the main grid with ItemClick,
 * which uses the MARK_NUM field to tell a province tap from a city tap. A province load also
 * starts LoadServerTypeData for the service grid, and a click on the address row runs
 * address_Gridview, which clears the stored chain for the current direction before reloading.
 */
package com.brarolix.yihutohz;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnevan.R;
import com.brarolix.yihutohz.adapter.LogisticGridViewAdapter;
import com.brarolix.yihutohz.bean.AboutCarDataBean;
import com.brarolix.yihutohz.bean.RegistBean;
import com.brarolix.yihutohz.bean.ValueBean;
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

public class LogisticsCityActivity extends Activity {

	/**
	 * Grid row height and button sizes as screen fractions, filled by ViewSize. MARK_NUM is 0
	 * while the main grid shows provinces and 1 while it shows cities, and ItemClick branches on
	 * it.
	 */
	private int height14, width5, height10, MARK_NUM = 0;
	/**
	 * Rows of the main grid. LoadData replaces this reference with the fetched list, and ItemClick
	 * indexes it by the tapped position, so it must be the same list the current adapter shows.
	 */
	private ArrayList<HashMap<String, Object>> arrayListData = new ArrayList<HashMap<String, Object>>();
	/**
	 * Rows of the circle grid, filled by LoadAreaData and read by AreaItemClick.
	 */
	private ArrayList<HashMap<String, Object>> arrayListAreaData = new ArrayList<HashMap<String, Object>>();
	private LogisticGridViewAdapter LogisticAdapter, LogisticAreaAdapter,OtherServiceAdapter;
	private Dialog dialog;
	/**
	 * tag and tag_val are handed to each new adapter to say which level and which direction it
	 * lists; tag_val is "from" or "to".
	 */
	private String ProID = "", CityID = "", AreaID = "", IsOpen, CircleID,
			tag = "province", tag_val = "from", area_tag = "circle";
	/**
	 * 0 while picking the origin and 1 while picking the destination; reLoad, addressText and the
	 * click handlers branch on it.
	 */
	private int WhereAbouts = 0;

	private String flag = "";
	/**
	 * Service-type rows from the last LoadServerTypeData run.
	 */
	private ArrayList<HashMap<String, Object>> otherHash = null;
	@ViewInject(R.id.check_province_text)
	TextView check_province_text;
	// 标题
	@ViewInject(R.id.province_city_top_relayout)
	RelativeLayout province_city_top_relayout;
	@ViewInject(R.id.province_city_top_back)
	TextView province_city_top_back;
	@ViewInject(R.id.province_city_top_title)
	TextView province_city_top_title;
	@ViewInject(R.id.province_city_top_search)
	ImageView province_city_top_search;

	// 系统定位区别始发地或者目的地的按钮布局
	@ViewInject(R.id.location_city_layout)
	LinearLayout location_city_layout;

	// 系统定位的按钮
	@ViewInject(R.id.location_city_text)
	TextView location_city_text;

	// 其他的布局
	@ViewInject(R.id.other_layout)
	LinearLayout other_layout;

	// 其他的gridview
	@ViewInject(R.id.other_gridview)
	GridView other_gridview;
	
	// 其他服务的gridview
	@ViewInject(R.id.other_service_gridview)
	GridView other_service_gridview;

	// 按钮出发地和目的地选择
	@ViewInject(R.id.province_city_from_to)
	RadioGroup province_city_from_to;
	@ViewInject(R.id.province_city_from)
	RadioButton province_city_from;
	@ViewInject(R.id.province_city_to)
	RadioButton province_city_to;

	// 确定按钮
	@ViewInject(R.id.province_city_btn_sure_layout)
	LinearLayout province_city_btn_sure_layout;
	@ViewInject(R.id.province_city_btn_sure)
	TextView province_city_btn_sure;
	
	//触摸地址的线性布局
	@ViewInject(R.id.province_city_address_layout)
	LinearLayout province_city_address_layout;
	
	//省市县区的线性布局
	@ViewInject(R.id.province_city_circle_layout)
	LinearLayout province_city_circle_layout;

	// 选择省市区名称的Gridview
	@ViewInject(R.id.province_city_gridview)
	GridView province_city_gridview;

	// 地址
	@ViewInject(R.id.province_city_check)
	TextView province_city_check;
	
	private Intent mIntent;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.province_city);
		// Binds the @ViewInject fields; this must run before ViewSize and initView touch any view.
		ViewUtils.inject(this);
		Intent intent = getIntent();
		// May be null when the extra is absent. Every comparison puts the constant first, so a
		// null flag falls through to the final destination branch.
		flag = intent.getStringExtra("flag");

		province_city_from_to.setVisibility(View.GONE);

		// ViewSize runs first because initView sizes buttons from height10, height14 and width5.
		ViewSize();
		initView();
		// From the home screen: choose a destination, with the search icon and the service grid
		// shown.
		if ("index".equals(flag)) {
			province_city_top_search.setVisibility(View.VISIBLE);
			province_city_from_to.setVisibility(View.GONE);
			province_city_btn_sure.setVisibility(View.GONE);
			province_city_top_title.setText("请选择");
			WhereAbouts = 1;
			tag_val = "to";
			other_layout.setVisibility(View.VISIBLE);
		} else if ("index_top".equals(flag)) {
			location_city_layout.setVisibility(View.VISIBLE);
			location_city_text.setText(Conf.LocationCity);
			province_city_from_to.setVisibility(View.GONE);
			province_city_btn_sure.setVisibility(View.GONE);
			province_city_top_title.setText("请选择");
			MARK_NUM = 1;
			WhereAbouts = 0;
			tag_val = "from";
		} else if ("start".equals(flag)) {
			location_city_layout.setVisibility(View.VISIBLE);
			location_city_text.setText("暂无定位");
			location_city_text.setBackgroundResource(R.drawable.business);
			province_city_from_to.setVisibility(View.GONE);
			province_city_btn_sure.setVisibility(View.GONE);
			province_city_top_title.setText("请选择");
			WhereAbouts = 0;
			tag_val = "from";
		} else {
			// Any other flag, null included, chooses the destination. The service grid is offered
			// only while no destination province is stored.
			province_city_from_to.setVisibility(View.GONE);
			province_city_top_title.setText("选择目的地");
			WhereAbouts = 1;
			tag_val = "to";
			if("-1".equals(ValueBean.getEndP1())){
				other_layout.setVisibility(View.VISIBLE);
			}else{
				other_layout.setVisibility(View.GONE);
			}
			
		}

		// Fetches the list that matches the stored selection for the chosen direction.
		reLoad();
	}

	// 初始化
	private void initView() {
		// This one loading dialog is shared by LoadData and LoadAreaData.
		dialog = new CustomDialog(this, "数据加载中").createLoadingDialog();
		// Highlights the located-city button while the stored origin came from it.
		if (ValueBean.isCheckLoc) {
			location_city_text.setBackgroundResource(R.drawable.business_select);
		} else {
			location_city_text.setBackgroundResource(R.drawable.business);
		}
		location_city_text.setOnClickListener(new ViewClick());
		province_city_top_back.setOnClickListener(new ViewClick());
		province_city_top_search.setOnClickListener(new ViewClick());
		province_city_btn_sure.setOnClickListener(new ViewClick());
		province_city_address_layout.setOnClickListener(new ViewClick());
		
		province_city_from.setOnCheckedChangeListener(new CheckChanged());
		province_city_to.setOnCheckedChangeListener(new CheckChanged());

		// Worked example on a 1080x1920 screen: width5 is 216 and height10 is 192, so the button
		// is 432 wide and (192/3)*2 = 128 high.
		province_city_btn_sure.getLayoutParams().width = width5 * 2;
		province_city_btn_sure.getLayoutParams().height = (height10 / 3) * 2;
		location_city_text.getLayoutParams().height = height14;
		location_city_text.getLayoutParams().width = width5;
	}

	// 动态获取数据高度宽度
	private void ViewSize() {
		// Integer division of the screen size stored in Conf.ScreenMap; for a height of 1920,
		// height10 is 192 and height14 is 137.
		height10 = Conf.ScreenMap.get("height") / 10;
		width5 = Conf.ScreenMap.get("width") / 5;
		height14 = Conf.ScreenMap.get("height") / 14;

		province_city_top_relayout.getLayoutParams().height = height10;
		province_city_btn_sure_layout.getLayoutParams().height = height10;
		province_city_from_to.getLayoutParams().height = height10;
	}

	// 重新加载
	private void reLoad() {
		// Origin: the grid goes straight to a city list, with no province step here, and only when
		// no origin city is stored. Otherwise nothing loads and the stored address is shown.
		if (WhereAbouts == 0) {
			check_province_text.setText(AboutCarDataBean.From_address1);
			// 显示 城市选项
			province_city_address_layout.setVisibility(View.VISIBLE);
			// 省市县
			tag = "city";
			if (AboutCarDataBean.City_Position1 == -1) {
				// 隐藏 城市选项和圈子选项
				province_city_address_layout.setVisibility(View.GONE);
				province_city_circle_layout.setVisibility(View.GONE);
				province_city_address_layout.setVisibility(View.GONE);
				// 选择地址
				MARK_NUM = 1;
				// 加载方法
				new LoadData().execute(1);
			}
		} else if (WhereAbouts == 1) {
			// Destination: with no province stored, the province list loads and MARK_NUM stays as
			// the caller set it. With a province but no city, that province's cities load with
			// MARK_NUM 1.
			if (AboutCarDataBean.To_Province_Position1 == -1) {
				// 隐藏 城市选项和圈子选项
				province_city_circle_layout.setVisibility(View.GONE);
				province_city_address_layout.setVisibility(View.GONE);
				// 加载方法
				new LoadData().execute(0);
			} else {
				check_province_text.setText(AboutCarDataBean.To_address1);
				// 显示 城市选项
				province_city_address_layout.setVisibility(View.VISIBLE);
				// 省市县
				tag = "city";
				if (AboutCarDataBean.To_City_Position1 == -1) {
					// 选择地址
					MARK_NUM = 1;
					// 加载方法
					new LoadData().execute(1);
				}
			}

		}
	}

	/**
	 * Empties the circle grid by giving it a new adapter over a new empty list; it passes tag, not
	 * area_tag.
	 */
	private void clearCircleGrid() {
		arrayListAreaData = new ArrayList<HashMap<String, Object>>();
		LogisticAreaAdapter = new LogisticGridViewAdapter(LogisticsCityActivity.this,
				arrayListAreaData, height14, tag, tag_val);
		other_gridview.setAdapter(LogisticAreaAdapter);
	}

	/**
	 * Origin text is replaced on each call, while destination text is appended to. For example,
	 * picking province A then city B gives the destination "AB", because the province tap clears
	 * To_address1 first. addressText("") clears the origin but leaves the destination unchanged.
	 */
	private void addressText(String text) {
		String str;
		if (WhereAbouts == 0) {
			AboutCarDataBean.From_address1 = "";
			str = AboutCarDataBean.From_address1;
			AboutCarDataBean.From_address1 = str + text;
			check_province_text.setText(AboutCarDataBean.From_address1);
		} else if (WhereAbouts == 1) {

			str = AboutCarDataBean.To_address1;
			AboutCarDataBean.To_address1 = str + text;
			check_province_text.setText(AboutCarDataBean.To_address1);
		}
	}

	/**
	 * Background fetch of the main grid's list. The integer argument picks provinces (0) or cities
	 * (1), and the pre and post steps run on the UI thread around it.
	 */
	class LoadData extends
			AsyncTask<Integer, ArrayList<HashMap<String, Object>>, ArrayList<HashMap<String, Object>>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog.show();
			// Clears the list and binds it empty while the fetch runs, so the old rows disappear.
			arrayListData.clear();
			LogisticAdapter = new LogisticGridViewAdapter(
					LogisticsCityActivity.this, arrayListData, height14, tag,
					tag_val);
			province_city_gridview.setAdapter(LogisticAdapter);
		}

		@Override
		protected ArrayList<HashMap<String, Object>> doInBackground(
				Integer... params) {
			// 0 fetches provinces and also starts the service-type load. 1 fetches cities: all
			// open cities for the origin flows, or otherwise the cities of
			// RegistBean.PROVINCE_NUM, which the caller sets before executing.
			if (params[0] == 0) {
				arrayListData = GetJsonData.getProvinceByRegionData();
				new LoadServerTypeData().execute();
			} else if (params[0] == 1) {
				if("index_top".equals(flag)||"start".equals(flag)){
					arrayListData = GetJsonData.getCityListByOpenData();
				}else{
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("Province", RegistBean.PROVINCE_NUM);
					arrayListData = GetJsonData.getCityData(map);
				}
			}
			// Replaces the field so ItemClick indexes the same list the new adapter shows; any
			// other argument returns the cleared list.
			return arrayListData;
		}

		@Override
		protected void onPostExecute(
				final ArrayList<HashMap<String, Object>> result) {
			super.onPostExecute(result);
			dialog.dismiss();
			// On a null or empty result, the empty adapter from onPreExecute stays and no new
			// click listener is attached.
			if (result != null && result.size() > 0) {
				LogisticAdapter = new LogisticGridViewAdapter(
						LogisticsCityActivity.this, result, height14, tag,
						tag_val);
				province_city_gridview.setAdapter(LogisticAdapter);
				province_city_gridview.setOnItemClickListener(new ItemClick());
			}
		}
	}

	/**
	 * Background fetch of the service types shown in other_service_gridview, started by a province
	 * load.
	 */
	class LoadServerTypeData extends
			AsyncTask<Integer, ArrayList<HashMap<String, Object>>, ArrayList<HashMap<String, Object>>> {

		@Override
		protected ArrayList<HashMap<String, Object>> doInBackground(Integer... params) {
			otherHash = GetJsonData.getServiceTypeData(null);
			return otherHash;
		}
		
		protected void onPostExecute(final ArrayList<HashMap<String, Object>> result) {
			super.onPostExecute(result);
			// Service rows use the "service" tag. Tapping one clears any destination province or
			// city.
			if (result != null && result.size() > 0) {
				OtherServiceAdapter = new LogisticGridViewAdapter(
						LogisticsCityActivity.this, result, height14, "service",
						"");
				other_service_gridview.setAdapter(OtherServiceAdapter);
				other_service_gridview.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,final int position, long id) {
						// SortID "999999" opens the truck search form instead of being stored as a
						// destination service.
						if("999999".equals(result.get(position).get("SortID").toString())){
							mIntent = new Intent(LogisticsCityActivity.this, SearchTruckActivity.class);
							startActivity(mIntent);
						}else{
						
							// The reset through the address row must come first: address_Gridview
							// empties To_address1 and Ending, and the service name written below
							// has to survive it.
							province_city_address_layout.performClick();;
							AboutCarDataBean.Other_Service_Position = position;
							ValueBean.setEndP1("-1");
							ValueBean.setEndC1("-1");
							ValueBean.setEndA1("-1");
							ValueBean.setEndCircle1("-1");
							ValueBean.setEnding("-1");
							AboutCarDataBean.To_Province_Position1 = -1;
							AboutCarDataBean.To_City_Position1 = -1;
							AboutCarDataBean.To_Area_Position1 = -1;
							AboutCarDataBean.To_Circle_Position1 = -1;
							ValueBean.setOther_Service(result.get(position).get("SortID").toString());
							AboutCarDataBean.To_address1 = result.get(position).get("SortName").toString();
							
							// Redraws the service grid after the stored service position changed.
							OtherServiceAdapter.notifyDataSetChanged();
							if ("index".equals(flag)){
								Intent intent = new Intent(LogisticsCityActivity.this,SearchLogisticsActivity.class);
								startActivity(intent);
							} else {
								Intent it = new Intent();
								// The caller is told a selection was
								// made, but this path does not finish the activity.
								setResult(RESULT_OK, it);
							}
						}
					}
				});
			}
		}

	}

	/**
	 * Switching direction restarts at the province level and reloads from that direction's stored
	 * positions.
	 */
	class CheckChanged implements OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

			// Only the newly checked button acts; the button that gets unchecked also fires with
			// isChecked false and is ignored.
			if (isChecked) {
				switch (buttonView.getId()) {
				case R.id.province_city_from:
					location_city_text.setText(Conf.LocationCity);
					location_city_layout.setVisibility(View.VISIBLE);
					// 重新加载
					WhereAbouts = 0;
					MARK_NUM = 0;
					tag = "province";
					tag_val = "from";
					addressText("");
					other_layout.setVisibility(View.GONE);
					reLoad();
					// Conf.tag_from is true after the address row starts a pick and false once an
					// origin city is chosen, so the grid reappears only for an unfinished pick.
					if (Conf.tag_from) {
						province_city_gridview.setVisibility(View.VISIBLE);
						province_city_check.setVisibility(View.VISIBLE);
					}else{
						province_city_gridview.setVisibility(View.GONE);
						province_city_check.setVisibility(View.GONE);
					}
					break;
				case R.id.province_city_to:
					// 重新加载
					location_city_layout.setVisibility(View.GONE);
					WhereAbouts = 1;
					MARK_NUM = 0;
					tag = "province";
					tag_val = "to";
					addressText("");
					other_layout.setVisibility(View.VISIBLE);
					reLoad();
					if (Conf.tag_to) {
						province_city_gridview.setVisibility(View.VISIBLE);
						province_city_check.setVisibility(View.VISIBLE);
					}else{
						province_city_gridview.setVisibility(View.GONE);
						province_city_check.setVisibility(View.GONE);
					}
					break;
				default:
					break;
				}
			}
		}
	}

	/**
	 * One handler for every clickable view, switching on the view id.
	 */
	class ViewClick implements OnClickListener {

		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.province_city_top_back:
				// Leaving is blocked until an origin is stored, with "-1" or "" meaning none.
				if ("-1".equals(ValueBean.getStarting()) || "".equals(ValueBean.getStarting())) {
					ShowCustomToast.getShowToast().show(LogisticsCityActivity.this, "请选择出发城市");
				} else {
					// 首页的下拉进来选择的
					if ("index_top".equals(flag)) {
						// From the home drop-down, the tab host is started again before finishing.
						Intent intent = new Intent(LogisticsCityActivity.this,TabHostActivity.class);
						startActivity(intent);
						finish();
					} else {
						finish();
					}
				}
				break;
			case R.id.province_city_btn_sure:
				// 未选目的地也未选其他服务时按全国处理
				if (("-1".equals(ValueBean.getEnding()) || "".equals(ValueBean.getEnding()))
						&& (ValueBean.getOther_Service() == null || "".equals(ValueBean.getOther_Service())
								|| "-1".equals(ValueBean.getOther_Service()))) {
					AboutCarDataBean.To_address1 = "全国";
				}
				// From the home screen the choice is forwarded to the logistics search; otherwise
				// it goes back to the caller as RESULT_OK with an empty intent. finish runs in
				// both cases.
				if ("index".equals(flag)) {
					Intent intent_logistics = new Intent(LogisticsCityActivity.this,
							SearchLogisticsActivity.class);
					startActivity(intent_logistics);
				} else {
					Intent it = new Intent();
					setResult(RESULT_OK, it);
				}
				finish();
				break;
			case R.id.province_city_top_search:
				// Opens the truck search screen with the "tag" extra set to "logistic".
				Intent intent = new Intent(LogisticsCityActivity.this,
						TruckSearchActivity.class);
				intent.putExtra("tag", "logistic");
				startActivity(intent);
				break;
			case R.id.location_city_text:
				// The reset must come first: address_Gridview sets Starting to "-1", and that
				// would overwrite the located city written next.
				province_city_address_layout.performClick();
				location_city_text.setBackgroundResource(R.drawable.business_select);
				ValueBean.setStartC1(Conf.City);
				ValueBean.setStarting(Conf.City);
				RegistBean.CITY_NUM = Conf.City;
				ValueBean.isCheckLoc = true;
				Conf.Check_City = Conf.City;
				Conf.Check_City_Name = Conf.LocationCity;
				// Conf.IsOpen picks the tab host for "1" or the prompt screen for "0"; any other
				// value starts neither, and the screen finishes either way.
				if ("1".equals(Conf.IsOpen)) {
					Intent intent_tab = new Intent(LogisticsCityActivity.this,
							TabHostActivity.class);
					startActivity(intent_tab);
				} else if ("0".equals(Conf.IsOpen)) {
					Intent intent_prompt = new Intent(
							LogisticsCityActivity.this, PromptActivity.class);
					startActivity(intent_prompt);
				}
				finish();
				break;
			case R.id.province_city_address_layout:
				address_Gridview();
				break;
			default:
				break;
			}
		}

		// 点击地址按钮跳转到对应的GridView选项界面去
		private void address_Gridview() {
			province_city_check.setVisibility(View.VISIBLE);
			province_city_gridview.setVisibility(View.VISIBLE);
			// Sets every stored level of the current direction to -1 so reLoad starts again from
			// the top, and marks the pick as in progress through Conf.tag_from or Conf.tag_to.
			if (WhereAbouts == 0) {
				tag = "province";
				tag_val = "from";
				AboutCarDataBean.Province_Position1 = -1;
				AboutCarDataBean.City_Position1 = -1;
				AboutCarDataBean.Area_Position1 = -1;
				AboutCarDataBean.Circle_Position1 = -1;
				ValueBean.setStarting("-1");
				Conf.tag_from = true;
			} else if (WhereAbouts == 1) {
				tag = "province";
				tag_val = "to";
				AboutCarDataBean.To_Province_Position1 = -1;
				AboutCarDataBean.To_City_Position1 = -1;
				AboutCarDataBean.To_Area_Position1 = -1;
				AboutCarDataBean.To_Circle_Position1 = -1;
				ValueBean.setEnding("-1");
				Conf.tag_to = true;
				other_layout.setVisibility(View.VISIBLE);
				AboutCarDataBean.To_address1 = "";
			}
			// The next grid tap is treated as a province tap.
			MARK_NUM = 0;
			check_province_text.setText("");
			province_city_check.setText("选择省");
			clearCircleGrid();
			reLoad();
		}
	}

	// GridView的ItemClik点击事件
	class ItemClick implements OnItemClickListener {
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Province tap: stores the province and resets city, area and circle to "-1". A
			// destination province also clears any chosen service.
			if (MARK_NUM == 0) {
				tag = "city";
				ProID = arrayListData.get(position).get("SortID").toString();
				String pro_name = arrayListData.get(position).get("SortName")
						.toString();

				if (WhereAbouts == 0) {
					tag_val = "from";
					AboutCarDataBean.From_address1 = "";
					AboutCarDataBean.Province_Position1 = position;
					ValueBean.setStartP1(ProID);
					ValueBean.setStartC1("-1");
					ValueBean.setStartA1("-1");
					ValueBean.setStartCircle1("-1");
					ValueBean.setStarting(ProID);
					location_city_text
							.setBackgroundResource(R.drawable.business);
					ValueBean.isCheckLoc = false;
				} else if (WhereAbouts == 1) {
					tag_val = "to";
					AboutCarDataBean.To_address1 = "";
					AboutCarDataBean.To_Province_Position1 = position;
					ValueBean.setEndP1(ProID);
					ValueBean.setEndC1("-1");
					ValueBean.setEndA1("-1");
					ValueBean.setEndCircle1("-1");
					ValueBean.setEnding(ProID);
					ValueBean.setOther_Service("-1");
					AboutCarDataBean.Other_Service_Position = -1;
					// The service types may not be in yet (or came back empty): no adapter then.
					if (OtherServiceAdapter != null)
						OtherServiceAdapter.notifyDataSetChanged();
					other_layout.setVisibility(View.GONE);
				}
				LogisticAdapter.notifyDataSetChanged();
				// Set before LoadData(1) below, whose background step reads it to fetch this
				// province's cities.
				RegistBean.PROVINCE_NUM = ProID;
				addressText(pro_name);
				// From the home screen a province is enough. Elsewhere the same grid switches to
				// cities and MARK_NUM moves to 1.
				if ("index".equals(flag)) {
					Intent intent = new Intent(LogisticsCityActivity.this,
							SearchLogisticsActivity.class);
					startActivity(intent);
					finish();
				} else {

					province_city_check.setVisibility(View.VISIBLE);
					province_city_address_layout.setVisibility(View.VISIBLE);
					new LoadData().execute(1);
					MARK_NUM = 1;
					province_city_check.setText("选择市");
				}
			} else if (MARK_NUM == 1) {
				// City tap: stores the city. For the origin, the province code, latitude and
				// longitude come from the city row itself, which also covers lists loaded without
				// a province tap.
				tag = "area";
				String city_name = arrayListData.get(position).get("SortName")
						.toString();
				CityID = arrayListData.get(position).get("SortID").toString();

				if (WhereAbouts == 0) {
					tag_val = "from";
					AboutCarDataBean.City_Position1 = position;
					ValueBean.setStartC1(CityID);
					ValueBean.setStarting(CityID);
					Conf.tag_from = false;
					province_city_gridview.setVisibility(View.GONE);
					province_city_check.setVisibility(View.GONE);
					ProID = arrayListData.get(position).get("Province_Code").toString();
					LogisticAdapter.notifyDataSetChanged();
					RegistBean.PROVINCE_NUM = ProID;
					AboutCarDataBean.From_address1 = "";
					ValueBean.setStartP1(ProID);
					ValueBean.setStartA1("-1");
					ValueBean.setStartCircle1("-1");
					// A null lat or lng throws on toString, and non-numeric text makes
					// Double.valueOf throw NumberFormatException.
					Conf.Latitude = Double.valueOf(arrayListData.get(position).get("lat").toString());
					Conf.Longitude = Double.valueOf(arrayListData.get(position).get("lng").toString());
					location_city_text.setBackgroundResource(R.drawable.business);
					ValueBean.isCheckLoc = false;
				} else if (WhereAbouts == 1) {
					tag_val = "to";
					AboutCarDataBean.To_City_Position1 = position;
					ValueBean.setEndC1(CityID);
					ValueBean.setEnding(CityID);
					Conf.tag_to = false;
					province_city_gridview.setVisibility(View.GONE);
					province_city_check.setVisibility(View.GONE);
				}
				LogisticAdapter.notifyDataSetChanged();
				RegistBean.CITY_NUM = CityID;
				addressText(city_name);

				// The origin flows leave here: IsOpen "1" opens the tab host and "0" the prompt
				// screen, and the screen finishes even for other values.
				if ("start".equals(flag)||"index_top".equals(flag)) {
					Conf.Check_City = CityID;
					Conf.Check_City_Name = city_name;
					IsOpen = arrayListData.get(position).get("IsOpen").toString();
					if ("1".equals(IsOpen)) {
						Intent intent = new Intent(LogisticsCityActivity.this,
								TabHostActivity.class);
						startActivity(intent);
					} else if ("0".equals(IsOpen)) {
						Intent intent = new Intent(LogisticsCityActivity.this,
								PromptActivity.class);
						startActivity(intent);
					}
					finish();
				}
			}
		}
	}

	//根据城市代码加载区域
	class LoadAreaData
			extends
			AsyncTask<Void, ArrayList<HashMap<String, Object>>, ArrayList<HashMap<String, Object>>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog.show();
			// Loads circles for the city code in Conf.AREA_NUM into the second grid, where
			// AreaItemClick then handles taps.
			arrayListAreaData.clear();
			LogisticAreaAdapter = new LogisticGridViewAdapter(
					LogisticsCityActivity.this, arrayListAreaData, height14,
					area_tag, tag_val);
			other_gridview.setAdapter(LogisticAreaAdapter);
		}

		@Override
		protected ArrayList<HashMap<String, Object>> doInBackground(
				Void... params) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("City", Conf.AREA_NUM);
			arrayListAreaData = GetJsonData.getCircleData(map);
			return arrayListAreaData;
		}

		@Override
		protected void onPostExecute(
				ArrayList<HashMap<String, Object>> result) {
			super.onPostExecute(result);
			dialog.dismiss();
			if (result != null && result.size() > 0) {
				LogisticAreaAdapter = new LogisticGridViewAdapter(
						LogisticsCityActivity.this, result, height14,
						area_tag, tag_val);
				other_gridview.setAdapter(LogisticAreaAdapter);
				other_gridview.setOnItemClickListener(new AreaItemClick());
			}
		}
	}

	// GridView的ItemClik点击事件
	class AreaItemClick implements OnItemClickListener {
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Stores the circle for the current direction and returns its name and id to the
			// caller as RESULT_OK extras "circle" and "CircleID"; the screen stays open.
			String circle_name = arrayListAreaData.get(position).get("SortName")
					.toString();
			CircleID = arrayListAreaData.get(position).get("SortID").toString();
			if (WhereAbouts == 0) {
				tag_val = "from";
				AboutCarDataBean.Circle_Position1 = position;
				ValueBean.setStartCircle1(CircleID);
			} else if (WhereAbouts == 1) {
				tag_val = "to";
				AboutCarDataBean.To_Circle_Position1 = position;
				ValueBean.setEndCircle1(CircleID);
			}
			LogisticAreaAdapter.notifyDataSetChanged();
			RegistBean.CIRCLE_NUM = CircleID;
			Intent it = new Intent();
			it.putExtra("circle", circle_name);
			it.putExtra("CircleID", CircleID);
			setResult(RESULT_OK, it);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Clears the ids picked on this visit; the selection kept in the static holders stays.
		ProID = "";
		CityID = "";
		AreaID = "";
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A load started just before the screen finished (the located-city button) must not
		// leave its dialog on a window that is gone.
		dialog.dismiss();
		ProID = "";
		CityID = "";
		AreaID = "";
	}

	protected void onResume() {
		super.onResume();
		// Reports the screen's resume to the analytics agent; onPause reports the matching pause.
		MobclickAgent.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);

	}
}
