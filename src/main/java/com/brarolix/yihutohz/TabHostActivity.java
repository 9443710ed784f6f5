/*
 * Hosts four screens as tabs of one TabHost and switches among them from a row of radio buttons.
 * onCreate injects the views, sizes the radio row, registers this activity as the listener of
 * every button and then adds the tabs tagged index, waybill, policy and my, each launching its own
 * activity from an Intent. A checked button is mapped by its view id to one of those tags, so the
 * tags in onCheckedChanged and addTabSpec must stay identical.
 */
package com.brarolix.yihutohz;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.telnevan.R;
import com.brarolix.yihutohz.utils.Conf;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class TabHostActivity extends TabActivity implements CompoundButton.OnCheckedChangeListener {

	@ViewInject(R.id.main_index)
	RadioButton main_index;
	@ViewInject(R.id.main_waybill)
	RadioButton main_waybill;
	@ViewInject(R.id.main_insurance_policy)
	RadioButton main_insurance_policy;
	@ViewInject(R.id.main_my)
	RadioButton main_my;
	@ViewInject(R.id.main_tab)
	RadioGroup main_tab;

	private TabHost tabHost;
	private Intent indexIntent, waybillIntent, policyIntent, myIntent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tabhost);
		// Injection has to come before initView and initRadios, because both read the injected
		// fields.
		ViewUtils.inject(this);
		tabHost = this.getTabHost();
		initView();
		initRadios();
		addTabSpec();
	}

	private void initView() {
		// The radio row takes a twelfth of the screen height stored in Conf; for example, 1920 /
		// 12 = 160 pixels with integer division.
		main_tab.getLayoutParams().height = Conf.ScreenMap.get("height") / 12;
	}
	
	@Override
	public void onCheckedChanged(CompoundButton checkbutton, boolean isChecked) {
		// Unchecked events are ignored: when the group moves the check, the old button reports
		// false and only the newly checked one switches the tab.
		if (isChecked) {
			switch (checkbutton.getId()) {
			case R.id.main_index:
				tabHost.setCurrentTabByTag("index");
				break;
			case R.id.main_waybill:
				tabHost.setCurrentTabByTag("waybill");
				break;
			case R.id.main_insurance_policy:
				tabHost.setCurrentTabByTag("policy");
				break;
			case R.id.main_my:
				tabHost.setCurrentTabByTag("my");
				break;
			}
		}
	}

	private void initRadios() {
		main_index.setOnCheckedChangeListener(this);
		main_waybill.setOnCheckedChangeListener(this);
		main_insurance_policy.setOnCheckedChangeListener(this);
		main_my.setOnCheckedChangeListener(this);
	}

	private void addTabSpec() {
		TabHost.TabSpec tabSpec_index = tabHost.newTabSpec("index");
		tabSpec_index.setIndicator("index", null);
		indexIntent = new Intent();
		indexIntent.setClass(this, IndexActivity.class);
		tabSpec_index.setContent(indexIntent);
		tabHost.addTab(tabSpec_index);

		TabHost.TabSpec tabSpec_waybill = tabHost.newTabSpec("waybill");
		tabSpec_waybill.setIndicator("circle", null);
		waybillIntent = new Intent();
		// The waybill and policy activities both receive a flag extra of "0".
		waybillIntent.putExtra("flag", "0");
		waybillIntent.setClass(this, WaybillActivity.class);
		tabSpec_waybill.setContent(waybillIntent);
		tabHost.addTab(tabSpec_waybill);

		TabHost.TabSpec tabSpec_policy = tabHost.newTabSpec("policy");
		tabSpec_policy.setIndicator("policy", null);
		policyIntent = new Intent();
		policyIntent.putExtra("flag", "0");
		policyIntent.setClass(this, InsurancePolicyActivity.class);
		tabSpec_policy.setContent(policyIntent);
		tabHost.addTab(tabSpec_policy);

		TabHost.TabSpec tabSpec_my = tabHost.newTabSpec("my");
		tabSpec_my.setIndicator("like", null);
		myIntent = new Intent();
		myIntent = new Intent(this, MyActivity.class);
		tabSpec_my.setContent(myIntent);
		tabHost.addTab(tabSpec_my);
	}
}
