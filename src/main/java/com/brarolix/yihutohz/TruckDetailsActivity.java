/*
 * Shows one truck's details, its driver, rating and comments, and lets the user call the driver,
 * like the truck and save or remove the driver as a favourite. onCreate reads the CarID extra and
 * wires the listeners. onResume runs loadData, which fetches the details off the UI thread, fills
 * the views and replaces the call button's listener with one holding the driver's mobile number.
 * The like and save boxes send ClickGoodData and SaveData requests with the stored login name and
 * password; an empty stored password opens MainActivity instead. boxesSetByCode, DriverId and
 * IsFav are shared between the listeners and the tasks.
 */
package com.brarolix.yihutohz;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnevan.R;
import com.brarolix.yihutohz.adapter.TruckDetailsAdapter;
import com.brarolix.yihutohz.net.GetJsonData;
import com.brarolix.yihutohz.utils.Conf;
import com.brarolix.yihutohz.utils.SPfSaveData;
import com.brarolix.yihutohz.utils.Utils;
import com.brarolix.yihutohz.view.CustomDialog;
import com.brarolix.yihutohz.view.CustomPhoneDialog;
import com.brarolix.yihutohz.view.ShowCustomToast;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 车辆详情
 */
public class TruckDetailsActivity extends Activity {
	// 车辆图片地址：系统属性 cargo.server 可指向别的服务器
	private static final String IMG = System.getProperty("cargo.server", "http://www.freight-app.example") + "/UpFiles1/App/";
	// 顶部
	@ViewInject(R.id.truck_details_top_relayout)
	RelativeLayout truck_details_top_relayout;
	@ViewInject(R.id.truck_details_top_back)
	TextView truck_details_top_back;
	@ViewInject(R.id.truck_details_save)
	TextView truck_details_save;
	// ListView未加头和尾
	@ViewInject(R.id.truck_details_listview)
	ListView truck_details_listview;

	@ViewInject(R.id.truck_my_listview_item_title)
	TextView truck_my_listview_item_title; // 车牌号
	@ViewInject(R.id.truck_my_listview_item_area)
	TextView truck_my_listview_item_area; // 区域
	@ViewInject(R.id.truck_my_listview_item_rating)
	RatingBar truck_my_listview_item_rating; // 等级评分
	@ViewInject(R.id.truck_my_listview_item_distance)
	TextView truck_my_listview_item_distance; // 距离我
	@ViewInject(R.id.truck_my_listview_item_time)
	TextView truck_my_listview_item_time; // 空车时间
	@ViewInject(R.id.truck_my_listview_item_tel_img)
	ImageView truck_my_listview_item_tel_img; // 弹电话
	@ViewInject(R.id.truck_details_name_call)
	TextView truck_details_name_call; // 名字
	@ViewInject(R.id.truck_details_btn_call)
	TextView truck_details_btn_call; // 打电话
	@ViewInject(R.id.truck_my_listview_item_car_type)
	TextView truck_my_listview_item_car_type; // 车架类型
	@ViewInject(R.id.truck_my_listview_item_car_length)
	TextView truck_my_listview_item_car_length; // 车长
	@ViewInject(R.id.truck_my_listview_item_car_load)
	TextView truck_my_listview_item_car_load; // 载重
	@ViewInject(R.id.search_truck_car_details_img)
	ImageView search_truck_car_details_img; // 所展示的图片
	@ViewInject(R.id.search_truck_details_browse_number)
	TextView search_truck_details_browse_number; // 浏览数
	@ViewInject(R.id.search_truck_details_good)
	CheckBox search_truck_details_good; // 点赞
	@ViewInject(R.id.search_truck_details_good_text)
	TextView search_truck_details_good_text; // 赞个数
	@ViewInject(R.id.search_truck_details_collection)
	CheckBox search_truck_details_collection; // 收藏

	@ViewInject(R.id.search_truck_details_collection_layout)
	LinearLayout search_truck_details_collection_layout;
	@ViewInject(R.id.search_truck_details_good_layout)
	LinearLayout search_truck_details_good_layout;

	private BitmapUtils bitmapUtils; // 图片数据加载类

	/**
	 * One tenth of the stored screen height, used as the header height; for example, 1920 / 10 =
	 * 192 pixels with integer division.
	 */
	private int height10;

	/**
	 * Shared by loadData, ClickGoodData and SaveData: each shows it before its request and
	 * dismisses it when its result arrives.
	 */
	private Dialog dialog; // 数据加载弹出框

	private HashMap<String, Object> initHashData = null;
	/**
	 * Written by loadData on its background thread; the views are filled from the task's result,
	 * not from this field.
	 */
	private HashMap<String, Object> hashData = null;
	private ArrayList<HashMap<String, Object>> commentList = null;
	/**
	 * Stays empty until a load returns details; the save actions check for the empty string and
	 * show a toast instead of sending a request.
	 */
	private String DriverId = ""; // 司机id用于收藏
	private String CarID = ""; // 车辆id车辆详情时用
	private TruckDetailsAdapter truckDetailsAdapter;
	/**
	 * The favourite action sent by SaveData: "1" adds and "0" removes. It is set on the UI thread
	 * just before execute and read in doInBackground, so it has to be assigned first.
	 */
	private String IsFav = "0";
	// True while the code, not the user, checks or unchecks the like and save boxes: their
	// listeners then send nothing.
	private boolean boxesSetByCode = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.truck_details);
		ViewUtils.inject(this);
		bitmapUtils = new BitmapUtils(this);
		// Read once here, so every onResume reloads the same car.
		CarID = getIntent().getStringExtra("CarID");
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Loading here rather than in onCreate refreshes the details, counts and box states each
		// time the screen comes back to the front, for example after MainActivity was opened from
		// a tap with no stored password.
		initData();
	}

	private void initView() {
		height10 = Conf.ScreenMap.get("height") / 10;
		truck_details_top_relayout.getLayoutParams().height = height10;
		dialog = new CustomDialog(this, "数据加载中").createLoadingDialog();
		// All three listeners start with an empty number. loadData later gives the call button a
		// listener holding the driver's number, so a tap before that shows the no-number toast.
		truck_details_save.setOnClickListener(new ViewClick(""));
		truck_details_top_back.setOnClickListener(new ViewClick(""));
		truck_details_btn_call.setOnClickListener(new ViewClick(""));

		search_truck_details_good
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (boxesSetByCode) {
							return;
						}
						// With no stored password the like is not sent: the box is reset and
						// MainActivity is opened.
						if ("".equals(SPfSaveData.getspf(
								TruckDetailsActivity.this).ReadData(
								"PassWord"))) {
							search_truck_details_good.setChecked(false);
							Intent intent = new Intent(
									TruckDetailsActivity.this,
									MainActivity.class);
							startActivity(intent);
						} else {
							if (isChecked) {
								// CarID comes from the intent, so a like can be sent even before
								// the details have loaded.
								if ("".equals(CarID)) {
									ShowCustomToast.getShowToast().show(
											TruckDetailsActivity.this, "未获取到数据");
								} else {
									HashMap<String, Object> hash = new HashMap<String, Object>();
									hash.put(
											"LoginName",
											SPfSaveData
													.getspf(
															TruckDetailsActivity.this)
													.ReadData(
															"LoginName"));
									hash.put(
											"LoginPwd",
											SPfSaveData
													.getspf(
															TruckDetailsActivity.this)
													.ReadData(
															"PassWord"));
									hash.put("CarID", CarID);
									new ClickGoodData().execute(hash);
								}
							} else {
								// A like can't be taken back: the box is checked again, with no
								// new like sent.
								boxesSetByCode = true;
								search_truck_details_good.setChecked(true);
								boxesSetByCode = false;
							}
						}
					}
				});

		search_truck_details_collection
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (boxesSetByCode) {
							return;
						}
						if ("".equals(SPfSaveData.getspf(
								TruckDetailsActivity.this).ReadData(
								"PassWord"))) {
							search_truck_details_collection.setChecked(false);
							Intent intent = new Intent(
									TruckDetailsActivity.this,
									MainActivity.class);
							startActivity(intent);
						} else {
							if (isChecked) {
								// Saving needs DriverId, which only a finished load provides.
								if ("".equals(DriverId)) {
									ShowCustomToast.getShowToast().show(
											TruckDetailsActivity.this, "未获取到数据");

								} else {
									HashMap<String, Object> hash = new HashMap<String, Object>();
									hash.put(
											"LoginName",
											SPfSaveData
													.getspf(
															TruckDetailsActivity.this)
													.ReadData(
															"LoginName"));
									hash.put(
											"LoginPwd",
											SPfSaveData
													.getspf(
															TruckDetailsActivity.this)
													.ReadData(
															"PassWord"));
									hash.put("DriverID", DriverId);
									IsFav = "1";
									new SaveData().execute(hash);
								}
							} else {

								// Unchecking removes the favourite by sending the same request
								// with IsFav set to "0".
								if ("".equals(DriverId)) {
									ShowCustomToast.getShowToast().show(
											TruckDetailsActivity.this, "未获取到数据");

								} else {
									HashMap<String, Object> hash = new HashMap<String, Object>();
									hash.put(
											"LoginName",
											SPfSaveData
													.getspf(
															TruckDetailsActivity.this)
													.ReadData(
															"LoginName"));
									hash.put(
											"LoginPwd",
											SPfSaveData
													.getspf(
															TruckDetailsActivity.this)
													.ReadData(
															"PassWord"));
									hash.put("DriverID", DriverId);
									IsFav = "0";
									new SaveData().execute(hash);
								}
							}
						}
					}
				});

	}

	private void initData() {
		initHashData = new HashMap<String, Object>();
		// Without a stored password both credentials go out empty, and the load still runs.
		if ("".equals(SPfSaveData.getspf(TruckDetailsActivity.this).ReadData(
				"PassWord"))) {
			initHashData.put("LoginName", "");
			initHashData.put("LoginPwd", "");
		} else {
			initHashData.put(
					"LoginName",
					SPfSaveData.getspf(TruckDetailsActivity.this).ReadData(
							"LoginName"));
			initHashData.put(
					"LoginPwd",
					SPfSaveData.getspf(TruckDetailsActivity.this).ReadData(
							"PassWord"));
		}

		// The current coordinates from Conf go with the request, alongside CarID.
		initHashData.put("Lng", Conf.Longitude);
		initHashData.put("Lat", Conf.Latitude);
		initHashData.put("CarID", CarID);

		new loadData().execute(initHashData);
	}

	class loadData extends
			AsyncTask<HashMap<String, Object>, HashMap<String, Object>, HashMap<String, Object>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// 加载数据
			dialog.show();
		}

		@Override
		protected HashMap<String, Object> doInBackground(
				HashMap<String, Object>... params) {
			hashData = GetJsonData.getCarDetailsData(params[0]);
			return hashData;
		}

		@Override
		protected void onPostExecute(HashMap<String, Object> result) {
			super.onPostExecute(result);
			// A null or empty result leaves every view as it was; only the dialog is dismissed
			// below.
			if (result != null) {
				if (result.size() > 0) {
					// Values read with toString() must be present in the map. Values joined with
					// "" just show the text null when they are missing.
					DriverId = result.get("DriverID").toString();
					truck_my_listview_item_title.setText(result.get("CarNo")
							+ "");
					truck_my_listview_item_area.setText(result.get("FromAddress")
							+ "");
					// A truck with no ratings yet may come with an empty level, shown as no stars.
					String level = result.get("CommentLevel").toString();
					// For example, a level of "4.5" gives four and a half stars.
					truck_my_listview_item_rating.setRating("".equals(level) ? 0 : Float
							.valueOf(level));
					truck_my_listview_item_distance.setText("\t\t"
							+ result.get("Distance") + "公里");

					truck_my_listview_item_time.setText("\t\t"
							+ result.get("StartTime"));
					truck_details_name_call.setText(result.get("DriverName")
							.toString());
					// Replaces the listener set in initView, so the dialog offers this driver's
					// DriverMobile1 number.
					truck_details_btn_call
							.setOnClickListener(new ViewClick(result.get(
									"DriverMobile1").toString()));
					truck_my_listview_item_car_type.setText(result.get(
							"CarType_C")
							+ "");
					truck_my_listview_item_car_length.setText(result.get("Long")
							+ "米");
					truck_my_listview_item_car_load.setText(result.get("Weight")
							+ "吨");
					// Set before display so that a failed image load falls back to the pic
					// drawable.
					bitmapUtils.configDefaultLoadFailedImage(R.drawable.pic);
					bitmapUtils
							.display(
									search_truck_car_details_img,
									IMG + result.get("Car_Pic").toString());
					search_truck_details_browse_number.setText("浏览数\t"
							+ result.get("ViewCount"));

					// The boxes show the loaded state; that is no like or save of the user's.
					boxesSetByCode = true;
					if ("1".equals(result.get("IsDoGood").toString())) {
						search_truck_details_good.setChecked(true);
					} else {
						search_truck_details_good.setChecked(false);
					}

					search_truck_details_good_text.setText(result
							.get("GoodCount") + "");

					// An IsStore of "1" checks the save box and "0" clears it; an empty or any
					// other value leaves the box as it was.
					String store = result.get("IsStore").toString();

					if (!"".equals(store)) {
						if ("0".equals(store)) {
							search_truck_details_collection.setChecked(false);
						} else if ("1".equals(store)) {
							search_truck_details_collection.setChecked(true);
						}
					}
					boxesSetByCode = false;

					// The comments arrive as a list of maps; when there is no list, the list view
					// is hidden rather than left empty.
					commentList = (ArrayList<HashMap<String, Object>>) result
							.get("commentlist");
					if (null != commentList) {
						truckDetailsAdapter = new TruckDetailsAdapter(
								TruckDetailsActivity.this, commentList);
						truck_details_listview.setAdapter(truckDetailsAdapter);
					} else {
						truck_details_listview.setVisibility(View.GONE);
					}
				}

			}

			// Dismissed on every path, including a null result.
			dialog.dismiss();

		}
	}

	/**
	 * One listener class serves the back, save and call views, told apart by view id. Only the
	 * call case uses telNum, which is fixed when the listener is created.
	 */
	class ViewClick implements View.OnClickListener {

		String telNum = "";

		public ViewClick(String telNum) {
			this.telNum = telNum;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.truck_details_top_back:
				TruckDetailsActivity.this.finish();
				break;
			// The save view only ever adds the favourite, with IsFav set to "1", and does not
			// change the save box.
			case R.id.truck_details_save:
				if ("".equals(DriverId)) {
					ShowCustomToast.getShowToast().show(
							TruckDetailsActivity.this, "未获取到数据");
				} else {
					HashMap<String, Object> hash = new HashMap<String, Object>();
					hash.put(
							"LoginName",
							SPfSaveData.getspf(TruckDetailsActivity.this)
									.ReadData("LoginName"));
					hash.put(
							"LoginPwd",
							SPfSaveData.getspf(TruckDetailsActivity.this)
									.ReadData("PassWord"));
					hash.put("DriverID", DriverId);
					IsFav = "1";
					new SaveData().execute(hash);
				}
				break;
			case R.id.truck_details_btn_call:
				// With a number, a confirm dialog shows a message built by Utils.SpanStr from the
				// prompt and the number; without one, a toast is shown.
				if ("".equals(telNum))
					ShowCustomToast.getShowToast().show(
							TruckDetailsActivity.this, "没有预留电话");
				else
					getDialog(TruckDetailsActivity.this, "提示",
							Utils.SpanStr("确定拨打" + telNum, telNum), telNum);
				break;
			}
		}
	}

	/**
	 * 点赞
	 * 
	 */
	class ClickGoodData extends
			AsyncTask<HashMap<String, Object>, HashMap<String, Object>, HashMap<String, Object>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog.show();
		}

		@Override
		protected HashMap<String, Object> doInBackground(
				HashMap<String, Object>... params) {
			HashMap<String, Object> hData = GetJsonData
					.getClickGoodCarData(params[0]);
			return hData;
		}

		@Override
		protected void onPostExecute(HashMap<String, Object> result) {
			super.onPostExecute(result);
			dialog.dismiss();
			if (null != result) {
				if (result.size() > 0) {
					result.get("Msg").toString();
					int Status = Integer.valueOf(result.get("Status")
							.toString());
					// Status 0 raises the shown count by one, parsed from its current text; for
					// example, 12 becomes 13. The count is not reloaded from the server.
					if (0 == Status) {
						int goodCount = Integer
								.valueOf(search_truck_details_good_text
										.getText().toString());
						goodCount = goodCount + 1;
						search_truck_details_good_text.setText(goodCount + "");
					} else if (-2 == Status) {
						search_truck_details_good.setChecked(true);
					}
				}
			}
		}
	}

	/**
	 * 收藏
	 * 
	 */
	class SaveData extends
			AsyncTask<HashMap<String, Object>, HashMap<String, Object>, HashMap<String, Object>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog.show();
		}

		@Override
		protected HashMap<String, Object> doInBackground(
				HashMap<String, Object>... params) {
			HashMap<String, Object> hData = GetJsonData.getSaveCarData(
					params[0], IsFav);
			return hData;
		}

		@Override
		protected void onPostExecute(HashMap<String, Object> result) {
			super.onPostExecute(result);
			dialog.dismiss();
			// The reply is only read; the save box keeps whatever state the user gave it.
			if (null != result) {
				if (result.size() > 0) {
					result.get("Msg").toString();
				}
			}
		}
	}

	// 拨打电话
	private void getDialog(Context mContext, String title,
			SpannableString message, final String tel) {

		// Confirm starts ACTION_CALL with a tel: URI, which places the call directly rather than
		// opening the dialer; the back button only closes the dialog.
		CustomPhoneDialog.Builder customDialog = new CustomPhoneDialog.Builder(
				mContext);
		customDialog
				.setTitle(title)
				.setMessage(message)
				.setBackButton("", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.setConfirmButton("", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// 用intent启动拨打电话
						Intent intent = new Intent(Intent.ACTION_CALL, Uri
								.parse("tel:" + tel));
						startActivity(intent);
					}
				}).create().show();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the loaded data and adapter references and dismisses the shared dialog as the
		// activity ends.
		initHashData = null;
		hashData = null;
		commentList = null;
		truckDetailsAdapter = null;
		if (bitmapUtils != null)
			bitmapUtils = null;
		if (dialog != null)
			dialog.dismiss();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Paired with the analytics call made in onResume.
		MobclickAgent.onPause(this);
	}
}
