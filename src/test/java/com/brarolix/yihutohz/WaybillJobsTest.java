/*
 * Drives the waybill screens as a logged-in user: the new-waybill steps, the list with its pages
 * and filters, details by state, quotes, ratings, republishing and tracking. Screens that open
 * another for a result go through their ActivityController: pickFrom pauses the caller and brings
 * up the screen it started, and back hands the finished screen's result to the caller and resumes
 * it. Rows are found by their text, and lists and toasts are read as strings joined by ';' and
 * compared whole. WaybillApi calls move the server's waybills into a state before a screen loads
 * them.
 */
package com.brarolix.yihutohz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import cargoserver.WaybillApi;

import com.brarolix.yihutohz.bean.FillInWaybillBean;
import com.brarolix.yihutohz.bean.ValueBean;
import com.brarolix.yihutohz.utils.Conf;
import com.telnevan.R;

/** WB1–WB10 and TR1: new waybills, the waybill list, its details by state, quotes, ratings, republishing, tracking. */
@RunWith(RobolectricTestRunner.class)
public class WaybillJobsTest {
	@Before
	public void loggedIn() {
		// Every test runs logged in, because the waybill screens load the member's own waybills.
		Ui.login("13800000001", "123456");
		// the consignee district that the circle picker needs (none chosen yet)
		Conf.AREA_NUM = "";
	}

	/** The screen the app started last, with its controller (so that it can pause and take results). */
	static <T extends Activity> ActivityController<T> open(Class<T> cls) {
		// Unlike Ui.next, this returns the controller, so the screen can later pause and take
		// results.
		ActivityController<T> c = Robolectric.buildActivity(cls, Ui.started(cls)).setup();
		idle();
		return c;
	}

	/** The screen that a started for a result: a pauses, the screen comes up. */
	static <T extends Activity> T pickFrom(ActivityController<?> a, Class<T> cls) {
		// The started intent is asserted and taken before the caller pauses, in the order the
		// system pauses a caller before the new screen comes up.
		Intent i = Ui.started(cls);
		a.pause();
		return Ui.start(cls, i);
	}

	/** Screen b has finished: a gets its result and resumes. */
	static void back(ActivityController<?> a, Activity b) {
		assertTrue(b.isFinishing());
		// The finished screen's own intent serves as the request intent of the result.
		shadowOf(a.get()).receiveResult(b.getIntent(), shadowOf(b).getResultCode(), shadowOf(b).getResultIntent());
		a.resume();
		idle();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the row of a list or grid whose view textId shows text. */
	static void tapRow(Activity a, int listId, int textId, String text) {
		AdapterView<?> l = (AdapterView<?>) a.findViewById(listId);
		// Waits until some row shows the text, because picker lists fill from server replies.
		Ui.until("row " + text, () -> row(l, textId, text) >= 0);
		// a picker may load its list twice: let the second load end too
		Ui.settle();
		// Looked up again after settling, because a second load may have rebuilt the rows.
		int p = row(l, textId, text);
		// No row view is passed, and the position doubles as the item id.
		l.performItemClick(null, p, p);
		idle();
	}

	/** Pulls the list down from its top and lets go: it refreshes (2 s later). */
	static void pull(ListView l) {
		drag(l);
		// The refresh runs 2 s after the pull is let go, so the looper's clock is moved on by that
		// much.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	/** Pulls a screen's list to refresh and leaves the screen before the refresh's 2 s are over: no load starts then. */
	static void leftWhilePulled(ActivityController<?> c, int list) {
		drag((ListView) c.get().findViewById(list));
		// The screen is destroyed before the 2 s have passed.
		c.pause().stop().destroy();
		// Every load shows a dialog, so an equal count after the delay means no load started.
		int shown = ShadowDialog.getShownDialogs().size();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Ui.settle();
		assertEquals("a load started on a screen left", shown, ShadowDialog.getShownDialogs().size());
	}

	/** Pulls a screen's list and leaves the screen (a turn of the device) while the refresh's load waits for its reply. */
	static void leftWhileLoading(ActivityController<?> c, int list) {
		Ui.settle();
		// replyAfter holds the server while the pull's request waits there and destroys the screen
		// meanwhile; the reply then reaches a destroyed screen.
		Ui.replyAfter(() -> pull((ListView) c.get().findViewById(list)), () -> c.pause().stop().destroy());
		// Waits for that late reply, so anything it throws fails this test.
		Ui.settle();
	}

	static void drag(ListView l) {
		// A pull starts only from the top of the list.
		l.setSelection(0);
		idle();
		long t = SystemClock.uptimeMillis();
		l.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
		// Ten moves, from y = 100 down to 1000 in steps of 100, then the release at 1000; every
		// event has the same time stamp.
		for (int y = 100; y <= 1000; y += 100)
			l.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 0, y, 0));
		l.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 1000, 0));
	}

	static int row(AdapterView<?> l, int textId, String text) {
		// Rows are built fresh from the adapter. The result is -1 when no adapter is set or no row
		// shows the text.
		for (int p = 0; l.getAdapter() != null && p < l.getAdapter().getCount(); p++) {
			TextView t = (TextView) l.getAdapter().getView(p, null, (ViewGroup) l).findViewById(textId);
			if (t != null && t.getText().toString().equals(text))
				return p;
		}
		return -1;
	}

	/** The texts of view textId in the data rows of a list. */
	static String texts(Activity a, int listId, int textId) {
		ListView l = (ListView) a.findViewById(listId);
		StringBuilder s = new StringBuilder();
		// Header and footer rows are skipped. Every data row must carry textId, or the cast view
		// is null. Each text is followed by ';', as in "YD1501;YD1502;", and no rows give "".
		for (int p = l.getHeaderViewsCount(); l.getAdapter() != null && p < l.getAdapter().getCount() - l.getFooterViewsCount(); p++)
			s.append(((TextView) l.getAdapter().getView(p, null, l).findViewById(textId)).getText()).append(';');
		return s.toString();
	}

	static ActivityController<WaybillActivity> waybills() {
		// Flag "0" opens the current waybills, as opposed to the history the top-bar menu switches
		// to.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), WaybillActivity.class).putExtra("flag", "0");
		ActivityController<WaybillActivity> c = Robolectric.buildActivity(WaybillActivity.class, i).setup();
		// Waits for at least one title, so callers start from a loaded first page.
		Ui.until("the waybills", () -> !texts(c.get(), R.id.waybill_content_listview, R.id.waybill_content_lsitview_item_title).isEmpty());
		return c;
	}

	static String titles(Activity a) {
		return texts(a, R.id.waybill_content_listview, R.id.waybill_content_lsitview_item_title);
	}

	/** Opens a waybill of the list as a user taps it, and waits for its details. */
	static WaybillDetailsActivity details(ActivityController<WaybillActivity> list, String cargoNo) {
		tapRow(list.get(), R.id.waybill_content_listview, R.id.waybill_content_lsitview_item_title, cargoNo);
		WaybillDetailsActivity d = pickFrom(list, WaybillDetailsActivity.class);
		// The state text stays empty until the details have loaded.
		Ui.until("details", () -> !Ui.text(d, R.id.waybill_details_text_state).isEmpty());
		return d;
	}

	static boolean shown(Activity a, int id) {
		View v = a.findViewById(id);
		// isShown holds only when the view and all its ancestors are visible.
		return v != null && v.isShown();
	}

	@Test
	public void wb1NewWaybillFromTheHomeGridTakesAddressBookAndPickers() {
		TabHostActivity tabs = Ui.start(TabHostActivity.class);
		AdapterView<?> grid = (AdapterView<?>) tabs.getLocalActivityManager().getCurrentActivity().findViewById(R.id.index_gridView_complex);
		grid.performItemClick(null, 1, 1);
		ActivityController<FillInTheWaybill> fc = open(FillInTheWaybill.class);
		FillInTheWaybill f = fc.get();
		// The shipper's place starts at the located district.
		assertEquals("广东省-广州市-天河区", Ui.text(f, R.id.waybill_text_shipper_address));
		Ui.click(f, R.id.waybill_re_check);
		CheckAddressActivity book = pickFrom(fc, CheckAddressActivity.class);
		tapRow(book, R.id.address_check_listview, R.id.address_management_listview_item_title, "广州示例电器行");
		back(fc, book);
		assertEquals("广州示例电器行", Ui.text(f, R.id.waybill_text_shipper));
		Ui.click(f, R.id.waybill_text_address);
		ProvinceCityActivity1 place = pickFrom(fc, ProvinceCityActivity1.class);
		for (String name : new String[] { "湖南省", "长沙市", "岳麓区" })
			tapRow(place, R.id.province_city_gridview, R.id.province_city_gridview_text, name);
		Ui.click(place, R.id.province_city_btn_sure);
		back(fc, place);
		assertEquals("湖南省-长沙市-岳麓区", Ui.text(f, R.id.waybill_text_address));
		Ui.click(f, R.id.waybill_text_circle);
		CircleActivity1 circle = pickFrom(fc, CircleActivity1.class);
		tapRow(circle, R.id.other_listview, R.id.province_city_gridview_text, "河西物流园");
		back(fc, circle);
		Ui.type(f, R.id.waybill_text_ship, "长沙新商行");
		Ui.type(f, R.id.waybill_text_name, "孙九");
		Ui.type(f, R.id.waybill_text_tel, "13900000009");
		Ui.type(f, R.id.waybill_text_detail_address, "麓山路9号");
		Ui.click(f, R.id.waybill_slide_down);
		assertEquals("reset", Ui.started(FillInTheWaybill_Next.class).getStringExtra("ifReset"));
		// The codes of the picked province, city, district and circle and the shipper's park,
		// joined with '/' so one comparison checks all five.
		assertEquals("430000/430100/430104/43010401/44010601", FillInWaybillBean.ToProvince + "/" + FillInWaybillBean.ToCity + "/"
				+ FillInWaybillBean.ToCountry + "/" + FillInWaybillBean.ToPark + "/" + FillInWaybillBean.FromPark);
	}

	/** Step 1 of a new waybill as the home grid opens it, both sides from the address book. */
	static ActivityController<FillInTheWaybill> stepOne() {
		// The same extras that the home grid's start passes.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), FillInTheWaybill.class).putExtra("CargoID", "0").putExtra("ifReset", "reset");
		ActivityController<FillInTheWaybill> fc = Robolectric.buildActivity(FillInTheWaybill.class, i).setup();
		Ui.click(fc.get(), R.id.waybill_re_check);
		CheckAddressActivity book = pickFrom(fc, CheckAddressActivity.class);
		tapRow(book, R.id.address_check_listview, R.id.address_management_listview_item_title, "广州示例电器行");
		back(fc, book);
		// The ship icon picks the consignee from the same address book.
		Ui.click(fc.get(), R.id.waybill_text_ship_icon);
		book = pickFrom(fc, CheckAddressActivity.class);
		tapRow(book, R.id.address_check_listview, R.id.address_management_listview_item_title, "长沙示例商行");
		back(fc, book);
		return fc;
	}

	static void pick(ActivityController<?> a, int id, String item) {
		Ui.click(a.get(), id);
		OtherActivity o = pickFrom(a, OtherActivity.class);
		tapRow(o, R.id.other_gridview, R.id.province_city_gridview_text, item);
		back(a, o);
	}

	@Test
	public void wb2StepTwoChecksTakesFixedListsAndTimeAndSubmits() {
		ActivityController<FillInTheWaybill> fc = stepOne();
		Ui.click(fc.get(), R.id.waybill_slide_down);
		ActivityController<FillInTheWaybill_Next> nc = Robolectric.buildActivity(FillInTheWaybill_Next.class, Ui.started(FillInTheWaybill_Next.class)).setup();
		fc.pause();
		FillInTheWaybill_Next n = nc.get();
		// 1.555 has three decimals, so the weight check must reject it.
		Ui.type(n, R.id.waybill_text_goods_weight, "1.555");
		Ui.click(n, R.id.waybill_btn_submit);
		// endsWith, since earlier toasts, such as the login's, come first.
		assertTrue(toasts().endsWith(";请选择货物种类;请填写货物名称;请填写货物数量;请选择包装;请正确填写货物重量，精确到小数点后两位;请填写货物体积;"));
		assertFalse(n.isFinishing());
		pick(nc, R.id.waybill_text_goods_type, "设备");
		pick(nc, R.id.waybill_text_goods_packing, "箱");
		pick(nc, R.id.waybill_text_goods_payment, "收货方");
		Ui.click(n, R.id.waybill_text_goods_time_icon);
		// Accepting the date dialog keeps its preset time, shown as yyyy-MM-dd HH:mm.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(Ui.text(n, R.id.waybill_text_goods_time).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
		Ui.type(n, R.id.waybill_text_goods_count, "3");
		Ui.type(n, R.id.waybill_text_goods_weight, "1.5");
		Ui.type(n, R.id.waybill_text_goods_size, "2");
		Ui.click(n, R.id.waybill_btn_submit);
		Ui.until("saved", n::isFinishing);
		assertEquals("运单已发布", Ui.toast());
		back(fc, n);
		ActivityController<WaybillActivity> list = open(WaybillActivity.class);
		// The newest waybill is the first row, so the content string starts with its goods
		// summary.
		Ui.until("the new waybill", () -> texts(list.get(), R.id.waybill_content_listview, R.id.waybill_content_lsitview_item_content).startsWith("设备 3箱 1.5吨 2方;"));
		WaybillDetailsActivity d = details(list, titles(list.get()).split(";")[0]);
		assertEquals("收货方", Ui.text(d, R.id.waybill_details_text_payment));
		assertEquals("待审核", Ui.text(d, R.id.waybill_details_text_state));
	}

	static void untilTitles(Activity a, String titles) {
		// On a timeout, the list's actual titles become the message, so a failure shows what the
		// list held.
		try { Ui.until(titles, () -> titles(a).equals(titles)); } catch (AssertionError e) { throw new AssertionError(titles(a), e); }
	}

	@Test
	public void wb3ListPagesRefreshesFiltersAndSwitchesToHistory() {
		WaybillActivity w = waybills().get();
		String page1 = "YD1501;YD1502;YD1503;YD1504;YD1505;YD1506;YD1507;YD1508;YD1509;YD1510;";
		untilTitles(w, page1);
		ListView l = (ListView) w.findViewById(R.id.waybill_content_listview);
		// The last adapter row is the load-more footer; its tap appends YD1511.
		l.getAdapter().getView(l.getAdapter().getCount() - 1, null, l).performClick();
		untilTitles(w, page1 + "YD1511;");
		// Refreshing drops the second page, so only page 1 remains.
		pull(l);
		untilTitles(w, page1);
		Ui.click(w, R.id.waybill_time_layout);
		tapRow(w, R.id.waybill_title_layout_listview, R.id.waybill_listview_item_select_text, "最近3天");
		untilTitles(w, "YD1501;YD1502;YD1503;");
		Ui.click(w, R.id.waybill_state_layout);
		tapRow(w, R.id.waybill_title_layout_listview, R.id.waybill_listview_item_select_text, "待确认");
		untilTitles(w, "YD1501;");
		// A second tap on the state header shuts the panel before the list is switched.
		Ui.click(w, R.id.waybill_state_layout);
		Ui.click(w, R.id.waybill_topbar_select);
		tapRow(w, R.id.waybill_topbar_select_listview, R.id.waybill_topbar_select_listview_item_text, "历史运单");
		untilTitles(w, "YD1513;YD1512;");
		assertEquals("已放弃;已完成：已评价;", texts(w, R.id.waybill_content_listview, R.id.waybill_content_lsitview_item_state));
		// after a pick, a switch of the list or a tap below the panel that shuts it, one tap on its header opens the panel again
		Ui.click(w, R.id.waybill_state_layout);
		assertTrue(shown(w, R.id.waybill_title_layout));
		Ui.click(w, R.id.waybill_title_layout_line);
		assertFalse(shown(w, R.id.waybill_title_layout));
		Ui.click(w, R.id.waybill_state_layout);
		assertTrue(shown(w, R.id.waybill_title_layout));
		tapRow(w, R.id.waybill_title_layout_listview, R.id.waybill_listview_item_select_text, "已完成");
		untilTitles(w, "YD1512;");
	}

	@Test
	public void listLeftWhileItsRefreshWaitsLoadsNoMore() {
		// Two separate lists: one left during the pull's 2 s wait, one left while its load waits
		// for the reply.
		leftWhilePulled(waybills(), R.id.waybill_content_listview);
		leftWhileLoading(waybills(), R.id.waybill_content_listview);
	}

	/** Details as the list opens them: the row's CargoID and the text after "：" of its state in ValueBean. */
	static WaybillDetailsActivity detailsOf(String cargoId, String state) {
		// The details screen reads the waybill and its state from these ValueBean fields, as the
		// list sets them.
		ValueBean.setCargoID(cargoId);
		ValueBean.setStatus_C(state);
		WaybillDetailsActivity d = Ui.start(WaybillDetailsActivity.class);
		Ui.until("details", () -> !Ui.text(d, R.id.waybill_details_text_state).isEmpty());
		return d;
	}

	/** Which of quotes, driver, bottom bar, give-up, rating form and state table a details screen shows. */
	static String parts(Activity d) {
		// One digit per part, in the order of ids, 1 if shown; for example, "001100" means the
		// bottom bar and give-up only.
		String s = "";
		int[] ids = { R.id.waybill_details_listview, R.id.waybill_details_layout_driver_msg, R.id.waybill_details_relativelayout,
				R.id.waybill_details_give_up, R.id.waybill_details_assess_layout, R.id.waybill_details_state_layout };
		for (int id : ids)
			s += shown(d, id) ? "1" : "0";
		return s;
	}

	@Test
	public void detailsShowWhatEachStateAllows() throws Exception {
		assertEquals("001100", parts(detailsOf("1501", "待确认")));
		// Puts a quote on 1502 with an empty remark, so the quote row reads "2700元" followed by
		// two tabs.
		WaybillApi.quote("1502", "2", "2700", "");
		WaybillDetailsActivity d = detailsOf("1502", "待选司机");
		assertEquals("101100", parts(d));
		assertEquals("2700元\t\t", ((TextView) ((ListView) d.findViewById(R.id.waybill_details_listview)).getAdapter().getView(0, null, null)
				.findViewById(R.id.waybill_details_msg_content)).getText());
		d = detailsOf("1503", "未发车");
		assertEquals("011100", parts(d));
		assertEquals("2800元", Ui.text(d, R.id.waybill_details_text_actual_freight));
		// The server's waybill is moved on before each later state is opened.
		WaybillApi.move("1503", 4);
		assertEquals("010000", parts(detailsOf("1503", "已发车")));
		WaybillApi.move("1503", 5);
		d = detailsOf("1503", "未评价");
		assertEquals("001111", parts(d));
		assertEquals("速度神速，价格非常便宜，服务金牌服务", Ui.text(d, R.id.waybill_details_assess_text));
		d = detailsOf("1512", "已评价");
		assertEquals("001001", parts(d));
		// The rating stored for 1512 shows as 5 stars, and its state table has three rows.
		assertEquals(5f, ((android.widget.RatingBar) d.findViewById(R.id.waybill_details_state_msg_rating)).getRating(), 0);
		assertEquals(3, ((ViewGroup) d.findViewById(R.id.waybill_details_state_tablelayout)).getChildCount());
		assertEquals("000000", parts(detailsOf("1513", "已放弃")));
	}

	@Test
	public void wb4DetailsFromTheListAndBackToItsFirstPage() {
		ActivityController<WaybillActivity> list = waybills();
		ListView l = (ListView) list.get().findViewById(R.id.waybill_content_listview);
		l.getAdapter().getView(l.getAdapter().getCount() - 1, null, l).performClick();
		Ui.until("page 2", () -> titles(list.get()).endsWith("YD1511;"));
		WaybillDetailsActivity d = details(list, "YD1503");
		assertEquals("王师傅", Ui.text(d, R.id.waybill_details_name_content));
		// The second line of the consignee block holds the place names, separated by double tabs.
		assertEquals("湖南省\t\t长沙市\t\t岳麓区", Ui.text(d, R.id.waybill_details_text_ship_content).split("\n")[1]);
		Ui.click(d, R.id.waybill_details_back);
		// Handing back the result reloads the list; that reload runs under unchangedUntilShown.
		Ui.unchangedUntilShown(l, () -> back(list, d));
		untilTitles(list.get(), "YD1501;YD1502;YD1503;YD1504;YD1505;YD1506;YD1507;YD1508;YD1509;YD1510;");
	}

	@Test
	public void wb5GiveUpRemovesTheWaybillFromTheCurrentList() {
		ActivityController<WaybillActivity> list = waybills();
		WaybillDetailsActivity d = details(list, "YD1501");
		Ui.click(d, R.id.waybill_details_give_up);
		Ui.until("given up", d::isFinishing);
		assertEquals("运单已放弃", Ui.toast());
		back(list, d);
		untilTitles(list.get(), "YD1502;YD1503;YD1504;YD1505;YD1506;YD1507;YD1508;YD1509;YD1510;YD1511;");
	}

	@Test
	public void wb6AcceptingADriversQuoteChoosesTheDriver() throws Exception {
		// A quote with a remark, which the first quote row shows after the price.
		WaybillApi.quote("1502", "1", "2600", "明早装车");
		ActivityController<WaybillActivity> list = waybills();
		WaybillDetailsActivity d = details(list, "YD1502");
		ListView quotes = (ListView) d.findViewById(R.id.waybill_details_listview);
		View q = quotes.getAdapter().getView(0, null, quotes);
		assertEquals("2600元\t\t明早装车", ((TextView) q.findViewById(R.id.waybill_details_msg_content)).getText());
		q.findViewById(R.id.waybill_details_msg_check).performClick();
		Ui.until("accepted", d::isFinishing);
		assertEquals("已选定司机", Ui.toast());
		// Accepting finishes the screen and starts a new details screen for the same waybill,
		// which now has the driver chosen.
		WaybillDetailsActivity chosen = Ui.next(WaybillDetailsActivity.class);
		Ui.until("details", () -> !Ui.text(chosen, R.id.waybill_details_text_state).isEmpty());
		assertEquals("未发车", Ui.text(chosen, R.id.waybill_details_text_state));
		assertEquals("2600元", Ui.text(chosen, R.id.waybill_details_text_actual_freight));
		assertEquals("王师傅", Ui.text(chosen, R.id.waybill_details_name_content));
	}

	@Test
	public void wb7AskingForNewQuotesDropsTheDriver() {
		ActivityController<WaybillActivity> list = waybills();
		WaybillDetailsActivity d = details(list, "YD1503");
		Ui.click(d, R.id.waybill_details_re_check);
		Ui.until("asked again", d::isFinishing);
		assertEquals("已取消司机，重新询价", Ui.toast());
		WaybillDetailsActivity again = Ui.next(WaybillDetailsActivity.class);
		Ui.until("details", () -> !Ui.text(again, R.id.waybill_details_text_state).isEmpty());
		assertEquals("待审核", Ui.text(again, R.id.waybill_details_text_state));
		assertFalse(shown(again, R.id.waybill_details_layout_driver_msg));
	}

	@Test
	public void wb8RatingADeliveredWaybill() throws Exception {
		// Moved on twice, so 1503 awaits a rating and shows in the history.
		WaybillApi.move("1503", 4);
		WaybillApi.move("1503", 5);
		ActivityController<WaybillActivity> list = waybills();
		Ui.click(list.get(), R.id.waybill_topbar_select);
		tapRow(list.get(), R.id.waybill_topbar_select_listview, R.id.waybill_topbar_select_listview_item_text, "历史运单");
		untilTitles(list.get(), "YD1503;YD1513;YD1512;");
		WaybillDetailsActivity d = details(list, "YD1503");
		((android.widget.RatingBar) d.findViewById(R.id.waybill_details_assess_speed)).setRating(3);
		assertEquals("速度一般，价格非常便宜，服务金牌服务", Ui.text(d, R.id.waybill_details_assess_text));
		// In this state, the give-up button sends the rating.
		Ui.click(d, R.id.waybill_details_give_up);
		Ui.until("rated", () -> "评价成功".equals(Ui.toast()));
		Ui.click(d, R.id.waybill_details_back);
		back(list, d);
		// Back in the history, 1503 now shows as rated.
		Ui.until("rated in the list", () -> texts(list.get(), R.id.waybill_content_listview, R.id.waybill_content_lsitview_item_state)
				.equals("已完成：已评价;已放弃;已完成：已评价;"));
	}

	@Test
	public void wb9CallingTheDriverDialsTheDriversNumber() {
		ActivityController<WaybillActivity> list = waybills();
		WaybillDetailsActivity d = details(list, "YD1503");
		Ui.click(d, R.id.waybill_details_tel_content);
		Ui.dialogClick(R.id.negativeButton);
		Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13900000501", call.getDataString());
	}

	@Test
	public void wb10RepublishingADeliveredWaybillMakesANewOne() {
		ActivityController<WaybillActivity> list = waybills();
		Ui.click(list.get(), R.id.waybill_topbar_select);
		tapRow(list.get(), R.id.waybill_topbar_select_listview, R.id.waybill_topbar_select_listview_item_text, "历史运单");
		untilTitles(list.get(), "YD1513;YD1512;");
		WaybillDetailsActivity d = details(list, "YD1512");
		Ui.click(d, R.id.waybill_details_release);
		ActivityController<FillInTheWaybill> fc = open(FillInTheWaybill.class);
		assertEquals("湖南省-长沙市-岳麓区", Ui.text(fc.get(), R.id.waybill_text_address));
		Ui.click(fc.get(), R.id.waybill_slide_down);
		ActivityController<FillInTheWaybill_Next> nc = open(FillInTheWaybill_Next.class);
		fc.pause();
		assertEquals("收货方", Ui.text(nc.get(), R.id.waybill_text_goods_payment));
		assertEquals("2900", Ui.text(nc.get(), R.id.waybill_text_goods_freight));
		pick(nc, R.id.waybill_text_goods_type, "电器");
		Ui.click(nc.get(), R.id.waybill_btn_submit);
		Ui.until("published", nc.get()::isFinishing);
		back(fc, nc.get());
		ActivityController<WaybillActivity> now = open(WaybillActivity.class);
		// The new waybill's number starts YD2, unlike the YD15… numbers already on the list.
		Ui.until("the new waybill", () -> titles(now.get()).startsWith("YD2"));
		WaybillDetailsActivity n = details(now, titles(now.get()).split(";")[0]);
		assertEquals("收货方", Ui.text(n, R.id.waybill_details_text_payment));
		assertEquals("2900元", Ui.text(n, R.id.waybill_details_text_freight));
		Ui.click(now.get(), R.id.waybill_topbar_select);
		tapRow(now.get(), R.id.waybill_topbar_select_listview, R.id.waybill_topbar_select_listview_item_text, "历史运单");
		untilTitles(now.get(), "YD1513;YD1512;");
	}

	/** The texts of all toasts shown so far. */
	static String toasts() {
		String s = "";
		// Every toast must have the app's custom view with toast_text, or this fails.
		for (android.widget.Toast t : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts())
			s += ((TextView) t.getView().findViewById(R.id.toast_text)).getText() + ";";
		return s;
	}

	@Test
	public void stepOneChecksEachFieldAndAsksForThePlaceBeforeTheCircle() {
		// the consignee place of an earlier waybill
		FillInWaybillBean.ToProvince = "430000";
		FillInWaybillBean.ToCity = "430100";
		FillInWaybillBean.ToCountry = "430104";
		Intent i = new Intent(RuntimeEnvironment.getApplication(), FillInTheWaybill.class).putExtra("CargoID", "0").putExtra("ifReset", "reset");
		ActivityController<FillInTheWaybill> fc = Robolectric.buildActivity(FillInTheWaybill.class, i).setup();
		FillInTheWaybill f = fc.get();
		Ui.click(f, R.id.waybill_slide_down);
		// The login toast comes first, then one toast for each empty field.
		assertEquals("登录成功;收货方不能为空;收货方联系人不能为空;收货方电话不能为空;收货方详细地址不能为空;发货方不能为空;收货方地址不能为空;", toasts());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		Ui.click(f, R.id.waybill_text_circle);
		assertEquals("请先填写出发地", Ui.toast());
		Ui.click(f, R.id.waybill_text_address);
		ProvinceCityActivity1 place = pickFrom(fc, ProvinceCityActivity1.class);
		tapRow(place, R.id.province_city_gridview, R.id.province_city_gridview_text, "湖南省");
		Ui.click(place, R.id.province_city_btn_sure);
		back(fc, place);
		Ui.click(f, R.id.waybill_text_circle);
		assertEquals("无法加载当前商圈，请继续", Ui.toast());
	}

	@Test
	public void tr1TrackingOpensTheTrackingPage() {
		// The home tab's tracking button opens a screen whose web view loads the tracking page;
		// its back button finishes it.
		TabHostActivity tabs = Ui.start(TabHostActivity.class);
		Ui.click(tabs.getLocalActivityManager().getCurrentActivity(), R.id.index_check_tx4);
		LogisticTrackActivity t = Ui.next(LogisticTrackActivity.class);
		assertEquals("http://m.tracking.example/Bill_Track1.aspx", shadowOf((WebView) t.findViewById(R.id.track_webview)).getLastLoadedUrl());
		Ui.click(t, R.id.track_top_back);
		assertTrue(t.isFinishing());
	}
}
