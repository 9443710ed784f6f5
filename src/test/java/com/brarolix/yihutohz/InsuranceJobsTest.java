package com.brarolix.yihutohz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import com.brarolix.yihutohz.bean.BuyInsuranceBean;
import com.brarolix.yihutohz.utils.Conf;
import com.telnevan.R;

/** Insurance jobs IN1–IN7 as a user runs them against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class InsuranceJobsTest {

	/** The result a finished screen set, handed back to the screen that started it for a result. */
	static void back(Activity done, Activity parent) {
		assertTrue(done.isFinishing());
		shadowOf(parent).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps a place field and hands back what the place picker returns for Guangzhou Tianhe or Changsha Yuelu. */
	static void place(Activity a, int id, boolean gz) {
		Ui.click(a, id);
		Intent pick = Ui.started(ProvinceCityActivity1.class);
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("address", gz ? "广东省广州市天河区" : "湖南省长沙市岳麓区")
				.putExtra("ProID", gz ? "440000" : "430000").putExtra("CityID", gz ? "440100" : "430100").putExtra("AreaID", gz ? "440106" : "430104"));
	}

	/** Waits until the screen's loading dialog is gone (its reply is shown). */
	static void loaded() {
		Ui.until("reply", () -> !ShadowDialog.getLatestDialog().isShowing());
	}

	/** Taps a row of a list by its adapter position. */
	static void row(Activity a, int listId, int position) {
		AdapterView<?> l = (AdapterView<?>) a.findViewById(listId);
		l.performItemClick(null, position, position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The text of one view of a list's row. */
	static String item(ListView l, int position, int id) {
		return ((android.widget.TextView) l.getAdapter().getView(position, null, l).findViewById(id)).getText().toString();
	}

	static void fillPage3(BuyInsuranceActivity3 p3, String extraId, String extraKey, String extra) {
		Ui.click(p3, R.id.buy_insurance_text_goods_type);
		shadowOf(p3).receiveResult(Ui.started(OtherActivity.class), Activity.RESULT_OK, new Intent().putExtra("type", "日用百货"));
		Ui.type(p3, R.id.buy_insurance_text_goods_count, "20");
		Ui.type(p3, R.id.buy_insurance_text_goods_weight, "1.5");
		Ui.type(p3, R.id.buy_insurance_text_goods_size, "3");
	}

	/** IN1: the home's service grid opens buying; a carrier fills the four liability pages and submits; the policy waits for review. */
	@Test
	public void buyLiabilityInsurance() {
		Ui.login("13800000002", "123456");
		IndexActivity home = Ui.start(IndexActivity.class);
		row(home, R.id.index_gridView_complex, 2);
		BuyInsuranceActivity buy = Ui.next(BuyInsuranceActivity.class);
		Ui.click(buy, R.id.buy_insurance_responsibility);
		assertEquals(View.VISIBLE, buy.findViewById(R.id.buy_insurance_slide_down_text_fast).getVisibility());
		Ui.click(buy, R.id.buy_insurance_slide_down_text_write);
		BuyInsuranceActivity1 p1 = Ui.next(BuyInsuranceActivity1.class);
		assertEquals("广州示例快运有限公司", Ui.text(p1, R.id.buy_insurance_text_company));
		Ui.click(p1, R.id.buy_insurance_slide_down_2);
		BuyInsuranceActivity2 p2 = Ui.next(BuyInsuranceActivity2.class);
		Ui.type(p2, R.id.buy_insurance_text_carrier, "粤A·D1234");
		Ui.type(p2, R.id.buy_insurance_text_driver, "王师傅");
		Ui.click(p2, R.id.buy_insurance_slide_down_3);
		BuyInsuranceActivity3 p3 = Ui.next(BuyInsuranceActivity3.class);
		fillPage3(p3, null, null, null);
		Ui.type(p3, R.id.buy_insurance_text_goods_value_3, "30000");
		Ui.type(p3, R.id.buy_insurance_text_memo_3, "易碎");
		Ui.click(p3, R.id.buy_insurance_slide_down_4);
		BuyInsuranceActivity4 p4 = Ui.next(BuyInsuranceActivity4.class);
		place(p4, R.id.buy_insurance_text_starting, true);
		Ui.type(p4, R.id.buy_insurance_text_starting_detail_address, "员村一横路1号");
		place(p4, R.id.buy_insurance_text_destination, false);
		Ui.type(p4, R.id.buy_insurance_text_destination_detail_address, "河西物流园4号");
		Ui.click(p4, R.id.buy_insurance_starting_time_ico);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Ui.type(p4, R.id.buy_insurance_text_actual_freight, "2000");
		Ui.type(p4, R.id.buy_insurance_text_premium, "6");
		Ui.click(p4, R.id.buy_insurance_btn_submit);
		Ui.until("submit", p4::isFinishing);
		assertEquals("提交成功，请等待审核", Ui.toast());
		back(p4, p3);
		back(p3, p2);
		back(p2, p1);
		back(p1, buy);
		InsurancePolicyActivity list = Ui.next(InsurancePolicyActivity.class);
		loaded();
		Ui.click(list, R.id.waybill_topbar_select);
		row(list, R.id.waybill_topbar_select_listview, 1);
		ListView l = list.findViewById(R.id.waybill_content_listview);
		Ui.until("list", () -> l.getAdapter() != null && l.getAdapter().getCount() == 3);
		assertEquals("保单状态：待审核", item(l, 1, R.id.waybill_content_lsitview_item_state));
		row(list, R.id.waybill_content_listview, 1);
		InsurancePolicyDetailsActivity details = Ui.next(InsurancePolicyDetailsActivity.class);
		Ui.until("details", () -> Ui.text(details, R.id.insur_details_text_value).contains("保费"));
		assertEquals("\t\t2000\n\t保费：6.00", Ui.text(details, R.id.insur_details_text_value));
		assertEquals("货物：日用百货\t\t20件\t\t1.5吨\t\t3方", Ui.text(details, R.id.insur_details_text_goods_title));
		assertEquals("备注：易碎", Ui.text(details, R.id.insur_details_text_goods_content));
		assertEquals("\t\t广东省广州市天河区员村一横路1号", Ui.text(details, R.id.insur_details_text_start_address));
	}
}
