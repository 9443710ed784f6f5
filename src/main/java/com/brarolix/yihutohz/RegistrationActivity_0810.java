/*
 * Registers an account from a phone number, a password and a code typed into regist_yzm, which is
 * requested first through send_yzm. The send_yzm click fills hmap and runs getYzm, which posts it
 * through GetJsonData.getYZM. The register click runs initData, which checks the inputs in a fixed
 * order, fills mapData and starts UpdateData. On a success status UpdateData saves the login name,
 * password and member type through SPfSaveData and finishes the screen.
 */
package com.brarolix.yihutohz;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnevan.R;
import com.brarolix.yihutohz.net.GetJsonData;
import com.brarolix.yihutohz.utils.Conf;
import com.brarolix.yihutohz.utils.SPfSaveData;
import com.brarolix.yihutohz.utils.Utils;
import com.brarolix.yihutohz.view.CustomDialog;
import com.brarolix.yihutohz.view.ShowCustomToast;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 *项目名称：HZH_YIHU  
 */
public class RegistrationActivity_0810 extends Activity {

	@ViewInject(R.id.regist_top_relayout)
	RelativeLayout regist_top_relayout;
	@ViewInject(R.id.btn_regist_login)
	TextView btn_regist_login;
	@ViewInject(R.id.regist_top_back)
	TextView regist_top_back;
	@ViewInject(R.id.regist_username)
	EditText regist_username;
	@ViewInject(R.id.regist_pwd)
	EditText regist_pwd;
	@ViewInject(R.id.regist_yzm)
	EditText regist_yzm;
	@ViewInject(R.id.send_yzm)
	TextView send_yzm;

	@ViewInject(R.id.show_pwd)
	ImageView show_pwd;

	@ViewInject(R.id.regist_personal)
	RadioButton regist_personal;
	@ViewInject(R.id.regist_business)
	RadioButton regist_business;
	@ViewInject(R.id.regist_logistics)
	RadioButton regist_logistics;

	private Intent intent;
	private Dialog dialog;

	/** 界面控件高度 */
	private int height10, height13;

	/**
	 * Kept as fields because initData sets them and UpdateData.onPostExecute reads them afterwards
	 * to save them.
	 */
	String username;
	String pwd;

	public static int Mark_Code_Address = 1;
	public static int Mark_Code_Circle = 2;

	/** 默认注册类型 personal */
	private int RegistTypeCode = 5;
	private HashMap<String, Object> mapData;
	private HashMap<String, Object> hashMapData;

	/**
	 * Tracks whether the password is currently shown as plain text; it starts false, so the
	 * password starts masked.
	 */
	private boolean SHOW_PWD = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_registration_0810);
		ViewUtils.inject(this);
		// 状态栏黑色背景
		Utils.SolveBlock(RegistrationActivity_0810.this);

		initView();
		ViewSize();

	}

	/***
	 * 初始化控件 监听
	 */
	private void initView() {
		regist_top_back.setOnClickListener(new ViewClick());
		btn_regist_login.setOnClickListener(new ViewClick());
		send_yzm.setOnClickListener(new ViewClick());
		send_yzm.setTextColor(getResources().getColor(R.color.text_blue));
		show_pwd.setOnClickListener(new ViewClick());

		regist_personal.setOnCheckedChangeListener(new CheckChanged());
		regist_business.setOnCheckedChangeListener(new CheckChanged());
		regist_logistics.setOnCheckedChangeListener(new CheckChanged());
	}

	/***
	 * 计算并设置界面控件大小
	 */
	private void ViewSize() {
		height10 = Conf.ScreenMap.get("height") / 10;
		height13 = Conf.ScreenMap.get("height") / 13;

		regist_top_relayout.getLayoutParams().height = height10;
	}

	/***
	 * 获取并验证输入数据后提交注册
	 */
	private void initData() {
		// Checks run in order (phone not empty, phone exactly 11 characters, password at least 6,
		// code not empty), and the first failure shows its toast and stops. Inputs are trimmed
		// first, so "1381234567" (10 characters) fails the length check. Only a full pass starts
		// UpdateData.
		mapData = new HashMap<String, Object>();
		username = regist_username.getText().toString().trim();
		pwd = regist_pwd.getText().toString().trim();
		String yzm = regist_yzm.getText().toString().trim();
		if(!"".equals(username)){
			// Only the length is checked here, not whether the characters are digits.
			if(username.length()==11){
				mapData.put("Mobile", username);
				// 密码
				if(pwd.length()>=6){
					mapData.put("LoginPwd", pwd);
					if(!"".equals(yzm)){
						mapData.put("MobileCode", yzm);
						mapData.put("MemberType", RegistTypeCode);
						new UpdateData().execute();// 执行网络请求注册
					}else{
						ShowCustomToast.getShowToast().show(this, "请输入验证码");
					}
				}else{
					ShowCustomToast.getShowToast().show(this, "密码长度不小于6位");
				}
			}else{
				ShowCustomToast.getShowToast().show(this, "请检查手机号填写是否正确");
			}
		}else{
			ShowCustomToast.getShowToast().show(this, "手机号不能为空");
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
				RegistrationActivity_0810.this.finish();// 返回
				break;
			case R.id.send_yzm:// 获取验证码
				// The phone is read again at click time, so edits made after an earlier request
				// are used.
				username = regist_username.getText().toString().trim();
				hmap = new HashMap<String, Object>();
				hmap.put("Mobile", username);
				// hmap is built before this check, but getYzm starts only when the number is
				// non-empty and 11 characters long.
				if(!"".equals(username) && username.length()==11){
					new getYzm().execute();
				}else{
					ShowCustomToast.getShowToast().show(RegistrationActivity_0810.this, "请检查手机号是否完整");
				}
				break;
			case R.id.show_pwd:
				// Each tap flips the flag and the display: on the first tap the flag goes from
				// false to true and HideReturnsTransformationMethod reveals the text, and the next
				// tap masks it again.
				if (SHOW_PWD) {
					SHOW_PWD = !SHOW_PWD?true:false;
					regist_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}else{
					SHOW_PWD=!SHOW_PWD?true:false;
					regist_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				}
				break;
			case R.id.btn_regist_login:// 注册
					initData();
				break;
			}
		}
	}
	
	/**
	 * Written by the send_yzm click just before getYzm starts and read on its background thread.
	 */
	HashMap<String, Object> hmap;
	class getYzm extends AsyncTask<Void, Void, HashMap<String, Object>>{

		@Override
		protected HashMap<String, Object> doInBackground(Void... params) {
			return GetJsonData.getYZM(hmap);
		}
		
		@Override
		protected void onPostExecute(HashMap<String, Object> result) {
			super.onPostExecute(result);
			if ((result != null) && (result.size() > 0)) {
					ShowCustomToast.getShowToast().show(RegistrationActivity_0810.this, result.get("Msg").toString().trim());
				// A success status disables and greys send_yzm; nothing in this class enables it
				// again while the activity lives.
				if (Integer.valueOf(result.get("Status").toString().trim()) == 0) {
					send_yzm.setEnabled(false);
					send_yzm.setTextColor(getResources().getColor(R.color.dialog_gray_color));
				}
			} else {
				ShowCustomToast.getShowToast().show(RegistrationActivity_0810.this, "网络不给力");
			}
		}
	}

	/**
	 * 项目名称：HZH_YIHU 类名称：CheckChanged
	 */
	class CheckChanged implements CompoundButton.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Only the newly checked button changes the type code; the unchecked event from the
			// previous button is ignored.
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
			dialog = new CustomDialog(RegistrationActivity_0810.this, "数据加载中")
					.createLoadingDialog();
			dialog.show();
		}

		@Override
		protected HashMap<String, Object> doInBackground(Void... params) {
			// Runs off the UI thread and reads the mapData that initData finished filling before
			// execute.
			hashMapData = GetJsonData.getRegData(mapData);
			return hashMapData;
		}

		@Override
		protected void onPostExecute(HashMap<String, Object> result) {
			super.onPostExecute(result);
			dialog.dismiss();
			if ((result != null) && (result.size() > 0)) {
				ShowCustomToast.getShowToast().show(RegistrationActivity_0810.this, result.get("Msg").toString().trim());
				if (Integer.valueOf(result.get("Status").toString().trim()) == 0) {
					// On success the values are stored under the keys "PassWord", "LoginName" and
					// "MemberType"; the type code is saved as a string, e.g. 5 becomes "5".
					SPfSaveData.getspf(RegistrationActivity_0810.this).WriteData("PassWord", pwd);
					SPfSaveData.getspf(RegistrationActivity_0810.this).WriteData("LoginName", username);
					SPfSaveData.getspf(RegistrationActivity_0810.this).WriteData("MemberType", String.valueOf(RegistTypeCode));
					//保存登录用户名和密码
					RegistrationActivity_0810.this.finish();// 注册成功则结束当前Activity
				}
			} else {
				ShowCustomToast.getShowToast().show(RegistrationActivity_0810.this, "网络不给力");
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Clears the shared area code on stop and destroy, as the other registration screen also
		// does.
		Conf.AREA_NUM = "";
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Conf.AREA_NUM = "";// 清空 存储的区县代码
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
