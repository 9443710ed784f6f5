/*
 * Second step of a purchase form: it takes company, contact and phone, plus either zip code,
 * region and detailed address or carrier vehicle and driver, chosen by the global Conf.isTransport
 * flag. onCreate injects the views, prefills them from saved preferences, shows one of the two
 * field groups, sizes rows from the screen height, then may overwrite the fields with values held
 * in BuyInsuranceBean's static fields. Tapping the slide-down button runs setData, which checks
 * the visible fields and copies the valid ones into BuyInsuranceBean; BuyInsuranceActivity3 opens
 * only if every check passes. The region picker and the next step both report back through
 * onActivityResult.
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

@SuppressWarnings("deprecation")
public class BuyInsuranceActivity2 extends Activity {
	// 自适应参数
	private int height10,height13;
	//定义向地址管理发起的请求码
	public static final int ADDRESS_CODE = 1;
	//界面控件
	@ViewInject(R.id.buy_insurance_top_relayout_2) RelativeLayout buy_insurance_top_relayout_2; //最上层切换布局
	@ViewInject(R.id.buy_insurance_top_back_2) TextView buy_insurance_top_back_2; //返回
	@ViewInject(R.id.buy_insurance_top_title_2) TextView buy_insurance_top_title_2; //页标题
	@ViewInject(R.id.buy_insurance_slide_down_layout_3) LinearLayout buy_insurance_slide_down_layout_3; //下拉菜单
	@ViewInject(R.id.buy_insurance_slide_down_3) ImageView buy_insurance_slide_down_3; //下拉菜单按钮
	@ViewInject(R.id.buy_insurance_step_2) TextView buy_insurance_step_2; //温馨提示
	@ViewInject(R.id.buy_insurance_layout_company_1) LinearLayout buy_insurance_layout_company_1; //单位名称
	@ViewInject(R.id.buy_insurance_text_company_1) EditText buy_insurance_text_company_1; //单位名称input
	@ViewInject(R.id.buy_insurance_layout_name_1) LinearLayout buy_insurance_layout_name_1; //联系人
	@ViewInject(R.id.buy_insurance_text_name_1) EditText buy_insurance_text_name_1; //联系人input
	@ViewInject(R.id.buy_insurance_layout_tel_1) LinearLayout buy_insurance_layout_tel_1; //电话
	@ViewInject(R.id.buy_insurance_text_tel_1) EditText buy_insurance_text_tel_1; //电话input
	@ViewInject(R.id.buy_insurance_layout_zipCode_1) LinearLayout buy_insurance_layout_zipCode_1; //邮编
	@ViewInject(R.id.buy_insurance_text_zipCode_1) EditText buy_insurance_text_zipCode_1; //邮编input
	@ViewInject(R.id.buy_insurance_layout_zipCode_1_line) TextView buy_insurance_layout_zipCode_1_line; //邮编横线
	@ViewInject(R.id.buy_insurance_layout_address) LinearLayout buy_insurance_layout_address; //地址
	@ViewInject(R.id.buy_insurance_text_address) TextView buy_insurance_text_address; //地址input
	@ViewInject(R.id.buy_insurance_text_address_icon) TextView buy_insurance_text_address_icon; //地址input_部分
	@ViewInject(R.id.buy_insurance_layout_address_line) TextView buy_insurance_layout_address_line; //地址横线
	@ViewInject(R.id.buy_insurance_layout_detail_address) LinearLayout buy_insurance_layout_detail_address; //详细地址
	@ViewInject(R.id.buy_insurance_text_detail_address) EditText buy_insurance_text_detail_address;
	@ViewInject(R.id.buy_insurance_layout_detail_address_line) TextView buy_insurance_layout_detail_address_line; //详细地址横线
	@ViewInject(R.id.buy_insurance_layout_carrier) LinearLayout buy_insurance_layout_carrier; //承运车辆
	@ViewInject(R.id.buy_insurance_text_carrier) EditText buy_insurance_text_carrier; //承运车辆input
	@ViewInject(R.id.buy_insurance_layout_carrier_line) TextView buy_insurance_layout_carrier_line; //承运车辆横线
	@ViewInject(R.id.buy_insurance_layout_driver) LinearLayout buy_insurance_layout_driver; //司机
	@ViewInject(R.id.buy_insurance_text_driver) EditText buy_insurance_text_driver; //司机input
	@ViewInject(R.id.buy_insurance_layout_driver_line) TextView buy_insurance_layout_driver_line; //司机横线
	//页面跳转
	private Intent mIntent,intent;
	//返回数据
	private String flagData = "";
	/**
	 * Each flag records whether its field passed the most recent setData check; setData only
	 * combines the flags of the current mode, so carrier and driver flags are ignored in transport
	 * mode and the address flags otherwise.
	 */
	private boolean flagCom = false,flagName = false,flagTel = false,flagZipC = false,flagAddr = false,flagDetAddr = false;
	private boolean flagCarrier = false,flagDriver = false;
	/**
	 * Result of the latest setData call, read by the slide-down click right after it runs.
	 */
	private boolean ifNext = false;
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buy_insurance_2);
		// Injection has to come before initView, because the annotated fields stay null until it
		// fills them.
		ViewUtils.inject(this); //注入view和事件
		Utils.SolveBlock(BuyInsuranceActivity2.this);
		// initView runs before initData so that, on a reset, bean values replace the preference
		// prefill rather than the reverse.
		initView();
		// Depends on Conf.ScreenMap already holding a "height" entry.
		ViewSize();
		initData();
	}
	
	private void initView(){
		// Prefill comes from stored preferences and holds only until initData may replace it.
		buy_insurance_text_company_1.setText(SPfSaveData.getspf(BuyInsuranceActivity2.this).ReadData("CommName"));
		buy_insurance_text_name_1.setText(SPfSaveData.getspf(BuyInsuranceActivity2.this).ReadData("PersonName"));
		buy_insurance_text_tel_1.setText(SPfSaveData.getspf(BuyInsuranceActivity2.this).ReadData("Mobile"));
		// The two branches mirror each other: transport shows the zip code, region and detailed
		// address rows with their lines and hides carrier and driver, and the other mode does the
		// opposite.
		if(Conf.isTransport){
			buy_insurance_top_title_2.setText(R.string.buy_insurance_str_title);
			buy_insurance_step_2.setText(R.string.buy_insurance_str_remind_4_str_1);
			buy_insurance_layout_zipCode_1.setVisibility(View.VISIBLE);
			buy_insurance_layout_address.setVisibility(View.VISIBLE);
			buy_insurance_layout_detail_address.setVisibility(View.VISIBLE);
			buy_insurance_layout_zipCode_1_line.setVisibility(View.VISIBLE);
			buy_insurance_layout_address_line.setVisibility(View.VISIBLE);
			buy_insurance_layout_detail_address_line.setVisibility(View.VISIBLE);
			buy_insurance_layout_carrier_line.setVisibility(View.GONE);
			buy_insurance_layout_driver_line.setVisibility(View.GONE);
			buy_insurance_layout_carrier.setVisibility(View.GONE);
			buy_insurance_layout_driver.setVisibility(View.GONE);
		}else if(!Conf.isTransport){
			buy_insurance_top_title_2.setText(R.string.buy_insurance_responsibility_title);
			buy_insurance_step_2.setText(R.string.buy_insurance_str_remind_4_str_2);
			buy_insurance_layout_zipCode_1.setVisibility(View.GONE);
			buy_insurance_layout_address.setVisibility(View.GONE);
			buy_insurance_layout_detail_address.setVisibility(View.GONE);
			buy_insurance_layout_zipCode_1_line.setVisibility(View.GONE);
			buy_insurance_layout_address_line.setVisibility(View.GONE);
			buy_insurance_layout_detail_address_line.setVisibility(View.GONE);
			buy_insurance_layout_carrier_line.setVisibility(View.VISIBLE);
			buy_insurance_layout_driver_line.setVisibility(View.VISIBLE);
			buy_insurance_layout_carrier.setVisibility(View.VISIBLE);
			buy_insurance_layout_driver.setVisibility(View.VISIBLE);
		}
		// One listener class serves all four views by switching on the view id, so each view gets
		// its own instance without shared state.
		buy_insurance_slide_down_3.setOnClickListener(new ViewClick());
		buy_insurance_top_back_2.setOnClickListener(new ViewClick());
		buy_insurance_text_address_icon.setOnClickListener(new ViewClick());
		buy_insurance_text_address.setOnClickListener(new ViewClick());
	}
	
	private void initData(){
		// The extra may be absent and thus null; "reset".equals(...) tolerates that, and the same
		// value is forwarded to the next step unchanged.
		flagData = getIntent().getStringExtra("data");
		// Only for "reset" are fields refilled from BuyInsuranceBean, and only for the fields of
		// the current mode.
		if("reset".equals(flagData)){
			buy_insurance_text_company_1.setText(BuyInsuranceBean.company_1);
			buy_insurance_text_name_1.setText(BuyInsuranceBean.name_1);
			buy_insurance_text_tel_1.setText(BuyInsuranceBean.tel_1);
			if(Conf.isTransport){
				buy_insurance_text_zipCode_1.setText(BuyInsuranceBean.zipCode_1);
				buy_insurance_text_address.setText(BuyInsuranceBean.address);
				buy_insurance_text_detail_address.setText(BuyInsuranceBean.detail_address);
			}else if(!Conf.isTransport){
				buy_insurance_text_carrier.setText(BuyInsuranceBean.truck);
				buy_insurance_text_driver.setText(BuyInsuranceBean.driver);
			}
		}
	}

	private void setData(){
		// Each field passes through Utils.isStr and is then compared with the empty string;
		// company, contact and phone are checked in both modes.
		String company_1 = Utils.isStr(buy_insurance_text_company_1.getText().toString());
		String name_1 = Utils.isStr(buy_insurance_text_name_1.getText().toString());
		String tel_1 = Utils.isStr(buy_insurance_text_tel_1.getText().toString());
		// A valid value is written into BuyInsuranceBean at once, even if a later field fails, so
		// the bean can end up partly updated after a rejected tap.
		if(!"".equals(company_1)){
			flagCom = true;
			BuyInsuranceBean.company_1 = company_1;
		}else{
			flagCom = false;
			// Every failing field makes its own show call, so one tap with three empty fields
			// triggers three messages.
			ShowCustomToast.getShowToast().show(BuyInsuranceActivity2.this, "请填写单位名称");
		}
		if(!"".equals(name_1)){
			flagName = true;
			BuyInsuranceBean.name_1 = name_1;
		}else{
			flagName = false;
			ShowCustomToast.getShowToast().show(BuyInsuranceActivity2.this, "请填写联系人");
		}
		if(!"".equals(tel_1)){
			flagTel = true;
			BuyInsuranceBean.tel_1 = tel_1;
		}else{
			flagTel = false;
			ShowCustomToast.getShowToast().show(BuyInsuranceActivity2.this, "请填写电话");
		}
		if(Conf.isTransport){
			String zipCode_1 = Utils.isStr(buy_insurance_text_zipCode_1.getText().toString());
			String address = Utils.isStr(buy_insurance_text_address.getText().toString());
			String detail_address = Utils.isStr(buy_insurance_text_detail_address.getText().toString());
			// Zip code has two failure cases: empty gives one message, and a non-empty value
			// rejected by Utils.isZipCode gives another.
			if(!"".equals(zipCode_1)){
				if(Utils.isZipCode(zipCode_1)){
					flagZipC = true;
					BuyInsuranceBean.zipCode_1 = zipCode_1;
				}else{
					flagZipC = false;
					ShowCustomToast.getShowToast().show(BuyInsuranceActivity2.this, "请填写正确邮编");
				}
			}else{
				flagZipC = false;
				ShowCustomToast.getShowToast().show(BuyInsuranceActivity2.this, "请填写邮编");
			}
			if(!"".equals(address)){
				flagAddr = true;
				BuyInsuranceBean.address = address;
			}else{
				flagAddr = false;
				ShowCustomToast.getShowToast().show(BuyInsuranceActivity2.this, "请填写地址");
			}
			if(!"".equals(detail_address)){
				flagDetAddr = true;
				BuyInsuranceBean.detail_address = detail_address;
			}else{
				flagDetAddr = false;
				ShowCustomToast.getShowToast().show(BuyInsuranceActivity2.this, "请填写详细地址");
			}
			// Example: company, contact, phone, region and detail filled, but zip code "12"
			// rejected by Utils.isZipCode; flagZipC is false, so ifNext becomes false and the
			// click does nothing beyond the message.
			if(flagCom && flagName && flagTel && flagZipC && flagAddr && flagDetAddr){
				ifNext = true;
			}else{
				ifNext = false;
			}
		}else if(!Conf.isTransport){
			String carrier = Utils.isStr(buy_insurance_text_carrier.getText().toString());
			String driver = Utils.isStr(buy_insurance_text_driver.getText().toString());
			if(!"".equals(carrier)){
				flagCarrier = true;
				BuyInsuranceBean.truck = carrier;
			}else{
				flagCarrier = false;
				ShowCustomToast.getShowToast().show(BuyInsuranceActivity2.this, "请填写承运车辆");
			}
			if(!"".equals(driver)){
				flagDriver = true;
				BuyInsuranceBean.driver = driver;
			}else{
				flagDriver = false;
				ShowCustomToast.getShowToast().show(BuyInsuranceActivity2.this, "请填写司机");
			}
			// Non-transport mode needs only the three shared fields plus carrier and driver.
			if(flagCom && flagName && flagTel && flagCarrier && flagDriver){
				ifNext = true;
			}else{
				ifNext = false;
			}
		}
	}
	
	private void ViewSize(){
		// Integer division: with a height of 1920, height10 is 192 and height13 is 147, and the
		// detailed address row gets 294.
		height10 = Conf.ScreenMap.get("height") / 10;
		height13 = Conf.ScreenMap.get("height") / 13;
		buy_insurance_top_relayout_2.getLayoutParams().height = height10;
		buy_insurance_slide_down_layout_3.getLayoutParams().height = height10;
		buy_insurance_layout_company_1.getLayoutParams().height = height13;
		buy_insurance_layout_name_1.getLayoutParams().height = height13;
		buy_insurance_layout_tel_1.getLayoutParams().height = height13;
		// Here the zip code EditText is sized rather than its row layout, unlike the other rows.
		buy_insurance_text_zipCode_1.getLayoutParams().height = height13;
		// Rows are sized whether or not initView has hidden them.
		buy_insurance_layout_carrier.getLayoutParams().height = height13;
		buy_insurance_layout_driver.getLayoutParams().height = height13;
		buy_insurance_layout_address.getLayoutParams().height = height13;
		buy_insurance_layout_detail_address.getLayoutParams().height = height13 * 2;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A picker or next step that returns any other result code leaves the fields and bean
		// untouched.
		if(resultCode==RESULT_OK){//是否选择，没选择就不会继续
			switch (requestCode) {
				case ADDRESS_CODE: //定义向地址管理发起的请求码
					// Shows the chosen region text and keeps the province, city and area ids in
					// the bean; the detailed address is emptied because it was typed for the
					// earlier region.
					buy_insurance_text_address.setText(data.getStringExtra("address").toString());
					BuyInsuranceBean.address_pro = data.getStringExtra("ProID");
					BuyInsuranceBean.address_city = data.getStringExtra("CityID");
					BuyInsuranceBean.address_area = data.getStringExtra("AreaID");
					buy_insurance_text_detail_address.setText("");
					break;
				// When the next step finishes with RESULT_OK, this step passes RESULT_OK on to its
				// own caller and finishes, so the chain of steps closes back to the start.
				case BuyInsuranceActivity.BUY_FLAG:
					Intent intent = new Intent(this, BuyInsuranceActivity1.class);
					setResult(RESULT_OK, intent);
					finish();
					break;
			}
		}
	}
	
	@Override
	protected void onResume() {
	    super.onResume();
	    // Analytics page tracking: each onResume call is paired with the onPause call below.
	    MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
	    super.onPause();
	    MobclickAgent.onPause(this);
	}

	//界面点击事件
	class ViewClick implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.buy_insurance_top_back_2:
					BuyInsuranceActivity2.this.finish();
					break;
				case R.id.buy_insurance_text_address:
				case R.id.buy_insurance_text_address_icon://地址栏点击事件
					// The request code ADDRESS_CODE is what routes the picker's answer to the
					// first case in onActivityResult.
					mIntent = new Intent(BuyInsuranceActivity2.this, ProvinceCityActivity1.class);
			    	startActivityForResult(mIntent, ADDRESS_CODE);
					break;
				case R.id.buy_insurance_slide_down_3:
					// setData must run first, since ifNext holds only the outcome of its latest
					// run.
					setData();
					if(ifNext){
						intent = new Intent(BuyInsuranceActivity2.this, BuyInsuranceActivity3.class);
						intent.putExtra("data", flagData);
						// BUY_FLAG as request code lets onActivityResult recognize the next step's
						// return.
						startActivityForResult(intent, BuyInsuranceActivity.BUY_FLAG);
						// Called after startActivityForResult so the slide-in animation applies to
						// the transition just started.
						overridePendingTransition(R.anim.in_from_down, R.anim.out_to_up);
					}
					break;
			}
		}
	}
}
