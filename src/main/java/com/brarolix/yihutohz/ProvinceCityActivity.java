/*
 * Lets the user pick a place level by level, province then city then area, and then a circle under
 * the area, for either the origin or the destination of a trip, and hands the chosen IDs back to
 * the caller. The picks live in static fields shared with the rest of the app: AboutCarDataBean
 * keeps grid positions and the address text, ValueBean keeps the IDs for each side, and RegistBean
 * and Conf keep the IDs the loaders query by. MARK_NUM says which level the main grid shows. Each
 * tap in ItemClick stores its pick, sets the ID the next query reads and starts LoadData for the
 * next level; an area tap instead starts LoadAreaData for the circle grid. reLoad rebuilds the
 * screen from the stored picks whenever the side changes or the picks are cleared.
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
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnevan.R;
import com.brarolix.yihutohz.adapter.ProvinceCityGridViewAdapter;
import com.brarolix.yihutohz.bean.AboutCarDataBean;
import com.brarolix.yihutohz.bean.RegistBean;
import com.brarolix.yihutohz.bean.ValueBean;
import com.brarolix.yihutohz.net.GetJsonData;
import com.brarolix.yihutohz.utils.Conf;
import com.brarolix.yihutohz.view.CustomDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ProvinceCityActivity extends Activity {

	@ViewInject(R.id.province_city_top_back)
	TextView province_city_top_back;

	@ViewInject(R.id.province_city_btn_sure)
	TextView province_city_btn_sure;

	@ViewInject(R.id.province_city_top_relayout)
	RelativeLayout province_city_top_relayout;

	@ViewInject(R.id.province_city_btn_sure_layout)
	LinearLayout province_city_btn_sure_layout;

	@ViewInject(R.id.province_city_address_layout)
	LinearLayout province_city_address_layout;

	@ViewInject(R.id.province_city_from_to)
	RadioGroup province_city_from_to;

	@ViewInject(R.id.province_city_from)
	RadioButton province_city_from;

	@ViewInject(R.id.province_city_to)
	RadioButton province_city_to;

	@ViewInject(R.id.province_city_circle_layout)
	LinearLayout province_city_circle_layout;

	@ViewInject(R.id.province_city_gridview)
	GridView province_city_gridview;
	@ViewInject(R.id.other_gridview)
	GridView other_gridview;

	@ViewInject(R.id.check_province_text)
	TextView check_province_text;
	@ViewInject(R.id.province_city_check)
	TextView province_city_check;
	
	@ViewInject(R.id.province_city_top_title)
	TextView province_city_top_title;
	
	/**
	 * Adapter of the province, city or area grid; it is replaced on each LoadData run, and
	 * ItemClick calls notifyDataSetChanged on it after storing a pick.
	 */
	private ProvinceCityGridViewAdapter ProvinceCityAdapter;

	/**
	 * Adapter of the circle grid, replaced by LoadAreaData and clearCircleGrid; AreaItemClick
	 * notifies it after a circle pick.
	 */
	private ProvinceCityGridViewAdapter ProvinceCityAreaAdapter;

	/**
	 * Screen height over 10 and over 14, and width over 5, set by ViewSize from Conf.ScreenMap; a
	 * 1920 by 1080 screen gives 192, 137 and 216.
	 */
	private int height10, width5, height14;

	/**
	 * Loading dialog shown in each task's onPreExecute and dismissed in onPostExecute; it is built
	 * in initView, so no task may start before initView runs.
	 */
	private Dialog dialog;

	/**
	 * Level the main grid currently lists and the next ItemClick tap picks: 0 province, 1 city, 2
	 * area.
	 */
	private int MARK_NUM = 0;

	// 存放数据的集合
	private ArrayList<HashMap<String, Object>> arrayListData = new ArrayList<HashMap<String, Object>>();

	// 存放区域数据集合
	private ArrayList<HashMap<String, Object>> arrayListAreaData = new ArrayList<HashMap<String, Object>>();

	/**
	 * IDs of this visit's province, city and area taps; onStop and onDestroy clear them.
	 */
	private String ProID = "";
	private String CityID = "";
	private String AreaID = "";
	/**
	 * ID of the last circle tapped, null until a circle is tapped.
	 */
	private String CircleID;

	/**
	 * tag names the level handed to the grid adapter and tag_val the side; both must be set before
	 * a load starts, because both task callbacks pass them to the adapter. area_tag is the fixed
	 * level name for the circle grid.
	 */
	private String tag = "province";
	private String tag_val = "from";
	private String area_tag = "circle";

	private int WhereAbouts = 0;//0是出发地1是目的地

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.province_city);
		// Fills the @ViewInject fields; every later step reads them, so this must follow
		// setContentView and precede ViewSize.
		ViewUtils.inject(this);
		
		flag = getIntent().getStringExtra("flag");
		// The radio group is hidden in every mode and nothing shows it again, so the side comes
		// only from flag.
		province_city_from_to.setVisibility(View.GONE);
		// ViewSize must run before initView, which sizes the confirm button from width5 and
		// height10.
		ViewSize();
		initView();
		// A null extra is handled because equals is called on the literal. "from" opens on the
		// origin side, the others on the destination side; "index" only hides the back button,
		// the radio group and the confirm button.
		if("index".equals(flag)){
			province_city_top_back.setVisibility(View.GONE);
			province_city_from_to.setVisibility(View.GONE);
			province_city_btn_sure.setVisibility(View.GONE);
			province_city_top_title.setText("选择目的地");
			WhereAbouts = 1;
			tag_val = "to";
		}else if("from".equals(flag)){
			// WhereAbouts and tag_val start on the origin side.
			province_city_top_title.setText("选择出发地");
		}else {
			// Checking this button runs CheckChanged, which switches to the destination side and
			// calls reLoad.
			province_city_to.setChecked(true);
			province_city_top_title.setText("选择目的地");
			WhereAbouts = 1;
			tag_val = "to";
		}
		
		// Builds the grids from the picks stored by earlier visits.
		reLoad();
	}

	private void initView() {
		dialog = new CustomDialog(this, "数据加载中").createLoadingDialog();
		province_city_top_back.setOnClickListener(new ViewClick());
		province_city_btn_sure.setOnClickListener(new ViewClick());
		province_city_address_layout.setOnClickListener(new ViewClick());

		province_city_from.setOnCheckedChangeListener(new CheckChanged());
		province_city_to.setOnCheckedChangeListener(new CheckChanged());

		// The confirm button is two fifths of the screen wide and two thirds of a bar high;
		// height10 / 3 is divided first, so a 192 px bar gives 64 * 2 = 128.
		province_city_btn_sure.getLayoutParams().width = width5 * 2;
		province_city_btn_sure.getLayoutParams().height = height10 / 3 * 2;
	}

	private void ViewSize() {
		// Conf.ScreenMap must already hold height and width; the integer divisions round down.
		height10 = Conf.ScreenMap.get("height") / 10;
		width5 = Conf.ScreenMap.get("width") / 5;
		height14 = Conf.ScreenMap.get("height") / 14;
		province_city_top_relayout.getLayoutParams().height = height10;
		province_city_btn_sure_layout.getLayoutParams().height = height10;
		province_city_from_to.getLayoutParams().height = height10;
	}

	/**
	 * Puts the screen back at the deepest level stored for the current side. The origin side
	 * always restarts at the province list and only shows its saved address. The destination side
	 * reopens at the city list when only a province is stored, at the area list once a city is
	 * stored, and also reloads its circles when a circle is stored.
	 */
	private void reLoad() {
		if (WhereAbouts == 0) {
			if (AboutCarDataBean.Province_Position == -1) {
				province_city_circle_layout.setVisibility(View.GONE);
				province_city_address_layout.setVisibility(View.GONE);
			} else {
				check_province_text.setText(AboutCarDataBean.From_address);
				province_city_address_layout.setVisibility(View.VISIBLE);
			}
			// MARK_NUM is not touched here; every caller leaves it at 0 for the origin side,
			// matching the province list.
			new LoadData().execute(0);
		} else if (WhereAbouts == 1) {
			if (AboutCarDataBean.To_Province_Position == -1) {
				province_city_circle_layout.setVisibility(View.GONE);
				province_city_address_layout.setVisibility(View.GONE);
				new LoadData().execute(0);
			} else {
				check_province_text.setText(AboutCarDataBean.To_address);
				province_city_address_layout.setVisibility(View.VISIBLE);
				tag = "city";
				// The lists are those of the destination's own province, city and area as ValueBean
				// keeps them; origin picks and the located origin overwrite RegistBean and Conf.
				RegistBean.PROVINCE_NUM = ValueBean.getEndP();
				if (AboutCarDataBean.To_City_Position == -1) {
					MARK_NUM = 1;
					new LoadData().execute(1);
				} else {
					tag = "area";
					RegistBean.CITY_NUM = ValueBean.getEndC();
					// The area list loads whether or not an area is stored; only a stored area can
					// lead on to its circles.
					if (AboutCarDataBean.To_Area_Position == -1) {
						MARK_NUM = 2;
						new LoadData().execute(2);
					} else {
						MARK_NUM = 2;
						new LoadData().execute(2);
						if (AboutCarDataBean.To_Circle_Position == -1) {
							province_city_circle_layout.setVisibility(View.GONE);
						} else {
							province_city_circle_layout
									.setVisibility(View.VISIBLE);
							// LoadAreaData queries by Conf.AREA_NUM, so it must be set before
							// execute.
							Conf.AREA_NUM = ValueBean.getEndA();
							new LoadAreaData().execute();
						}
					}
				}
			}
		}
	}

	/**
	 * Swaps in a fresh empty list and adapter for the circle grid, so circles of the cleared area
	 * no longer show.
	 */
	private void clearCircleGrid() {
		arrayListAreaData = new ArrayList<HashMap<String, Object>>();
		ProvinceCityAreaAdapter = new ProvinceCityGridViewAdapter(this,
				arrayListAreaData, height14, tag, tag_val);
		other_gridview.setAdapter(ProvinceCityAreaAdapter);
	}

	/**
	 * Appends text to the current side's address and shows it; with an empty string it only
	 * refreshes the label. After a province tap empties the address, picks named A then B leave
	 * "AB".
	 */
	private void addressText(String text) {
		if (WhereAbouts == 0) {
			AboutCarDataBean.From_address += text;
			check_province_text.setText(AboutCarDataBean.From_address);
		} else if (WhereAbouts == 1) {
			AboutCarDataBean.To_address += text;
			check_province_text.setText(AboutCarDataBean.To_address);
		}
	}

	/**
	 * Acts only on the button turning checked: it resets the level to province and reruns reLoad
	 * for the new side, which may reopen deeper levels from stored picks.
	 */
	class CheckChanged implements RadioButton.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (isChecked) {
				switch (buttonView.getId()) {
				case R.id.province_city_from:
					WhereAbouts = 0;
					MARK_NUM = 0;
					tag = "province";
					tag_val = "from";
					addressText("");
					reLoad();
					break;

				case R.id.province_city_to:
					WhereAbouts = 1;
					MARK_NUM = 0;
					tag = "province";
					tag_val = "to";
					addressText("");
					reLoad();
					break;
				}
			}
		}
	};

	/**
	 * Stores a circle tap for the current side and sets the result with the circle name and ID
	 * without finishing; that result stands if the user leaves by the back button, and the confirm
	 * button replaces it.
	 */
	class AreaItemClick implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// arrayListAreaData was replaced in LoadAreaData's doInBackground by the list the grid
			// shows, so the tapped position lines up with it.
			String circle_name = arrayListAreaData.get(position).get("SortName")
					.toString();
			CircleID = arrayListAreaData.get(position).get("SortID").toString();
			if(WhereAbouts == 0){
				tag_val = "from";
				AboutCarDataBean.Circle_Position = position;			
				ValueBean.setStartCircle(CircleID);				
			}else if(WhereAbouts == 1){
				tag_val = "to";
				AboutCarDataBean.To_Circle_Position = position;
				ValueBean.setEndCircle(CircleID);
			}
			// 更改状态为已点击的状态
			ProvinceCityAreaAdapter.notifyDataSetChanged();
			RegistBean.CIRCLE_NUM = CircleID;

			Intent it = new Intent();
			it.putExtra("circle", circle_name);
			it.putExtra("CircleID", CircleID);
			setResult(RESULT_OK, it);
		}

	}

	// 区域点击事件
	class ItemClick implements AdapterView.OnItemClickListener {

		/**
		 * Each tap stores the pick at the level MARK_NUM names, for the side WhereAbouts names,
		 * then advances: province to city, city to area; an area tap keeps the area list and loads
		 * circles.
		 */
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			if (MARK_NUM == 0) {
				tag = "city";
				ProID = arrayListData.get(position).get("SortID").toString();
				String province_name = arrayListData.get(position).get("SortName")
						.toString();
				if(WhereAbouts == 0){
					tag_val = "from";
					AboutCarDataBean.From_address = "";
					AboutCarDataBean.Province_Position = position;
					ValueBean.setStartP(ProID);
					// A new province voids the city, area and circle below it, which are reset to
					// "-1", their positions too.
					ValueBean.setStartC("-1");
					ValueBean.setStartA("-1");
					ValueBean.setStartCircle("-1");
					AboutCarDataBean.City_Position = -1;
					AboutCarDataBean.Area_Position = -1;
					AboutCarDataBean.Circle_Position = -1;
				}else if(WhereAbouts == 1){
					tag_val = "to";
					AboutCarDataBean.To_address = "";
					AboutCarDataBean.To_Province_Position = position;
					ValueBean.setEndP(ProID);
					ValueBean.setEndC("-1");
					ValueBean.setEndA("-1");
					ValueBean.setEndCircle("-1");
					AboutCarDataBean.To_City_Position = -1;
					AboutCarDataBean.To_Area_Position = -1;
					AboutCarDataBean.To_Circle_Position = -1;
				}
				// 更改状态为已点击的状态
				ProvinceCityAdapter.notifyDataSetChanged();
				// LoadData reads RegistBean.PROVINCE_NUM in doInBackground, so it must be set
				// before the city load starts.
				RegistBean.PROVINCE_NUM = ProID;
				addressText(province_name);
				// In index mode a province tap is the whole choice: it opens
				// SearchTruckDetailsActivity and closes this screen.
				if("index".equals(flag)){
					Intent intent = new Intent(ProvinceCityActivity.this, SearchTruckDetailsActivity.class);
					startActivity(intent);
					ProvinceCityActivity.this.finish();
				}else {
					province_city_address_layout.setVisibility(View.VISIBLE);
					new LoadData().execute(1);
					// Setting MARK_NUM after execute does not matter, since LoadData never reads
					// it.
					MARK_NUM = 1;
					province_city_check.setText("选择市");
				}
				

			} else if (MARK_NUM == 1) {
				// Set before the load so both LoadData callbacks hand "area" to the adapter.
				tag = "area";
				String city_name = arrayListData.get(position).get("SortName")
						.toString();
				CityID = arrayListData.get(position).get("SortID").toString();
				if(WhereAbouts == 0){
					tag_val = "from";
					AboutCarDataBean.City_Position = position;
					ValueBean.setStartC(CityID);
				}else if(WhereAbouts == 1){
					tag_val = "to";
					AboutCarDataBean.To_City_Position = position;
					ValueBean.setEndC(CityID);
				}
				// 更改状态为已点击的状态
				ProvinceCityAdapter.notifyDataSetChanged();
				// LoadData(2) sends this as its City query value.
				RegistBean.CITY_NUM = CityID;
				addressText(city_name);

				new LoadData().execute(2);
				MARK_NUM = 2;
				province_city_check.setText("选择区");

			} else if (MARK_NUM == 2) {
				String area_name = arrayListData.get(position).get("SortName")
						.toString();
				AreaID = arrayListData.get(position).get("SortID").toString();
				// A new area voids the circle chosen under the old one, on this side only.
				if(WhereAbouts == 0){
					tag_val = "from";
					AboutCarDataBean.Area_Position = position;
					ValueBean.setStartA(AreaID);
					AboutCarDataBean.Circle_Position = -1;
					ValueBean.setStartCircle("-1");
				}else if(WhereAbouts == 1){
					tag_val = "to";
					AboutCarDataBean.To_Area_Position = position;
					ValueBean.setEndA(AreaID);
					AboutCarDataBean.To_Circle_Position = -1;
					ValueBean.setEndCircle("-1");
				}
				// 更改状态为已点击的状态
				ProvinceCityAdapter.notifyDataSetChanged();
				RegistBean.AREA_NUM = AreaID;
				// LoadAreaData sends Conf.AREA_NUM under the key City.
				Conf.AREA_NUM = AreaID;
				// The main grid stays on the area list, so another area tap replaces the area and
				// reloads its circles.
				province_city_circle_layout.setVisibility(View.VISIBLE);
				new LoadAreaData().execute();
			}

		}

	}

	/**
	 * Flag extra from the caller, null when absent; read by onCreate and by ItemClick's province
	 * branch.
	 */
	private String flag = "";
	class ViewClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.province_city_top_back:
				ProvinceCityActivity.this.finish();
				break;

			case R.id.province_city_btn_sure:
				Intent it = new Intent();
				// The address shown for the current side, beside the three IDs.
				it.putExtra("address", check_province_text.getText().toString());

				// The side's IDs as ValueBean keeps them ("-1" below the level chosen): ProID,
				// CityID and AreaID hold only this visit's taps and are cleared in onStop.
				it.putExtra("ProID", WhereAbouts == 0 ? ValueBean.getStartP() : ValueBean.getEndP());
				it.putExtra("CityID", WhereAbouts == 0 ? ValueBean.getStartC() : ValueBean.getEndC());
				String area = WhereAbouts == 0 ? ValueBean.getStartA() : ValueBean.getEndA();
				it.putExtra("AreaID", area);
				// The form loads this side's circles by Conf.AREA_NUM: "-1" (none) when no area of
				// this side is chosen, not the area another pick or the location left there.
				Conf.AREA_NUM = area == null ? "-1" : area;
				// setResult comes before finish so the caller receives this intent.
				setResult(RESULT_OK, it);
				finish();
				break;

			// Tapping the shown address clears every pick of the current side back to province
			// level, positions and ValueBean IDs alike, then reloads the province list.
			case R.id.province_city_address_layout:

				if (WhereAbouts == 0) {
					tag = "province";
					tag_val = "from";
					AboutCarDataBean.Province_Position = -1;
					AboutCarDataBean.City_Position = -1;
					AboutCarDataBean.Area_Position = -1;
					AboutCarDataBean.Circle_Position = -1;
					ValueBean.setStartP("-1");
					ValueBean.setStartC("-1");
					ValueBean.setStartA("-1");
					ValueBean.setStartCircle("-1");
				} else if(WhereAbouts == 1){
					tag = "province";
					tag_val = "to";
					AboutCarDataBean.To_Province_Position = -1;
					AboutCarDataBean.To_City_Position = -1;
					AboutCarDataBean.To_Area_Position = -1;
					AboutCarDataBean.To_Circle_Position = -1;
					ValueBean.setEndP("-1");
					ValueBean.setEndC("-1");
					ValueBean.setEndA("-1");
					ValueBean.setEndCircle("-1");
				}
				MARK_NUM = 0;
				// Only the label is cleared; the address string in AboutCarDataBean is emptied by
				// the next province tap.
				check_province_text.setText("");
				province_city_check.setText("选择省");
				// reLoad only hides the circle layout, so its grid is emptied here.
				clearCircleGrid();
				reLoad();
				break;
			}

		}

	};

	/**
	 * Asynctask 加载数据
	 * */
	class LoadData extends
			AsyncTask<Integer, ArrayList<HashMap<String, Object>>, ArrayList<HashMap<String, Object>>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog.show();
			// The grid is first bound to the emptied list so the old level's items vanish while
			// loading.
			arrayListData.clear();
			ProvinceCityAdapter = new ProvinceCityGridViewAdapter(
					ProvinceCityActivity.this, arrayListData, height14, tag, tag_val);
			province_city_gridview.setAdapter(ProvinceCityAdapter);
		}

		@Override
		protected ArrayList<HashMap<String, Object>> doInBackground(
				Integer... integers) {
			// The argument picks the level: 0 provinces, 1 cities of RegistBean.PROVINCE_NUM, 2
			// areas of RegistBean.CITY_NUM; any other value returns the emptied list.
			if (integers[0] == 0) {
				arrayListData = GetJsonData.getProvinceData();
			} else if (integers[0] == 1) {

				Map<String, Object> map = new HashMap<String, Object>();
				map.put("Province", RegistBean.PROVINCE_NUM);
				arrayListData = GetJsonData.getCityData(map);

			} else if (integers[0] == 2) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("City", RegistBean.CITY_NUM);
				arrayListData = GetJsonData.getAreaData(map);
			}
			// The field itself is replaced, so ItemClick positions index the same list that
			// onPostExecute shows.
			return arrayListData;
		}

		@Override
		protected void onPostExecute(
				ArrayList<HashMap<String, Object>> result) {
			super.onPostExecute(result);

			dialog.dismiss();
			// A null or empty result leaves the grid on the empty adapter from onPreExecute, and
			// no new click listener is set.
			if (result != null && result.size() > 0) {
				ProvinceCityAdapter = new ProvinceCityGridViewAdapter(
						ProvinceCityActivity.this, result, height14, tag, tag_val);
				province_city_gridview.setAdapter(ProvinceCityAdapter);
				province_city_gridview.setOnItemClickListener(new ItemClick());
			}

		}

	}

	/**
	 * Asynctask 加载区域数据
	 * */
	class LoadAreaData
			extends
			AsyncTask<Void, ArrayList<HashMap<String, Object>>, ArrayList<HashMap<String, Object>>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog.show();
			arrayListAreaData.clear();
			ProvinceCityAreaAdapter = new ProvinceCityGridViewAdapter(
					ProvinceCityActivity.this, arrayListAreaData, height14,
					area_tag, tag_val);
			other_gridview.setAdapter(ProvinceCityAreaAdapter);
		}

		@Override
		protected ArrayList<HashMap<String, Object>> doInBackground(
				Void... params) {
			Map<String, Object> map = new HashMap<String, Object>();
			// Circles are queried by area ID, sent under the key City.
			map.put("City", Conf.AREA_NUM);
			arrayListAreaData = GetJsonData.getCircleData(map);
			return arrayListAreaData;
		}

		@Override
		protected void onPostExecute(
				ArrayList<HashMap<String, Object>> result) {
			super.onPostExecute(result);
			dialog.dismiss();
			// As in LoadData, a null or empty result leaves the circle grid empty.
			if (result != null && result.size() > 0) {
				ProvinceCityAreaAdapter = new ProvinceCityGridViewAdapter(
						ProvinceCityActivity.this, result,
						height14, area_tag, tag_val);
				other_gridview.setAdapter(ProvinceCityAreaAdapter);
				other_gridview.setOnItemClickListener(new AreaItemClick());
			}

		}

	}

	@Override
	protected void onStop() {
		// Clears this visit's tapped IDs; the picks kept in the static beans remain for the next
		// visit.
		super.onStop();
		ProID = "";
		CityID = "";
		AreaID = "";
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ProID = "";
		CityID = "";
		AreaID = "";
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Umeng session tracking; the onResume and onPause calls are paired for this activity.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
