/*
 * Runs the carrier features under Robolectric: the home-grid destination and service picks, the
 * carrier list with search, destination and sort, a carrier's details with pictures, certificates,
 * map and introduction, likes and favourites, calls counted on the carrier's own entry, and
 * reviews. Helpers built on TruckJobsTest start screens, tap cells by text and drive lifecycle
 * states through the controllers kept in TruckJobsTest.screens. Semaphores from Ui.hold are
 * released at chosen moments, so tests also cover the user acting, and screens being destroyed,
 * while requests are outstanding.
 */
package com.brarolix.yihutohz;

import static com.brarolix.yihutohz.TruckJobsTest.CELL;
import static com.brarolix.yihutohz.TruckJobsTest.checked;
import static com.brarolix.yihutohz.TruckJobsTest.grid;
import static com.brarolix.yihutohz.TruckJobsTest.open;
import static com.brarolix.yihutohz.TruckJobsTest.opened;
import static com.brarolix.yihutohz.TruckJobsTest.returnTo;
import static com.brarolix.yihutohz.TruckJobsTest.rows;
import static com.brarolix.yihutohz.TruckJobsTest.start;
import static com.brarolix.yihutohz.TruckJobsTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;
import java.util.concurrent.Semaphore;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.brarolix.yihutohz.view.viewflow.ViewFlow;
import com.telnevan.R;

/** CA1–CA11 and the own company entry: the carrier search, a carrier's details, likes, favourites, calls and reviews. */
@RunWith(RobolectricTestRunner.class)
public class CarrierJobsTest {
	/**
	 * The two carriers the tests expect. Their order in the assertions follows the chosen sort.
	 */
	static final String C1 = "广州示例快运有限公司", C2 = "广州样板物流中心";
	static final int LIST = R.id.search_logistics_content_listview;

	@Before
	public void nothingChosen() throws Exception {
		TruckJobsTest.reset();
	}

	static Intent intent(Class<?> c) {
		return new Intent(RuntimeEnvironment.getApplication(), c);
	}

	static List<String> carriers(Activity a, int list) {
		return rows(a, list, R.id.search_logistics_listview_item_title);
	}

	/** Picks a destination in the city picker the list's control opens, and confirms. */
	static void pickDestination(Activity list, String... names) {
		// The address layout is clicked only when it is visible. The service grid is fetched
		// before the province grid is used, and its result is not kept.
		Ui.click(list, R.id.search_logistics_text_city);
		LogisticsCityActivity p = open(LogisticsCityActivity.class);
		if (p.findViewById(R.id.province_city_address_layout).getVisibility() == View.VISIBLE)
			Ui.click(p, R.id.province_city_address_layout);
		grid(p, R.id.other_service_gridview);
		for (String n : names)
			tap(grid(p, R.id.province_city_gridview), CELL, n);
		Ui.click(p, R.id.province_city_btn_sure);
		returnTo(list, p);
	}

	static SearchDetailsActivity loaded(SearchDetailsActivity d) {
		// The details count as loaded once the name text is not empty.
		Ui.until("carrier", () -> !"".equals(Ui.text(d, R.id.search_logistics_details_text_name)));
		return d;
	}

	static SearchDetailsActivity details(String carrierId) {
		return loaded(start(SearchDetailsActivity.class, intent(SearchDetailsActivity.class).putExtra("CarrierID", carrierId).putExtra("flag", "")));
	}

	static SearchDetailsActivity again() {
		// Starts the details again with the intent recorded last in TruckJobsTest.opened.
		return loaded(start(SearchDetailsActivity.class, opened));
	}

	/** Taps the carrier with this name in a list and brings up its details. */
	static SearchDetailsActivity openCarrier(Activity a, int list, String name) {
		// carriers is called before the tap and its result is discarded.
		carriers(a, list);
		tap(a.findViewById(list), R.id.search_logistics_listview_item_title, name);
		return loaded(open(SearchDetailsActivity.class));
	}

	/** Loads more (all are on the first page), opens the carrier and comes back to the list, which shows the same carriers. */
	static SearchDetailsActivity moreThenBack(Activity a, int list, String name) {
		AdapterView<?> l = a.findViewById(list);
		// The shown rows are recorded first. Clicking the last row loads more, and after the
		// carrier is opened and left, the list must show exactly those rows.
		List<String> shown = carriers(a, list);
		l.getAdapter().getView(l.getAdapter().getCount() - 1, null, l).performClick();
		SearchDetailsActivity d = openCarrier(a, list, name);
		back(a);
		assertEquals(shown, carriers(a, list));
		return d;
	}

	/** The user comes back to the screen. */
	static void back(Activity a) {
		// Stops and returns to the screen through the controller stored for this activity.
		TruckJobsTest.screens.get(a).pause().stop().restart().start().resume();
	}

	/** The system takes the screen down (it is turned, or left). */
	static void gone(Activity a) {
		TruckJobsTest.screens.get(a).pause().stop().destroy();
	}

	/** The screen goes while its first request runs, and once more a second after its list is pulled (a pull asks again two seconds later). */
	static void goneWhileLoading(Class<? extends Activity> cls, Intent in, int list) {
		// The first instance is destroyed while the request is still held, then released. A second
		// instance is started and settled. Its destruction is posted one second ahead, and then
		// its list is pulled, so it is gone before the repeat request two seconds later. There is
		// no assertion: the method passes if none of these steps throws.
		Semaphore held = Ui.hold();
		gone(start(cls, in));
		held.release();
		Ui.settle();
		Activity a = start(cls, in);
		Ui.settle();
		Ui.settle();
		new Handler(Looper.getMainLooper()).postDelayed(() -> gone(a), 1000);
		WaybillJobsTest.pull(a.findViewById(list));
		Ui.settle();
	}

	@Test
	public void destinationOrServicePickedOnTheHomeGridFindsCarriersInTheChosenOrder() {
		Semaphore provinces = Ui.hold();
		LogisticsCityActivity pick = start(LogisticsCityActivity.class, intent(LogisticsCityActivity.class).putExtra("flag", "index"));
		// the service types are asked for once the provinces are in: a province is picked before they come
		Semaphore services = Ui.hold();
		provinces.release();
		AdapterView<?> grid = grid(pick, R.id.province_city_gridview);
		tap(grid, CELL, "上海市");
		services.release();
		// The tapped cell's view is rebuilt from its index among the cell texts, to check it shows
		// the selected background.
		View cell = grid.getAdapter().getView(TruckJobsTest.texts(grid, CELL).indexOf("上海市"), null, grid).findViewById(CELL);
		assertEquals(R.drawable.business_select, shadowOf(cell.getBackground()).getCreatedFromResId());
		Semaphore locating = Ui.hold();
		SearchLogisticsActivity found = open(SearchLogisticsActivity.class);
		// while the city is being located, the list is pulled and a sort picked
		WaybillJobsTest.pull(found.findViewById(LIST));
		Ui.click(found, R.id.search_logistics_text_comprehensive);
		OtherActivity sort = open(OtherActivity.class);
		tap(grid(sort, R.id.other_gridview), CELL, "智能排序");
		returnTo(found, sort);
		locating.release();
		assertEquals(List.of(C1), carriers(found, LIST));
		Ui.click(found, R.id.search_logistics_top_back);
		pick = start(LogisticsCityActivity.class, intent(LogisticsCityActivity.class).putExtra("flag", "index"));
		tap(grid(pick, R.id.other_service_gridview), CELL, "整车运输");
		found = open(SearchLogisticsActivity.class);
		assertEquals(List.of(C1, C2), carriers(found, LIST));
		assertEquals("当前选择的服务类型:\t整车运输", Ui.text(found, R.id.logistic_check_address));
		Ui.click(found, R.id.search_logistics_text_comprehensive);
		sort = open(OtherActivity.class);
		// Choosing the newest-first sort puts C2 before C1.
		tap(grid(sort, R.id.other_gridview), CELL, "最新发布");
		returnTo(found, sort);
		assertEquals(List.of(C2, C1), carriers(found, LIST));
	}

	@Test
	public void theLocatedCityEndsThePickerWithoutLeavingItsLoadingDialogUp() {
		LogisticsCityActivity pick = start(LogisticsCityActivity.class, intent(LogisticsCityActivity.class).putExtra("flag", "index_top"));
		grid(pick, R.id.province_city_gridview);
		Semaphore held = Ui.hold();
		// Tapping the located city finishes the picker while its location request is still held.
		// After the screen is destroyed, the latest dialog must not be showing.
		Ui.click(pick, R.id.location_city_text);
		assertTrue(pick.isFinishing());
		gone(pick);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// The release and settle let the held request finish after the screen is gone.
		held.release();
		Ui.settle();
	}

	@Test
	public void textAndTheDestinationPickedOnTheListNarrowTheCarriers() {
		goneWhileLoading(SearchLogisticsActivity.class, intent(SearchLogisticsActivity.class), LIST);
		SearchLogisticsActivity all = start(SearchLogisticsActivity.class, intent(SearchLogisticsActivity.class));
		assertEquals(List.of(C1, C2), carriers(all, LIST));
		AdapterView<?> rows = all.findViewById(LIST);
		// The second row's picture must be the one the server serves.
		TruckJobsTest.servedPicture(rows.getAdapter().getView(1, null, rows).findViewById(R.id.search_logistics_listview_item_img));
		Ui.unchangedUntilShown((ListView) rows, () -> WaybillJobsTest.pull((ListView) rows));
		Ui.click(all, R.id.search_logistics_top_search);
		TruckJobsTest.enter(open(TruckSearchActivity.class), "快运");
		SearchLogisticsActivity found = open(SearchLogisticsActivity.class);
		assertEquals(List.of(C1), carriers(found, LIST));
		// A destination no carrier serves empties the list, and another destination brings C1
		// back.
		pickDestination(found, "广东省", "深圳市");
		assertEquals(List.of(), carriers(found, LIST));
		pickDestination(found, "湖南省", "长沙市");
		assertEquals(List.of(C1), carriers(found, LIST));
	}

	@Test
	public void detailsShowTheCarrierItsPicturesCertificatesMapAndIntroduction() {
		SearchDetailsActivity d = moreThenBack(start(SearchLogisticsActivity.class, intent(SearchLogisticsActivity.class)), LIST, C1);
		// The list opens details with an empty flag, while carrier "2" passes flag "other" on to
		// its certificate screen.
		assertEquals("", opened.getStringExtra("flag"));
		assertEquals("广东省广州市天河区员村一横路1号", Ui.text(d, R.id.search_logistics_details_text_address));
		assertEquals("拨打手机", Ui.text(d, R.id.search_logistics_details_text_phone));
		assertEquals("浏览数\t121", Ui.text(d, R.id.search_logistic_details_browse_number));
		assertEquals("评价数(2)", Ui.text(d, R.id.search_logistics_details_assesst));
		ViewFlow pictures = d.findViewById(R.id.search_logistics_details_viewflow);
		ImageView first = pictures.getSelectedView().findViewById(R.id.search_details_viewflow_img);
		// The first picture counts as loaded once it is a bitmap 64 pixels wide.
		Ui.until("the first picture", () -> first.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) first.getDrawable()).getBitmap().getWidth() == 64);
		Ui.click(d, R.id.search_logistics_details_layout_prove_img_1);
		NoOpenActivity cert = open(NoOpenActivity.class);
		assertEquals("注册号 ： RZ0001", Ui.text(cert, R.id.no_open_num_txt));
		assertEquals("公司名称：" + C1, Ui.text(cert, R.id.no_open_company_txt));
		assertEquals("经营年限： 8年", Ui.text(cert, R.id.no_open_num_date));
		Ui.click(d, R.id.search_logistics_details_layout_prove_img_2);
		cert = open(NoOpenActivity.class);
		assertEquals("道路运输经营许可证字号 ： 粤交运0001", Ui.text(cert, R.id.no_open_road_permit));
		assertEquals("管辖机构： 广州市道路运输管理局", Ui.text(cert, R.id.no_open_road_mechanism));
		Ui.click(d, R.id.search_logistics_details_text_address);
		assertEquals("公司位置：113.369,23.123", Ui.text(open(MapActivity.class), R.id.map_text));
		Ui.click(d, R.id.search_logistics_details_text_introduction);
		assertTrue(Ui.text(open(DetailsActivity.class), R.id.details_content).contains("欢迎来电咨询"));
		Ui.click(details("2"), R.id.search_logistics_details_layout_prove_img_1);
		assertEquals("other", Ui.started(NoOpenActivity.class).getStringExtra("flag"));
		Semaphore held = Ui.hold();
		// Destroying a details screen while its request is held must throw nothing when the
		// request finishes.
		gone(start(SearchDetailsActivity.class, intent(SearchDetailsActivity.class).putExtra("CarrierID", "1").putExtra("flag", "")));
		held.release();
		Ui.settle();
	}

	@Test
	public void aLikeCountsOnceAndAFavouriteIsListedUntilRemoved() {
		Ui.login("13800000001", "123456");
		SearchDetailsActivity d = details("1");
		assertEquals("5", Ui.text(d, R.id.search_logistic_details_good_text));
		Ui.click(d, R.id.search_logistic_details_good);
		Ui.click(d, R.id.search_logistic_details_collection);
		// Opening the details twice more after the like must still show 6, so a like counts only
		// once, and both controls stay checked.
		d = again();
		Ui.settle();
		d = again();
		assertEquals("6", Ui.text(d, R.id.search_logistic_details_good_text));
		assertTrue(checked(d, R.id.search_logistic_details_good));
		assertTrue(checked(d, R.id.search_logistic_details_collection));
		Ui.click(Ui.start(SaveActivity.class), R.id.my_save_logistic);
		SaveDetailsActivity saved = open(SaveDetailsActivity.class);
		Intent favourites = opened;
		assertEquals(List.of(C1), carriers(saved, R.id.search_truck_my_listview));
		// Keeps the favourites intent so goneWhileLoading and later starts reopen the same list.
		goneWhileLoading(SaveDetailsActivity.class, favourites, R.id.search_truck_my_listview);
		d = moreThenBack(saved, R.id.search_truck_my_listview, C1);
		assertEquals("拨打手机", Ui.text(d, R.id.search_logistics_details_text_phone));
		Ui.click(d, R.id.search_logistic_details_collection);
		// Removing the favourite unchecks it, and returning to the favourites list shows it empty.
		assertFalse(checked(again(), R.id.search_logistic_details_collection));
		back(saved);
		assertEquals(List.of(), carriers(saved, R.id.search_truck_my_listview));
		ListView l = saved.findViewById(R.id.search_truck_my_listview);
		// The adapter count must match the ListView's count, so no row was removed without
		// notifying the list.
		assertEquals("rows the list was not told of", l.getAdapter().getCount(), l.getCount());
		Ui.click(Ui.start(SaveActivity.class), R.id.my_save_logistic);
		assertEquals(List.of(), carriers(open(SaveDetailsActivity.class), R.id.search_truck_my_listview));
	}

	@Test
	public void callingACarrierIsCountedOnItsOwnCompanyEntry() {
		Ui.click(details("1"), R.id.search_logistics_details_text_phone);
		Intent call = TruckJobsTest.call();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// The call goes to the carrier's number. The settle lets the call report finish before the
		// carrier's own account logs in.
		assertEquals("tel:13800000002", call.getDataString());
		Ui.settle();
		Ui.login("13800000002", "123456");
		Ui.click(Ui.start(MyActivity.class), R.id.my_layout_company);
		SearchDetailsActivity own = loaded(open(SearchDetailsActivity.class));
		assertEquals(C1, Ui.text(own, R.id.search_logistics_details_text_name));
		// The carrier's own entry shows the call count in place of its number.
		assertEquals("呼入4次", Ui.text(own, R.id.search_logistics_details_text_phone));
	}

	@Test
	public void aReviewWrittenForACarrierIsListedWhenItsReviewsOpenAgain() {
		Ui.login("13800000001", "123456");
		SearchDetailsActivity d = details("1");
		Ui.click(d, R.id.search_logistics_details_assesst);
		AssesstActivity reviews = open(AssesstActivity.class);
		Intent toReviews = opened;
		// The two existing reviews are listed in server order, and a pull must leave them
		// unchanged.
		assertEquals(List.of("发货及时，价格公道", "货物完好送达"), rows(reviews, R.id.assesst_content_listview, R.id.assesst_listview_item_content));
		ListView l = reviews.findViewById(R.id.assesst_content_listview);
		Ui.unchangedUntilShown(l, () -> WaybillJobsTest.pull(l));
		Ui.click(reviews, R.id.write_assesst_btn);
		WriteAssesstActivity write = open(WriteAssesstActivity.class);
		Ui.click(write, R.id.write_assesst_btn);
		// An empty review is rejected locally before any request.
		assertEquals("写点什么吧", Ui.toast());
		Ui.type(write, R.id.write_assesst_assess_text, "按时送达，服务周到");
		Ui.click(write, R.id.write_assesst_btn);
		Ui.until("sent", write::isFinishing);
		assertEquals("评价成功", Ui.toast());
		// The new review raises the count to 3 and is listed after the existing ones.
		assertEquals("评价数(3)", Ui.text(details("1"), R.id.search_logistics_details_assesst));
		assertEquals(List.of("发货及时，价格公道", "货物完好送达", "按时送达，服务周到"),
				rows(start(AssesstActivity.class, toReviews), R.id.assesst_content_listview, R.id.assesst_listview_item_content));
		// Reopens the reviews with the same intent while checking that destroying the screen
		// mid-request throws nothing.
		goneWhileLoading(AssesstActivity.class, toReviews, R.id.assesst_content_listview);
	}
}
