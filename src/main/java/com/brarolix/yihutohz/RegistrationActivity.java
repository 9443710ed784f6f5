/*
 * Runs a registration form that collects phone, password, name, company, address and circle,
 * checks them, and sends them to a server in a background task. Address and circle are picked in
 * separate screens started for result. Pressing register runs CheckData, which fills mapData only
 * when every required field passes, and UpdateData then posts mapData through
 * GetJsonData.getRegData and shows the server reply. Region codes are read from static fields of
 * RegistBean, which this class never writes. Conf.AREA_NUM is cleared on stop and destroy and
 * restored from RegistBean.AREA_NUM1 on restart, so the circle picker stays usable after returning
 * from the address picker.
 */
package com.brarolix.yihutohz;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnevan.R;
import com.brarolix.yihutohz.bean.RegistBean;
import com.brarolix.yihutohz.net.GetJsonData;
import com.brarolix.yihutohz.utils.Conf;
import com.brarolix.yihutohz.utils.Utils;
import com.brarolix.yihutohz.view.CustomDialog;
import com.brarolix.yihutohz.view.ShowCustomToast;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 *项目名称：HZH_YIHU  类名称：RegistrationActivity
 */
public class RegistrationActivity extends Activity {

	/**
	 * Filled by ViewUtils.inject in onCreate, so every injected view is null until that call has
	 * run.
	 */
	@ViewInject(R.id.regist_top_relayout)
	RelativeLayout regist_top_relayout;
	@ViewInject(R.id.regist_top_back)
	TextView regist_top_back;
	@ViewInject(R.id.regist_btn)
	TextView regist_btn;

	/**
	 * Row containers whose heights ViewSize sets to a thirteenth of the screen height.
	 */
	@ViewInject(R.id.regist_layout_phone)
	LinearLayout regist_layout_phone;
	@ViewInject(R.id.regist_layout_pwd)
	LinearLayout regist_layout_pwd;
	@ViewInject(R.id.regist_layout_confirm)
	LinearLayout regist_layout_confirm;
	@ViewInject(R.id.regist_layout_name)
	LinearLayout regist_layout_name;
	@ViewInject(R.id.regist_layout_company)
	LinearLayout regist_layout_company;
	@ViewInject(R.id.regist_layout_address)
	LinearLayout regist_layout_address;
	@ViewInject(R.id.regist_layout_circle)
	LinearLayout regist_layout_circle;

	/**
	 * These TextViews work as buttons that open the pickers, and onActivityResult writes their
	 * text.
	 */
	@ViewInject(R.id.regist_text_address)
	TextView regist_text_address;
	@ViewInject(R.id.regist_text_circle)
	TextView regist_text_circle;

	@ViewInject(R.id.regist_text_phone)
	EditText regist_text_phone;
	@ViewInject(R.id.regist_text_pwd)
	EditText regist_text_pwd;
	@ViewInject(R.id.regist_text_confirm)
	EditText regist_text_confirm;
	@ViewInject(R.id.regist_text_name)
	EditText regist_text_name;
	@ViewInject(R.id.regist_text_company)
	EditText regist_text_company;

	@ViewInject(R.id.regist_personal)
	RadioButton regist_personal;
	@ViewInject(R.id.regist_business)
	RadioButton regist_business;
	@ViewInject(R.id.regist_logistics)
	RadioButton regist_logistics;

	/**
	 * Reused for each picker launch, so it only holds the most recent request.
	 */
	private Intent intent;
	/**
	 * Shared between UpdateData.onPreExecute, which creates and shows it, and onPostExecute, which
	 * dismisses it.
	 */
	private Dialog dialog;

	/** 界面控件高度 */
	private int height10, height13;

	/** 手机号 ，密码 ，确认密码 */
	private String str_phone = "", str_pwd = "", str_pwd_confirm = "";
	/** 姓名 */
	private String str_name = "";
	/** 公司 */
	private String str_company = "";
	/** 地址 ，圈子地址*/
	private String str_address = "", str_circle = "";

	/**
	 * Request codes for the two pickers; onActivityResult matches them by the literal values 1 and
	 * 2, so changing them here also means changing those cases.
	 */
	public static int Mark_Code_Address = 1;
	public static int Mark_Code_Circle = 2;

	/** 默认注册类型 personal */
	private int RegistTypeCode = 5;
	/**
	 * Built only by CheckData after every required field passes, then read on the background
	 * thread by UpdateData, so the task must start only after CheckData returns true.
	 */
	private HashMap<String, Object> mapData;
	private HashMap<String, Object> hashMapData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// ViewUtils.inject must come after setContentView so the ids resolve, and initView and
		// ViewSize must come after inject because they use the injected views.
		setContentView(R.layout.activity_registration);
		ViewUtils.inject(this);
		// 状态栏黑色背景
		Utils.SolveBlock(RegistrationActivity.this);

		initView();
		ViewSize();

		ShowCustomToast.getShowToast().show(this,
				"为保证注册的成功性，请不要使用特殊字符");
	}

	/***
	 * 初始化控件 监听
	 */
	private void initView() {
		regist_top_back.setOnClickListener(new ViewClick());
		regist_btn.setOnClickListener(new ViewClick());

		regist_text_address.setOnClickListener(new ViewClick());
		regist_text_circle.setOnClickListener(new ViewClick());

		regist_personal.setOnCheckedChangeListener(new CheckChanged());
		regist_business.setOnCheckedChangeListener(new CheckChanged());
		regist_logistics.setOnCheckedChangeListener(new CheckChanged());
	}

	/***
	 * 计算并设置界面控件大小
	 */
	private void ViewSize() {
		// Integer division of the stored screen height, e.g. 1920 gives 192 for the top bar and
		// 147 for each row.
		height10 = Conf.ScreenMap.get("height") / 10;
		height13 = Conf.ScreenMap.get("height") / 13;

		regist_top_relayout.getLayoutParams().height = height10;

		regist_layout_phone.getLayoutParams().height = height13;
		regist_layout_pwd.getLayoutParams().height = height13;
		regist_layout_confirm.getLayoutParams().height = height13;
		regist_layout_name.getLayoutParams().height = height13;
		regist_layout_company.getLayoutParams().height = height13;
		regist_layout_address.getLayoutParams().height = height13;
		// The circle row is sized through its TextView rather than a row container.
		regist_text_circle.getLayoutParams().height = height13;

	}

	/***
	 * 获取数据---验证数据
	 */
	private boolean CheckData() {
		// Checks every field before returning, so the user sees a toast for each failing field,
		// not just the first; a failing field is blanked to "" so the single test further down
		// catches it. Example: password "abc" has 3 characters, shows the length toast, sets
		// str_pwd to "" and makes the method return false.
		boolean flag = false;

		str_phone = Utils.isStr(regist_text_phone.getText().toString());
		if (!Utils.isMobileNum(str_phone)) {
			ShowCustomToast.getShowToast().show(RegistrationActivity.this,
					"请填写正确手机号");
			str_phone = "";
		}
		str_pwd = regist_text_pwd.getText().toString();
		str_pwd_confirm = regist_text_confirm.getText().toString();
		if ("".equals(str_pwd)) {
			ShowCustomToast.getShowToast().show(RegistrationActivity.this,
					"密码不能为空");
		} else {
			// The range is inclusive: 5 and 16 characters pass, 4 and 17 fail.
			if (str_pwd.length() >= 5 && str_pwd.length() <= 16) {
				if (!"".equals(str_pwd) && !str_pwd.equals(str_pwd_confirm)) {
					ShowCustomToast.getShowToast().show(RegistrationActivity.this,
							"两次密码不匹配");
					// A mismatch blanks the password so the final required-field test rejects the
					// form.
					str_pwd = "";
				}
			} else {
				ShowCustomToast.getShowToast().show(RegistrationActivity.this,
						"密码长度不符合要求，请输入5到16位密码");
				str_pwd = "";
			}
		}
		str_name = Utils.isStr(regist_text_name.getText().toString());
		if ("".equals(str_name)) {
			ShowCustomToast.getShowToast().show(RegistrationActivity.this,
					"姓名不能为空");
			str_name = "";
		}
		// Whether an address was chosen is judged by the stored area code, not by the address
		// text.
		if ("".equals(RegistBean.AREA_NUM1)) {
			ShowCustomToast.getShowToast().show(RegistrationActivity.this,
					"地址不能为空");
		}
		// Company, address text and circle are optional and show no toast when empty.
		str_company = Utils.isStr(regist_text_company.getText().toString());
		str_address = Utils.isStr(regist_text_address.getText().toString());
		str_circle = Utils.isStr(regist_text_circle.getText().toString());

		// Required fields are phone, password, name and the area, city and province codes; the
		// company and circle code may be empty.
		if ("".equals(str_phone) || "".equals(str_pwd) || "".equals(str_name)
				|| "".equals(RegistBean.AREA_NUM1)
				|| "".equals(RegistBean.CITY_NUM1)
				|| "".equals(RegistBean.PROVINCE_NUM1)) {
			return false;
		}
		flag = true;
		// 不能为空的数据都没为空则存入MAP
		mapData = new HashMap<String, Object>();
		mapData.put("Mobile", str_phone);
		mapData.put("LoginPwd", str_pwd);
		mapData.put("MemberType", RegistTypeCode);
		mapData.put("CommName", str_company);
		mapData.put("PersonName", str_name);
		mapData.put("Province", RegistBean.PROVINCE_NUM1);
		mapData.put("City", RegistBean.CITY_NUM1);
		mapData.put("Country", RegistBean.AREA_NUM1);
		mapData.put("Park", RegistBean.CIRCLE_NUM1);
		mapData.put("Address", str_address);
		return flag;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled pickers leave both fields unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				regist_text_address.setText(data.getStringExtra("address"));
				// A new address clears any earlier circle choice, so the circle must be picked
				// again for the new area.
				regist_text_circle.setText("");
				break;
			case 2:
				regist_text_circle.setText(data.getStringExtra("circle"));
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 项目名称：HZH_YIHU 类名称：ViewClick
	 */
	class ViewClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.regist_top_back:
				RegistrationActivity.this.finish();// 返回
				break;
			case R.id.regist_text_address:// 填写地址的监听
				intent = new Intent(RegistrationActivity.this,
						ProvinceCityActivity1.class);
				startActivityForResult(intent, Mark_Code_Address);
				break;
			case R.id.regist_text_circle:// 填写圈子地址的监听
				// 先判断是否选择了区域代码
				if ("".equals(Conf.AREA_NUM)) {
					ShowCustomToast.getShowToast().show(
							RegistrationActivity.this, "请先选择地址");
				} else {
					intent = new Intent(RegistrationActivity.this,
							CircleActivity1.class);
					startActivityForResult(intent, Mark_Code_Circle);
				}
				break;
			case R.id.regist_btn:// 注册
				// Submitting only when validation passes ensures mapData is fresh before the task
				// reads it.
				if (CheckData()) {// 验证后网络数据并用JSON解析
					new UpdateData().execute();
				}

				break;
			}
		}
	}

	/**
	 * 项目名称：HZH_YIHU 类名称：CheckChanged
	 */
	class CheckChanged implements CompoundButton.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Unchecking the previous radio button fires a false event that is ignored here, so
			// only the newly checked button sets the type code.
			if (isChecked) {// 为TRUE时才处理
				switch (buttonView.getId()) {
				case R.id.regist_personal:// 个人
					RegistTypeCode = 5;
					break;
				case R.id.regist_business:// 商业
					RegistTypeCode = 2;
					break;
				case R.id.regist_logistics:// 物流
					RegistTypeCode = 1;
					break;
				}
			}
		}
	}

	/******
	 * 访问网络 并获取参数 解析得到JSON 对象所有值
	 */
	class UpdateData extends
			AsyncTask<Void, HashMap<String, Object>, HashMap<String, Object>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = new CustomDialog(RegistrationActivity.this, "数据加载中")
					.createLoadingDialog();
			dialog.show();
		}

		@Override
		protected HashMap<String, Object> doInBackground(Void... params) {
			// Runs off the UI thread, so it must not touch views; it only reads mapData.
			hashMapData = GetJsonData.getRegData(mapData);
			return hashMapData;
		}

		@Override
		protected void onPostExecute(HashMap<String, Object> result) {
			super.onPostExecute(result);
			dialog.dismiss();
			// Kept as the message when the result is null or empty.
			String msg = "网络不给力";
			if ((result != null) && (result.size() > 0)) {
				msg = result.get("Msg").toString().trim();
				// Status 0 is treated as success: the login prompt is appended and the screen
				// finishes, while the toast still shows. Any other status shows the server message
				// and keeps the form open.
				if (Integer.valueOf(result.get("Status").toString().trim()) == 0) {
					msg = msg+"请登录";
					RegistrationActivity.this.finish();// 注册成功则结束当前Activity
				}
			}
			ShowCustomToast.getShowToast().show(RegistrationActivity.this, msg);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		Conf.AREA_NUM = "";
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Starting a picker stops this activity and clears the area code; coming back restores it
		// here from the stored area code.
		Conf.AREA_NUM = RegistBean.AREA_NUM1;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Conf.AREA_NUM = "";// 清空 存储的区县代码
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The analytics session resume and pause calls are paired in onResume and onPause.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
