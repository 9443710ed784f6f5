package com.brarolix.yihutohz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.RadioButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.brarolix.yihutohz.utils.Conf;
import com.telnevan.R;

/** The rules the insurance jobs rest on: each form page's checks, the kind, the quick-cover premium and the SOAP reply. */
@RunWith(RobolectricTestRunner.class)
public class InsuranceRulesTest {

	static void nothingStarted() {
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	/** Runs a field's focus check as leaving it does. */
	static void leave(View v) {
		v.requestFocus();
		v.clearFocus();
	}

	/** A member of type 5 gets transport only; page 1 then wants a six-digit zip code and an organisation code. */
	@Test
	public void transportOnlyAndPage1Checks() {
		Ui.login("13800000001", "123456");
		BuyInsuranceActivity buy = Ui.start(BuyInsuranceActivity.class);
		assertEquals(View.GONE, buy.findViewById(R.id.buy_insurance_group).getVisibility());
		Ui.click(buy, R.id.buy_insurance_slide_down_text_write);
		BuyInsuranceActivity1 p1 = Ui.next(BuyInsuranceActivity1.class);
		Ui.type(p1, R.id.buy_insurance_text_zipCode, "51000");
		Ui.type(p1, R.id.buy_insurance_text_code, "12345678-9");
		Ui.click(p1, R.id.buy_insurance_slide_down_2);
		assertEquals("请输入正确的邮编", Ui.toast());
		Ui.type(p1, R.id.buy_insurance_text_zipCode, "510000");
		Ui.type(p1, R.id.buy_insurance_text_code, "");
		Ui.click(p1, R.id.buy_insurance_slide_down_2);
		assertEquals("请输入组织机构代码", Ui.toast());
		nothingStarted();
		Ui.type(p1, R.id.buy_insurance_text_code, "12345678-9");
		Ui.click(p1, R.id.buy_insurance_slide_down_2);
		Ui.started(BuyInsuranceActivity2.class);
	}

	/** Back from liability page 1 resets the form to transport: the kind shown on return is the one the next form gets. */
	@Test
	public void kindAfterBackFromTheForm() {
		Ui.login("13800000002", "123456");
		ActivityController<BuyInsuranceActivity> c = Robolectric.buildActivity(BuyInsuranceActivity.class).setup();
		Ui.click(c.get(), R.id.buy_insurance_responsibility);
		Ui.click(c.get(), R.id.buy_insurance_slide_down_text_write);
		BuyInsuranceActivity1 p1 = Ui.next(BuyInsuranceActivity1.class);
		assertEquals("物流责任险", Ui.text(p1, R.id.buy_insurance_top_title));
		Ui.click(p1, R.id.buy_insurance_top_back_1);
		c.pause().resume();
		assertTrue(((RadioButton) c.get().findViewById(R.id.buy_insurance_transport)).isChecked());
		assertEquals(View.GONE, c.get().findViewById(R.id.buy_insurance_slide_down_text_fast).getVisibility());
		Ui.click(c.get(), R.id.buy_insurance_slide_down_text_write);
		assertEquals("货运险", Ui.text(Ui.next(BuyInsuranceActivity1.class), R.id.buy_insurance_top_title));
	}

	/** Page 4: the premium has at most two decimals and is shown as 0.00; then the policy is saved, not submitted. */
	@Test
	public void page4ChecksAndSave() {
		Ui.login("13800000002", "123456");
		Conf.isTransport = false;
		BuyInsuranceActivity4 p4 = Ui.start(BuyInsuranceActivity4.class, new Intent().putExtra("data", "set"));
		InsuranceJobsTest.route(p4);
		Ui.type(p4, R.id.buy_insurance_text_premium, "1.234");
		Ui.click(p4, R.id.buy_insurance_btn_save);
		assertEquals("请正确填写保费，保留两位小数", Ui.toast());
		assertFalse(p4.isFinishing());
		Ui.type(p4, R.id.buy_insurance_text_premium, "0.3");
		leave(p4.findViewById(R.id.buy_insurance_text_premium));
		assertEquals("0.30", Ui.text(p4, R.id.buy_insurance_text_premium));
		Ui.click(p4, R.id.buy_insurance_btn_save);
		Ui.until("save", p4::isFinishing);
		assertEquals("保存成功", Ui.toast());
	}
}
