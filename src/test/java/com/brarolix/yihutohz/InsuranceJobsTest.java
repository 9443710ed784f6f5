package com.brarolix.yihutohz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import cargoserver.CargoServer;
import cargoserver.InsuranceApi;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import com.brarolix.yihutohz.bean.BuyInsuranceBean;
import com.brarolix.yihutohz.bean.CheckImgBean;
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
		return ((TextView) l.getAdapter().getView(position, null, l).findViewById(id)).getText().toString();
	}

	/** Hands back a choice of OtherActivity (goods type or packing) after tapping the field that opens it. */
	static void other(Activity a, int id, String key, String value) {
		Ui.click(a, id);
		shadowOf(a).receiveResult(Ui.started(OtherActivity.class), Activity.RESULT_OK, new Intent().putExtra(key, value));
	}

	/** Page 3's goods: type, count, weight, size, and packing (transport) or value and memo (liability). */
	static void goods(BuyInsuranceActivity3 p3) {
		other(p3, R.id.buy_insurance_text_goods_type, "type", "日用百货");
		Ui.type(p3, R.id.buy_insurance_text_goods_count, "20");
		Ui.type(p3, R.id.buy_insurance_text_goods_weight, "1.5");
		Ui.type(p3, R.id.buy_insurance_text_goods_size, "3");
		if (Conf.isTransport)
			other(p3, R.id.buy_insurance_text_goods_packing, "packing", "纸箱");
		else {
			Ui.type(p3, R.id.buy_insurance_text_goods_value_3, "30000");
			Ui.type(p3, R.id.buy_insurance_text_memo_3, "易碎");
		}
	}

	/** Page 4's route, start time (the wheel picker's OK) and premium, and truck and value (transport) or freight. */
	static void route(BuyInsuranceActivity4 p4) {
		place(p4, R.id.buy_insurance_text_starting, true);
		Ui.type(p4, R.id.buy_insurance_text_starting_detail_address, "员村一横路1号");
		place(p4, R.id.buy_insurance_text_destination, false);
		Ui.type(p4, R.id.buy_insurance_text_destination_detail_address, "河西物流园4号");
		startTime(p4);
		Ui.type(p4, R.id.buy_insurance_text_premium, "6");
		if (Conf.isTransport) {
			Ui.type(p4, R.id.buy_insurance_text_truck, "粤A·D1234");
			Ui.type(p4, R.id.buy_insurance_text_goods_value, "30000");
		} else
			Ui.type(p4, R.id.buy_insurance_text_actual_freight, "2000");
	}

	/** Page 4's start time: the wheel picker's OK (now). */
	static void startTime(BuyInsuranceActivity4 p4) {
		Ui.click(p4, R.id.buy_insurance_starting_time_ico);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Submits page 4 and unwinds the form pages as each returns RESULT_OK to the one before. */
	static void submit(BuyInsuranceActivity4 p4, Activity... before) {
		Ui.click(p4, R.id.buy_insurance_btn_submit);
		Ui.until("submit", p4::isFinishing);
		assertEquals("提交成功，请等待审核", Ui.toast());
		Activity done = p4;
		for (Activity a : before) {
			back(done, a);
			done = a;
		}
	}

	/** The policy list as a screen with flag "1" opens it, switched to the policies not in force. */
	static ListView notInForce(InsurancePolicyActivity list) {
		loaded();
		Ui.click(list, R.id.waybill_topbar_select);
		row(list, R.id.waybill_topbar_select_listview, 1);
		loaded();
		return list.findViewById(R.id.waybill_content_listview);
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
		goods(p3);
		Ui.click(p3, R.id.buy_insurance_slide_down_4);
		BuyInsuranceActivity4 p4 = Ui.next(BuyInsuranceActivity4.class);
		route(p4);
		submit(p4, p3, p2, p1, buy);
		ListView l = notInForce(Ui.next(InsurancePolicyActivity.class));
		assertEquals(3, l.getAdapter().getCount());
		assertEquals("保单状态：待审核", item(l, 1, R.id.waybill_content_lsitview_item_state));
		l.performItemClick(null, 1, 1);
		InsurancePolicyDetailsActivity details = Ui.next(InsurancePolicyDetailsActivity.class);
		loaded();
		assertEquals("\t\t2000\n\t保费：6.00", Ui.text(details, R.id.insur_details_text_value));
		assertEquals("货物：日用百货\t\t20件\t\t1.5吨\t\t3方", Ui.text(details, R.id.insur_details_text_goods_title));
		assertEquals("备注：易碎", Ui.text(details, R.id.insur_details_text_goods_content));
		assertEquals("\t\t广东省广州市天河区员村一横路1号", Ui.text(details, R.id.insur_details_text_start_address));
	}

	/** The places a transport policy is posted with: the codes and street of its F(rom), T(o) and Sender. */
	static final String[] PLACES = { "FProvince", "FCity", "FArea", "FAddress", "TProvince", "TCity", "TArea", "TAddress", "SenderProvince",
			"SenderCity", "SenderArea", "SenderAddress" };

	/**
	 * IN5: a saved transport policy's details; resubmitted from there without touching its places, it keeps exactly its
	 * own places and streets, and the goods value typed; the back key leaves no policy id for a new form.
	 */
	@Test
	public void editAndResubmitPolicy() throws Exception {
		Ui.login("13800000001", "123456");
		JSONObject saved = new JSONObject().put("LoginName", "13800000001").put("LoginPwd", "123456").put("InsureID", "0").put("Flag", "0")
				.put("GoodsName", "日用百货").put("CarNo", "粤A·D1234").put("SenderName", "长沙收货公司").put("SenderLinkMan", "李四")
				.put("SenderMobile", "13800000009").put("CostInsure", "15").put("GoodsPrice", "30000").put("FProvince", "430000")
				.put("FCity", "430200").put("FArea", "430202").put("FAddress", "红旗路21号").put("TProvince", "440000").put("TCity", "440100")
				.put("TArea", "440106").put("TAddress", "员村一横路1号").put("SenderProvince", "430000").put("SenderCity", "430100")
				.put("SenderArea", "430104").put("SenderAddress", "河西物流园4号");
		InsuranceApi.SaveInsurehy(saved);
		ListView l = notInForce(Ui.start(InsurancePolicyActivity.class, new Intent().putExtra("flag", "1")));
		assertEquals("保单状态：未提交", item(l, 1, R.id.waybill_content_lsitview_item_state));
		l.performItemClick(null, 1, 1);
		InsurancePolicyDetailsActivity details = Ui.next(InsurancePolicyDetailsActivity.class);
		loaded();
		assertEquals("被保险人：长沙收货公司", Ui.text(details, R.id.insur_details_text_insured_title));
		assertEquals("\t\t湖南省株洲市荷塘区红旗路21号", Ui.text(details, R.id.insur_details_text_start_address));
		assertEquals(View.VISIBLE, details.findViewById(R.id.insur_details_re_submit).getVisibility());
		Ui.click(details, R.id.insur_details_re_submit);
		BuyInsuranceActivity1 p1 = Ui.next(BuyInsuranceActivity1.class);
		Ui.type(p1, R.id.buy_insurance_text_zipCode, "510000");
		Ui.type(p1, R.id.buy_insurance_text_code, "12345678-9");
		Ui.click(p1, R.id.buy_insurance_slide_down_2);
		BuyInsuranceActivity2 p2 = Ui.next(BuyInsuranceActivity2.class);
		assertEquals("李四", Ui.text(p2, R.id.buy_insurance_text_name_1));
		assertEquals("湖南省-长沙市-岳麓区", Ui.text(p2, R.id.buy_insurance_text_address));
		assertEquals("河西物流园4号", Ui.text(p2, R.id.buy_insurance_text_detail_address));
		Ui.type(p2, R.id.buy_insurance_text_zipCode_1, "410000");
		Ui.click(p2, R.id.buy_insurance_slide_down_3);
		BuyInsuranceActivity3 p3 = Ui.next(BuyInsuranceActivity3.class);
		goods(p3);
		Ui.click(p3, R.id.buy_insurance_slide_down_4);
		BuyInsuranceActivity4 p4 = Ui.next(BuyInsuranceActivity4.class);
		assertEquals("15.00", Ui.text(p4, R.id.buy_insurance_text_premium));
		assertEquals("湖南省-株洲市-荷塘区", Ui.text(p4, R.id.buy_insurance_text_starting));
		assertEquals("红旗路21号", Ui.text(p4, R.id.buy_insurance_text_starting_detail_address));
		assertEquals("广东省-广州市-天河区", Ui.text(p4, R.id.buy_insurance_text_destination));
		assertEquals("员村一横路1号", Ui.text(p4, R.id.buy_insurance_text_destination_detail_address));
		startTime(p4);
		Ui.type(p4, R.id.buy_insurance_text_goods_value, "12345678.91");
		InsuranceRulesTest.leave(p4.findViewById(R.id.buy_insurance_text_goods_value));
		submit(p4, p3, p2, p1);
		l = notInForce(Ui.start(InsurancePolicyActivity.class, new Intent().putExtra("flag", "1")));
		assertEquals(3, l.getAdapter().getCount());
		assertEquals("保单状态：待审核", item(l, 1, R.id.waybill_content_lsitview_item_state));
		JSONObject stored = InsuranceApi.InsurehyInfoByInsureID(new JSONObject().put("LoginName", "13800000001").put("LoginPwd", "123456")
				.put("InsureID", details.getIntent().getStringExtra("InsureID"))).getJSONArray("DataList").getJSONObject(0);
		for (String k : PLACES)
			assertEquals(k, saved.getString(k), stored.getString(k));
		assertEquals("12345678.91", stored.getString("GoodsPrice"));
		assertEquals("湖南省株洲市荷塘区红旗路21号", stored.getString("FromAddress"));
		assertEquals("湖南省长沙市岳麓区河西物流园4号", stored.getString("toSenderAddress"));
		details.onBackPressed();
		assertEquals("0", BuyInsuranceBean.InsureID);
	}

	/** A policy as page 4 posts it, by the second member (liability or transport), submitted. */
	static void policy(boolean transport, String goods) throws Exception {
		JSONObject req = new JSONObject().put("LoginName", "13800000002").put("LoginPwd", "123456").put("InsureID", "0")
				.put("Flag", "1").put("GoodsName", goods).put("StartTime", "2026-01-05 08:00").put("CostTransport", "1000").put("CostInsure", "5");
		if (transport)
			InsuranceApi.SaveInsurehy(req);
		else
			InsuranceApi.SaveInsurewl(req);
	}

	/** Picks row position of the kind (state) or time/status filter panel, which one tap on its header opens, also after a pick. */
	static void filter(InsurancePolicyActivity list, int layoutId, int position) {
		Ui.click(list, layoutId);
		assertEquals(View.VISIBLE, list.findViewById(R.id.waybill_title_layout).getVisibility());
		row(list, R.id.waybill_title_layout_listview, position);
		loaded();
	}

	/** IN4: policies in force ten a page and the next page on "load more"; by kind and time; the others by status. */
	@Test
	public void policyListFiltersAndPages() throws Exception {
		Ui.login("13800000002", "123456");
		InsurancePolicyActivity.TypeisSelect = 0;
		InsurancePolicyActivity.TimeisSelect = 0;
		policy(false, "钢材");
		for (int i = 1; i <= 11; i++)
			policy(true, "百货" + i);
		InsuranceApi.review("13800000002", true);
		policy(true, "家电");
		InsuranceApi.review("13800000002", false);
		policy(false, "水果");
		ActivityController<InsurancePolicyActivity> c = Robolectric.buildActivity(InsurancePolicyActivity.class, new Intent().putExtra("flag", "1")).setup();
		InsurancePolicyActivity list = c.get();
		loaded();
		ListView l = list.findViewById(R.id.waybill_content_listview);
		assertEquals("投保时间", Ui.text(list, R.id.waybill_time_text));
		assertEquals(12, l.getAdapter().getCount());
		assertTrue(item(l, 1, R.id.waybill_content_lsitview_item_title).matches("货运险\t\tTB\\d+"));
		l.getAdapter().getView(11, null, l).performClick();
		loaded();
		assertEquals(15, l.getAdapter().getCount());
		l.performItemClick(null, 12, 12);
		assertEquals("物流责任险", Ui.started(InsurancePolicyDetailsActivity.class).getStringExtra("type"));
		c.pause().stop().restart().start().resume();
		loaded();
		assertEquals(12, l.getAdapter().getCount());
		filter(list, R.id.waybill_state_layout, 2);
		assertEquals(4, l.getAdapter().getCount());
		filter(list, R.id.waybill_time_layout, 1);
		assertEquals(3, l.getAdapter().getCount());
		// the mode is switched while a filter panel is open, which shuts it
		Ui.click(list, R.id.waybill_time_layout);
		Ui.click(list, R.id.waybill_topbar_select);
		row(list, R.id.waybill_topbar_select_listview, 1);
		loaded();
		assertEquals("保单状态", Ui.text(list, R.id.waybill_time_text));
		assertEquals(4, l.getAdapter().getCount());
		filter(list, R.id.waybill_time_layout, 2);
		assertEquals(3, l.getAdapter().getCount());
		assertEquals("保单状态：未通过", item(l, 1, R.id.waybill_content_lsitview_item_state));
		// a tap below an open panel shuts it without a pick
		Ui.click(list, R.id.waybill_state_layout);
		Ui.click(list, R.id.waybill_title_layout_line);
		assertEquals(View.GONE, list.findViewById(R.id.waybill_title_layout).getVisibility());
		filter(list, R.id.waybill_state_layout, 1);
		assertEquals(3, l.getAdapter().getCount());
		assertEquals("保单状态：未通过", item(l, 1, R.id.waybill_content_lsitview_item_state));
	}

	static void await(CountDownLatch latch) {
		try {
			assertTrue(latch.await(10, TimeUnit.SECONDS));
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}

	/** A JPEG photo file of one colour, as the camera or the album leaves it. */
	static File photo(File dir, String name, int color) throws Exception {
		dir.mkdirs();
		File f = new File(dir, name);
		Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		try (FileOutputStream out = new FileOutputStream(f)) {
			b.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return f;
	}

	/** No photos picked yet (the picks are app statics). */
	static void noPhotos() {
		CheckImgBean.getImgBean().getListImg().clear();
		CheckImgBean.getImgBean().getReMoveList().clear();
	}

	/** Unchecks the photo at position of a preview gallery. */
	static void uncheck(Activity a, int position) {
		Gallery g = a.findViewById(R.id.img_preview_gallery);
		((CheckBox) g.getAdapter().getView(position, null, g).findViewById(R.id.check_img_gallery_check)).setChecked(false);
	}

	static File album() {
		return new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
	}

	/**
	 * A quick cover as a member fills it in: the home's quick-cover gate (the member's rate), car number, freight and
	 * premium, a red photo from the album and a blue one from the camera, which the screen keeps though rebuilt meanwhile.
	 */
	static QuickCoverActivity quickCoverForm() throws Exception {
		noPhotos();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		photo(album(), "20260101080000.jpg", Color.RED);
		Ui.login("13800000002", "123456");
		IndexActivity home = Ui.start(IndexActivity.class);
		Ui.click(home, R.id.index_check_tx3);
		Ui.until("rate", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		ActivityController<QuickCoverActivity> c = Robolectric.buildActivity(QuickCoverActivity.class, Ui.started(QuickCoverActivity.class)).setup();
		QuickCoverActivity q = c.get();
		Ui.type(q, R.id.quick_text_num, "粤A·D1234");
		Ui.type(q, R.id.quick_text_fee, "1000");
		assertEquals("3.00", Ui.text(q, R.id.quick_text_insure));
		Ui.click(q, R.id.quick_text_click_icon);
		assertEquals(View.VISIBLE, q.findViewById(R.id.quick_check_layout).getVisibility());
		Ui.click(q, R.id.quick_check_album);
		CheckImgActivity pick = Ui.next(CheckImgActivity.class);
		GridView g = pick.findViewById(R.id.check_img_grid);
		g.getAdapter().getView(0, null, g).findViewById(R.id.id_item_image).performClick();
		assertEquals("完成(1/9)", Ui.text(pick, R.id.check_img_complete));
		Ui.click(pick, R.id.check_img_complete);
		back(pick, q);
		GridView grid = q.findViewById(R.id.quick_gridView);
		assertEquals(2, grid.getAdapter().getCount());
		row(q, R.id.quick_gridView, 1);
		Ui.click(q, R.id.quick_check_photograph);
		Intent camera = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		File shot = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		photo(shot.getParentFile(), shot.getName(), Color.BLUE);
		// the screen is rebuilt (the device turned) while the camera is open
		q = c.recreate().get();
		shadowOf(q).receiveResult(camera, Activity.RESULT_OK, null);
		assertEquals(3, ((GridView) q.findViewById(R.id.quick_gridView)).getAdapter().getCount());
		return q;
	}

	/** Submits a quick cover (the SOAP call), which then opens the policy list. */
	static void submitQuick(QuickCoverActivity q) {
		Ui.click(q, R.id.quick_top_btn);
		Ui.until("submit", q::isFinishing);
		assertEquals("提交成功，请等待审核", Ui.toast());
	}

	/** IN2: the home's quick-cover gate (the member's rate); freight, premium, a photo from the album and one from the camera; submit over SOAP. */
	@Test
	public void quickCover() throws Exception {
		QuickCoverActivity q = quickCoverForm();
		row(q, R.id.quick_gridView, 2);
		Ui.click(q, R.id.quick_check_album);
		CheckImgActivity pick = Ui.next(CheckImgActivity.class);
		assertEquals("完成(2/9)", Ui.text(pick, R.id.check_img_complete));
		Ui.click(pick, R.id.check_img_back);
		back(pick, q);
		submitQuick(q);
		assertEquals("1", Ui.started(InsurancePolicyActivity.class).getStringExtra("flag"));
	}

	/** The image a list's row shows once BitmapUtils has loaded it from the server (null while it loads or if it failed). */
	static Bitmap shown(ImageView v) {
		return v.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) v.getDrawable()).getBitmap() : null;
	}

	/**
	 * IN6: a quick cover made on its own screen; its details with the photos the server kept; a tapped photo opens full screen
	 * on that photo; details left before their reply is shown leave no photos to the next.
	 */
	@Test
	public void quickCoverDetails() throws Exception {
		submitQuick(quickCoverForm());
		ListView l = notInForce(Ui.next(InsurancePolicyActivity.class));
		assertEquals("此项为快速投保，请单击查看详情", item(l, 1, R.id.waybill_content_lsitview_item_name));
		l.performItemClick(null, 1, 1);
		QuickCoverDetailsActivity d = Ui.next(QuickCoverDetailsActivity.class);
		loaded();
		assertEquals("1000.00", Ui.text(d, R.id.quick_detail_text_fee));
		assertEquals("3.00", Ui.text(d, R.id.quick_detail_text_insure));
		GridView g = d.findViewById(R.id.quick_detail_gridView);
		assertEquals(2, g.getAdapter().getCount());
		ImageView second = g.getAdapter().getView(1, null, g).findViewById(R.id.quick_cover_grid_item_img);
		Ui.until("photo", () -> shown(second) != null);
		int px = shown(second).getPixel(20, 15);
		assertTrue(Color.blue(px) > 200 && Color.red(px) < 50);
		row(d, R.id.quick_detail_gridView, 1);
		QuickCoverDetailsImgActivity full = Ui.next(QuickCoverDetailsImgActivity.class);
		Gallery gallery = full.findViewById(R.id.quick_cover_details_img_preview_gallery);
		assertEquals(second.getTag(), gallery.getAdapter().getView(0, null, gallery).getTag());
		// details left while their reply waits to be shown: the next details show their own two photos
		Ui.click(d, R.id.quick_detail_top_back);
		Semaphore held = Ui.hold();
		CountDownLatch answered = new CountDownLatch(1);
		l.performItemClick(null, 1, 1);
		ActivityController<QuickCoverDetailsActivity> left = Robolectric.buildActivity(QuickCoverDetailsActivity.class,
				Ui.started(QuickCoverDetailsActivity.class)).setup();
		held.release();
		AsyncTask.SERIAL_EXECUTOR.execute(answered::countDown);
		await(answered);
		left.get().findViewById(R.id.quick_detail_top_back).performClick();
		left.pause().stop().destroy();
		Ui.settle();
		l.performItemClick(null, 1, 1);
		d = Ui.next(QuickCoverDetailsActivity.class);
		loaded();
		assertEquals(2, ((GridView) d.findViewById(R.id.quick_detail_gridView)).getAdapter().getCount());
	}

	/** IN3: five photos picked from the album, one unchecked in its preview, then the third of the rest unchecked in the quick cover's own one-photo preview. */
	@Test
	public void pickPreviewUncheck() throws Exception {
		noPhotos();
		for (int i = 1; i <= 5; i++)
			photo(album(), i + ".jpg", Color.GREEN);
		Ui.login("13800000002", "123456");
		QuickCoverActivity q = Ui.start(QuickCoverActivity.class);
		Ui.click(q, R.id.quick_check_album);
		CheckImgActivity pick = Ui.next(CheckImgActivity.class);
		GridView g = pick.findViewById(R.id.check_img_grid);
		for (int i = 0; i < 5; i++)
			g.getAdapter().getView(i, null, g).findViewById(R.id.id_item_image).performClick();
		assertEquals("预览(5)", Ui.text(pick, R.id.check_img_preview));
		Ui.click(pick, R.id.check_img_preview);
		ImgPreviewActivity preview = Ui.next(ImgPreviewActivity.class);
		uncheck(preview, 1);
		Ui.click(preview, R.id.img_preview_top_back);
		back(preview, pick);
		assertEquals("完成(4/9)", Ui.text(pick, R.id.check_img_complete));
		Ui.click(pick, R.id.check_img_complete);
		back(pick, q);
		assertEquals(5, ((GridView) q.findViewById(R.id.quick_gridView)).getAdapter().getCount());
		row(q, R.id.quick_gridView, 2);
		PreviewImgActivity own = Ui.next(PreviewImgActivity.class);
		assertEquals(1, ((Gallery) own.findViewById(R.id.img_preview_gallery)).getAdapter().getCount());
		uncheck(own, 0);
		Ui.click(own, R.id.img_preview_top_complete);
		back(own, q);
		assertEquals(4, ((GridView) q.findViewById(R.id.quick_gridView)).getAdapter().getCount());
		assertEquals(List.of(new File(album(), "5.jpg").getPath(), new File(album(), "3.jpg").getPath(), new File(album(), "1.jpg").getPath()),
				CheckImgBean.getImgBean().getListImg());
	}

	/** IN7: the agreement row opens the insurance agreement page of the service. */
	@Test
	public void agreement() {
		Ui.login("13800000001", "123456");
		BuyInsuranceActivity buy = Ui.start(BuyInsuranceActivity.class);
		Ui.click(buy, R.id.buy_insurance_slide_down_text_agressment);
		AgressMentActivity a = Ui.next(AgressMentActivity.class);
		assertEquals(CargoServer.start() + "/help/Insurance.aspx", shadowOf((WebView) a.findViewById(R.id.agressment_webview)).getLastLoadedUrl());
	}
}
