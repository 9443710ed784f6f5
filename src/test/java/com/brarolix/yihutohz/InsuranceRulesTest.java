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

	/** The kind shown on return is the one the next form gets: liability after the agreement, transport after back from page 1. */
	@Test
	public void kindAfterBackFromTheForm() {
		Ui.login("13800000002", "123456");
		ActivityController<BuyInsuranceActivity> c = Robolectric.buildActivity(BuyInsuranceActivity.class).setup();
		Ui.click(c.get(), R.id.buy_insurance_responsibility);
		Ui.click(c.get(), R.id.buy_insurance_slide_down_text_agressment);
		Ui.started(AgressMentActivity.class);
		c.pause().resume();
		assertEquals(View.VISIBLE, c.get().findViewById(R.id.buy_insurance_slide_down_text_fast).getVisibility());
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

	/** Page 4: the premium has at most two decimals and is shown as 0.00, a freight as typed; then the policy is saved, not submitted. */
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
		Ui.type(p4, R.id.buy_insurance_text_actual_freight, "12345678.91");
		leave(p4.findViewById(R.id.buy_insurance_text_actual_freight));
		assertEquals("12345678.91", Ui.text(p4, R.id.buy_insurance_text_actual_freight));
		Ui.click(p4, R.id.buy_insurance_btn_save);
		Ui.until("save", p4::isFinishing);
		assertEquals("保存成功", Ui.toast());
	}

	/** Page 2 (transport): sender, contact and phone, a six-digit zip code, the region and the street, or no page 3. */
	@Test
	public void page2Checks() {
		Ui.login("13800000002", "123456");
		Conf.isTransport = true;
		BuyInsuranceActivity2 p2 = Ui.start(BuyInsuranceActivity2.class, new Intent().putExtra("data", "set"));
		Ui.type(p2, R.id.buy_insurance_text_zipCode_1, "4100000");
		Ui.type(p2, R.id.buy_insurance_text_detail_address, "河西物流园4号");
		Ui.click(p2, R.id.buy_insurance_slide_down_3);
		assertEquals("请填写地址", Ui.toast());
		InsuranceJobsTest.place(p2, R.id.buy_insurance_text_address, false);
		assertEquals("", Ui.text(p2, R.id.buy_insurance_text_detail_address));
		Ui.type(p2, R.id.buy_insurance_text_detail_address, "河西物流园4号");
		Ui.click(p2, R.id.buy_insurance_slide_down_3);
		assertEquals("请填写正确邮编", Ui.toast());
		nothingStarted();
		Ui.type(p2, R.id.buy_insurance_text_zipCode_1, "410000");
		Ui.click(p2, R.id.buy_insurance_slide_down_3);
		Ui.started(BuyInsuranceActivity3.class);
	}

	/** Page 3 (liability): weight and size with at most two decimals, shown as 0.00 on leaving the field, the goods value as typed and required. */
	@Test
	public void page3Checks() {
		Ui.login("13800000002", "123456");
		Conf.isTransport = false;
		BuyInsuranceActivity3 p3 = Ui.start(BuyInsuranceActivity3.class, new Intent().putExtra("data", "set"));
		InsuranceJobsTest.goods(p3);
		Ui.type(p3, R.id.buy_insurance_text_goods_weight, "1.234");
		Ui.click(p3, R.id.buy_insurance_slide_down_4);
		assertEquals("请正确填写货物重量，保留两位小数", Ui.toast());
		Ui.type(p3, R.id.buy_insurance_text_goods_weight, "1.5");
		leave(p3.findViewById(R.id.buy_insurance_text_goods_weight));
		assertEquals("1.50", Ui.text(p3, R.id.buy_insurance_text_goods_weight));
		Ui.type(p3, R.id.buy_insurance_text_goods_value_3, "12345678.91");
		leave(p3.findViewById(R.id.buy_insurance_text_goods_value_3));
		assertEquals("12345678.91", Ui.text(p3, R.id.buy_insurance_text_goods_value_3));
		Ui.type(p3, R.id.buy_insurance_text_goods_value_3, "");
		Ui.click(p3, R.id.buy_insurance_slide_down_4);
		assertEquals("请填写货物价值", Ui.toast());
		nothingStarted();
	}

	/** The quick cover's premium is the freight (two decimals at most, kept as typed) at the member's rate, shown with two decimals. */
	@Test
	public void quickCoverPremium() {
		Ui.login("13800000002", "123456");
		Conf.Rate = 0.003f;
		QuickCoverActivity q = Ui.start(QuickCoverActivity.class);
		Ui.type(q, R.id.quick_text_fee, "1234.5");
		assertEquals("3.70", Ui.text(q, R.id.quick_text_insure));
		Ui.type(q, R.id.quick_text_fee, ".5");
		assertEquals("0.00", Ui.text(q, R.id.quick_text_insure));
		Ui.type(q, R.id.quick_text_fee, "12345678.91");
		leave(q.findViewById(R.id.quick_text_fee));
		assertEquals("12345678.91", Ui.text(q, R.id.quick_text_fee));
		Ui.type(q, R.id.quick_text_fee, "12.345");
		assertEquals("", Ui.text(q, R.id.quick_text_insure));
		assertEquals("请正确填写实际运费，保留两位小数", Ui.toast());
	}

	/** Quick cover: no photo shows the code's message; a refusal in the SOAP reply ("Status=1;Msg=...") is shown and the form stays. */
	@Test
	public void quickCoverRefused() throws Exception {
		InsuranceJobsTest.noPhotos();
		Ui.login("13800000001", "123456");
		QuickCoverActivity q = Ui.start(QuickCoverActivity.class);
		Ui.type(q, R.id.quick_text_num, "粤A·D1234");
		Ui.type(q, R.id.quick_text_fee, "1000");
		Ui.click(q, R.id.quick_top_btn);
		assertEquals("请选择图片", Ui.toast());
		InsuranceJobsTest.photo(InsuranceJobsTest.album(), "1.jpg", Color.RED);
		Ui.click(q, R.id.quick_check_album);
		CheckImgActivity pick = Ui.next(CheckImgActivity.class);
		android.widget.GridView g = pick.findViewById(R.id.check_img_grid);
		g.getAdapter().getView(0, null, g).findViewById(R.id.id_item_image).performClick();
		Ui.click(pick, R.id.check_img_complete);
		InsuranceJobsTest.back(pick, q);
		Ui.click(q, R.id.quick_top_btn);
		InsuranceJobsTest.loaded();
		assertEquals("快速投保服务未开通", Ui.toast());
		assertFalse(q.isFinishing());
		nothingStarted();
	}
}
