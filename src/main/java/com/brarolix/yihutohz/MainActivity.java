/*
 * Runs the login screen. On creation it injects the views and reads the screen size from
 * Conf.ScreenMap. It fills the fields from saved preferences and logs in automatically when a
 * saved password is non-empty. A login click validates the fields into initData, which is the
 * state shared with LoginData. LoginData shows a loading dialog, fetches the login reply off the
 * main thread, then saves credentials and profile fields on success or clears the saved password
 * on failure. The back key finishes with RESULT_OK so the caller can tell that the user backed out
 * rather than logged in.
 */
package com.brarolix.yihutohz;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class MainActivity extends Activity implements View.OnClickListener {

	/**
	 * Pixel sizes copied from Conf.ScreenMap in onCreate; ViewSize derives every control size from
	 * them.
	 */
	private int width, height;
	private Intent intent;
	/**
	 * Holds LoginName and LoginPwd, written by initView or CheckValue, then read by LoginData both
	 * in the background call and again in onPostExecute to persist them.
	 */
	private HashMap<String, Object> initData = new HashMap<String, Object>();
	/**
	 * Created in onPreExecute and dismissed in onPostExecute of the same task.
	 */
	private Dialog dialog;
	private HashMap<String, Object> hashLoginData;
	// 账号-密码-注册-登录
	@ViewInject(R.id.login_username)
	EditText login_username;
	@ViewInject(R.id.login_pwd)
	EditText login_pwd;
	@ViewInject(R.id.login_regist)
	TextView login_regist;
	@ViewInject(R.id.login_click_login)
	TextView login_click_login;
	@ViewInject(R.id.login_forgot_pwd)
	TextView login_forgot_pwd;

	// 比例设置
	@ViewInject(R.id.login_layout)
	LinearLayout login_layout;
	@ViewInject(R.id.login_top)
	ImageView login_top;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_new);
		// Must run before initView and ViewSize, because the annotated view fields stay null until
		// injection.
		ViewUtils.inject(this);
		Utils.SolveBlock(this);
		// Unboxing here requires Conf.ScreenMap to already hold "width" and "height" keys when
		// this activity starts.
		width = Conf.ScreenMap.get("width");
		height = Conf.ScreenMap.get("height");
		initView();
		ViewSize();
	}

	/**
	 * 获取记住的用户名和密码，存在就把他们填入编辑框并自动登录
	 */
	private void initView() {
		String spf_name = SPfSaveData.getspf(MainActivity.this).ReadData(
				"LoginName");
		String spf_pwd = SPfSaveData.getspf(MainActivity.this).ReadData(
				"PassWord");
		login_username.setText(spf_name);
		login_pwd.setText(spf_pwd);
		// Only a non-empty saved password triggers auto-login; a saved name alone just prefills
		// the field. A rejected login clears PassWord, so it is not retried on the next open.
		if(!"".equals(spf_pwd)){
			 initData.put("LoginName", spf_name);
			 initData.put("LoginPwd", spf_pwd);
			 new LoginData().execute();
		}
		
	}

	/**
	 * 给控件设置比例
	 */
	private void ViewSize() {

		// The logo is a square of one eighth of the screen height, e.g. 1920 tall gives 240 px.
		login_top.getLayoutParams().width = height / 8;
		login_top.getLayoutParams().height = height / 8;
		// The button is eleven twelfths of the width by two twelfths, e.g. width 1080 gives
		// margin_size 90 and a 990 x 180 button.
		int margin_size = width / 12;
		login_click_login.getLayoutParams().width = margin_size * 11;
		login_click_login.getLayoutParams().height = margin_size * 2;
		login_click_login.setOnClickListener(this);
	}

	/**
	 * 检查帐号和密码是否合法
	 * 
	 * @return 合法，返回true , 反之！
	 */
	private boolean CheckValue() {
		// Both checks run independently, so empty account and empty password can each show a
		// toast.
		boolean flag = false, isMobile = false, isPwd = false;
		String str_tel = Utils.isStr(login_username.getText().toString()
				.trim());
		// The password is not trimmed, so spaces count toward its length.
		String str_pwd = login_pwd.getText().toString();

		if ("".equals(str_tel)) {
			ShowCustomToast.getShowToast().show(MainActivity.this, "账号输入不正确，请检查");
		} else {
			isMobile = true;
		}
		if ("".equals(str_pwd)) {
			ShowCustomToast.getShowToast().show(MainActivity.this, "密码不能为空");
		} else if (str_pwd.length() < 5 || str_pwd.length() > 16) {
			ShowCustomToast.getShowToast().show(MainActivity.this, "密码长度不符合要求，请输入5到16位密码");
		} else if (str_pwd.length() >= 5 && str_pwd.length() <= 16) {
			isPwd = true;
		}
		// initData is overwritten only when both checks pass; a failed check leaves earlier values
		// in place.
		if (isMobile && isPwd) {
			flag = true;
			initData.put("LoginName", str_tel);
			initData.put("LoginPwd", str_pwd);
		}

		return flag;
	}

	@Override
	@OnClick({ R.id.login_regist, R.id.login_click_login,
			R.id.login_forgot_pwd })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_click_login:
			if (CheckValue()) {
				// A fresh task each time, since an AsyncTask instance can execute only once.
				new LoginData().execute();
			}
			break;
		case R.id.login_regist:
			intent = new Intent(MainActivity.this, RegistrationActivity_0810.class);
			startActivity(intent);
			// The register screen replaces login, while forgot-password below keeps login on the
			// back stack.
			this.finish();
			break;
		case R.id.login_forgot_pwd:
			intent = new Intent(MainActivity.this, ForgetPwdActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	class LoginData extends
			AsyncTask<Void, HashMap<String, Object>, HashMap<String, Object>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = new CustomDialog(MainActivity.this, "数据加载中")
					.createLoadingDialog();
			dialog.show();
		}

		@Override
		protected HashMap<String, Object> doInBackground(Void... params) {
			hashLoginData = GetJsonData.getLoginData(initData);
			return hashLoginData;
		}

		@Override
		protected void onPostExecute(HashMap<String, Object> result) {
			super.onPostExecute(result);
			dialog.dismiss();
			// Default message kept when the result is null or empty.
			String msg = "网络不给力";
			if (result != null && result.size() > 0) {
				// A non-empty result must carry Msg and Status; Status is parsed as an int and 0
				// means success.
				msg = result.get("Msg").toString().trim();
				int status = Integer.valueOf(result.get("Status").toString()
						.trim());
				if (status == 0) {
					// 登录成功后存储用户名和密码
					SPfSaveData.getspf(MainActivity.this).WriteData("PassWord",
							initData.get("LoginPwd").toString());
					SPfSaveData.getspf(MainActivity.this).WriteData("LoginName",
							initData.get("LoginName").toString());
					// 存储用户信息
					SPfSaveData.getspf(MainActivity.this).WriteData("City",
							result.get("City").toString());
					SPfSaveData.getspf(MainActivity.this).WriteData(
							"City_C", result.get("City_C").toString());
					SPfSaveData.getspf(MainActivity.this).WriteData(
							"CommName",
							result.get("CommName").toString());
					SPfSaveData.getspf(MainActivity.this).WriteData(
							"Country", result.get("Country").toString());
					SPfSaveData.getspf(MainActivity.this).WriteData(
							"Country_C",
							result.get("Country_C").toString());
					SPfSaveData.getspf(MainActivity.this).WriteData(
							"MemberID", result.get("MemberID").toString());
					SPfSaveData.getspf(MainActivity.this).WriteData(
							"MemberType",
							result.get("MemberType").toString());
					SPfSaveData.getspf(MainActivity.this).WriteData(
							"OtherID", result.get("OtherID").toString());
					SPfSaveData.getspf(MainActivity.this).WriteData(
							"Mobile", result.get("Mobile").toString());
					SPfSaveData.getspf(MainActivity.this).WriteData("Park",
							result.get("Park").toString());
					SPfSaveData.getspf(MainActivity.this).WriteData(
							"Park_C", result.get("Park_C").toString());
					SPfSaveData.getspf(MainActivity.this).WriteData(
							"PersonName",
							result.get("PersonName").toString());
					SPfSaveData.getspf(MainActivity.this).WriteData(
							"Province",
							result.get("Province").toString());
					SPfSaveData.getspf(MainActivity.this).WriteData(
							"Province_C",
							result.get("Province_C").toString());
					SPfSaveData.getspf(MainActivity.this).WriteData(
							"Address",
							result.get("Address").toString());
					// Finishes without setResult, so the caller receives RESULT_CANCELED on
					// success.
					MainActivity.this.finish();
				} else
					SPfSaveData.getspf(MainActivity.this).WriteData("PassWord", "");

			}
			// Shown on every path, with either the server message or the default.
			ShowCustomToast.getShowToast().show(MainActivity.this, msg);
		}

	}

	/**
	 * 监听返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Ignores auto-repeated presses; RESULT_OK tells the caller that the user left the login
		// screen without logging in.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			Intent intent = new Intent();
			setResult(RESULT_OK, intent);
			this.finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with onPause for the analytics session.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
