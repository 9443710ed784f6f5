/*
 * Lets a signed-in user change their password. On submit, the three fields are checked on the UI
 * thread. If they pass, the new password is sent with the stored login name to the server by a
 * background task. The task shows a loading dialog while GetJsonData.getNewPwdData runs, then
 * shows the server's message. On status "0" it saves the new password under the "PassWord"
 * preference key, which other screens read back as the login password. Header and row heights are
 * scaled from the screen height in Conf.ScreenMap.
 */
package com.brarolix.yihutohz;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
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
 * 修改密码
 * 
 * */
public class ChangePasswordActivity extends Activity {

	@ViewInject(R.id.change_pwd_layout_confirm)
	LinearLayout change_pwd_layout_confirm;
	@ViewInject(R.id.change_pwd_layout_new)
	LinearLayout change_pwd_layout_new;
	@ViewInject(R.id.change_pwd_layout_now)
	LinearLayout change_pwd_layout_now;
	@ViewInject(R.id.change_pwd_submit)
	TextView change_pwd_submit;
	@ViewInject(R.id.change_pwd_text_confirm)
	EditText change_pwd_text_confirm;
	@ViewInject(R.id.change_pwd_text_new)
	EditText change_pwd_text_new;
	@ViewInject(R.id.change_pwd_text_now)
	EditText change_pwd_text_now;
	@ViewInject(R.id.change_pwd_top_back)
	TextView change_pwd_top_back;
	@ViewInject(R.id.change_pwd_top_relayout)
	RelativeLayout change_pwd_top_relayout;

	/**
	 * Holds the last server reply. It is written on the background thread in doInBackground and
	 * otherwise only handed back as the task result.
	 */
	private HashMap<String, Object> NewPwdData;
	private Dialog dialog;
	/**
	 * The header is one tenth of the screen height and the input rows one thirteenth, using
	 * integer division; a 1920-pixel screen gives 192 and 147.
	 */
	private int height10;
	private int height13;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_password);
		// Injection must run after setContentView and before initView, because the annotated
		// fields stay null until the layout is inflated and bound.
		ViewUtils.inject(this);
		Utils.SolveBlock(this);
		initView();
		ViewSize();
	}

	private void initView() {
		change_pwd_top_back.setOnClickListener(new ViewClick());
		change_pwd_submit.setOnClickListener(new ViewClick());
	}

	@SuppressWarnings("deprecation")
	private void ViewSize() {
		height10 = Conf.ScreenMap.get("height") / 10;
		height13 = Conf.ScreenMap.get("height") / 13;

		change_pwd_top_relayout.getLayoutParams().height = height10;

		change_pwd_layout_now.getLayoutParams().height = height13;
		change_pwd_text_new.getLayoutParams().height = height13;
		change_pwd_text_confirm.getLayoutParams().height = height13;
	}

	/**
	 * Each check shows its own toast and none returns early, so one tap can raise several
	 * messages. The request is sent only when the two new entries match, the new one is 5 to 16
	 * characters and the current password is not empty. For example, new "abc12", confirm "abc12"
	 * and current "x" sends; new "abcd" shows the length toast and sends nothing.
	 */
	private void CheckData() {
		boolean isRig = false;
		String str_now_pwd = change_pwd_text_now.getText().toString();
		String str_new_pwd = change_pwd_text_new.getText().toString();
		String str_new_pwd_confirm = change_pwd_text_confirm.getText()
				.toString();
		if (("").equals(str_now_pwd) || ("").equals(str_new_pwd)
				|| ("").equals(str_new_pwd_confirm)) {
			ShowCustomToast.getShowToast().show(ChangePasswordActivity.this,
					"不能为空");
		}

		// An empty new password counts as matching here but is stopped by the length test below,
		// since length 0 is under 5.
		if (("").equals(str_new_pwd) || str_new_pwd.equals(str_new_pwd_confirm)) {
			isRig = true;
		} else {
			ShowCustomToast.getShowToast().show(ChangePasswordActivity.this,
					"新密码两次输入不一致");
		}

		if (str_new_pwd.length() < 5 || str_new_pwd.length() > 16) {
			ShowCustomToast.getShowToast().show(
					ChangePasswordActivity.this,
					"密码长度不符合要求，请输入5到16位密码");
		}
		if (isRig) {
			if (str_new_pwd.length() >= 5 && str_new_pwd.length() <= 16 && !("").equals(str_now_pwd)) {
				HashMap<String, Object> hashMapData = new HashMap<String, Object>();

				// The login name comes from saved preferences, so the request applies to the
				// account stored at sign-in.
				hashMapData.put("LoginName", SPfSaveData.getspf(
						ChangePasswordActivity.this).ReadData("LoginName"));
				hashMapData.put("LoginPwd", str_now_pwd);
				hashMapData.put("newPwd", str_new_pwd);

				// A new task instance is created for each submit because an AsyncTask can be
				// executed only once.
				new ChangePwdData().execute(hashMapData);
			}
		}
	}

	class ViewClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.change_pwd_top_back:
				ChangePasswordActivity.this.finish();
				break;
			case R.id.change_pwd_submit:
				CheckData();
				break;
			default:
				break;
			}
		}
	}

	class ChangePwdData extends
			AsyncTask<HashMap<String, Object>, HashMap<String, Object>, HashMap<String, Object>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog is kept in the activity field so onPostExecute can dismiss it.
			dialog = new CustomDialog(ChangePasswordActivity.this, "数据提交中")
					.createLoadingDialog();
			dialog.show();
		}

		@Override
		protected HashMap<String, Object> doInBackground(
				HashMap<String, Object>... params) {

			NewPwdData = GetJsonData.getNewPwdData(params[0]);

			return NewPwdData;
		}

		@Override
		protected void onPostExecute(HashMap<String, Object> result) {
			super.onPostExecute(result);
			dialog.dismiss();

			// This default text stays when the reply is null or empty, which covers a failed
			// request. Otherwise "Msg" and "Status" must both be present, or toString throws.
			String msg = "网络不给力";
			if (result != null && result.size() > 0) {
				msg = result.get("Msg").toString().trim();
				// Status "0" marks success. The new password is read again from the input field,
				// not from the request map.
				if ("0".equals(result.get("Status").toString().trim())) {
					// 存储新密码
					SPfSaveData.getspf(ChangePasswordActivity.this).WriteData(
							"PassWord", change_pwd_text_new.getText().toString());
				}
			}

			ShowCustomToast.getShowToast()
					.show(ChangePasswordActivity.this, msg);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each resume is paired with the onPause call below so the analytics SDK can time the
		// session.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
