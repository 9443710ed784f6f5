/*
 * Loads the signed-in user's profile on open, lets the user edit it and sends the changes back.
 * onCreate starts the UserData task with the login name and password read through SPfSaveData.
 * When it finishes, it fills the form and stores the region codes in static RegistBean fields and
 * Conf.AREA_NUM. The address and circle fields open picker activities whose results come back
 * through onActivityResult. Submitting builds a new map from the stored credentials, those static
 * codes, FromID and the edited fields, and sends it with UpdateData. The lifecycle callbacks clear
 * and restore Conf.AREA_NUM, which decides whether the circle picker may open.
 */
package com.brarolix.yihutohz;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnevan.R;
import com.brarolix.yihutohz.bean.RegistBean;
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

public class MyInformationActivity extends Activity {

	/**
	 * First holds only the credentials sent as the request; UserData.doInBackground then replaces
	 * it with the server's response map.
	 */
	private HashMap<String, Object> UserHashMapData;// 用户信息

	@ViewInject(R.id.my_info_top_relayout)
	RelativeLayout my_info_top_relayout;// 大外层局
	@ViewInject(R.id.my_info_top_back)
	TextView my_info_top_back;// 返回
	@ViewInject(R.id.my_info_top_title)
	TextView my_info_top_title;// 标题
	@ViewInject(R.id.my_info_submit)
	TextView my_info_submit;// 保存
	@ViewInject(R.id.my_info_content_layout_tel)
	LinearLayout my_info_content_layout_tel;// 外层局
	@ViewInject(R.id.my_info_content_text_tel)
	TextView my_info_content_text_tel;// 联系电话
	@ViewInject(R.id.my_info_content_layout_name)
	LinearLayout my_info_content_layout_name;// 外层局
	@ViewInject(R.id.my_info_content_text_name)
	EditText my_info_content_text_name;// 联系人
	@ViewInject(R.id.my_info_content_layout_company)
	LinearLayout my_info_content_layout_company;// 外层局
	@ViewInject(R.id.my_info_content_text_company)
	EditText my_info_content_text_company;// 单位名称
	@ViewInject(R.id.my_info_content_layout_address)
	LinearLayout my_info_content_layout_address;// 外层局
	@ViewInject(R.id.my_info_content_text_address)
	TextView my_info_content_text_address;// 地址
	@ViewInject(R.id.my_info_content_layout_circle)
	LinearLayout my_info_content_layout_circle;// 外层局
	@ViewInject(R.id.my_info_content_text_circle)
	TextView my_info_content_text_circle;// 商圈
	@ViewInject(R.id.my_info_content_layout_details_address)
	LinearLayout my_info_content_layout_details_address;// 外层局
	@ViewInject(R.id.my_info_content_text_details_address)
	EditText my_info_content_text_details_address;// 详细地址

	private Intent intent;
	private int height10;
	private int height13;
	private String msg = "数据加载中";
	/**
	 * Request codes passed to startActivityForResult; onActivityResult matches them as 3 and 4, so
	 * changing these values means changing those cases too.
	 */
	public static int MY_Mark_Code_Address = 3;//地址
	public static int MY_Mark_Code_Circle = 4;//商圈

	private Dialog dialog;
	/**
	 * Server-side value kept from the profile load and sent back unchanged on submit; it stays
	 * empty if the load failed.
	 */
	private String FromID = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_info);

		ViewUtils.inject(this);
		Utils.SolveBlock(this);

		initView();
		ViewSize();

	}

	// 初始化
	private void initView() {
		
		// 加载框
		dialog = new CustomDialog(MyInformationActivity.this, msg)
		.createLoadingDialog();

		// The request carries just these two keys, read from SPfSaveData under "LoginName" and
		// "PassWord".
		UserHashMapData = new HashMap<String, Object>();
		UserHashMapData.put("LoginName", SPfSaveData.getspf(
				MyInformationActivity.this).ReadData("LoginName"));
		UserHashMapData.put("LoginPwd", SPfSaveData.getspf(
				MyInformationActivity.this).ReadData("PassWord"));

		// 调用异步执行方法
		new UserData().execute(UserHashMapData);

		my_info_top_back.setOnClickListener(new ViewClick());
		my_info_submit.setOnClickListener(new ViewClick());

		my_info_content_text_address.setOnClickListener(new ViewClick());
		my_info_content_text_circle.setOnClickListener(new ViewClick());

	}

	// 各种控件的宽高
	private void ViewSize() {
		// Integer division of the screen height from Conf.ScreenMap, e.g. 1920 gives height13 =
		// 147 and height10 = 192, so the detailed-address row is 294 tall.
		height13 = Conf.ScreenMap.get("height") / 13;
		height10 = Conf.ScreenMap.get("height") / 10;

		my_info_top_relayout.getLayoutParams().height = height10;
		my_info_content_layout_tel.getLayoutParams().height = height13;
		my_info_content_layout_name.getLayoutParams().height = height13;
		my_info_content_layout_company.getLayoutParams().height = height13;
		my_info_content_layout_address.getLayoutParams().height = height13;
		my_info_content_layout_circle.getLayoutParams().height = height13;
		my_info_content_layout_details_address.getLayoutParams().height = height13 * 2;

	}

	// 提交修改数据
	private void initUpdateData() {
		HashMap<String, Object> UpdateHashMap = new HashMap<String, Object>();
		boolean flag = true;
		
		String str_name = Utils.isStr(my_info_content_text_name.getText()
				.toString());

		// Submission stops if the trimmed name or the phone text is empty; both cases show the
		// same toast, and nothing is sent.
		if ("".equals(str_name) || "".equals(my_info_content_text_tel.getText().toString().trim())) {
			flag = false;
			ShowCustomToast.getShowToast().show(MyInformationActivity.this,
					"姓名不能为空");
		} else {
			UpdateHashMap.put("PersonName", str_name);
		}
		
		if (flag) {
			UpdateHashMap.put("LoginName", SPfSaveData.getspf(
					MyInformationActivity.this).ReadData("LoginName"));
			UpdateHashMap.put("LoginPwd", SPfSaveData.getspf(
					MyInformationActivity.this).ReadData("PassWord"));
			UpdateHashMap.put("MemberType", SPfSaveData.getspf(
						MyInformationActivity.this).ReadData("MemberType"));
			UpdateHashMap.put("CommName", Utils.isStr(my_info_content_text_company
					.getText().toString()));
			// The region codes come from static RegistBean fields, which are set when the profile
			// loads, not from the text shown in the address field.
			UpdateHashMap.put("Province", RegistBean.PROVINCE_NUM1);// 省
			UpdateHashMap.put("City", RegistBean.CITY_NUM1);// 市
			UpdateHashMap.put("Country", RegistBean.AREA_NUM1);// 区
			UpdateHashMap.put("Park", RegistBean.CIRCLE_NUM1);// 商圈
			UpdateHashMap.put("FromID",FromID);

			UpdateHashMap.put("Address", Utils.isStr(my_info_content_text_details_address
					.getText().toString()));
			// 调用异步执行方法
			new UpdateData().execute(UpdateHashMap);

		}

	}

	// 返回地址信息
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A cancelled picker returns a different result code, which leaves both fields as they
		// were.
		if (resultCode == Activity.RESULT_OK) {

			switch (requestCode) {
			case 3:
				my_info_content_text_address.setText(data
						.getStringExtra("address"));
				// A new address clears the shown circle, so a circle from the old area is not left
				// showing beside the new address.
				my_info_content_text_circle.setText("");
				break;
			case 4:
				my_info_content_text_circle.setText(data
						.getStringExtra("circle"));
				break;
			}

		}

	}

	@Override
	protected void onStop() {
		super.onStop();
		// AREA_NUM is cleared whenever this activity stops, including while a picker started from
		// here is in front. onRestart sets it again from the area chosen here.
		Conf.AREA_NUM = "";
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Restores the area code that onStop cleared, so the circle check in ViewClick passes
		// again after returning from a picker.
		Conf.AREA_NUM = RegistBean.AREA_NUM1;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Conf.AREA_NUM = "";
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Pairs with MobclickAgent.onPause below so the analytics session spans exactly the time
		// the activity is in the foreground.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	// 修改数据
	class UpdateData extends
			AsyncTask<HashMap<String, Object>, HashMap<String, Object>, HashMap<String, Object>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog.show();

		}

		@Override
		protected HashMap<String, Object> doInBackground(
				HashMap<String, Object>... params) {
			HashMap<String, Object> hashData = GetJsonData
					.getUpdateUserData(params[0]);
			return hashData;
		}

		@Override
		protected void onPostExecute(HashMap<String, Object> result) {
			super.onPostExecute(result);
			dialog.dismiss();
			String msg = "网络不给力";

			// A null or empty response keeps the default network-error toast; otherwise the
			// server's "Msg" text is shown.
			if (result != null && result.size() > 0) {
				// 成功获取数据
				msg = result.get("Msg").toString().trim();
			}

			ShowCustomToast.getShowToast().show(MyInformationActivity.this,
					msg);

		}

	}

	// 获取数据
	class UserData extends
			AsyncTask<HashMap<String, Object>, HashMap<String, Object>, HashMap<String, Object>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog.show();

		}

		@Override
		protected HashMap<String, Object> doInBackground(
				HashMap<String, Object>... params) {
			// Also overwrites the activity field, so after loading it holds the response rather
			// than the request credentials.
			UserHashMapData = GetJsonData.getUserData(params[0]);
			return UserHashMapData;
		}

		@Override
		protected void onPostExecute(HashMap<String, Object> result) {
			super.onPostExecute(result);
			dialog.dismiss();

			String msg = "网络不给力";

			if (result != null && result.size() > 0) {
				// 成功获取数据
				msg = result.get("Msg").toString().trim();
				my_info_content_text_tel
						.setText(result.get("Mobile").toString());
				my_info_content_text_name.setText(result.get("PersonName").toString());
				my_info_content_text_company.setText(result.get("CommName").toString());
				// Joins the three region names with dashes, e.g. "A", "B" and "C" become "A-B-C".
				my_info_content_text_address.setText(result.get("Province_C")
						.toString()
						+ "-"
						+ result.get("City_C").toString()
						+ "-"
						+ result.get("Country_C").toString());
				my_info_content_text_circle
						.setText(result.get("Park_C").toString());
				my_info_content_text_details_address
						.setText(result.get("Address").toString());
				
				
				// These codes are what initUpdateData sends, so a later save keeps the loaded
				// region unless other code changes RegistBean.
				RegistBean.PROVINCE_NUM1 =  result.get("Province").toString();
				RegistBean.CITY_NUM1 =  result.get("City").toString();
				// Setting Conf.AREA_NUM here lets the circle picker open straight away, without
				// first choosing an address.
				Conf.AREA_NUM =  RegistBean.AREA_NUM1 =  result.get("Country").toString();
				RegistBean.CIRCLE_NUM1 = result.get("Park").toString();
				FromID = result.get("FromID").toString();
				
			}

			ShowCustomToast.getShowToast().show(MyInformationActivity.this,
					msg);

		}

	}

	/**
	 * One listener class serves all four clickable views; each click is routed by view id.
	 */
	class ViewClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.my_info_top_back:
				finish();
				break;
				
			case R.id.my_info_content_text_address:
				intent = new Intent(MyInformationActivity.this,
						ProvinceCityActivity1.class);
				startActivityForResult(intent, MY_Mark_Code_Address);
				break;
			case R.id.my_info_content_text_circle:

				// An empty area code means no area is known yet, and "-1" gets its own message; in
				// both cases the break leaves without opening the picker.
				if ("".equals(Conf.AREA_NUM)) {
					ShowCustomToast.getShowToast().show(
							MyInformationActivity.this, "请先选择地址");
					break;
				}
				if ("-1".equals(Conf.AREA_NUM)) {
					ShowCustomToast.getShowToast().show(
							MyInformationActivity.this, "无法加载当前商圈，请继续");
					break;
				}

				intent = new Intent(MyInformationActivity.this,
						CircleActivity1.class);
				startActivityForResult(intent, MY_Mark_Code_Circle);
				break;

			case R.id.my_info_submit:

				msg = "数据提交中";
				initUpdateData();

				break;
			default:
				break;
			}

		}
	}

}
