/*
 * First page of an insurance application form. Company, name and phone are prefilled from stored
 * preferences, or from the static BuyInsuranceBean fields when the launching intent's "data" extra
 * is "reset". The zip code and organization code rows appear only when Conf.isTransport is true.
 * The slide-down button copies the inputs into BuyInsuranceBean, whose static fields hold the form
 * state shared across pages, and opens BuyInsuranceActivity2 for a result. When that page returns
 * RESULT_OK, this screen passes RESULT_OK to its own caller and closes. Back resets the bean
 * fields and finishes.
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
import android.widget.TextView;

import com.telnevan.R;
import com.brarolix.yihutohz.bean.BuyInsuranceBean;
import com.brarolix.yihutohz.utils.Conf;
import com.brarolix.yihutohz.utils.SPfSaveData;
import com.brarolix.yihutohz.utils.Utils;
import com.brarolix.yihutohz.view.ShowCustomToast;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

/***
 * 投保单第一页
 */
public class BuyInsuranceActivity1 extends Activity {
	@ViewInject(R.id.buy_insurance_top_relayout_1)
	RelativeLayout buy_insurance_top_relayout_1;
	@ViewInject(R.id.buy_insurance_top_back_1)
	TextView buy_insurance_top_back_1;
	@ViewInject(R.id.buy_insurance_top_title)
	TextView buy_insurance_top_title;
	@ViewInject(R.id.buy_insurance_content_title_remind_str)
	TextView buy_insurance_content_title_remind_str;
	@ViewInject(R.id.buy_insurance_content_title_remind_str_1)
	TextView buy_insurance_content_title_remind_str_1;
	
	@ViewInject(R.id.buy_insurance_layout_company)
	LinearLayout buy_insurance_layout_company;
	@ViewInject(R.id.buy_insurance_layout_name)
	LinearLayout buy_insurance_layout_name;
	@ViewInject(R.id.buy_insurance_layout_tel)
	LinearLayout buy_insurance_layout_tel;
	
	@ViewInject(R.id.buy_insurance_layout_zipCode)
	LinearLayout buy_insurance_layout_zipCode;
	@ViewInject(R.id.buy_insurance_text_zipCode_line)
	TextView buy_insurance_text_zipCode_line;
	
	@ViewInject(R.id.buy_insurance_layout_code)
	LinearLayout buy_insurance_layout_code;
	@ViewInject(R.id.buy_insurance_layout_code_line)
	TextView buy_insurance_layout_code_line;
	
	@ViewInject(R.id.buy_insurance_text_company)
	TextView buy_insurance_text_company;
	@ViewInject(R.id.buy_insurance_text_name)
	TextView buy_insurance_text_name;
	@ViewInject(R.id.buy_insurance_text_tel)
	TextView buy_insurance_text_tel;
	@ViewInject(R.id.buy_insurance_text_zipCode)
	EditText buy_insurance_text_zipCode;
	@ViewInject(R.id.buy_insurance_text_code)
	EditText buy_insurance_text_code;
	
	@ViewInject(R.id.buy_insurance_slide_down_layout_2)
	LinearLayout buy_insurance_slide_down_layout_2;
	@ViewInject(R.id.buy_insurance_slide_down_2)
	ImageView buy_insurance_slide_down_2;
	
	/**
	 * Row heights derived from screen height by integer division; a 1920 pixel screen gives 192
	 * for height10 and 147 for height13.
	 */
	private int height10;
	private int height13;
	
	private Intent intent;
	
	/**
	 * The incoming "data" extra, forwarded unchanged to the next page so it also knows whether it
	 * is refilling an existing form.
	 */
	private String flagData = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buy_insurance_1);
		// Injection must run after setContentView and before initView, because the annotated
		// fields stay null until ViewUtils binds them to the inflated layout.
		ViewUtils.inject(this);
		Utils.SolveBlock(this);
		initView();
		ViewSize();
		// initData runs after initView so that, in "reset" mode, bean values overwrite the
		// preference values written there.
		initData();
	}

	
	private void initView(){
		buy_insurance_text_company.setText(SPfSaveData.getspf(BuyInsuranceActivity1.this).ReadData("CommName"));
		buy_insurance_text_name.setText(SPfSaveData.getspf(BuyInsuranceActivity1.this).ReadData("PersonName"));
		buy_insurance_text_tel.setText(SPfSaveData.getspf(BuyInsuranceActivity1.this).ReadData("Mobile"));
		 
		// Transport mode needs the zip code and organization code rows; other modes hide both rows
		// and their divider lines and use a different title.
		if (Conf.isTransport) {
			buy_insurance_top_title.setText(R.string.buy_insurance_str_title);
			buy_insurance_layout_zipCode.setVisibility(View.VISIBLE);
			buy_insurance_layout_code.setVisibility(View.VISIBLE);
			buy_insurance_text_zipCode_line.setVisibility(View.VISIBLE);
			buy_insurance_layout_code_line.setVisibility(View.VISIBLE);
		} else {
			buy_insurance_top_title.setText(R.string.buy_insurance_responsibility_title);
			buy_insurance_layout_zipCode.setVisibility(View.GONE);
			buy_insurance_layout_code.setVisibility(View.GONE);
			buy_insurance_text_zipCode_line.setVisibility(View.GONE);
			buy_insurance_layout_code_line.setVisibility(View.GONE);
		}
		
		buy_insurance_slide_down_2.setOnClickListener(new ViewClick());
		buy_insurance_top_back_1.setOnClickListener(new ViewClick());
	}
	private void initData(){
		// getStringExtra gives null when the extra is absent; the literal-first equals below then
		// simply returns false.
		flagData = getIntent().getStringExtra("data");
		
		//为已有投保单重新填写数据
		if ("reset".equals(flagData)) {
			buy_insurance_text_company.setText(BuyInsuranceBean.company);
			buy_insurance_text_name.setText(BuyInsuranceBean.name);
			buy_insurance_text_tel.setText(BuyInsuranceBean.tel);
			if (Conf.isTransport) {
				buy_insurance_text_zipCode.setText(BuyInsuranceBean.zipCode);
				buy_insurance_text_code.setText(BuyInsuranceBean.code);
			}
		}
	}
	
	/**
	 * Validation results from the most recent setData call, read by the click handler; they are
	 * only updated and checked in transport mode.
	 */
	private boolean flagZipC = false;
	private boolean flagC = false;
	/**
	 * In transport mode, each invalid field shows its own toast and clears its flag, and valid
	 * values are stored in the bean. Company, name and phone are copied to the bean in every mode,
	 * even when validation fails.
	 */
	private void setData(){
		if (Conf.isTransport) {
			String zipC = buy_insurance_text_zipCode.getText().toString();
			if (Utils.isZipCode(zipC)) {
				BuyInsuranceBean.zipCode = Utils.isStr(zipC);
				flagZipC = true;
			} else {
				flagZipC = false;
				ShowCustomToast.getShowToast().show(BuyInsuranceActivity1.this, "请输入正确的邮编");
			}
			
			String code = buy_insurance_text_code.getText().toString();
			// Only an empty string is rejected here, so input of spaces alone passes this check.
			if ("".equals(code)) {
				flagC = false;
				ShowCustomToast.getShowToast().show(BuyInsuranceActivity1.this, "请输入组织机构代码");
			} else {
				flagC = true;
				BuyInsuranceBean.code = Utils.isStr(code);
			}
		}
		BuyInsuranceBean.company = Utils.isStr(buy_insurance_text_company.getText().toString());
		BuyInsuranceBean.name = Utils.isStr(buy_insurance_text_name.getText().toString());
		BuyInsuranceBean.tel = Utils.isStr(buy_insurance_text_tel.getText().toString());
	}
	private void ViewSize(){
		// Conf.ScreenMap must already hold a "height" entry; if it is missing, unboxing the null
		// result throws.
		height10 = Conf.ScreenMap.get("height")/10;
		height13 = Conf.ScreenMap.get("height")/13;
		
		buy_insurance_top_relayout_1.getLayoutParams().height = height10;
		buy_insurance_slide_down_layout_2.getLayoutParams().height = height10;
		
		buy_insurance_layout_company.getLayoutParams().height = height13;
		buy_insurance_layout_name.getLayoutParams().height = height13;
		buy_insurance_layout_tel.getLayoutParams().height = height13;
		
		buy_insurance_text_zipCode.getLayoutParams().height = height13;
		buy_insurance_layout_code.getLayoutParams().height = height13;
		
		
	}
	/**
	 * Clears the shared bean so the next form starts empty and makes transport the default type
	 * again; called only when the user backs out of this page.
	 */
	private void ResetData(){
		//恢复运输险为默认选中
		Conf.isTransport = true;
		// InsureID is reset to "0" rather than an empty string, unlike the other fields.
		BuyInsuranceBean.InsureID = "0";
		BuyInsuranceBean.company = "";//投保人
		BuyInsuranceBean.name = "";
		BuyInsuranceBean.tel = "";
		BuyInsuranceBean.zipCode = "";//邮编
		BuyInsuranceBean.code = "";//组织机构代码
		BuyInsuranceBean.company_1 = "";//付款人单位
		BuyInsuranceBean.name_1 = "";
		BuyInsuranceBean.tel_1 = "";
		BuyInsuranceBean.zipCode_1 = "";
		BuyInsuranceBean.address = "";
		BuyInsuranceBean.address_pro = "";
		BuyInsuranceBean.address_city = "";
		BuyInsuranceBean.address_area = "";
		BuyInsuranceBean.detail_address = "";
		BuyInsuranceBean.driver = "";//从业资格证号
		BuyInsuranceBean.goods_type = "";//货物种类
		BuyInsuranceBean.goods_name = "";//货物名称
		BuyInsuranceBean.goods_count = "";//数量
		BuyInsuranceBean.goods_packing = "";//包装方式
		BuyInsuranceBean.goods_weight = "";//重量
		BuyInsuranceBean.goods_size = "";//体积
		BuyInsuranceBean.goods_value= "";//价值
		
		BuyInsuranceBean.starting = "";//起运地点
		BuyInsuranceBean.starting_pro = "";//起运省
		BuyInsuranceBean.starting_city = "";//起运市
		BuyInsuranceBean.starting_area = "";//起运县区
		BuyInsuranceBean.starting_detail_address = "";
		BuyInsuranceBean.destination = "";//目的地
		BuyInsuranceBean.destination_pro = "";//目的地省
		BuyInsuranceBean.destination_city = "";//目的地市
		BuyInsuranceBean.destination_area = "";//目的县区
		BuyInsuranceBean.destination_detail_address = "";
		BuyInsuranceBean.truck = "";//车辆牌号
		BuyInsuranceBean.starting_time = "";//起运日期
		BuyInsuranceBean.premium = "";//保险费
		BuyInsuranceBean.actual_freight = "";//实际运费
		BuyInsuranceBean.Flag = "";
		BuyInsuranceBean.Memo = "";
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// BUY_FLAG returning RESULT_OK means a later page completed the form, so this page reports
		// success to its own caller and closes, passing the result back down the chain of pages.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case BuyInsuranceActivity.BUY_FLAG:
				Intent intent = new Intent(BuyInsuranceActivity1.this, BuyInsuranceActivity.class);
				setResult(RESULT_OK, intent);
				finish();
				break;
			}
		}
	}
	class ViewClick implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.buy_insurance_top_back_1:
				ResetData();
				finish();
				break;
			case R.id.buy_insurance_slide_down_2:
				// setData must run before the check below because it refreshes flagZipC and flagC.
				setData();
				intent = new Intent(BuyInsuranceActivity1.this, BuyInsuranceActivity2.class);
				intent.putExtra("data", flagData);
				// In transport mode the next page opens only when both the zip code and the
				// organization code are valid; otherwise the user stays here with the toasts from
				// setData.
				if (Conf.isTransport) {
					if (flagZipC && flagC) {
						startActivityForResult(intent, BuyInsuranceActivity.BUY_FLAG);
					}
				} else {
					startActivityForResult(intent, BuyInsuranceActivity.BUY_FLAG);
				}
				overridePendingTransition(R.anim.in_from_down, R.anim.out_to_up);
				break;
			}
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Umeng session tracking; each onResume call is paired with the onPause call below so the
		// analytics library can measure time spent on this page.
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
