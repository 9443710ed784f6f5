/*
 * Insurance purchase hub. The chosen insurance type is kept in the static Conf.isTransport, which
 * is true for transport and false for responsibility, and other screens share it. onCreate resets
 * the type to transport. Each onResume either sends users with no stored password to MainActivity,
 * or reruns initView and ViewSize to re-check the radio for the current type and decide what to
 * show. The rows open the form, quick cover, policy list or agreement screens. When the form or
 * quick cover returns RESULT_OK, the policy list opens and this screen closes.
 */
package com.brarolix.yihutohz;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnevan.R;
import com.brarolix.yihutohz.utils.Conf;
import com.brarolix.yihutohz.utils.SPfSaveData;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

public class BuyInsuranceActivity extends Activity {
	@ViewInject(R.id.buy_insurance_top_relayout)RelativeLayout buy_insurance_top_relayout;
	@ViewInject(R.id.buy_insurance_slide_down_text_write) LinearLayout buy_insurance_slide_down_text_write;
	@ViewInject(R.id.buy_insurance_slide_down_text_fast) LinearLayout buy_insurance_slide_down_text_fast;
	@ViewInject(R.id.buy_insurance_slide_down_text_agressment) LinearLayout buy_insurance_slide_down_text_agressment;
	@ViewInject(R.id.buy_insurance_slide_down_text_list) LinearLayout buy_insurance_slide_down_text_list;
	@ViewInject(R.id.buy_insurance_top_back) TextView buy_insurance_top_back;
	@ViewInject(R.id.buy_insurance_transport) RadioButton buy_insurance_transport;
	@ViewInject(R.id.buy_insurance_responsibility) RadioButton buy_insurance_responsibility;
	@ViewInject(R.id.buy_insurance_group) RadioGroup buy_insurance_group;
	@ViewInject(R.id.buy_insurance_slide_down_text_fast_line) TextView buy_insurance_slide_down_text_fast_line;
	@ViewInject(R.id.buy_insurance_top_title) TextView buy_insurance_top_title;
	
	
	private int height10,width;
	/**
	 * Request codes for startActivityForResult; onActivityResult handles both the same way.
	 */
	public static final int BUY_FLAG = 1000;
	public static final int QUICK_FLAG = 2000; 
	
	/**
	 * Reused by every click and by onActivityResult; it only lives until the next startActivity
	 * call.
	 */
	private Intent intent;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buy_insurance);
		ViewUtils.inject(this);
		// 新打开此页时恢复默认的货运险
		Conf.isTransport = true;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		
		if ("".equals(SPfSaveData.getspf(this).ReadData("PassWord"))) {
			Intent intent = new Intent(BuyInsuranceActivity.this,MainActivity.class);
			startActivity(intent);
		}else {       
			initView();
			ViewSize();
		}
	}
	
	private void initView() {
		// 每次回到此页，单选按钮与快速投保入口都与表单所用险种一致（表单返回时已恢复货运险）
		(Conf.isTransport ? buy_insurance_transport : buy_insurance_responsibility).setChecked(true);
		// The stored MemberType text is parsed, and a value that is not an integer makes
		// Integer.valueOf throw NumberFormatException. Only type 1 may switch type; other members
		// see the title instead of the radio group.
		if (Integer.valueOf(SPfSaveData.getspf(this).ReadData("MemberType")) == 1 ) {
			buy_insurance_group.setVisibility(View.VISIBLE);
			buy_insurance_top_title.setVisibility(View.GONE);
		}else {
			buy_insurance_group.setVisibility(View.GONE);
			buy_insurance_top_title.setVisibility(View.VISIBLE);
		}
		
		// Quick cover is offered only for responsibility insurance, matching what RadioCheck does
		// when the selection changes.
		buy_insurance_slide_down_text_fast.setVisibility(Conf.isTransport ? View.GONE : View.VISIBLE);
		buy_insurance_slide_down_text_fast_line.setVisibility(Conf.isTransport ? View.GONE : View.VISIBLE);
		
		// This runs on every resume, and each setOnClickListener call replaces the previous
		// listener, so clicks are not handled twice.
		buy_insurance_slide_down_text_write.setOnClickListener(new ViewClick());
		buy_insurance_slide_down_text_fast.setOnClickListener(new ViewClick());
		buy_insurance_slide_down_text_agressment.setOnClickListener(new ViewClick());
		buy_insurance_slide_down_text_list.setOnClickListener(new ViewClick());
		buy_insurance_top_back.setOnClickListener(new ViewClick());
		// Attached after the setChecked call above, so on first display that call does not go
		// through RadioCheck.
		buy_insurance_transport.setOnCheckedChangeListener(new RadioCheck());
		buy_insurance_responsibility.setOnCheckedChangeListener(new RadioCheck());
	}
	
	// 初始化界面大小
	private void ViewSize() {
		height10 = Conf.ScreenMap.get("height") / 10;
		// A third of the screen width; the radio group gets two of them, e.g. 1080 / 3 * 2 = 720
		// px.
		width = Conf.ScreenMap.get("width") / 3;
		buy_insurance_top_relayout.getLayoutParams().height = height10;
		buy_insurance_group.getLayoutParams().width = width * 2 ;
	}
	// 点击view
	class ViewClick implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.buy_insurance_slide_down_text_write:
				intent = new Intent(BuyInsuranceActivity.this,BuyInsuranceActivity1.class);
				intent.putExtra("data", "set");
				startActivityForResult(intent, BUY_FLAG);
				break;
			case R.id.buy_insurance_slide_down_text_fast:
				// 快速投保
				intent = new Intent(BuyInsuranceActivity.this,QuickCoverActivity.class);
				startActivityForResult(intent,QUICK_FLAG);
				break;
			case R.id.buy_insurance_slide_down_text_list:
				// 投保订单
				intent = new Intent(BuyInsuranceActivity.this,InsurancePolicyActivity.class);
				intent.putExtra("flag", "1");
				startActivity(intent);
				break;
			case R.id.buy_insurance_slide_down_text_agressment:
				// 投保协议
				intent = new Intent(BuyInsuranceActivity.this,AgressMentActivity.class);
				startActivity(intent);
				break;
			case R.id.buy_insurance_top_back:
				// Restores the default type so the next screen that reads Conf.isTransport sees
				// transport.
				Conf.isTransport = true;
				finish();
				break;
			default:
				break;
			}
		}
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or other result leaves this screen as it is.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case QUICK_FLAG:
			case BUY_FLAG:
				intent = new Intent(BuyInsuranceActivity.this,InsurancePolicyActivity.class);
				intent.putExtra("flag", "1");
				startActivity(intent);
				// Finishing after starting the list means going back from the list skips this hub.
				finish();
				break;

			default:
				break;
			}
		}
		
	}
	
	// RadioButton选择监听
	class RadioCheck implements CompoundButton.OnCheckedChangeListener{

		@Override
		public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
			
			// The button being unchecked also fires with false and is ignored, so each switch is
			// handled once, by the newly checked button.
			if (isChecked) {
				switch (buttonView.getId()) {
				case R.id.buy_insurance_transport:
					Conf.isTransport = true;
					buy_insurance_slide_down_text_fast.setVisibility(View.GONE);
					buy_insurance_slide_down_text_fast_line.setVisibility(View.GONE);
					break;
				case R.id.buy_insurance_responsibility:
					Conf.isTransport = false;
					buy_insurance_slide_down_text_fast.setVisibility(View.VISIBLE);
					buy_insurance_slide_down_text_fast_line.setVisibility(View.VISIBLE);
					break;
				default:
					break;
				}
			}
		}
		
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
