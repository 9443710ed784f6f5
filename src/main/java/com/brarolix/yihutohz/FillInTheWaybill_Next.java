/*
 * Second step of filling in a waybill: a form for the goods (type, name, count, packing, weight,
 * volume, remark, freight, payer and start time) that is saved or submitted to the server. Form
 * state is shared with other screens through the static fields of FillInWaybillBean. onCreate sets
 * default payer and time and, when the extra "ifReset" is "set", refills the widgets from the
 * bean. Choice fields open OtherActivity for a result that onActivityResult writes back. Save and
 * submit run CheckData, which copies widget text into the bean, then SetData, which copies the
 * bean into setHashData, then the loadData task, which sends it and closes the screen on success.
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
import com.brarolix.yihutohz.bean.FillInWaybillBean;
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

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/****
 *    填运单 货物
 * */
public class FillInTheWaybill_Next extends Activity {

	// 选择器
	private View timepickerview;
	/**
	 * Kept in a field because the picker dialog's positive-button listener reads the chosen time
	 * from it after the click handler has returned.
	 */
	private WheelMain wheelMain;

	/**
	 * Request codes for startActivityForResult; onActivityResult tells the replies apart by them,
	 * so the three values must stay distinct.
	 */
	private final static int PACKING_NUM = 1; // 包装
	private final static int GOODS_TYPE_NUM = 2; // 货物种类
	private final static int PAYMENT_NUM = 3; // 支付方式
	
	// 宽高
	private int width, height, height10, height13;
	
	@ViewInject(R.id.waybill_layout_goods_type)
	LinearLayout waybill_layout_goods_type;
	@ViewInject(R.id.waybill_text_goods_type_icon)
	TextView waybill_text_goods_type_icon;
	@ViewInject(R.id.waybill_text_goods_type)
	TextView waybill_text_goods_type;

	@ViewInject(R.id.waybill_layout_goods_name)
	LinearLayout waybill_layout_goods_name;
	@ViewInject(R.id.waybill_text_goods_name)
	EditText waybill_text_goods_name;

	@ViewInject(R.id.waybill_layout_goods_count)
	LinearLayout waybill_layout_goods_count;
	@ViewInject(R.id.waybill_text_goods_count)
	EditText waybill_text_goods_count;

	@ViewInject(R.id.waybill_layout_goods_packing)
	LinearLayout waybill_layout_goods_packing;
	@ViewInject(R.id.waybill_text_goods_packing_icon)
	TextView waybill_text_goods_packing_icon;
	@ViewInject(R.id.waybill_text_goods_packing)
	TextView waybill_text_goods_packing;

	@ViewInject(R.id.waybill_layout_goods_weight)
	LinearLayout waybill_layout_goods_weight;
	@ViewInject(R.id.waybill_text_goods_weight)
	EditText waybill_text_goods_weight;

	@ViewInject(R.id.waybill_layout_goods_size)
	LinearLayout waybill_layout_goods_size;
	@ViewInject(R.id.waybill_text_goods_size)
	EditText waybill_text_goods_size;

	@ViewInject(R.id.waybill_layout_goods_remark)
	LinearLayout waybill_layout_goods_remark;
	@ViewInject(R.id.waybill_text_goods_remark)
	EditText waybill_text_goods_remark;

	@ViewInject(R.id.waybill_layout_goods_freight)
	LinearLayout waybill_layout_goods_freight;
	@ViewInject(R.id.waybill_text_goods_freight)
	EditText waybill_text_goods_freight;

	@ViewInject(R.id.waybill_layout_goods_payment)
	LinearLayout waybill_layout_goods_payment;
	@ViewInject(R.id.waybill_text_goods_payment)
	TextView waybill_text_goods_payment;

	@ViewInject(R.id.waybill_layout_goods_time)
	LinearLayout waybill_layout_goods_time;
	@ViewInject(R.id.waybill_text_goods_time_icon)
	TextView waybill_text_goods_time_icon;
	@ViewInject(R.id.waybill_text_goods_time)
	TextView waybill_text_goods_time;

	@ViewInject(R.id.waybill_top_back)
	TextView waybill_top_back;
	@ViewInject(R.id.waybill_btn_submit)
	TextView waybill_btn_submit;
	@ViewInject(R.id.waybill_btn_save)
	TextView waybill_btn_save;

	@ViewInject(R.id.waybill_top_goods_relayout)
	RelativeLayout waybill_top_goods_relayout;
	@ViewInject(R.id.waybill_bottom_goods_layout)
	RelativeLayout waybill_bottom_goods_layout;

	/**
	 * Loading dialog; each loadData run replaces it with a new one in onPreExecute and dismisses
	 * that one in onPostExecute.
	 */
	private Dialog dialog;
	/**
	 * Text for the loading dialog; the save and submit clicks change it before
	 * loadData.onPreExecute reads it.
	 */
	private String msg = "数据加载中";

	private Intent intent;
	/**
	 * Overwritten in onCreate by the intent extra of the same name; only the value "set" makes the
	 * form refill from the bean.
	 */
	private String ifReset="reset";
	
	/**
	 * One request map reused by every save or submit; SetData puts the same keys each time, so
	 * each run replaces the previous values.
	 */
	private HashMap<String, Object> setHashData = new HashMap<String, Object>();
	
	/**
	 * Pads or rounds to two decimals, e.g. 3 becomes "3.00" and 1.5 becomes "1.50".
	 */
	private DecimalFormat decimalFormat=new DecimalFormat("0.00");//构造方法的字符格式这里如果小数不足2位,会以0补足.
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fill_in_waybill_next);

		// Must run before initView and ViewSize, which dereference the injected views.
		ViewUtils.inject(this);
		Utils.SolveBlock(this);

		initView();
		
		//根据手机屏幕大小  设置各组件大小
		ViewSize();

		// 默认支付方式 发货方
		waybill_text_goods_payment.setText("发货方");
		// Payer "0" goes with the label 发货方; initData or a payment choice may change both.
		FillInWaybillBean.Payer = "0";
		// 获取当前时间
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm"); 
        // Minute precision; the same string goes to the bean and the label, and CheckData later
        // reads the label back into StartTime.
        String timeStr = sdf.format(new Date()).toString(); 
        FillInWaybillBean.StartTime=timeStr;
		waybill_text_goods_time.setText(timeStr);
		
		// The starting intent must carry extras, because getExtras() is dereferenced directly.
		ifReset = this.getIntent().getExtras().getString("ifReset");
		
		// Any other value leaves the widgets as the layout defines them, plus the payer and time
		// defaults set above.
		if("set".equals(ifReset)){
			initData();
		}
	}

	/**
	 * 填充数据
	 * */
	private void initData() {

		// Copies bean fields back into the widgets; the time label keeps the current time written
		// in onCreate just before.
		waybill_text_goods_name.setText(FillInWaybillBean.GoodsName);
		waybill_text_goods_count.setText(FillInWaybillBean.Qty);
		waybill_text_goods_packing.setText(FillInWaybillBean.Package);
		waybill_text_goods_weight.setText(FillInWaybillBean.Weight);
		waybill_text_goods_size.setText(FillInWaybillBean.Volume);
		waybill_text_goods_remark.setText(FillInWaybillBean.Memo);
		waybill_text_goods_freight.setText(FillInWaybillBean.Price);
		waybill_text_goods_payment.setText(FillInWaybillBean.Payer_C);
		// Payer is derived from the shown label: "收货方" gives "1", any other text gives "0".
		FillInWaybillBean.Payer = "收货方".equals(FillInWaybillBean.Payer_C) ? "1" : "0";
		
	}

	private void initView() {
		// Each view gets its own ViewClick; they share only the activity's intent field.
		waybill_top_back.setOnClickListener(new ViewClick());

		waybill_text_goods_type_icon.setOnClickListener(new ViewClick());
		waybill_text_goods_type.setOnClickListener(new ViewClick());
		waybill_text_goods_packing_icon.setOnClickListener(new ViewClick());
		waybill_text_goods_packing.setOnClickListener(new ViewClick());
		waybill_btn_submit.setOnClickListener(new ViewClick());
		waybill_btn_save.setOnClickListener(new ViewClick());
		waybill_text_goods_payment.setOnClickListener(new ViewClick());
		waybill_text_goods_time_icon.setOnClickListener(new ViewClick());
		dialog = new CustomDialog(this, msg).createLoadingDialog();
		
		//再次编辑时，若货物重量输入有误 则给出提示，并将其格式化成两位小数
		waybill_text_goods_weight.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Runs only when focus leaves the field. The text is cleaned by the Utils helpers
				// and stored in the bean; empty shows a toast, a value accepted by isFloatNum is
				// rewritten with two decimals (e.g. "3" to "3.00"), anything else shows a format
				// toast.
				if(!hasFocus){//失去焦点 验证数据是否正确
					String string= Utils.isStr(waybill_text_goods_weight.getText().toString());
					FillInWaybillBean.Weight = Utils.haveDecimal(string);
					if("".equals(FillInWaybillBean.Weight)){
						ShowCustomToast.getShowToast().show(FillInTheWaybill_Next.this, "请填写货物重量");
					}else{
						if(Utils.isFloatNum(FillInWaybillBean.Weight)){
							waybill_text_goods_weight.setText(decimalFormat.format(Float.valueOf(FillInWaybillBean.Weight))+"");
						}else{
							ShowCustomToast.getShowToast().show(FillInTheWaybill_Next.this, "请正确填写货物重量，精确到小数点后两位");
						}
					}
				}
			}
		});
		
		// Same focus-loss check as weight, for volume: empty or badly formatted values only toast,
		// and valid ones are shown with two decimals.
		waybill_text_goods_size.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(!hasFocus){//失去焦点 验证数据是否正确
					FillInWaybillBean.Volume = Utils.haveDecimal(Utils.isStr(waybill_text_goods_size.getText().toString()));
					if("".equals(FillInWaybillBean.Volume)){
						ShowCustomToast.getShowToast().show(FillInTheWaybill_Next.this, "请填写货物体积");
					}else{
						if(Utils.isFloatNum(FillInWaybillBean.Volume)){
							waybill_text_goods_size.setText(decimalFormat.format(Float.valueOf(FillInWaybillBean.Volume))+"");
						}else{
							ShowCustomToast.getShowToast().show(FillInTheWaybill_Next.this, "请正确填写货物体积，精确到小数点后两位");
						}
					}
				}
			}
		});
		
		// Unlike weight and volume, this runs on both gaining and losing focus. Empty input stores
		// "0" in the bean but leaves the field empty, so freight is optional.
		waybill_text_goods_freight.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				FillInWaybillBean.Price=Utils.haveDecimal(Utils.isStr(waybill_text_goods_freight.getText().toString()));
				if (!"".equals(FillInWaybillBean.Price)) {
					if (Utils.isFloatNum(FillInWaybillBean.Price)) {
						waybill_text_goods_freight.setText(decimalFormat.format(Float.valueOf(FillInWaybillBean.Price))+"");
					} else {
						ShowCustomToast.getShowToast().show(FillInTheWaybill_Next.this, "请正确填写货物运费，精确到小数点后两位");
					}
				}else{
					FillInWaybillBean.Price="0";
				}
			}
		});
	}

	private void ViewSize() {
		// Width is a third of the screen width; rows are a tenth or a thirteenth of the height,
		// e.g. a 1300 px height gives 130 px for the top bar and 100 px per row. Conf.ScreenMap
		// must already hold "width" and "height".
		width = Conf.ScreenMap.get("width") / 3;
		height10 = Conf.ScreenMap.get("height") / 10;
		height13 = Conf.ScreenMap.get("height") / 13;

		waybill_top_goods_relayout.getLayoutParams().height = height10;
		waybill_layout_goods_type.getLayoutParams().height = height13;
		waybill_layout_goods_name.getLayoutParams().height = height13;
		waybill_layout_goods_count.getLayoutParams().height = height13;
		waybill_layout_goods_packing.getLayoutParams().height = height13;
		waybill_layout_goods_weight.getLayoutParams().height = height13;
		waybill_layout_goods_size.getLayoutParams().height = height13;
		// The remark row gets two row heights.
		waybill_layout_goods_remark.getLayoutParams().height = height13 * 2;
		waybill_layout_goods_freight.getLayoutParams().height = height13;
		waybill_layout_goods_payment.getLayoutParams().height = height13;
		waybill_layout_goods_time.getLayoutParams().height = height13;
		waybill_bottom_goods_layout.getLayoutParams().height = height13;

		// Save and submit buttons each take a third of the screen width.
		waybill_btn_save.getLayoutParams().width = width;
		waybill_btn_submit.getLayoutParams().width = width;

	}

	/**
	 * Dispatches every click in the form by view id.
	 */
	class ViewClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.waybill_top_back:
				FillInTheWaybill_Next.this.finish();
				break;

			// Icon and label open the same chooser; the "id" extra tells OtherActivity which list
			// to show, and the reply arrives under GOODS_TYPE_NUM.
			case R.id.waybill_text_goods_type_icon:
			case R.id.waybill_text_goods_type:
				intent = new Intent(FillInTheWaybill_Next.this,
						OtherActivity.class);
				intent.putExtra("title", "选择货物种类");
				intent.putExtra("id", "type");
				startActivityForResult(intent, GOODS_TYPE_NUM);
				break;

			case R.id.waybill_text_goods_packing_icon:
			case R.id.waybill_text_goods_packing:
				intent = new Intent(FillInTheWaybill_Next.this,
						OtherActivity.class);
				intent.putExtra("title", "选择包装");
				intent.putExtra("id", "packing");
				startActivityForResult(intent, PACKING_NUM);
				break;

			case R.id.waybill_text_goods_payment:
				intent = new Intent(FillInTheWaybill_Next.this,
						OtherActivity.class);
				intent.putExtra("title", "选择支付方式");
				intent.putExtra("id", "payment");
				startActivityForResult(intent, PAYMENT_NUM);
				break;

			// Each tap inflates a fresh picker and WheelMain, starting at the current date and
			// time; Calendar.MONTH is zero-based and is passed on as is.
			case R.id.waybill_text_goods_time_icon:
				LayoutInflater inflater = LayoutInflater
						.from(FillInTheWaybill_Next.this);
				timepickerview = inflater
						.inflate(R.layout.timepicker, null);
				ScreenInfo screenInfo = new ScreenInfo(
						FillInTheWaybill_Next.this);
				wheelMain = new WheelMain(timepickerview, 0);
				wheelMain.screenheight = screenInfo.getHeight();
				Calendar calendar = Calendar.getInstance();
				int year = calendar.get(Calendar.YEAR);
				int month = calendar.get(Calendar.MONTH);
				int day = calendar.get(Calendar.DATE);
				int h = calendar.get(Calendar.HOUR_OF_DAY);
				int m = calendar.get(Calendar.MINUTE);
					wheelMain.initDateTimePicker(year, month, day, h, m);
				new AlertDialog.Builder(FillInTheWaybill_Next.this)
						.setTitle("选择时间")
						.setView(timepickerview)
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// Only the confirm button writes the picked time to the
										// label; the bean's StartTime is updated later, when
										// CheckData reads the label.
										waybill_text_goods_time
												.setText(wheelMain.getTime());
									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {

									}
								}).show();
				break;

			// Save and submit differ only in the dialog text and Status ("0" save, "1" submit).
			// Status is set before CheckData so SetData carries it.
			case R.id.waybill_btn_save:
				msg="运单保存中";
				FillInWaybillBean.Status = "0";
				if(CheckData()){
					SetData();
					// The map arrives in doInBackground as params[0].
					new loadData().execute(setHashData);
				}
				break;
			case R.id.waybill_btn_submit:
				msg="运单提交中";
				FillInWaybillBean.Status="1";
				if(CheckData()){
					SetData();
					new loadData().execute(setHashData);
				}
				break;

			default:
				break;
			}
		}

	}

	/**
	 * 数据校验
	 * 
	 * @return true 数据校验通过  false 未通过
	 */
	private boolean CheckData() {
		// Every check runs even after a failure, so each bad field shows its own toast; the result
		// is true only when all flags are true. Widget text is copied into the bean first, even
		// when validation then fails.
		boolean flag = false;
		// Freight, payment and time start as passing; of these, only freight can be set to failing
		// below.
		boolean flagType=false,flagName=false,flagCount=false,flagPacking=false,
				flagWeight=false,flagSize=false,flagFreight=true,flagPayment=true,flagTime=true;
		
		String strType = Utils.isStr(waybill_text_goods_type.getText().toString());
		FillInWaybillBean.GoodsName = Utils.isStr(waybill_text_goods_name.getText().toString());
		FillInWaybillBean.Qty = Utils.isStr(waybill_text_goods_count.getText().toString());
		FillInWaybillBean.Package = Utils.isStr(waybill_text_goods_packing.getText().toString());
		FillInWaybillBean.Weight = Utils.isStr(waybill_text_goods_weight.getText().toString());
		FillInWaybillBean.Volume = Utils.isStr(waybill_text_goods_size.getText().toString());
		FillInWaybillBean.Memo = Utils.isStr(waybill_text_goods_remark.getText().toString());
		FillInWaybillBean.Price = Utils.isStr(waybill_text_goods_freight.getText().toString());
		Utils.isStr(waybill_text_goods_payment.getText().toString());
		FillInWaybillBean.StartTime = Utils.isStr(waybill_text_goods_time.getText().toString());
		
		if ("".equals(strType)) {
			ShowCustomToast.getShowToast().show(FillInTheWaybill_Next.this, "请选择货物种类");
		}else{flagType=true;}
		if("".equals(FillInWaybillBean.GoodsName)){
			ShowCustomToast.getShowToast().show(FillInTheWaybill_Next.this, "请填写货物名称");
		}else{flagName=true;}
		if("".equals(FillInWaybillBean.Qty)){
			ShowCustomToast.getShowToast().show(FillInTheWaybill_Next.this, "请填写货物数量");
		}else{flagCount=true;}
		if("".equals(FillInWaybillBean.Package)){
			ShowCustomToast.getShowToast().show(FillInTheWaybill_Next.this, "请选择包装");
		}else{flagPacking=true;}
		// Weight must be non-empty and accepted by Utils.isFloatNum; volume below follows the same
		// rule.
		if("".equals(FillInWaybillBean.Weight)){
			ShowCustomToast.getShowToast().show(FillInTheWaybill_Next.this, "请填写货物重量");
		}else{
			if(Utils.isFloatNum(FillInWaybillBean.Weight)){
				flagWeight=true;
			}else{
				ShowCustomToast.getShowToast().show(FillInTheWaybill_Next.this, "请正确填写货物重量，精确到小数点后两位");
			}
		}
		if("".equals(FillInWaybillBean.Volume)){
			ShowCustomToast.getShowToast().show(FillInTheWaybill_Next.this, "请填写货物体积");
		}else{
			if(Utils.isFloatNum(FillInWaybillBean.Volume)){
				flagSize=true;
			}else{
				ShowCustomToast.getShowToast().show(FillInTheWaybill_Next.this, "请正确填写货物体积，精确到小数点后两位");
			}
		}
		
		// Empty freight passes and is stored as "0"; non-empty freight must be accepted by
		// isFloatNum.
		if(!"".equals(FillInWaybillBean.Price)){
			if(Utils.isFloatNum(FillInWaybillBean.Price)){
				flagFreight=true;
			}else{
				flagFreight=false;
				ShowCustomToast.getShowToast().show(FillInTheWaybill_Next.this, "请正确填写货物运费，精确到小数点后两位");
			}
		}else{
			FillInWaybillBean.Price="0";
		}
		
		// Every request sent from this screen carries IsBus and LineID as "0".
		FillInWaybillBean.IsBus="0";
		FillInWaybillBean.LineID="0";
		
		if(flagType&&flagName&&flagCount&&flagPacking&&flagWeight&&flagSize&&flagFreight&&flagPayment&&flagTime){
			flag=true;
		}
		
		return flag;
	}

	/**
	 * 存数据，方便后续操作
	 * */
	private void SetData() {
		// Credentials come from SPfSaveData; the value stored under "PassWord" is sent under the
		// key "LoginPwd".
		setHashData.put("LoginName", SPfSaveData.getspf(FillInTheWaybill_Next.this)
						.ReadData("LoginName"));
		setHashData.put("LoginPwd", SPfSaveData.getspf(FillInTheWaybill_Next.this)
						.ReadData("PassWord"));
		// CargoID and the From and To fields are not set in this class; they carry whatever
		// FillInWaybillBean currently holds.
		setHashData.put("CargoID", FillInWaybillBean.CargoID);
		setHashData.put("FromCompanyName",FillInWaybillBean.FromCompanyName);
		setHashData.put("FromLinkMan", FillInWaybillBean.FromLinkMan);
		setHashData.put("FromMobile", FillInWaybillBean.FromMobile);
		setHashData.put("FromProvince",FillInWaybillBean.FromProvince);
		setHashData.put("FromCity", FillInWaybillBean.FromCity);
		setHashData.put("FromCountry", FillInWaybillBean.FromCountry);
		setHashData.put("FromPark", FillInWaybillBean.FromPark);
		setHashData.put("FromAddress", FillInWaybillBean.FromAddress);
		setHashData.put("ToCompanyName", FillInWaybillBean.ToCompanyName);
		setHashData.put("ToMobile", FillInWaybillBean.ToMobile);
		setHashData.put("ToProvince",FillInWaybillBean.ToProvince);
		setHashData.put("ToCity", FillInWaybillBean.ToCity);
		setHashData.put("ToCountry", FillInWaybillBean.ToCountry);
		setHashData.put("ToPark", FillInWaybillBean.ToPark);
		setHashData.put("ToLinkMan", FillInWaybillBean.ToLinkMan);
		setHashData.put("ToAddress", FillInWaybillBean.ToAddress);
		setHashData.put("StartTime", FillInWaybillBean.StartTime);
		setHashData.put("GoodsName", FillInWaybillBean.GoodsName);
		setHashData.put("Qty", FillInWaybillBean.Qty);
		setHashData.put("Package", FillInWaybillBean.Package);
		setHashData.put("Weight", FillInWaybillBean.Weight);
		setHashData.put("Volume", FillInWaybillBean.Volume);
		setHashData.put("Status", FillInWaybillBean.Status);
		setHashData.put("Memo", FillInWaybillBean.Memo);
		setHashData.put("Price", FillInWaybillBean.Price);
		setHashData.put("Payer", FillInWaybillBean.Payer);
		setHashData.put("IsBus", FillInWaybillBean.IsBus);
		setHashData.put("LineID", FillInWaybillBean.LineID);
		
	}
	
	/**
	 * 获取Intent中的返回值
	 * */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK replies are applied; a cancelled chooser leaves the form unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case PACKING_NUM:	// 包装
				waybill_text_goods_packing.setText(data.getStringExtra("packing"));
				break;
			case GOODS_TYPE_NUM:	// 货物种类 (同时填入货物名称)
				waybill_text_goods_type.setText(data.getStringExtra("type"));
				// The chosen type is also written into the name field, replacing any typed name.
				waybill_text_goods_name.setText(data.getStringExtra("type"));
				break;
			case PAYMENT_NUM:	//支付方式
				waybill_text_goods_payment.setText(data.getStringExtra("payment"));
				// The label gets the display text and Payer the chooser's "paymentID"; initData
				// instead derives Payer from Payer_C.
				FillInWaybillBean.Payer=data.getStringExtra("paymentID");
				break;
			default:
				break;
			}
		}
	}

	// 子线程调用后台 加载后台数据
	class loadData extends AsyncTask<HashMap<String, Object>, HashMap<String, Object>, HashMap<String, Object>> {
		/**
		 * Runs on the UI thread before the request and shows a new loading dialog with the current
		 * msg.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = new CustomDialog(FillInTheWaybill_Next.this, msg).createLoadingDialog();
			dialog.show();
		}

		@Override
		protected HashMap<String, Object> doInBackground(HashMap<String, Object>... params) {
				// Runs off the UI thread; the network request happens here.
				HashMap<String, Object> hash = GetJsonData
						.getSaveOrSubmitWaybillData(params[0]);
			return hash;
		}

		@Override
		protected void onPostExecute(HashMap<String, Object> result) {
			super.onPostExecute(result);
			// Shadows the activity's msg field; this default is shown when the result is null or
			// empty.
			String msg = "未知错误";
			if (result != null) {
				if (result.size() > 0) {
					msg = result.get("Msg").toString();
					// Server Status "0" means success: the result RESULT_OK is set and the screen
					// closes; any other status keeps the form open and shows the server's Msg.
					if ("0".equals(result.get("Status").toString())) {
						Intent intent = new Intent(FillInTheWaybill_Next.this,
								FillInTheWaybill.class);
						setResult(RESULT_OK, intent);
						FillInTheWaybill_Next.this.finish();
					}
				}
			}
			ShowCustomToast.getShowToast().show(FillInTheWaybill_Next.this, msg);
			// Dismisses the dialog created in onPreExecute of this run.
			dialog.dismiss();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		 // Drops the request map once the activity is destroyed.
		 setHashData=null;	// 回收
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Umeng session tracking needs onResume and onPause called in pairs.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
}
