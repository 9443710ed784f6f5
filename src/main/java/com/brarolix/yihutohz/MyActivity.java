/*
 * Shows the signed-in user's account page: name, member type and a list of rows leading to other
 * screens. onResume decides each time whether a user is signed in by checking whether the saved
 * PassWord is non-empty. With no password, it opens the login screen for result. Once that screen
 * has been left with the back key, which sets isback, it sends the user to TabHostActivity
 * instead. With a password, initView fills the page and wires one click handler for all rows. Call
 * and logout go through a confirm dialog, and a double back press within two seconds exits the
 * process.
 */
package com.brarolix.yihutohz;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnevan.R;
import com.brarolix.yihutohz.utils.Conf;
import com.brarolix.yihutohz.utils.SPfSaveData;
import com.brarolix.yihutohz.utils.Utils;
import com.brarolix.yihutohz.view.CustomPhoneDialog;
import com.brarolix.yihutohz.view.ShowCustomToast;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

/**
 * 我的
 */

public class MyActivity extends Activity {
	/**
	 * 拨号服务
	 */
	@ViewInject(R.id.my_layout_call)
	LinearLayout my_layout_call;
	/** 关于 */
	@ViewInject(R.id.my_layout_about)
	LinearLayout my_layout_about;
	/** 注销 */
	@ViewInject(R.id.my_layout_logout)
	LinearLayout my_layout_logout;
	/** 企业管理 */
	@ViewInject(R.id.my_layout_company)
	LinearLayout my_layout_company;
	/** 账户余额 */
	@ViewInject(R.id.my_layout_balance)
	LinearLayout my_layout_balance;
	/** 积分特权 */
	@ViewInject(R.id.my_layout_save)
	LinearLayout my_layout_save;
	/** 修改密码 */
	@ViewInject(R.id.my_layout_pwd)
	LinearLayout my_layout_pwd;
	/** 地址管理 */
	@ViewInject(R.id.my_layout_address)
	LinearLayout my_layout_address;
	/** 消息管理 */
	@ViewInject(R.id.my_layout_msg)
	LinearLayout my_layout_msg;
	/** 头部设置 */
	@ViewInject(R.id.my_top_relayout)
	LinearLayout my_top_relayout;
	@ViewInject(R.id.my_topbar_relayout)
	RelativeLayout my_topbar_relayout;
	/**
	 * Request code for the login screen, matched in onActivityResult.
	 */
	private static final int IS_BACK = 3;
	// 设置LOGOimageview
	@ViewInject(R.id.my_top_logo_img)
	ImageView my_top_logo_img;

	// 设置名字类型
	@ViewInject(R.id.my_type)
	TextView my_type;
	@ViewInject(R.id.my_name)
	TextView my_name;
	// 屏幕高度的1/10和1/13
	private int height10, height13;
	/**
	 * type_id caches MemberType for the company row; isback stays empty until the login screen
	 * returns RESULT_OK.
	 */
	private String type, type_id, isback = "";
	private Intent MyIntent;
	/**
	 * 退出时间
	 */
	private long mExitTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my);
		ViewUtils.inject(this);
		// Sizes are set once here, while initView runs again on every onResume.
		ViewSize();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// 如果没有登录，显示登录窗口,否则获取本地保存的信息
		if ("".equals(SPfSaveData.getspf(MyActivity.this).ReadData("PassWord"))) {
			if("".equals(isback)){
				Intent intent = new Intent(MyActivity.this, MainActivity.class);
				startActivityForResult(intent, IS_BACK);
			}else{
				Intent it=new Intent(MyActivity.this, TabHostActivity.class);
				startActivity(it);
				this.finish();
			}
			
		} else {
			initView();
		}
	}

	private void initView() {
		my_name.setText(SPfSaveData.getspf(MyActivity.this).ReadData(
				"LoginName"));
		// Only "1", "2" and "5" map to a label; anything else shows empty text, and only "1" makes
		// the company row visible.
		type_id = SPfSaveData.getspf(MyActivity.this).ReadData("MemberType")
				.trim();
		if ("1".equals(type_id)) {
			type = "物流公司货运部";
			my_layout_company.setVisibility(View.VISIBLE);
		} else if ("2".equals(type_id)) {
			type = "企业货主";
		} else if ("5".equals(type_id)) {
			type = "个人（货主）";
		} else {
			type = "";
		}
		my_type.setText(type);
		// 消息管理
		my_layout_msg.setOnClickListener(new ViewClick());
		// 地址管理
		my_layout_address.setOnClickListener(new ViewClick());
		// 修改密码
		my_layout_pwd.setOnClickListener(new ViewClick());
		// 积分特权
		my_layout_save.setOnClickListener(new ViewClick());
		// 账户余额
		my_layout_balance.setOnClickListener(new ViewClick());
		// 企业管理
		my_layout_company.setOnClickListener(new ViewClick());
		// 关于我们
		my_layout_about.setOnClickListener(new ViewClick());
		// 拨号服务
		my_layout_call.setOnClickListener(new ViewClick());
		// 退出登录
		my_layout_logout.setOnClickListener(new ViewClick());

		// The logo is decoded from resources and passed through Utils.createReflectedImage on
		// every resume.
		my_top_logo_img.setImageBitmap(Utils.createReflectedImage(BitmapFactory
				.decodeResource(getResources(), R.drawable.my_logo)));
	}

	/**
	 * 设置控件大小
	 */
	private void ViewSize() {
		// For example, height 1920 gives height10 192 and height13 147, so a 192 px top bar, a 384
		// px header and 147 px rows. The balance, save and company rows are not resized.
		height10 = Conf.ScreenMap.get("height") / 10;
		height13 = Conf.ScreenMap.get("height") / 13;

		my_topbar_relayout.getLayoutParams().height = height10;
		// 头部
		my_top_relayout.getLayoutParams().height = height10 * 2;
		my_layout_msg.getLayoutParams().height = height13;
		my_layout_address.getLayoutParams().height = height13;
		my_layout_pwd.getLayoutParams().height = height13;
		my_layout_about.getLayoutParams().height = height13;
		my_layout_call.getLayoutParams().height = height13;
		my_layout_logout.getLayoutParams().height = height13;
	}

	/**
	 * 其他点击事件
	 * 
	 */
	class ViewClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// One handler dispatches by view id; all cases share the activity's MyIntent field.
			switch (v.getId()) {
			// 消息管理
			case R.id.my_layout_msg:
				MyIntent = new Intent(MyActivity.this,
						MyInformationActivity.class);
				startActivity(MyIntent);
				break;
			// 地址管理
			case R.id.my_layout_address:
				MyIntent = new Intent(MyActivity.this,
						AddressManagementActivity.class);
				startActivity(MyIntent);
				break;
			// 修改密码
			case R.id.my_layout_pwd:
				MyIntent = new Intent(MyActivity.this,
						ChangePasswordActivity.class);
				startActivity(MyIntent);
				break;
			// 积分特权
			case R.id.my_layout_save:
				MyIntent = new Intent(MyActivity.this, SaveActivity.class);
				startActivity(MyIntent);
				break;
			// 账户余额
			case R.id.my_layout_balance:
				MyIntent = new Intent(MyActivity.this, BalanceActivity.class);
				startActivity(MyIntent);
				break;
			// 企业管理
			case R.id.my_layout_company:
				// Only a type_id of "1" opens SearchDetailsActivity, passing the saved OtherID as
				// CarrierID with flag "other"; other types do nothing.
				if ("".equals(type_id) && type_id == null) {

				} else if ("1".equals(type_id)) {
					MyIntent = new Intent(MyActivity.this,
							SearchDetailsActivity.class);
					MyIntent.putExtra("CarrierID",
							SPfSaveData.getspf(MyActivity.this).ReadData(
									"OtherID").trim());
					MyIntent.putExtra("flag", "other");
					startActivity(MyIntent);

				}
				break;
			// 关于我们
			case R.id.my_layout_about:
				MyIntent = new Intent(MyActivity.this, AboutUsActivity.class);
				startActivity(MyIntent);
				break;
			// 拨号服务
			case R.id.my_layout_call:
				// Call and logout both open the same dialog, told apart by the isWho string that
				// the confirm button checks.
				getDialog(MyActivity.this, "提示",
						Utils.SpanStr("拨打4001234567",
								"4001234567"), "call");
				break;
			// 退出登录
			case R.id.my_layout_logout:
				getDialog(MyActivity.this, "提示",
						Utils.SpanStr("确定注销？", "注销"), "logout");
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 输出对话框
	 * 
	 * @param context
	 * @param Title
	 * @param msg
	 */
	private void getDialog(Context context, String Title, SpannableString msg,
			final String isWho) {
		// The back button only dismisses; confirm dismisses and then acts on isWho, and any other
		// value just closes.
		CustomPhoneDialog.Builder customDialog = new CustomPhoneDialog.Builder(
				context);
		customDialog.setTitle(Title).setMessage(msg)
				.setBackButton("", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.setConfirmButton("", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if ("logout".equals(isWho)) {
							// Only PassWord is cleared, so LoginName and the profile fields stay
							// and the login screen still prefills the name.
							SPfSaveData.getspf(MyActivity.this).WriteData(
									"PassWord", "");
							MyIntent = new Intent(MyActivity.this,
									TabHostActivity.class);
							startActivity(MyIntent);
							MyActivity.this.finish();

						} else if ("call".equals(isWho)) {
							// ACTION_CALL dials immediately rather than opening the dialer, which
							// needs the CALL_PHONE permission.
							Intent intent = new Intent(
									Intent.ACTION_CALL,
									Uri.parse("tel:4001234567"));
							startActivity(intent);
						}
					}
				}).create().show();
	}

	// 从登录页返回时做标记，之后再回到此页则转到首页
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK, sent by the login screen's back key, sets the flag; a successful login
		// returns RESULT_CANCELED and leaves isback empty.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case IS_BACK:
				isback = "1";
				break;
			default:
				break;

			}
		}
	}
	
	/**
	 * 监听返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			// A second press within 2000 ms exits; a later press restarts the window and shows the
			// toast again.
			if (System.currentTimeMillis() - mExitTime > 2000) {
				ShowCustomToast.getShowToast().show(MyActivity.this, "再按一次退出程序");
				mExitTime = System.currentTimeMillis();
			} else {
				// Lets the analytics agent save its data before System.exit ends the process.
				MobclickAgent.onKillProcess(this);
				this.finish();
				System.exit(0);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Paired with onResume for the analytics session.
		MobclickAgent.onPause(this);
	}

}
