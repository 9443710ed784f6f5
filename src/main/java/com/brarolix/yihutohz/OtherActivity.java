/*
 * Shows one picker screen whose list is chosen by the "id" extra (Sid): vehicle model, length and
 * weight lists come from the server through loadData, while packing, goods type, payment, sorting
 * and distance lists are built locally in onCreate. A tap in ItemClick or ItemClick1 stores the
 * chosen id in ValueBean and the position in a static field of AboutCarDataBean. It puts the name
 * into the shared result Intent `it`, and in most modes ends the screen with RESULT_OK. The "more"
 * mode stays open so both a length and a distance can be picked, and ends through the confirm
 * button. onCreate must run inject, then ViewSize and initData, before any list is built or
 * loaded.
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
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnevan.R;
import com.brarolix.yihutohz.adapter.OtherAdapter;
import com.brarolix.yihutohz.bean.AboutCarDataBean;
import com.brarolix.yihutohz.bean.ValueBean;
import com.brarolix.yihutohz.net.GetJsonData;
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
 * 该类为控制显示车型/车长/载重/装货方式/付款方式/商品类型等七个方法显示其对应的数据.
 * 
 */
public class OtherActivity extends Activity {
	/**
	 * Layout sizes derived from Conf.ScreenMap in ViewSize: a tenth and a fourteenth of the screen
	 * height and a fifth of its width; height14 is handed to every OtherAdapter.
	 */
	private int height10, height14, width5;
	/**
	 * Mode key read from the "id" extra; a missing extra gives null, which matches no equals check
	 * and falls through to the "数据异常" toast.
	 */
	private String Sid = "";
	/**
	 * Request parameters for every server list: the saved login name and password, filled by
	 * initData.
	 */
	private HashMap<String, Object> initHashData = null;
	/**
	 * otherAdapter serves other_gridview (server or local list); otherAdapter1 serves only the
	 * distance grid.
	 */
	private OtherAdapter otherAdapter, otherAdapter1;
	/**
	 * Server list written by loadData.doInBackground on the background thread and indexed by
	 * ItemClick for model, more, length and weight.
	 */
	private ArrayList<HashMap<String, Object>> array = null;
	/**
	 * Result Intent shared by all click handlers, so extras from several taps accumulate in it.
	 */
	private Intent it;
	private Dialog dialog;
	@ViewInject(R.id.other_top_relayout)
	RelativeLayout other_top_relayout;
	@ViewInject(R.id.other_top_back)
	TextView other_top_back;
	@ViewInject(R.id.other_top_content)
	TextView other_top_content;
	@ViewInject(R.id.other_gridview)
	GridView other_gridview;
	@ViewInject(R.id.other_gridview_text)
	TextView other_gridview_text;
	@ViewInject(R.id.other_gridview1)
	GridView other_gridview1;// 距离
	@ViewInject(R.id.other_gridview1_text)
	TextView other_gridview1_text;
	@ViewInject(R.id.other_btn_sure)
	TextView other_btn_sure;
	@ViewInject(R.id.other_btn_sure_layout)
	LinearLayout other_btn_sure_layout;
	/**
	 * Local list for the current mode; in "more" and "distance" modes it holds the distance
	 * entries, which ItemClick1 indexes.
	 */
	ArrayList<HashMap<String, Object>> arraylist = null;
	/**
	 * Kind passed to OtherAdapter; loadData also assigns it in doInBackground.
	 */
	private String tag = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.other_activity);
		ViewUtils.inject(this);
		initView();
		// ViewSize touches injected views, so it must follow ViewUtils.inject.
		ViewSize();
		initData();
		Sid = getIntent().getStringExtra("id");
		if ("more".equals(Sid) || "distance".equals(Sid)) {// 车辆更多；"distance"只选距离
			// Only "more" fetches lengths from the server; "distance" shows just the local
			// distance grid.
			if ("more".equals(Sid))
				new loadData().execute();
			other_gridview_text.setText("车长");
			other_gridview1_text.setText("距离");
			other_gridview_text.setVisibility(View.VISIBLE);
			other_gridview1_text.setVisibility(View.VISIBLE);
			other_gridview1.setVisibility(View.VISIBLE);
			other_btn_sure_layout.setVisibility(View.VISIBLE);
			String[] strName = { "不限", "0.5公里", "1公里", "3公里", "5公里", "10公里" };
			// Ids line up with the names by index; "不限" maps to "-1", so tapping "3公里" stores id
			// "3" and returns the name "3公里".
			String[] strVal = { "-1", "0.5", "1", "3", "5", "10" };
			arraylist = new ArrayList<HashMap<String, Object>>();
			for (int i = 0; i < strName.length; i++) {
				HashMap<String, Object> hash = new HashMap<String, Object>();
				hash.put("SortID", strVal[i]);
				hash.put("SortName", strName[i]);
				arraylist.add(hash);
			}
			tag = "distance";
			otherAdapter1 = new OtherAdapter(OtherActivity.this, arraylist,
					height14, tag);
			other_gridview1.setAdapter(otherAdapter1);
			other_gridview1.setOnItemClickListener(new ItemClick1());
			// A distance tap finishes the screen in this mode, so the length grid and confirm
			// button are hidden.
			if ("distance".equals(Sid)) {
				other_gridview_text.setVisibility(View.GONE);
				other_gridview.setVisibility(View.GONE);
				other_btn_sure_layout.setVisibility(View.GONE);
			}
		} else if ("model".equals(Sid) || "weight".equals(Sid) || "length".equals(Sid)) {// 车辆类型、载重和车长
			// Model, weight and length show only the server list. A pick ends the screen with RESULT_OK,
			// so the confirm button is hidden.
			new loadData().execute();
			other_btn_sure_layout.setVisibility(View.GONE);
		} else if ("packing".equals(Sid)) {// 装货方式
			String[] strPacking = { "散装", "裸装", "箱", "包", "袋", "篓", "罐" };
			arraylist = new ArrayList<HashMap<String, Object>>();
			for (int i = 0; i < strPacking.length; i++) {
				HashMap<String, Object> hash = new HashMap<String, Object>();
				// Packing entries carry only a name, so the caller gets just the "packing" string
				// back.
				hash.put("SortName", strPacking[i]);
				arraylist.add(hash);
			}
			tag = "packing";
			otherAdapter = new OtherAdapter(OtherActivity.this, arraylist,
					height14, tag);
			other_gridview.setAdapter(otherAdapter);
			other_gridview.setOnItemClickListener(new ItemClick());
			other_btn_sure_layout.setVisibility(View.GONE);
		} else if ("type".equals(Sid)) {// 商品类型
			String[] strType = { "设备", "煤炭", "矿产", "钢铁", "饲料", "建材", "木材",
					"粮食", "食品", "饮料", "蔬菜", "电器", "化工产品", "畜产品", "其他", };
			arraylist = new ArrayList<HashMap<String, Object>>();
			for (int i = 0; i < strType.length; i++) {
				HashMap<String, Object> hash = new HashMap<String, Object>();
				hash.put("SortName", strType[i]);
				arraylist.add(hash);
			}
			tag = "type";
			otherAdapter = new OtherAdapter(OtherActivity.this, arraylist,
					height14, tag);
			other_gridview.setAdapter(otherAdapter);
			other_gridview.setOnItemClickListener(new ItemClick());
			other_btn_sure_layout.setVisibility(View.GONE);
		} else if ("payment".equals(Sid)) {// 付款方式
			String[] strPayment = { "发货方", "收货方" };
			// Payer ids "0" for sender and "1" for receiver, returned with the name as
			// "paymentID".
			String[] strPaymentVal = { "0", "1" };
			arraylist = new ArrayList<HashMap<String, Object>>();
			for (int i = 0; i < strPayment.length; i++) {
				HashMap<String, Object> hash = new HashMap<String, Object>();
				hash.put("SortID", strPaymentVal[i]);
				hash.put("SortName", strPayment[i]);
				arraylist.add(hash);
			}
			tag = "payment";
			otherAdapter = new OtherAdapter(OtherActivity.this, arraylist,
					height14, tag);
			other_gridview.setAdapter(otherAdapter);
			other_gridview.setOnItemClickListener(new ItemClick());
		}// 排序
		else if ("Sorting".equals(Sid)) {
			String[] sortingStr = { "智能排序", "离我最近", "人气优先", "最新发布", "等级最高",
					"速度最快", "服务最好", "价格最优" };
			// Sort ids "1" to "8" follow the names by index and come back as "SortingID".
			String[] sortingId = { "1", "2", "3", "4", "5", "6", "7", "8" };
			arraylist = new ArrayList<HashMap<String, Object>>();
			for (int i = 0; i < sortingStr.length; i++) {
				HashMap<String, Object> hash = new HashMap<String, Object>();
				hash.put("SortID", sortingId[i]);
				hash.put("SortName", sortingStr[i]);
				arraylist.add(hash);
			}
			tag = "Sorting";
			otherAdapter = new OtherAdapter(OtherActivity.this, arraylist,
					height14, tag);
			other_gridview.setAdapter(otherAdapter);
			other_gridview.setOnItemClickListener(new ItemClick());
			// Sorting is shown as a single-column list with 1-pixel gaps.
			other_gridview.setNumColumns(1);
			other_gridview.setVerticalSpacing(1);
			other_btn_sure_layout.setVisibility(View.GONE);
		} else {
			ShowCustomToast.getShowToast().show(OtherActivity.this, "数据异常");
		}
	}

	private void initView() {
		// Loading dialog shown and dismissed by loadData; it must exist before loadData runs.
		dialog = new CustomDialog(OtherActivity.this, "数据加载中")
				.createLoadingDialog();
		other_top_content.setText(getIntent().getStringExtra("title"));
		other_top_back.setOnClickListener(new ViewClick());
		other_btn_sure.setOnClickListener(new ViewClick());
	}

	private void ViewSize() {
		// Integer division; on a 1280-high, 720-wide screen this gives height10 128, height14 91
		// and width5 144, so the confirm button becomes 288 wide and (128/3)*2 = 84 high.
		height10 = Conf.ScreenMap.get("height") / 10;
		height14 = Conf.ScreenMap.get("height") / 14;
		width5 = Conf.ScreenMap.get("width") / 5;
		other_top_relayout.getLayoutParams().height = height10;
		other_btn_sure.getLayoutParams().width = width5 * 2;
		other_btn_sure.getLayoutParams().height = (height10 / 3) * 2;
		other_btn_sure_layout.getLayoutParams().height = height10;
	}

	private void initData() {
		it = new Intent();
		if (null == initHashData)
			initHashData = new HashMap<String, Object>();
		// Reads the "LoginName" and "PassWord" values kept by SPfSaveData into the request map
		// used by loadData.
		initHashData.put("LoginName", SPfSaveData.getspf(OtherActivity.this)
				.ReadData("LoginName"));
		initHashData.put("LoginPwd", SPfSaveData.getspf(OtherActivity.this)
				.ReadData("PassWord"));
	}

	/**
	 * Serves other_gridview. Server lists (model, more, length, weight) are read from array, which
	 * loadData fills; local lists are read from arraylist. For "more", a pick only records the
	 * choice and redraws, so a distance can still be chosen.
	 */
	class ItemClick implements OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// The position indexes array for server-backed modes and arraylist for local ones,
			// matching the list each adapter was built from.
			if ("model".equals(Sid)) {
				ValueBean.setCarType(array.get(position).get("SortID")
						.toString());
				it.putExtra("model", array.get(position).get("SortName")
						.toString());
				// The chosen position goes into a static field, so it stays readable by other
				// screens after this one finishes.
				AboutCarDataBean.Car_Type_Position = position;
				OtherActivity.this.setResult(RESULT_OK, it);
				finish();
			} else if ("more".equals(Sid) || "length".equals(Sid)) {
				ValueBean.setCarLength(array.get(position).get("SortID")
						.toString());
				it.putExtra("length", array.get(position).get("SortName")
						.toString());
				AboutCarDataBean.Car_Length_Position = position;
				// In "more" mode the grid is only redrawn and the screen stays open for a distance
				// choice.
				otherAdapter.notifyDataSetChanged();
				if ("length".equals(Sid)) {
					OtherActivity.this.setResult(RESULT_OK, it);
					finish();
				}
			} else if ("weight".equals(Sid)) {
				ValueBean.setCarWeight(array.get(position).get("SortID")
						.toString());
				it.putExtra("weight", array.get(position).get("SortName")
						.toString());
				AboutCarDataBean.Car_Load_Position = position;
				OtherActivity.this.setResult(RESULT_OK, it);
				finish();
			} else if ("packing".equals(Sid)) {
				it.putExtra("packing", arraylist.get(position).get("SortName")
						.toString());
				AboutCarDataBean.Goods_Packing_Position = position;
				OtherActivity.this.setResult(RESULT_OK, it);
				finish();
			} else if ("type".equals(Sid)) {
				it.putExtra("type", arraylist.get(position).get("SortName")
						.toString());
				AboutCarDataBean.Goods_Type_Position = position;
				OtherActivity.this.setResult(RESULT_OK, it);
				finish();
			} else if ("payment".equals(Sid)) {
				it.putExtra("payment", arraylist.get(position).get("SortName")
						.toString());
				// Payment returns both the shown name and its id.
				it.putExtra("paymentID", arraylist.get(position).get("SortID")
						.toString());
				AboutCarDataBean.Payment_Position = position;
				OtherActivity.this.setResult(RESULT_OK, it);
				finish();
			}// 排序
			else if ("Sorting".equals(Sid)) {
				it.putExtra("Sorting", arraylist.get(position).get("SortName")
						.toString());
				it.putExtra("SortingID", arraylist.get(position).get("SortID")
						.toString());
				AboutCarDataBean.Sorting_Position = position;
				OtherActivity.this.setResult(RESULT_OK, it);
				finish();
			}
		}
	}

	/**
	 * Serves only the distance grid, which is set up only when Sid is "more" or "distance".
	 */
	class ItemClick1 implements OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// Distance ids go to ValueBean and the name to the "distance" extra; in "more" mode
			// the grid is just redrawn.
			if ("more".equals(Sid) || "distance".equals(Sid)) {
				ValueBean.setCarDistance(arraylist.get(position).get("SortID")
						.toString());
				it.putExtra("distance", arraylist.get(position).get("SortName")
						.toString());
				AboutCarDataBean.Car_Distance_Position = position;
				otherAdapter1.notifyDataSetChanged();
				if ("distance".equals(Sid)) {
					OtherActivity.this.setResult(RESULT_OK, it);
					finish();
				}
			}
		}
	}

	class ViewClick implements OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Back finishes without setResult, so the caller sees RESULT_CANCELED.
			case R.id.other_top_back:
				finish();
				break;
			case R.id.other_btn_sure:
				// The confirm button replaces `it` with an Intent holding no extras, so in "more"
				// mode the picks reach the caller only through ValueBean and AboutCarDataBean.
				it = new Intent();
				setResult(RESULT_OK, it);
				finish();
				break;
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Umeng analytics session tracking, paired with onPause.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	// 异步加载
	class loadData extends AsyncTask<Void, ArrayList<HashMap<String, Object>>, ArrayList<HashMap<String, Object>>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Runs on the UI thread before the request, so the loading dialog covers the whole
			// fetch.
			dialog.show();
		}

		@Override
		protected ArrayList<HashMap<String, Object>> doInBackground(Void... params) {
			// The URL is chosen by Sid; a mode with no match leaves array unchanged and returns
			// it.
			if ("model".equals(Sid)) {// 车辆类型
				array = GetJsonData.getCarMsgData(Conf.GetCarModelUrl(),
						initHashData);
				tag = "model";
			} else if ("more".equals(Sid) || "length".equals(Sid)) {// 车辆更多--车长
				array = GetJsonData.getCarMsgData(Conf.GetCarLengthUrl(),
						initHashData);
				tag = "length";
			} else if ("weight".equals(Sid)) {// 载重
				array = GetJsonData.getCarMsgData(Conf.GetCarWeightUrl(),
						initHashData);
				tag = "weight";
			}
			return array;
		}

		@Override
		protected void onPostExecute(ArrayList<HashMap<String, Object>> result) {
			super.onPostExecute(result);
			// A null or empty result leaves the grid without an adapter, but the dialog is
			// dismissed in every case.
			if (null != result) {
				if (result.size() > 0) {
					otherAdapter = new OtherAdapter(OtherActivity.this, result,
							height14, tag);
					other_gridview.setAdapter(otherAdapter);
					other_gridview.setOnItemClickListener(new ItemClick());
				}
			}
			dialog.dismiss();
		}
	}
}
