/*
 * Collects the receiver and shipper details of a waybill before the second form page opens,
 * keeping every value in static fields of FillInWaybillBean so later screens read what this one
 * wrote. onResume first requires a stored password and sends the user to MainActivity when it is
 * empty. It then either shows what the bean holds ("set") or clears the bean and fills the shipper
 * from values saved in SPfSaveData ("reset"). Picker screens started from ViewClick come back
 * through onActivityResult, which updates both views and bean and sets tagflag so later onResume
 * calls do not reload over the pick. CheckData must pass before FillInTheWaybill_Next opens, and
 * Conf.AREA_NUM carries the chosen receiver area to the circle picker until onDestroy clears it.
 */
package com.brarolix.yihutohz;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.telnevan.R;
import com.brarolix.yihutohz.bean.FillInWaybillBean;
import com.brarolix.yihutohz.utils.Conf;
import com.brarolix.yihutohz.utils.SPfSaveData;
import com.brarolix.yihutohz.utils.Utils;
import com.brarolix.yihutohz.view.ShowCustomToast;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

public class FillInTheWaybill extends Activity {

	@ViewInject(R.id.waybill_top_relayout)
	RelativeLayout waybill_top_relayout;
	@ViewInject(R.id.waybill_top_back)
	TextView waybill_top_back;

	@ViewInject(R.id.waybill_text_ship)
	EditText waybill_text_ship;
	@ViewInject(R.id.waybill_text_name)
	EditText waybill_text_name;
	@ViewInject(R.id.waybill_text_tel)
	EditText waybill_text_tel;
	@ViewInject(R.id.waybill_text_address)
	TextView waybill_text_address;
	@ViewInject(R.id.waybill_text_circle)
	TextView waybill_text_circle;
	@ViewInject(R.id.waybill_text_detail_address)
	EditText waybill_text_detail_address;

	@ViewInject(R.id.waybill_layout_ship)
	LinearLayout waybill_layout_ship;
	@ViewInject(R.id.waybill_layout_name)
	LinearLayout waybill_layout_name;
	@ViewInject(R.id.waybill_layout_tel)
	LinearLayout waybill_layout_tel;
	@ViewInject(R.id.waybill_layout_address)
	LinearLayout waybill_layout_address;
	@ViewInject(R.id.waybill_layout_circle)
	LinearLayout waybill_layout_circle;
	@ViewInject(R.id.waybill_layout_detail_address)
	LinearLayout waybill_layout_detail_address;

	@ViewInject(R.id.waybill_shipper_layout)
	LinearLayout waybill_shipper_layout;
	@ViewInject(R.id.waybill_text_shipper)
	TextView waybill_text_shipper;
	@ViewInject(R.id.waybill_text_shipper_name)
	TextView waybill_text_shipper_name;
	@ViewInject(R.id.waybill_text_shipper_tel)
	TextView waybill_text_shipper_tel;
	@ViewInject(R.id.waybill_text_shipper_address)
	TextView waybill_text_shipper_address;
	@ViewInject(R.id.waybill_text_shipper_circle)
	TextView waybill_text_shipper_circle;
	@ViewInject(R.id.waybill_text_shipper_detail_address)
	EditText waybill_text_shipper_detail_address;

	@ViewInject(R.id.waybill_layout_shipper)
	LinearLayout waybill_layout_shipper;
	@ViewInject(R.id.waybill_layout_shipper_name)
	LinearLayout waybill_layout_shipper_name;
	@ViewInject(R.id.waybill_layout_shipper_tel)
	LinearLayout waybill_layout_shipper_tel;
	@ViewInject(R.id.waybill_layout_shipper_address)
	LinearLayout waybill_layout_shipper_address;
	@ViewInject(R.id.waybill_layout_shipper_circle)
	LinearLayout waybill_layout_shipper_circle;
	@ViewInject(R.id.waybill_layout_shipper_detail_address)
	LinearLayout waybill_layout_shipper_detail_address;

	@ViewInject(R.id.slide_down_layout)
	LinearLayout slide_down_layout;

	@ViewInject(R.id.waybill_text_ship_icon)
	TextView waybill_text_ship_icon;
	@ViewInject(R.id.waybill_text_address_icon)
	TextView waybill_text_address_icon;
	@ViewInject(R.id.waybill_text_circle_icon)
	TextView waybill_text_circle_icon;
	@ViewInject(R.id.waybill_re_check)
	TextView waybill_re_check;
	@ViewInject(R.id.waybill_slide_down)
	ImageView waybill_slide_down;

	@ViewInject(R.id.waybill_scrollview)
	ScrollView waybill_scrollview;

	/**
	 * Row heights in pixels, filled by ViewSize: height10 is a tenth and height13 a thirteenth of
	 * the screen height.
	 */
	private int width, height, height10, height13;
	private boolean flag = false;

	/**
	 * Request codes for startActivityForResult; onActivityResult switches on them to tell which
	 * child screen returned, so each must stay distinct.
	 */
	private static final int SHIPPER_NUM = 1;
	private static final int CONSIGNEE_NUM = 2;
	private static final int CONSIGNEE_ADDRESS = 3;
	private static final int CIRCLE_ADDRESS = 4;
	private static final int NEXT_FLAG = 5;
	private static final int IS_BACK = 6;

	/**
	 * Reused by ViewClick for every child screen it starts; the NEXT_FLAG result branch builds its
	 * own local Intent instead.
	 */
	private Intent intent;// 传值
	/**
	 * Form mode read from the launching intent in onResume: "set" shows the bean as is, "reset"
	 * clears it and prefills the shipper; it is passed unchanged to FillInTheWaybill_Next.
	 */
	private String ifReset = "reset";
	/**
	 * Stays empty until the login screen returns RESULT_OK; onResume uses it to tell a first visit
	 * without a password from a return from login.
	 */
	private String isback = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fill_in_waybill);
		// Must run after setContentView and before initView and ViewSize, because both dereference
		// the @ViewInject fields, which are null until injection.
		ViewUtils.inject(this);
		// 沉侵header
		Utils.SolveBlock(this);
		initView();
		ViewSize();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// onActivityResult runs before onResume, so on return from MainActivity isback is already
		// "1"; if the password is still empty, the else branch goes to TabHostActivity and
		// finishes instead of opening login again.
		if ("".equals(SPfSaveData.getspf(FillInTheWaybill.this).ReadData("PassWord"))) {
			
			if ("".equals(isback)) {
				// 添加空运单，先登录
				Intent intent = new Intent(FillInTheWaybill.this, MainActivity.class);
				startActivityForResult(intent, IS_BACK);
			}else {
				Intent intent = new Intent(FillInTheWaybill.this, TabHostActivity.class);
				startActivity(intent);
				finish();
			}

		} else {
			// Every picker result sets tagflag before this runs, so a pick skips the reload;
			// without it, the reset branch would clear the bean and overwrite the picked values.
			// The launching intent must carry extras, since getExtras() returns null when it has
			// none.
			if (!tagflag) {
				// 获取参数
				FillInWaybillBean.CargoID = this.getIntent().getExtras().getString("CargoID");
				// A value other than "set" or "reset" leaves the form and the bean as they are,
				// apart from CargoID above.
				ifReset = this.getIntent().getExtras().getString("ifReset");
				if ("set".equals(ifReset)) {
					// 有运单编号初始化数据
					initData();
				} else if ("reset".equals(ifReset)) {
					// Runs after CargoID was read above and sets it back to "0", so in reset mode
					// the bean's CargoID is "0" whatever the extra held.
					reSetData();
					waybill_shipper_layout.setVisibility(View.VISIBLE);
					waybill_text_shipper.setText(SPfSaveData.getspf(FillInTheWaybill.this).ReadData("CommName"));
					waybill_text_shipper_name.setText(SPfSaveData.getspf(FillInTheWaybill.this).ReadData("PersonName"));
					waybill_text_shipper_tel.setText(SPfSaveData.getspf(FillInTheWaybill.this).ReadData("Mobile"));
					// The views get the readable _C names joined with "-"; the matching codes go
					// into the bean below. The name, phone and detail fields reach the bean only
					// when CheckData copies them from the views.
					waybill_text_shipper_address.setText(SPfSaveData.getspf(FillInTheWaybill.this).ReadData("Province_C") + "-" + SPfSaveData.getspf(FillInTheWaybill.this).ReadData("City_C") + "-" + SPfSaveData.getspf(FillInTheWaybill.this).ReadData("Country_C"));
					waybill_text_shipper_circle.setText(SPfSaveData.getspf(FillInTheWaybill.this).ReadData("Park_C"));
					waybill_text_shipper_detail_address.setText(SPfSaveData.getspf(FillInTheWaybill.this).ReadData("Address"));

					FillInWaybillBean.FromProvince = SPfSaveData.getspf(FillInTheWaybill.this).ReadData("Province");
					FillInWaybillBean.FromCity = SPfSaveData.getspf(FillInTheWaybill.this).ReadData("City");
					FillInWaybillBean.FromCountry = SPfSaveData.getspf(FillInTheWaybill.this).ReadData("Country");
					FillInWaybillBean.FromPark = SPfSaveData.getspf(FillInTheWaybill.this).ReadData("Park");
				}
			}
		}
		

	}

	/**
	 * Each view gets its own ViewClick instance, and all route through one switch on the view id,
	 * so a view added here also needs a case there.
	 */
	private void initView() {

		waybill_slide_down.setOnClickListener(new ViewClick());
		waybill_top_back.setOnClickListener(new ViewClick());
		waybill_re_check.setOnClickListener(new ViewClick());
		waybill_text_ship_icon.setOnClickListener(new ViewClick());
		waybill_text_address_icon.setOnClickListener(new ViewClick());
		waybill_text_address.setOnClickListener(new ViewClick());
		waybill_text_circle_icon.setOnClickListener(new ViewClick());
		waybill_text_circle.setOnClickListener(new ViewClick());

	}

	/**
	 * Conf.ScreenMap must already hold "width" and "height", since unboxing a missing entry
	 * throws. Integer division truncates: for a height of 1920, height10 is 192 and height13 is
	 * 147, so the receiver detail-address row gets 294.
	 */
	private void ViewSize() {
		width = Conf.ScreenMap.get("width");
		height10 = Conf.ScreenMap.get("height") / 10;
		height13 = Conf.ScreenMap.get("height") / 13;

		waybill_top_relayout.getLayoutParams().height = height10;

		waybill_layout_ship.getLayoutParams().height = height13;
		waybill_layout_name.getLayoutParams().height = height13;
		waybill_layout_tel.getLayoutParams().height = height13;
		waybill_layout_address.getLayoutParams().height = height13;
		waybill_layout_circle.getLayoutParams().height = height13;
		waybill_layout_detail_address.getLayoutParams().height = height13 * 2;
		waybill_layout_shipper.getLayoutParams().height = height13;
		waybill_layout_shipper_name.getLayoutParams().height = height13;
		waybill_layout_shipper_tel.getLayoutParams().height = height13;
		waybill_layout_shipper_address.getLayoutParams().height = height13;
		waybill_layout_shipper_circle.getLayoutParams().height = height13;
		slide_down_layout.getLayoutParams().height = height10;
		waybill_scrollview.setHorizontalFadingEdgeEnabled(false);

	}

	// 重置数据
	private void reSetData() {
		// Clears every static waybill field, including the cargo fields that later pages use.
		// CargoID, IsBus and LineID get "0" rather than an empty string.
		FillInWaybillBean.LoginName = "";
		FillInWaybillBean.LoginPwd = "";
		FillInWaybillBean.CargoID = "0";

		FillInWaybillBean.FromCompanyName = "";
		FillInWaybillBean.FromLinkMan = "";
		FillInWaybillBean.FromMobile = "";
		FillInWaybillBean.FromProvince = "";
		FillInWaybillBean.FromProvince_C = "";
		FillInWaybillBean.FromCity = "";
		FillInWaybillBean.FromCity_C = "";
		FillInWaybillBean.FromCountry = "";
		FillInWaybillBean.FromCountry_C = "";
		FillInWaybillBean.FromPark = "";
		FillInWaybillBean.FromPark_C = "";
		FillInWaybillBean.FromAddress = "";

		FillInWaybillBean.ToCompanyName = "";
		FillInWaybillBean.ToLinkMan = "";
		FillInWaybillBean.ToMobile = "";
		FillInWaybillBean.ToProvince = "";
		FillInWaybillBean.ToProvince_C = "";
		FillInWaybillBean.ToCity = "";
		FillInWaybillBean.ToCity_C = "";
		FillInWaybillBean.ToCountry = "";
		FillInWaybillBean.ToCountry_C = "";
		FillInWaybillBean.ToPark = "";
		FillInWaybillBean.ToPark_C = "";
		FillInWaybillBean.ToAddress = "";

		FillInWaybillBean.StartTime = "";
		FillInWaybillBean.GoodsName = "";
		FillInWaybillBean.Qty = "";
		FillInWaybillBean.Package = "";
		FillInWaybillBean.Weight = "";
		FillInWaybillBean.Volume = "";
		FillInWaybillBean.Status = "";
		FillInWaybillBean.Memo = "";
		FillInWaybillBean.Price = "";
		FillInWaybillBean.Payer = "";
		FillInWaybillBean.IsBus = "0";
		FillInWaybillBean.LineID = "0";

	}

	// 初始化控件数据
	private void initData() {
		// Shows what the bean already holds, building the address line from the _C name fields.
		// Conf.AREA_NUM is seeded with the receiver area code, so the circle picker opens without
		// choosing the area again.
		waybill_text_ship.setText(FillInWaybillBean.ToCompanyName);
		waybill_text_name.setText(FillInWaybillBean.ToLinkMan);
		waybill_text_tel.setText(FillInWaybillBean.ToMobile);
		waybill_text_address.setText(FillInWaybillBean.ToProvince_C + "-" + FillInWaybillBean.ToCity_C + "-" + FillInWaybillBean.ToCountry_C);
		waybill_text_circle.setText(FillInWaybillBean.ToPark_C);
		Conf.AREA_NUM = FillInWaybillBean.ToCountry;
		waybill_text_detail_address.setText(FillInWaybillBean.ToAddress);

		waybill_shipper_layout.setVisibility(View.VISIBLE);
		waybill_text_shipper.setText(FillInWaybillBean.FromCompanyName);
		waybill_text_shipper_name.setText(FillInWaybillBean.FromLinkMan);
		waybill_text_shipper_tel.setText(FillInWaybillBean.FromMobile);
		waybill_text_shipper_address.setText(FillInWaybillBean.FromProvince_C + "-" + FillInWaybillBean.FromCity_C + "-" + FillInWaybillBean.FromCountry_C);
		waybill_text_shipper_circle.setText(FillInWaybillBean.FromPark_C);
		waybill_text_shipper_detail_address.setText(FillInWaybillBean.FromAddress);
	}

	/**
	 * Set by every RESULT_OK picker result and never cleared in this class, so after any pick
	 * later onResume calls no longer reload from the intent.
	 */
	private boolean tagflag = false;//是否修改过数据
	/**
	 * Copies the edit fields into the bean, then tests each required value separately, so every
	 * empty field shows its own toast instead of stopping at the first. It returns true only when
	 * all ten checks pass; the circle (park) is not required.
	 */
	private boolean CheckData() {
		boolean flag = false;
		boolean cmpanyFlag = false;
		boolean linkFlag = false;
		boolean telFlag = false;
		boolean addrFlag = false;
		boolean fCompanyFlag = false;
		boolean fLinkFlag = false;
		boolean fTelFlag = false;
		boolean fAddrFlag = false;
		boolean fProFlag = false;
		boolean tProFlag = false;
		
		
		FillInWaybillBean.ToCompanyName = Utils.isStr(waybill_text_ship.getText().toString());
		FillInWaybillBean.ToLinkMan = Utils.isStr(waybill_text_name.getText().toString());
		// Unlike the other copied fields, the receiver phone is stored as raw text without
		// Utils.isStr.
		FillInWaybillBean.ToMobile = waybill_text_tel.getText().toString();
		FillInWaybillBean.ToAddress = Utils.isStr(waybill_text_detail_address.getText().toString());

		FillInWaybillBean.FromCompanyName = Utils.isStr(waybill_text_shipper.getText().toString());
		FillInWaybillBean.FromLinkMan = Utils.isStr(waybill_text_shipper_name.getText().toString());
		FillInWaybillBean.FromMobile = Utils.isStr(waybill_text_shipper_tel.getText().toString());
		FillInWaybillBean.FromAddress = Utils.isStr(waybill_text_shipper_detail_address.getText().toString());
		if ("".equals(FillInWaybillBean.ToCompanyName)) {
			ShowCustomToast.getShowToast().show(FillInTheWaybill.this, "收货方不能为空");
		}else {
			cmpanyFlag = true;
		}
		if ("".equals(FillInWaybillBean.ToLinkMan)) {
			ShowCustomToast.getShowToast().show(FillInTheWaybill.this, "收货方联系人不能为空");
		}else {
			linkFlag = true;
		}
		if ("".equals(FillInWaybillBean.ToMobile)) {
			ShowCustomToast.getShowToast().show(FillInTheWaybill.this, "收货方电话不能为空");
		}else {
			telFlag = true;
		}
		if ("".equals(FillInWaybillBean.ToAddress)) {
			ShowCustomToast.getShowToast().show(FillInTheWaybill.this, "收货方详细地址不能为空");
		}else {
			addrFlag = true;
		}
		
		if ("".equals(FillInWaybillBean.FromCompanyName)) {
			ShowCustomToast.getShowToast().show(FillInTheWaybill.this, "发货方不能为空");
		}else {
			fCompanyFlag = true;
		}
		if ("".equals(FillInWaybillBean.FromLinkMan)) {
			ShowCustomToast.getShowToast().show(FillInTheWaybill.this, "发货方联系人不能为空");
		}else {
			fLinkFlag = true;
		}
		if ("".equals(FillInWaybillBean.FromMobile)) {
			ShowCustomToast.getShowToast().show(FillInTheWaybill.this, "发货方电话不能为空");
		}else {
			fTelFlag = true;
		}
		if ("".equals(FillInWaybillBean.FromAddress)) {
			ShowCustomToast.getShowToast().show(FillInTheWaybill.this, "发货方详细地址不能为空");
		}else {
			fAddrFlag = true;
		}
		// These codes are checked in the bean because the views show only names; they come from
		// onResume, initData or a picker. For example, province and city set but area "" still
		// fails.
		if ("".equals(FillInWaybillBean.FromProvince)||"".equals(FillInWaybillBean.FromCity)||"".equals(FillInWaybillBean.FromCountry)) {
			ShowCustomToast.getShowToast().show(FillInTheWaybill.this, "发货方地址不能为空");
		}else {
			fProFlag = true;
		}
		if ("".equals(FillInWaybillBean.ToProvince)||"".equals(FillInWaybillBean.ToCity)||"".equals(FillInWaybillBean.ToCountry)) {
			ShowCustomToast.getShowToast().show(FillInTheWaybill.this, "收货方地址不能为空");
		}else {
			tProFlag = true;
		}
		if (cmpanyFlag&&linkFlag&&telFlag&&addrFlag&&fCompanyFlag&&fLinkFlag&&fTelFlag&&fAddrFlag&&fProFlag&&tProFlag) {
			flag = true;
		}

		return flag;
	}

	class ViewClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.waybill_top_back:
				FillInTheWaybill.this.finish();
				break;
			case R.id.waybill_text_ship_icon:
				intent = new Intent(FillInTheWaybill.this, CheckAddressActivity.class);
				intent.putExtra("whoIs", "consignee");// 收货方
				startActivityForResult(intent, CONSIGNEE_NUM);
				break;
			// No break here, so tapping the icon falls through to the same area picker as tapping
			// the address text; the circle icon below works the same way.
			case R.id.waybill_text_address_icon:
				// 收货方地址
			case R.id.waybill_text_address:
			    
				intent = new Intent(FillInTheWaybill.this, ProvinceCityActivity1.class);
				startActivityForResult(intent, CONSIGNEE_ADDRESS);
				break;
			case R.id.waybill_text_circle_icon:
				// 收货方商圈
			case R.id.waybill_text_circle:

				// Conf.AREA_NUM holds the receiver area code set by initData or by the consignee
				// and area results; while it is empty, the circle picker is not opened.
				if ("".equals(Conf.AREA_NUM)) {
					ShowCustomToast.getShowToast().show(FillInTheWaybill.this, "请先填写出发地");
					break;
				}

				// The value "-1" also blocks the picker, with a different message; the break
				// inside the if leaves the switch without starting CircleActivity1.
				if ("-1".equals(Conf.AREA_NUM)) {
					ShowCustomToast.getShowToast().show(FillInTheWaybill.this, "无法加载当前商圈，请继续");
					break;
				}
				intent = new Intent(FillInTheWaybill.this, CircleActivity1.class);
				startActivityForResult(intent, CIRCLE_ADDRESS);
				break;
			case R.id.waybill_re_check:
				intent = new Intent(FillInTheWaybill.this, CheckAddressActivity.class);
				intent.putExtra("whoIs", "shipper");// 发货方
				startActivityForResult(intent, SHIPPER_NUM);
				break;
			case R.id.waybill_slide_down:
				// Only a passing CheckData opens the next page, after it has copied the form into
				// the bean; a RESULT_OK from that page comes back as NEXT_FLAG.
				if (CheckData()) {
					intent = new Intent(FillInTheWaybill.this, FillInTheWaybill_Next.class);
					intent.putExtra("ifReset", ifReset);
					startActivityForResult(intent, NEXT_FLAG);
					overridePendingTransition(R.anim.in_from_down, R.anim.out_to_up);
				}
				break;
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed returns leave the form and the bean unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case SHIPPER_NUM:
				// 发货方
				tagflag = true;
				// The views get readable names from the _C keys, while the bean gets the codes
				// from the Province, City and Area keys, which CheckData later validates.
				waybill_text_shipper.setText(data.getStringExtra("CompanyName"));
				waybill_text_shipper_name.setText(data.getStringExtra("Linkman"));
				waybill_text_shipper_tel.setText(data.getStringExtra("Phone"));
				waybill_text_shipper_address.setText(data.getStringExtra("Province_C") + "-" + data.getStringExtra("City_C") + "-" + data.getStringExtra("Area_C"));
				waybill_text_shipper_circle.setText(data.getStringExtra("Park_C"));
				waybill_text_shipper_detail_address.setText(data.getStringExtra("Address"));

				FillInWaybillBean.FromCompanyName = data.getStringExtra("CompanyName");
				FillInWaybillBean.FromLinkMan = data.getStringExtra("Linkman");
				FillInWaybillBean.FromMobile = data.getStringExtra("Phone");
				FillInWaybillBean.FromProvince = data.getStringExtra("Province");
				FillInWaybillBean.FromCity = data.getStringExtra("City");
				FillInWaybillBean.FromCountry = data.getStringExtra("Area");
				FillInWaybillBean.FromPark = data.getStringExtra("Park");
				FillInWaybillBean.FromAddress = data.getStringExtra("Address");

				// Shows the shipper block in case neither onResume branch has made it visible yet.
				waybill_shipper_layout.setVisibility(View.VISIBLE);
				break;
			case CONSIGNEE_NUM:
				// 收货方
				tagflag = true;
				waybill_text_ship.setText(data.getStringExtra("CompanyName"));
				waybill_text_name.setText(data.getStringExtra("Linkman"));
				waybill_text_tel.setText(data.getStringExtra("Phone"));
				waybill_text_address.setText(data.getStringExtra("Province_C") + "-" + data.getStringExtra("City_C") + "-" + data.getStringExtra("Area_C"));
				waybill_text_circle.setText(data.getStringExtra("Park_C"));
			    waybill_text_detail_address.setText(data.getStringExtra("Address"));

				FillInWaybillBean.ToCompanyName = data.getStringExtra("CompanyName");
				FillInWaybillBean.ToLinkMan = data.getStringExtra("Linkman");
				FillInWaybillBean.ToMobile = data.getStringExtra("Phone");
				FillInWaybillBean.ToProvince = data.getStringExtra("Province");
				FillInWaybillBean.ToCity = data.getStringExtra("City");
				FillInWaybillBean.ToCountry = data.getStringExtra("Area");
				FillInWaybillBean.ToPark = data.getStringExtra("Park");
				FillInWaybillBean.ToAddress = data.getStringExtra("Address");

				// Lets the circle picker open for the newly chosen receiver area.
				Conf.AREA_NUM = FillInWaybillBean.ToCountry;
				break;
			// The consignee address picked in ProvinceCityActivity1.
			case CONSIGNEE_ADDRESS:
				// 收货方地址
				tagflag = true;
				waybill_text_address.setText(data.getStringExtra("address"));
				FillInWaybillBean.ToProvince = data.getStringExtra("ProID");
				FillInWaybillBean.ToCity = data.getStringExtra("CityID");
				FillInWaybillBean.ToCountry = data.getStringExtra("AreaID");
				Conf.AREA_NUM = FillInWaybillBean.ToCountry;
				// A circle chosen earlier belongs to the old area, so its code and its text are
				// both cleared and the user must pick it again.
				FillInWaybillBean.ToPark = "";
				waybill_text_circle.setText("");
				break;
			case CIRCLE_ADDRESS:
				// 商圈
				tagflag = true;
				waybill_text_circle.setText(data.getStringExtra("circle"));
				// Only the circle code goes into the bean; its name is kept just in the view.
				FillInWaybillBean.ToPark = data.getStringExtra("CircleID");
				break;

			case NEXT_FLAG: {
				// The next page finished with RESULT_OK, so this screen hands over to
				// WaybillActivity with flag "1" and closes itself.
				Intent intent = new Intent(FillInTheWaybill.this, WaybillActivity.class);
				intent.putExtra("flag", "1");
				startActivity(intent);
				finish();
				break;
			}
			case IS_BACK:
				// Read by the next onResume, which runs right after this result is delivered.
				isback="1";
				break;

			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Conf.AREA_NUM is static and outlives this screen; clearing it stops a later instance
		// from opening the circle picker with an old area.
		Conf.AREA_NUM = "";
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with MobclickAgent.onResume in onResume, so the analytics session for this screen
		// is closed.
		MobclickAgent.onPause(this);
	}
}
