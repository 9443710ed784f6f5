/*
 * Shows a forgotten-password screen whose only recovery path is phoning customer service. onCreate
 * inflates the layout, injects the annotated views, fills the phone label and sets the header bar
 * to a tenth of the screen height. Tapping back closes the screen. Tapping the phone icon opens a
 * confirmation dialog whose confirm button dials the fixed service number. Resume and pause are
 * forwarded to MobclickAgent.
 */
package com.brarolix.yihutohz;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnevan.R;
import com.brarolix.yihutohz.utils.Conf;
import com.brarolix.yihutohz.utils.Utils;
import com.brarolix.yihutohz.view.CustomMsgDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

/**
 * 忘记密码界面
 * 
 */
public class ForgetPwdActivity extends Activity implements View.OnClickListener {

	@ViewInject(R.id.forget_pwd_top_back)
	TextView forget_pwd_top_back;// 返回

	@ViewInject(R.id.forget_pwd_tel_text)
	TextView forget_pwd_tel_text;

	@ViewInject(R.id.forget_pwd_tel_icon)
	TextView forget_pwd_tel_icon;// 电话客服

	@ViewInject(R.id.forget_pwd_tel_icon_text)
	TextView forget_pwd_tel_icon_text;// 联系我们

	@ViewInject(R.id.forget_pwd_top_relayout)
	RelativeLayout forget_pwd_top_relayout;

	private int height10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.forget_pwd);
		// This must follow setContentView, because it resolves the @ViewInject fields from the
		// inflated layout; initView and ViewSize would otherwise work on null fields.
		ViewUtils.inject(this);

		initView();
		ViewSize();
	}

	private void initView() {
		forget_pwd_tel_text.setText(getString(R.string.forget_pwd_tel) + "4001234567");
		forget_pwd_tel_icon_text.setText(getString(R.string.forget_pwd_str_content));
	}

	private void ViewSize() {
		// Conf.ScreenMap must already hold a "height" entry; for example, 1920 gives a 192-pixel
		// header.
		height10 = Conf.ScreenMap.get("height") / 10;
		LayoutParams lp = forget_pwd_top_relayout.getLayoutParams();
		// Editing the params object in place takes effect because this runs in onCreate, before
		// the first layout pass.
		lp.height = height10;// 高度等于标题的高度
	}

	// 点击事件
	@OnClick({ R.id.forget_pwd_top_back,// 返回
			R.id.forget_pwd_tel_icon,// 电话
	})
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.forget_pwd_top_back:
			finish();
			break;
		case R.id.forget_pwd_tel_icon:
			// The number is passed a second time as the part of the message that SpanStr works on.
			getDialog(ForgetPwdActivity.this, "联系我们", Utils.SpanStr("拨打4001234567", "4001234567"));
			break;
		}
	}

	private void getDialog(Context context, String title,
			SpannableString message) {

		CustomMsgDialog.Builder builder = new CustomMsgDialog.Builder(context);

		builder.setTitle(title).setMessage(message)
				.setBackButton("", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.setConfirmButton("", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						
						// ACTION_CALL places the call at once instead of only opening the dialer.
						Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:4001234567"));
						startActivity(intent);
					}
				}).create().show();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// These calls are paired in onResume and onPause so that each visible session is reported.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
