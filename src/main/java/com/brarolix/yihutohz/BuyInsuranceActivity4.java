/*
 * Collects the route, start time and premium, plus either the carrier vehicle and goods value or
 * the actual freight, for an insurance order. It validates these values, copies them into the
 * static BuyInsuranceBean fields and posts the whole order to the server. Conf.isTransport decides
 * which rows are shown, which fields setData checks, which extra keys go into hashData and which
 * URL updateData calls. The address rows hand off to ProvinceCityActivity1 and come back through
 * onActivityResult, which stores region IDs in the bean. Save and submit both run setData first,
 * and only when it leaves ifNext true is updateData started; on a "0" status the activity returns
 * RESULT_OK and closes.
 */
package com.brarolix.yihutohz;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnevan.R;
import com.brarolix.yihutohz.bean.BuyInsuranceBean;
import com.brarolix.yihutohz.net.GetJsonData;
import com.brarolix.yihutohz.utils.Conf;
import com.brarolix.yihutohz.utils.SPfSaveData;
import com.brarolix.yihutohz.utils.Utils;
import com.brarolix.yihutohz.view.CustomDialog;
import com.brarolix.yihutohz.view.ShowCustomToast;
import com.brarolix.yihutohz.wheel.selectTime.ScreenInfo;
import com.brarolix.yihutohz.wheel.selectTime.WheelMain;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.HashMap;

/**
 * 承运或者物流信息填写页面
 * 
 */
public class BuyInsuranceActivity4 extends Activity {

	/**
	 * The annotated view fields below stay null until ViewUtils.inject runs in onCreate, so any
	 * code that touches them must run after that call.
	 */
	@ViewInject(R.id.buy_insurance_top_back_4)
	TextView buy_insurance_top_back_4;// 返回按钮
	@ViewInject(R.id.buy_insurance_top_title_4)
	TextView buy_insurance_top_title_4;// 标题
	@ViewInject(R.id.buy_insurance_top_relayout_4)
	RelativeLayout buy_insurance_top_relayout_4;// 标题栏

	// 起运地址栏
	@ViewInject(R.id.buy_insurance_layout_starting)
	LinearLayout buy_insurance_layout_starting;
	@ViewInject(R.id.buy_insurance_text_starting)
	TextView buy_insurance_text_starting;
	@ViewInject(R.id.buy_insurance_text_starting_icon)
	TextView buy_insurance_text_starting_icon;
	// 起运地详细地址栏
	@ViewInject(R.id.buy_insurance_layout_starting_detail_address)
	LinearLayout buy_insurance_layout_starting_detail_address;
	@ViewInject(R.id.buy_insurance_text_starting_detail_address)
	EditText buy_insurance_text_starting_detail_address;
	// 目的地地址栏
	@ViewInject(R.id.buy_insurance_layout_destination)
	LinearLayout buy_insurance_layout_destination;
	@ViewInject(R.id.buy_insurance_text_destination)
	TextView buy_insurance_text_destination;
	@ViewInject(R.id.buy_insurance_text_destination_icon)
	TextView buy_insurance_text_destination_icon;
	// 目的地详细地址栏
	@ViewInject(R.id.buy_insurance_layout_destination_detail_address)
	LinearLayout buy_insurance_layout_destination_detail_address;
	@ViewInject(R.id.buy_insurance_text_destination_detail_address)
	EditText buy_insurance_text_destination_detail_address;
	// 承运车辆栏
	@ViewInject(R.id.buy_insurance_layout_truck)
	LinearLayout buy_insurance_layout_truck;
	@ViewInject(R.id.buy_insurance_text_truck)
	EditText buy_insurance_text_truck;
	// 分割线
	@ViewInject(R.id.buy_insurance_layout_truck_line)
	TextView buy_insurance_layout_truck_line;
	// 起运时间栏
	@ViewInject(R.id.buy_insurance_layout_starting_time)
	LinearLayout buy_insurance_layout_starting_time;
	@ViewInject(R.id.buy_insurance_text_starting_time)
	TextView buy_insurance_text_starting_time;
	@ViewInject(R.id.buy_insurance_starting_time_ico)
	TextView buy_insurance_starting_time_ico;
	// 货物价值
	@ViewInject(R.id.buy_insurance_layout_goods_value)
	LinearLayout buy_insurance_layout_goods_value;
	@ViewInject(R.id.buy_insurance_text_goods_value)
	EditText buy_insurance_text_goods_value;
	// 货物价值 分割线
	@ViewInject(R.id.buy_insurance_layout_goods_value_line_4)
	TextView buy_insurance_layout_goods_value_line_4;
	// 实际运费
	@ViewInject(R.id.buy_insurance_layout_actual_freight)
	LinearLayout buy_insurance_layout_actual_freight;
	@ViewInject(R.id.buy_insurance_text_actual_freight)
	EditText buy_insurance_text_actual_freight;
	// 实际运费 分割线
	@ViewInject(R.id.buy_insurance_layout_actual_freight_line)
	TextView buy_insurance_layout_actual_freight_line;
	// 保费栏
	@ViewInject(R.id.buy_insurance_layout_premium)
	LinearLayout buy_insurance_layout_premium;
	@ViewInject(R.id.buy_insurance_text_premium)
	EditText buy_insurance_text_premium;

	// 底部栏
	@ViewInject(R.id.buy_insurance_bottom_layout)
	RelativeLayout buy_insurance_bottom_layout;
	// 保存按钮
	@ViewInject(R.id.buy_insurance_btn_save)
	TextView buy_insurance_btn_save;
	// 提交按钮
	@ViewInject(R.id.buy_insurance_btn_submit)
	TextView buy_insurance_btn_submit;

	/**
	 * Holds the "data" extra read in initData; the value "reset" means the form is being reopened
	 * and should be refilled from BuyInsuranceBean.
	 */
	private String flagData = "";
	/**
	 * Loading dialog built once in initView, shown in updateData.onPreExecute and dismissed in
	 * onPostExecute, so one instance serves every save or submit.
	 */
	private Dialog dialog;
	/**
	 * Reused for both address-picker launches; only the request code passed with it tells the two
	 * apart.
	 */
	private Intent mIntent;
	// 高度
	private int height10;// 布局高度
	private int height13;// 布局高度
	private int width;// 按钮宽度

	// 验证
	private boolean flagStarting = false;// 起运地值验证
	private boolean flagStarting_detail_address = false;// 起运地详细地址值验证
	private boolean flagDestination = false;// 目的地址值验证
	private boolean flagDestination_detail_address = false;// 目的地详细地址值验证
	private boolean flagStarting_time = false;// 起运时间值验证
	private boolean flagPremium = false;// 保费值验证
	private boolean flagTruck = false;// 承运车辆验证
	private boolean flagGoods_value = false;// 货物价值验证
	private boolean flagActual_freight = false;// 实际运费验证
	/**
	 * Set only at the end of setData, when every flag required by the current mode is true; the
	 * save and submit branches read it right after setData to decide whether to start updateData.
	 */
	private boolean ifNext = false;// 验证下一步

	// 提交数据
	private HashMap<String, Object> hashData = new HashMap<String, Object>();
	// 数字格式化
	private DecimalFormat decimalFormat = new DecimalFormat("0.00");

	// 时间控件
	private View timepickerview;
	/**
	 * Rebuilt each time the time picker opens; the confirm button reads the selected time from
	 * whichever instance was built last.
	 */
	private WheelMain wheelMain;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before ViewUtils.inject, which looks up the annotated views by id
		// in this content view.
		setContentView(R.layout.buy_insurance_4);
		// 注解
		ViewUtils.inject(this);
		Utils.SolveBlock(BuyInsuranceActivity4.this);
		// initView, ViewSize and initData all dereference injected views, so all three must follow
		// the inject call.
		initView();
		// 设置布局
		ViewSize();
		initData();
	}

	// 注册监听和初始化数据
	private void initView() {
		// One loading dialog is created here and reused across submissions rather than built per
		// request.
		dialog = new CustomDialog(this, "数据提交中").createLoadingDialog();

		// Transport mode shows the vehicle and goods value rows and hides actual freight, while
		// the other mode does the reverse; setData branches on the same flag, so a hidden row is
		// never validated.
		if (Conf.isTransport) {
			buy_insurance_top_title_4.setText(R.string.buy_insurance_str_title);
			buy_insurance_layout_truck.setVisibility(View.VISIBLE);
			buy_insurance_layout_truck_line.setVisibility(View.VISIBLE);
			buy_insurance_layout_goods_value.setVisibility(View.VISIBLE);
			buy_insurance_layout_goods_value_line_4.setVisibility(View.VISIBLE);
			buy_insurance_layout_actual_freight.setVisibility(View.GONE);
			buy_insurance_layout_actual_freight_line.setVisibility(View.GONE);
		} else {
			buy_insurance_top_title_4
					.setText(R.string.buy_insurance_responsibility_title);
			buy_insurance_layout_truck.setVisibility(View.GONE);
			buy_insurance_layout_truck_line.setVisibility(View.GONE);
			buy_insurance_layout_goods_value.setVisibility(View.GONE);
			buy_insurance_layout_goods_value_line_4.setVisibility(View.GONE);
			buy_insurance_layout_actual_freight.setVisibility(View.VISIBLE);
			buy_insurance_layout_actual_freight_line.setVisibility(View.VISIBLE);
		}

		// 事件
		buy_insurance_top_back_4.setOnClickListener(new ViewClick());
		buy_insurance_btn_save.setOnClickListener(new ViewClick());
		buy_insurance_btn_submit.setOnClickListener(new ViewClick());
		buy_insurance_text_destination_icon.setOnClickListener(new ViewClick());
		buy_insurance_text_destination.setOnClickListener(new ViewClick());
		buy_insurance_text_starting_icon.setOnClickListener(new ViewClick());
		buy_insurance_text_starting.setOnClickListener(new ViewClick());
		buy_insurance_starting_time_ico.setOnClickListener(new ViewClick());

		// 实际运费焦点改变事件
		buy_insurance_text_actual_freight
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {

					// Runs on every focus change, gaining or losing, because hasFocus is not read.
					// A value accepted by Utils.isFloatNum is rewritten through the "0.00"
					// pattern, so "12.5" becomes "12.50" and "1234" becomes "1234.00", since the
					// pattern has no grouping separator. An empty or rejected value only raises a
					// toast and leaves the text as typed.
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						String actual_freight = Utils.haveDecimal(Utils
								.isStr(buy_insurance_text_actual_freight
										.getText().toString()));
						if (!"".equals(actual_freight)) {

							if (Utils.isFloatNum(actual_freight)) {
								buy_insurance_text_actual_freight
										.setText(decimalFormat
												.format(new BigDecimal(actual_freight))
												+ "");
							} else {
								ShowCustomToast.getShowToast().show(
										BuyInsuranceActivity4.this,
										"请正确填写实际运费，保留两位小数");
							}

						} else {
							ShowCustomToast.getShowToast().show(
									BuyInsuranceActivity4.this, "请填写实际运费");
						}
					}
				});
		// 货物价值焦点改变事件
		buy_insurance_text_goods_value
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {

					// Same normalization as the freight listener, applied to the goods value
					// field, with its own empty and malformed messages.
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						String goods_value = Utils.haveDecimal(Utils
								.isStr(buy_insurance_text_goods_value.getText()
										.toString()));
						if (!"".equals(goods_value)) {

							if (Utils.isFloatNum(goods_value)) {
								buy_insurance_text_goods_value
										.setText(decimalFormat.format(new BigDecimal(goods_value)) + "");
							} else {
								ShowCustomToast.getShowToast().show(
										BuyInsuranceActivity4.this,
										"请正确填写货物价值，保留两位小数");
							}

						} else {
							ShowCustomToast.getShowToast().show(
									BuyInsuranceActivity4.this, "请填写货物价值");
						}
					}
				});
		// 保费
		buy_insurance_text_premium
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {

					// Same normalization for the premium; setData later re-reads this text, so the
					// bean receives the two-decimal form whenever the field lost focus before
					// saving.
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						String premium = Utils.haveDecimal(Utils
								.isStr(buy_insurance_text_premium.getText()
										.toString()));
						if (!"".equals(premium)) {

							if (Utils.isFloatNum(premium)) {
								buy_insurance_text_premium.setText(decimalFormat
										.format(new BigDecimal(premium)) + "");
							} else {
								ShowCustomToast.getShowToast().show(
										BuyInsuranceActivity4.this,
										"请正确填写保费，保留两位小数");
							}

						} else {
							ShowCustomToast.getShowToast().show(
									BuyInsuranceActivity4.this, "请填写保费");
						}
					}
				});
	}

	// 设置布局
	private void ViewSize() {
		// Sizes are fractions of the screen values kept in Conf.ScreenMap. For example, 1080 by
		// 1920 gives 192 for the title bar, 147 per row (1920/13 = 147.69, truncated by integer
		// division) and 360 for each bottom button.
		height10 = Conf.ScreenMap.get("height") / 10;
		height13 = Conf.ScreenMap.get("height") / 13;
		width = Conf.ScreenMap.get("width") / 3;

		// 标题栏高度
		buy_insurance_top_relayout_4.getLayoutParams().height = height10;// 标题栏

		// 起运地址栏
		buy_insurance_layout_starting.getLayoutParams().height = height13;// 起运地址栏
		// 起运地址详细地址栏
		buy_insurance_layout_starting_detail_address.getLayoutParams().height = height13;// 起运地址详细地址栏
		// 目的地地址栏
		buy_insurance_layout_destination.getLayoutParams().height = height13;// 目的地地址栏
		// 目的地详细地址
		buy_insurance_layout_destination_detail_address.getLayoutParams().height = height13;// 目的地详细地址

		// 承运车辆
		buy_insurance_text_truck.getLayoutParams().height = height13;// 承运车辆
		// 起运时间栏
		buy_insurance_text_starting_time.getLayoutParams().height = height13;// 起运时间栏
		// 货物价值
		buy_insurance_text_goods_value.getLayoutParams().height = height13;// 货物价值

		// 保费栏
		buy_insurance_text_premium.getLayoutParams().height = height13;// 保费栏

		// 实际运费栏
		buy_insurance_layout_actual_freight.getLayoutParams().height = height13;// 实际运费栏

		// 底部栏
		buy_insurance_bottom_layout.getLayoutParams().height = height13;// 底部栏

		// 底部按钮
		buy_insurance_btn_save.getLayoutParams().width = width;// 保存按钮
		// The save and submit buttons each take a third of the width.
		buy_insurance_btn_submit.getLayoutParams().width = width;// 提交按钮
	}

	private void initData() {
		// getStringExtra returns null when the extra is absent, and "reset".equals(null) is false,
		// so a fresh launch leaves the form blank.
		flagData = getIntent().getStringExtra("data");
		// A "reset" launch refills the visible fields from the static bean, so values stored by an
		// earlier setData reappear. Region IDs are not touched here and keep whatever the bean
		// already holds.
		if ("reset".equals(flagData)) {

			buy_insurance_text_starting.setText(BuyInsuranceBean.starting);
			buy_insurance_text_starting_detail_address
					.setText(BuyInsuranceBean.starting_detail_address);
			buy_insurance_text_destination
					.setText(BuyInsuranceBean.destination);
			buy_insurance_text_destination_detail_address
					.setText(BuyInsuranceBean.destination_detail_address);
			buy_insurance_text_starting_time
					.setText(BuyInsuranceBean.starting_time);
			buy_insurance_text_premium.setText(BuyInsuranceBean.premium);
			// Only the fields of the current mode are restored, matching the rows initView left
			// visible.
			if (Conf.isTransport) {
				buy_insurance_text_truck.setText(BuyInsuranceBean.truck);
				buy_insurance_text_goods_value
						.setText(BuyInsuranceBean.goods_value);

			} else if (!Conf.isTransport) {
				buy_insurance_text_actual_freight
						.setText(BuyInsuranceBean.actual_freight);

			}

		}
	}

	// 写入数据
	private void setData() {
		// Cleared first, so a true left by an earlier successful call cannot let an invalid form
		// through.
		ifNext = false;
		// Each field is checked on its own, so a form with several gaps shows one toast per gap in
		// a row. Every field that passes is still written to BuyInsuranceBean, even when the form
		// as a whole fails.
		String starting = Utils.isStr(buy_insurance_text_starting.getText()
				.toString());
		String starting_detail_address = Utils
				.isStr(buy_insurance_text_starting_detail_address.getText()
						.toString());
		String destination = Utils.isStr(buy_insurance_text_destination
				.getText().toString());
		String destination_detail_address = Utils
				.isStr(buy_insurance_text_destination_detail_address.getText()
						.toString());
		String starting_time = Utils
				.isStr(buy_insurance_text_starting_time.getText().toString());
		String premium = Utils.isStr(buy_insurance_text_premium.getText()
				.toString());

		// The origin text comes from the address picker; the region IDs matching it were already
		// stored in onActivityResult.
		if (!"".equals(starting)) {
			BuyInsuranceBean.starting = starting;
			flagStarting = true;

		} else {
			flagStarting = false;
			ShowCustomToast.getShowToast()
					.show(BuyInsuranceActivity4.this, "请选择起运地");
		}
		if (!"".equals(starting_detail_address)) {
			BuyInsuranceBean.starting_detail_address = starting_detail_address;
			flagStarting_detail_address = true;
		} else {
			flagStarting_detail_address = false;
			ShowCustomToast.getShowToast().show(BuyInsuranceActivity4.this,
					"请填写起运地详细地址");
		}

		if (!"".equals(destination)) {
			BuyInsuranceBean.destination = destination;
			flagDestination = true;
		} else {
			flagDestination = false;
			ShowCustomToast.getShowToast()
					.show(BuyInsuranceActivity4.this, "请选择目的地");
		}

		if (!"".equals(destination_detail_address)) {
			BuyInsuranceBean.destination_detail_address = destination_detail_address;
			flagDestination_detail_address = true;
		} else {
			flagDestination_detail_address = false;
			ShowCustomToast.getShowToast().show(BuyInsuranceActivity4.this,
					"请填写目的地详细地址");
		}

		if (!"".equals(starting_time)) {
			BuyInsuranceBean.starting_time = starting_time;
			flagStarting_time = true;
		} else {
			flagStarting_time = false;
			ShowCustomToast.getShowToast().show(BuyInsuranceActivity4.this,
					"请选择起运时间");
		}

		// The premium must be non-empty and pass Utils.isFloatNum; an empty value and a malformed
		// one set the same false flag but show different toasts.
		if (!"".equals(premium)) {
			if (Utils.isFloatNum(premium)) {
				BuyInsuranceBean.premium = premium;
				flagPremium = true;
			} else {
				flagPremium = false;
				ShowCustomToast.getShowToast().show(BuyInsuranceActivity4.this,
						"请正确填写保费，保留两位小数");
			}
		} else {
			flagPremium = false;
			ShowCustomToast.getShowToast()
					.show(BuyInsuranceActivity4.this, "请填写保费");
		}

		// In transport mode the vehicle and goods value are checked too, and the gate needs eight
		// flags; flagActual_freight is not consulted.
		if (Conf.isTransport) {
			String truck = Utils.isStr(buy_insurance_text_truck.getText()
					.toString());
			String goods_value = Utils.isStr(buy_insurance_text_goods_value
					.getText().toString());

			if (!"".equals(truck)) {
				BuyInsuranceBean.truck = truck;
				flagTruck = true;
			} else {
				flagTruck = false;
				ShowCustomToast.getShowToast().show(BuyInsuranceActivity4.this,
						"请填写承运车辆");
			}

			if (!"".equals(goods_value)) {

				if (Utils.isFloatNum(goods_value)) {
					BuyInsuranceBean.goods_value = goods_value;
					flagGoods_value = true;
				} else {
					flagGoods_value = false;
					ShowCustomToast.getShowToast().show(
							BuyInsuranceActivity4.this, "请正确填写货物价值，保留两位小数");
				}

			} else {
				flagGoods_value = false;
				ShowCustomToast.getShowToast().show(BuyInsuranceActivity4.this,
						"请填写货物价值");
			}

			// 验证
			if (flagStarting && flagStarting_detail_address && flagDestination
					&& flagDestination_detail_address && flagStarting_time
					&& flagPremium && flagTruck && flagGoods_value) {
				ifNext = true;
			}

		} else if (!Conf.isTransport) {

			// Freight mode checks actual freight instead, and its gate needs seven flags and
			// ignores flagTruck and flagGoods_value, whatever earlier calls left in them.
			String actual_freight = Utils
					.isStr(buy_insurance_text_actual_freight.getText()
							.toString());

			if (!"".equals(actual_freight)) {

				if (Utils.isFloatNum(actual_freight)) {
					BuyInsuranceBean.actual_freight = actual_freight;
					flagActual_freight = true;
				} else {
					flagActual_freight = false;
					ShowCustomToast.getShowToast().show(
							BuyInsuranceActivity4.this, "请正确填写实际运费，保留两位小数");
				}

			} else {
				flagActual_freight = false;
				ShowCustomToast.getShowToast().show(BuyInsuranceActivity4.this,
						"请填写实际运费");
			}

			// 验证
			if (flagStarting && flagStarting_detail_address && flagDestination
					&& flagDestination_detail_address && flagStarting_time
					&& flagPremium && flagActual_freight) {
				ifNext = true;
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		hashData = null;

	}

	// 设置基本上传数据
	private void setUpData() {
		// Fills the keys shared by both modes. Login name and password are read from SPfSaveData
		// on each call, and put overwrites, so a second save or submit replaces the earlier values
		// in the same map.
		hashData.put("LoginName", SPfSaveData.getspf(BuyInsuranceActivity4.this)
				.ReadData("LoginName"));
		hashData.put("LoginPwd", SPfSaveData.getspf(BuyInsuranceActivity4.this)
				.ReadData("PassWord"));
		hashData.put("InsureID", BuyInsuranceBean.InsureID);
		// Goods count, weight, size and name are not set anywhere in this class, so they carry
		// whatever BuyInsuranceBean already holds.
		hashData.put("Qty", BuyInsuranceBean.goods_count);
		hashData.put("Weight", BuyInsuranceBean.goods_weight);
		hashData.put("Cubic", BuyInsuranceBean.goods_size);
		hashData.put("GoodsPrice", BuyInsuranceBean.goods_value);
		hashData.put("GoodsName", BuyInsuranceBean.goods_name);
		hashData.put("StartTime", BuyInsuranceBean.starting_time);
		hashData.put("FProvince", BuyInsuranceBean.starting_pro);
		hashData.put("FCity", BuyInsuranceBean.starting_city);
		hashData.put("FArea", BuyInsuranceBean.starting_area);
		hashData.put("FAddress", BuyInsuranceBean.starting_detail_address);
		hashData.put("TProvince", BuyInsuranceBean.destination_pro);
		hashData.put("TCity", BuyInsuranceBean.destination_city);
		hashData.put("TArea", BuyInsuranceBean.destination_area);
		hashData.put("TAddress", BuyInsuranceBean.destination_detail_address);
		// Flag is set by the save or submit click just before updateData starts, so it reflects
		// the button pressed last.
		hashData.put("Flag", BuyInsuranceBean.Flag);// 当前操作状态Flag(保存:0，提交:1)
		hashData.put("CarNo", BuyInsuranceBean.truck);

	}

	/**
	 * Transport variant: the shared keys, plus sender contact and address, member code and
	 * postcode, packing and the premium as CostInsure.
	 */
	private void setUpDataHY() {
		setUpData();
		hashData.put("SenderName", BuyInsuranceBean.company_1);
		hashData.put("SenderMobile", BuyInsuranceBean.tel_1);
		hashData.put("SenderLinkMan", BuyInsuranceBean.name_1);
		hashData.put("SenderPostCode", BuyInsuranceBean.zipCode_1);
		hashData.put("SenderProvince", BuyInsuranceBean.address_pro);
		hashData.put("SenderCity", BuyInsuranceBean.address_city);
		hashData.put("SenderArea", BuyInsuranceBean.address_area);
		hashData.put("SenderAddress", BuyInsuranceBean.detail_address);
		hashData.put("CostInsure", BuyInsuranceBean.premium);
		hashData.put("MemberCodeZZ", BuyInsuranceBean.code);
		hashData.put("MemberPostCode", BuyInsuranceBean.zipCode);
		hashData.put("Package", BuyInsuranceBean.goods_packing);
	}

	/**
	 * Freight variant: the shared keys, plus driver, memo and the actual freight as CostTransport.
	 */
	private void setUpDataZR() {
		setUpData();
		hashData.put("DriverName", BuyInsuranceBean.driver);
		hashData.put("GoodsMemo", BuyInsuranceBean.Memo);
		hashData.put("CostTransport", BuyInsuranceBean.actual_freight);

	}

	// 按钮监听事件
	class ViewClick implements View.OnClickListener {

		/**
		 * Dispatches on the clicked view's id to back, the address pickers, the time picker, save
		 * or submit; other ids fall through to default and do nothing.
		 */
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// 返回按钮
			case R.id.buy_insurance_top_back_4:
				// Back closes the screen without running setData, so nothing typed since the last
				// save reaches the bean.
				finish();
				break;
			case R.id.buy_insurance_text_starting:
			case R.id.buy_insurance_text_starting_icon:
				// 启动跳转地址activity
				mIntent = new Intent(BuyInsuranceActivity4.this,
						ProvinceCityActivity1.class);
				// START_NUM and DEST_NUM let onActivityResult tell which address row a picker
				// result belongs to.
				startActivityForResult(mIntent, START_NUM);
				break;

			case R.id.buy_insurance_text_destination:
			case R.id.buy_insurance_text_destination_icon:
				// 启动跳转地址activity
				mIntent = new Intent(BuyInsuranceActivity4.this,
						ProvinceCityActivity1.class);
				startActivityForResult(mIntent, DEST_NUM);
				break;
			// 时间选择框
			case R.id.buy_insurance_starting_time_ico:
				// A new picker view and WheelMain are built on each open and seeded with the
				// current local time; Calendar.MONTH is zero-based, so in March the month passed
				// is 2.
				LayoutInflater inflater = LayoutInflater
						.from(BuyInsuranceActivity4.this);
				timepickerview = inflater.inflate(R.layout.timepicker, null);
				ScreenInfo screenInfo = new ScreenInfo(BuyInsuranceActivity4.this);
				wheelMain = new WheelMain(timepickerview, 0);
				wheelMain.screenheight = screenInfo.getHeight();
				Calendar calendar = Calendar.getInstance();
				int year = calendar.get(Calendar.YEAR);
				int month = calendar.get(Calendar.MONTH);
				int day = calendar.get(Calendar.DAY_OF_MONTH);
				int hour = calendar.get(Calendar.HOUR_OF_DAY);
				int minute = calendar.get(Calendar.MINUTE);
				wheelMain.initDateTimePicker(year, month, day, hour, minute);
				new AlertDialog.Builder(BuyInsuranceActivity4.this)
						.setTitle("选择时间").setView(timepickerview)
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Confirm copies wheelMain.getTime() into the start-time field,
								// and setData later reads that text as it stands. Cancel leaves
								// the field unchanged.
								buy_insurance_text_starting_time.setText(wheelMain.getTime());
							}
						})
						.setNegativeButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						}).show();
				break;
			// 保存按钮
			case R.id.buy_insurance_btn_save:
				// setData must run first: it validates the form and fills the bean that setUpData
				// reads on the worker thread. Flag "0" is stored before execute, so doInBackground
				// sees it.
				setData();
				BuyInsuranceBean.Flag = "0";
				if (ifNext) {
					new updateData().execute();
				}
				break;
			// 提交按钮
			case R.id.buy_insurance_btn_submit:
				// Same sequence as save, but Flag "1" is stored before the task starts.
				setData();
				BuyInsuranceBean.Flag = "1";
				if (ifNext) {
					new updateData().execute();

				}
				break;

			default:
				break;
			}

		}

	}

	/**
	 * Request codes for the address picker; the two only need to differ from each other.
	 */
	public static final int START_NUM = 1;
	public static final int DEST_NUM = 2;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A cancelled picker returns another result code, so neither the text nor the bean
		// changes.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case START_NUM:
				// The row shows the picker's "address" extra, while the ProID, CityID and AreaID
				// extras go to the bean and are later sent as FProvince, FCity and FArea.
				buy_insurance_text_starting.setText(data.getStringExtra(
						"address").toString());
				// 保存地址
				BuyInsuranceBean.starting_pro = data.getStringExtra("ProID");
				BuyInsuranceBean.starting_city = data.getStringExtra("CityID");
				BuyInsuranceBean.starting_area = data.getStringExtra("AreaID");
				// The detail field is emptied after a new region is picked, so setData fails until
				// a new detail address is typed.
				buy_insurance_text_starting_detail_address.setText("");
				break;
			// Mirrors the origin case for the destination, feeding TProvince, TCity and TArea and
			// clearing the destination detail address.
			case DEST_NUM:
				buy_insurance_text_destination.setText(data.getStringExtra(
						"address").toString());
				// 保存地址
				BuyInsuranceBean.destination_pro = data.getStringExtra("ProID");
				BuyInsuranceBean.destination_city = data.getStringExtra(
						"CityID");
				BuyInsuranceBean.destination_area = data
						.getStringExtra("AreaID");
				buy_insurance_text_destination_detail_address.setText("");
				break;
			default:
				break;
			}

		}
	}

	// 提交数据
	class updateData extends
			AsyncTask<Void, HashMap<String, Object>, HashMap<String, Object>> {

		/**
		 * Runs on the UI thread before doInBackground, so the loading dialog is visible for the
		 * whole request.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog.show();
		}

		@Override
		protected HashMap<String, Object> doInBackground(Void... params) {
			// Builds the map on the worker thread from the bean, then GetJsonData posts it to the
			// mode's save URL. The map that call returns goes to onPostExecute.
			HashMap<String, Object> hash = null;

			if (Conf.isTransport) {
				setUpDataHY();
				hash = GetJsonData.getSaveOrSubmitInsureData(
						Conf.GetSaveInsurehyUrl(), hashData);

			} else if (!Conf.isTransport) {
				setUpDataZR();
				hash = GetJsonData.getSaveOrSubmitInsureData(
						Conf.GetSaveInsurezrUrl(), hashData);

			}
			return hash;
		}

		@Override
		protected void onPostExecute(HashMap<String, Object> result) {
			super.onPostExecute(result);

			// This default message is shown when the result is null or empty.
			String msg = "未知错误";
			if (result != null && result.size() > 0) {
				msg = result.get("Msg").toString();

				String status = result.get("Status").toString();
				// Status "0" counts as success: RESULT_OK is handed back and the activity
				// finishes. Any other status keeps the form open with the server's Msg shown.
				if ("0".equals(status)) {
					Intent intent = new Intent(BuyInsuranceActivity4.this,
							BuyInsuranceActivity3.class);
					setResult(RESULT_OK, intent);
					finish();
				}
			}

			// The toast and dismiss run on every outcome, so the loading dialog is taken down once
			// the task returns.
			ShowCustomToast.getShowToast().show(BuyInsuranceActivity4.this,
					msg);
			dialog.dismiss();

		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Analytics session tracking; this call is paired with the onPause one below.
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);

	}

}
