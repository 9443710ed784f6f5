/*
 * Drives the truck-search screens as a user would and checks the plates and texts they show. Each
 * test starts a screen, taps cells in picker screens and hands each picker's result back to the
 * screen that opened it. Screens brought up through start are kept in screens with their
 * controllers, so returnTo can pause and resume the caller around a result and leaveWhileLoading
 * can destroy a screen. opened holds the last intent given to start; it serves as the request
 * intent of a result and lets again reopen a details screen. Ui.until and Ui.settle run the main
 * looper while the app's background requests are answered.
 */
package com.brarolix.yihutohz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Semaphore;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.brarolix.yihutohz.bean.AboutCarDataBean;
import com.brarolix.yihutohz.bean.RegistBean;
import com.brarolix.yihutohz.bean.ValueBean;
import com.brarolix.yihutohz.utils.Conf;
import com.telnevan.R;

/** TK1–TK8 and PK1: the truck search, its pickers, history, fleet and details. */
@RunWith(RobolectricTestRunner.class)
public class TruckJobsTest {

	/**
	 * Text view id that each cell of the place, option and circle grids carries; tap and texts
	 * find cells by it.
	 */
	static final int CELL = R.id.province_city_gridview_text;

	/** Nothing chosen yet, and the device stands in Tianhe, Guangzhou. */
	@Before
	public void nothingChosen() throws Exception {
		// Static bean and Conf fields outlive a single screen, so each test starts from the values
		// reset puts there.
		reset();
	}

	static void reset() throws Exception {
		// Clears, by reflection, every static non-final field that is not a boolean in these three
		// classes: int fields become -1, ValueBean's other fields null, and the other two classes'
		// fields the empty string.
		for (Class<?> c : new Class<?>[] { ValueBean.class, AboutCarDataBean.class, RegistBean.class })
			for (Field f : c.getDeclaredFields())
				if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers()) && f.getType() != boolean.class) {
					// The fields may be private, so access has to be opened before Field.set.
					f.setAccessible(true);
					// The cast gives the conditional the type Object, so an Integer -1, a string
					// or null can be passed to Field.set alike.
					f.set(null, f.getType() == int.class ? (Object) (-1) : c == ValueBean.class ? null : "");
				}
		// The loop above left this ValueBean field null; it is set back to the empty string.
		ValueBean.SearchText = "";
		// AREA_NUM is not in the three bean classes, so the loop does not reach it.
		Conf.AREA_NUM = "";
		// Drops the controllers kept by earlier tests, so returnTo and leaveWhileLoading only find
		// screens of this test.
		screens.clear();
		// From these coordinates a located form shows 广东省-广州市-天河区, and its unfiltered query
		// returns TIANHE.
		Conf.Latitude = 23.1246;
		Conf.Longitude = 113.3612;
	}

	/** The texts of the view id in each row of a list or grid (header rows have none). */
	static List<String> texts(AdapterView<?> list, int id) {
		List<String> l = new ArrayList<String>();
		// Each row is built fresh from the adapter with no recycled view, so rows off screen are
		// read too. A missing adapter gives an empty list.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			TextView t = (TextView) row.findViewById(id);
			// Rows without the id, such as a header or a load-more row, are skipped, so an index
			// in the result can differ from the adapter position.
			if (t != null)
				l.add(t.getText().toString());
		}
		return l;
	}

	/** Taps the row whose view id holds text. */
	static void tap(AdapterView<?> list, int id, String text) {
		// The index counts only rows that carry the id. The assertion's message lists the texts
		// that were found.
		int i = texts(list, id).indexOf(text);
		assertTrue(text + " in " + texts(list, id), i >= 0);
		// For a ListView the header count is added to turn the text index back into an adapter
		// position; for example, with one header and the text at index 2, the position is 3.
		int pos = i + (list instanceof android.widget.ListView ? ((android.widget.ListView) list).getHeaderViewsCount() : 0);
		// The item id passed is the position itself.
		list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
		// The condition always holds, so this runs one pass of the main looper, letting the work
		// the click posted run.
		Ui.until("tap " + text, () -> true);
	}

	static AdapterView<?> grid(Activity a, int id) {
		AdapterView<?> g = (AdapterView<?>) a.findViewById(id);
		// Picker grids fill from a server reply, so this waits for at least one row. The resource
		// entry name makes the timeout message readable.
		Ui.until("rows of " + a.getResources().getResourceEntryName(id), () -> g.getAdapter() != null && g.getAdapter().getCount() > 0);
		return g;
	}

	/** The plates of the trucks a result list shows. */
	static List<String> plates(Activity a, int list) {
		List<String> l = new ArrayList<String>();
		for (String t : rows(a, list, R.id.search_truck_my_listview_item_title))
			l.add(t.split("\t")[0]);
		return l;
	}

	/**
	 * Set by every start call and set directly by tests that open a truck by CarID; returnTo and
	 * again read it.
	 */
	static Intent opened;
	/**
	 * Keyed by identity, so each activity instance maps to its own controller. Screens brought up
	 * through Ui.start are not in it.
	 */
	static final Map<Activity, ActivityController<?>> screens = new IdentityHashMap<>();

	/** A screen brought up by the system with this intent (kept to resume it after a picker). */
	static <T extends Activity> T start(Class<T> cls, Intent intent) {
		opened = intent;
		// setup creates, starts and resumes the screen.
		ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
		screens.put(c.get(), c);
		// One looper pass, so work posted while the screen came up runs.
		Ui.until("started", () -> true);
		return c.get();
	}

	/** The screen the app started last, brought up with the intent it was started with. */
	static <T extends Activity> T open(Class<T> cls) {
		// Ui.started asserts that the last started intent names cls and takes it off the queue, so
		// each started screen can be opened only once.
		return start(cls, Ui.started(cls));
	}

	/** Hands the closed picker's result to the screen that opened it, which then resumes. */
	static void returnTo(Activity caller, Activity picker) {
		// The picker must call finish before its result can be handed back.
		Ui.until("the picker closes", picker::isFinishing);
		// Only screens brought up through start have a controller here. A form from Ui.start gets
		// its result without the pause and resume around it.
		ActivityController<?> c = screens.get(caller);
		if (c != null)
			c.pause();
		// receiveResult takes the intent that was started for the result; after open, opened is
		// the picker's own intent.
		shadowOf(caller).receiveResult(opened, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		if (c != null)
			c.resume();
		Ui.until("result", () -> true);
	}

	/** The texts of a list's rows once the requests (and those their replies start) are answered; none when hidden. */
	static List<String> rows(Activity a, int list, int id) {
		// settle queues a marker behind the requests already started. Requests that a reply starts
		// are queued after that marker, so a second settle waits for those as well.
		Ui.settle();
		Ui.settle();
		AdapterView<?> g = (AdapterView<?>) a.findViewById(list);
		// A hidden list counts as empty, so a query that finds no trucks compares equal to
		// List.of().
		return g.getVisibility() == View.VISIBLE ? texts(g, id) : List.of();
	}

	/** Waits until the view shows the picture the server serves under /UpFiles1/App/ (64 x 48), not a fallback drawable. */
	static void servedPicture(View v) {
		// A height of 48 tells the served 64 x 48 picture apart from a fallback drawable.
		Ui.until("the served picture", () -> InsuranceJobsTest.shown((ImageView) v) != null && InsuranceJobsTest.shown((ImageView) v).getHeight() == 48);
	}

	/** Picks province, city and district in ProvinceCityActivity and confirms. */
	static void pickPlace(Activity caller, int label, String... names) {
		// The names are tapped in order, province first. Passing fewer names confirms at that
		// level; for example, "广东省" alone confirms a province only.
		Ui.click(caller, label);
		ProvinceCityActivity p = open(ProvinceCityActivity.class);
		for (String n : names)
			tap(grid(p, R.id.province_city_gridview), CELL, n);
		Ui.click(p, R.id.province_city_btn_sure);
		returnTo(caller, p);
	}

	@Test
	public void truckEntryOfTheCarrierPickerOpensTheFormWhoseQueryListsTrucksFromTheLocatedOrigin() {
		LogisticsCityActivity pick = start(LogisticsCityActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), LogisticsCityActivity.class).putExtra("flag", "index"));
		tap(grid(pick, R.id.other_service_gridview), CELL, "找货车");
		SearchTruckActivity form = located(Ui.next(SearchTruckActivity.class));
		assertEquals("广东省-广州市-天河区", Ui.text(form, R.id.find_truck_text_starting));
		assertEquals(TIANHE, query(form));
	}

	/**
	 * The plates the unfiltered query returns from the located origin, in list order.
	 */
	static final List<String> TIANHE = List.of("粤A·D1234", "粤A·J1001", "粤A·J1002", "粤A·J1003", "粤A·J1004", "粤A·J1005", "粤A·J1008");

	static SearchTruckActivity located(SearchTruckActivity form) {
		// The origin text stays empty until the location lookup fills it; queries before that
		// would have no origin.
		Ui.until("located", () -> !"".equals(Ui.text(form, R.id.find_truck_text_starting)));
		return form;
	}

	/** The plates the form's query finds. */
	List<String> query(SearchTruckActivity form) {
		Ui.click(form, R.id.find_truck_text_query);
		// The form's query must start SearchTruckDetailsActivity; open brings it up with the
		// intent that was started.
		return plates(open(SearchTruckDetailsActivity.class), R.id.search_truck_details_listview);
	}

	/** Picks a cell in an OtherActivity grid opened by the caller's control. */
	static void pickOther(Activity caller, int control, int grid, String name) {
		Ui.click(caller, control);
		OtherActivity o = open(OtherActivity.class);
		tap(grid(o, grid), CELL, name);
		// Some pickers finish on the tap itself, so the confirm button is tapped only while the
		// picker is still open.
		if (!o.isFinishing())
			Ui.click(o, R.id.other_btn_sure);
		returnTo(caller, o);
	}

	@Test
	public void typeLengthLoadAndDistanceChosenOnTheFormAreTheFiltersSent() {
		SearchTruckActivity form = located(Ui.start(SearchTruckActivity.class));
		pickOther(form, R.id.find_truck_text_models, R.id.other_gridview, "厢式车");
		pickOther(form, R.id.find_truck_text_distance, R.id.other_gridview1, "1公里");
		assertEquals("1公里", Ui.text(form, R.id.find_truck_text_distance));
		assertEquals(List.of("粤A·D1234", "粤A·J1002"), query(form));
		pickOther(form, R.id.find_truck_text_length, R.id.other_gridview, "6.8米");
		pickOther(form, R.id.find_truck_text_tonnage, R.id.other_gridview, "5-10吨");
		assertEquals("6.8米", Ui.text(form, R.id.find_truck_text_length));
		assertEquals(List.of("粤A·D1234"), query(form));
	}

	@Test
	public void placesAndCirclesPickedOnTheFormNarrowTheSearch() {
		SearchTruckActivity form = located(Ui.start(SearchTruckActivity.class));
		pickPlace(form, R.id.find_truck_text_destination, "广东省", "广州市", "天河区");
		pickPlace(form, R.id.find_truck_text_starting, "湖南省", "长沙市", "芙蓉区");
		// Once a district is picked, the form shows province and city run together, without the
		// district.
		assertEquals("湖南省长沙市", Ui.text(form, R.id.find_truck_text_starting));
		assertEquals("广东省广州市", Ui.text(form, R.id.find_truck_text_destination));
		Ui.click(form, R.id.find_truck_text_starting_circle);
		// The circle picker for the origin lists the circles of the district picked on that side.
		CircleActivity circles = open(CircleActivity.class);
		tap(grid(circles, R.id.other_gridview), CELL, "五一广场商圈");
		returnTo(form, circles);
		assertEquals("五一广场商圈", Ui.text(form, R.id.find_truck_text_starting_circle));
		// The query sends origin, destination and the origin's circle together; only one truck
		// matches all three.
		Ui.click(form, R.id.find_truck_text_query);
		assertEquals(List.of("湘A·G1357"), plates(open(SearchTruckDetailsActivity.class), R.id.search_truck_details_listview));
	}

	@Test
	public void aDistrictPickedAfterACircleDropsThatCircle() {
		SearchTruckActivity form = located(Ui.start(SearchTruckActivity.class));
		Ui.click(form, R.id.find_truck_text_destination);
		ProvinceCityActivity p = open(ProvinceCityActivity.class);
		for (String n : new String[] { "湖南省", "长沙市", "芙蓉区" })
			tap(grid(p, R.id.province_city_gridview), CELL, n);
		// ProvinceCityActivity shows its circles in a second grid, other_gridview.
		tap(grid(p, R.id.other_gridview), CELL, "五一广场商圈");
		tap(grid(p, R.id.province_city_gridview), CELL, "岳麓区");
		Ui.click(p, R.id.province_city_btn_sure);
		returnTo(form, p);
		assertEquals(List.of("粤A·D1234", "粤A·J1003"), query(form));
	}

	@Test
	public void aNewProvinceShowsNoCityOfTheOldOneAsChosen() {
		SearchTruckActivity form = located(Ui.start(SearchTruckActivity.class));
		pickPlace(form, R.id.find_truck_text_starting, "湖南省", "长沙市");
		Ui.click(form, R.id.find_truck_text_starting);
		ProvinceCityActivity p = open(ProvinceCityActivity.class);
		tap(grid(p, R.id.province_city_gridview), CELL, "广东省");
		AdapterView<?> cities = grid(p, R.id.province_city_gridview);
		Ui.settle();
		// Every city cell must have the unchosen background resource, R.drawable.business; none
		// may carry over the chosen look of 长沙市 from the old province.
		for (int i = 0; i < cities.getAdapter().getCount(); i++)
			assertEquals(R.drawable.business, shadowOf(cities.getAdapter().getView(i, null, cities).findViewById(CELL).getBackground()).getCreatedFromResId());
	}

	@Test
	public void eachSideKeepsItsOwnDistrictsAndCircles() {
		SearchTruckActivity form = located(Ui.start(SearchTruckActivity.class));
		pickPlace(form, R.id.find_truck_text_destination, "湖南省", "长沙市", "岳麓区");
		pickPlace(form, R.id.find_truck_text_starting, "广东省", "广州市");
		Ui.click(form, R.id.find_truck_text_starting_circle);
		assertEquals("无法加载当前商圈，请继续", Ui.toast());
		Ui.click(form, R.id.find_truck_text_destination);
		AdapterView<?> districts = grid(open(ProvinceCityActivity.class), R.id.province_city_gridview);
		Ui.settle();
		// These two districts make up the whole grid, so the picker reopened at the destination's
		// city level.
		assertEquals(List.of("芙蓉区", "岳麓区"), texts(districts, CELL));
	}

	@Test
	public void resultsPageOnAndRefineFiltersReloadThem() {
		SearchTruckActivity form = located(Ui.start(SearchTruckActivity.class));
		pickPlace(form, R.id.find_truck_text_starting, "广东省");
		Ui.click(form, R.id.find_truck_text_query);
		SearchTruckDetailsActivity found = Ui.next(SearchTruckDetailsActivity.class);
		int list = R.id.search_truck_details_listview;
		// A first page holds 10 trucks.
		assertEquals(10, plates(found, list).size());
		AdapterView<?> rows = found.findViewById(list);
		// Adapter position 0 is a row without a title, so position 1 is the first truck.
		servedPicture(rows.getAdapter().getView(1, null, rows).findViewById(R.id.search_truck_car_img));
		// The last adapter position is the load-more row. Its tap runs under unchangedUntilShown,
		// which checks that the rows change only when the reply is shown.
		Ui.unchangedUntilShown((ListView) rows, () -> rows.getAdapter().getView(rows.getAdapter().getCount() - 1, null, rows).performClick());
		// The second page adds one truck, for 11 in all.
		Ui.until("page 2", () -> plates(found, list).size() == 11);
		pickOther(found, R.id.search_truck_details_models_text, R.id.other_gridview, "厢式车");
		assertEquals(List.of("粤A·D1234", "粤B·F2468", "粤A·J1002", "粤A·J1005", "粤B·J1007"), plates(found, list));
		pickOther(found, R.id.search_truck_details_load_text, R.id.other_gridview, "5-10吨");
		assertEquals(List.of("粤A·D1234", "粤B·J1007"), plates(found, list));
		// The more control opens the length grid; 13米 leaves no truck, so the list is hidden and
		// reads as empty.
		pickOther(found, R.id.search_truck_details_more_view, R.id.other_gridview, "13米");
		assertEquals(List.of(), plates(found, list));
		pickOther(found, R.id.search_truck_details_more_view, R.id.other_gridview, "6.8米");
		assertEquals(List.of("粤A·D1234", "粤B·J1007"), plates(found, list));
		// The form comes from Ui.start and is not in screens, so returnTo hands it the result
		// without pausing it.
		pickPlace(form, R.id.find_truck_text_destination, "湖南省", "长沙市");
		assertEquals(List.of("粤A·D1234"), query(form));
	}

	/** Types text into the search box and presses Enter. */
	static void enter(TruckSearchActivity a, String text) {
		Ui.type(a, R.id.truck_search_edit, text);
		// Search runs on the Enter key's key-up event.
		a.findViewById(R.id.truck_search_edit).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		Ui.until("recorded", () -> true);
	}

	static TruckSearchActivity search(String tag) {
		// The tag chooses which kind of history the screen shows and adds to.
		return start(TruckSearchActivity.class, new Intent(RuntimeEnvironment.getApplication(), TruckSearchActivity.class).putExtra("tag", tag));
	}

	@Test
	public void textSearchFindsMatchingTrucksAndIsKeptInTheHistory() {
		Ui.click(located(Ui.start(SearchTruckActivity.class)), R.id.find_truck_text_query);
		Ui.click(Ui.next(SearchTruckDetailsActivity.class), R.id.search_truck_top_search);
		TruckSearchActivity s = open(TruckSearchActivity.class);
		// With no history yet, the history layout is gone.
		assertEquals(View.GONE, s.findViewById(R.id.truck_search_layout).getVisibility());
		enter(s, "湘A");
		TruckSearchResultActivity r = open(TruckSearchResultActivity.class);
		assertEquals(List.of("湘A·G1357"), plates(r, R.id.search_truck_details_listview));
		ListView results = r.findViewById(R.id.search_truck_details_listview);
		// Pull to refresh on the results runs under unchangedUntilShown, so the refresh's reply
		// must not change the rows behind the list's back.
		Ui.unchangedUntilShown(results, () -> WaybillJobsTest.pull(results));
		s = search("truck");
		assertEquals(List.of("湘A"), texts(grid(s, R.id.truck_search_listview), R.id.truck_search_listview_item_text));
		tap(grid(s, R.id.truck_search_listview), R.id.truck_search_listview_item_text, "湘A");
		assertEquals("湘A", open(TruckSearchResultActivity.class).getIntent().getStringExtra("name"));
	}

	@Test
	public void historyKeepsTheTenNewestOfEachKindAndClearsOneKind() {
		// An entry of the other kind, which clearing the truck history must leave alone.
		enter(search("logistic"), "示例");
		TruckSearchActivity s = search("truck");
		for (int i = 1; i <= 11; i++)
			enter(s, "车" + i);
		s = search("truck");
		List<String> h = texts(grid(s, R.id.truck_search_listview), R.id.truck_search_listview_item_text);
		assertEquals(List.of("车11", "车10", "车9", "车8", "车7", "车6", "车5", "车4", "车3", "车2"), h);
		Ui.click(s, R.id.truck_search_del);
		assertEquals(View.GONE, s.findViewById(R.id.truck_search_layout).getVisibility());
		// A freshly opened truck search still hides the layout, so the clear outlasts the screen.
		assertEquals(View.GONE, search("truck").findViewById(R.id.truck_search_layout).getVisibility());
		assertEquals(List.of("示例"), texts(grid(search("logistic"), R.id.truck_search_listview), R.id.truck_search_listview_item_text));
	}

	/** Taps the truck with this plate in a result list and brings up its details once loaded. */
	TruckDetailsActivity openTruck(Activity a, int list, String plate) {
		AdapterView<?> g = (AdapterView<?>) a.findViewById(list);
		// Adds 1 for the untitled row at position 0; for example, a plate at index 0 is tapped at
		// adapter position 1.
		int pos = plates(a, list).indexOf(plate) + 1;
		g.performItemClick(g.getAdapter().getView(pos, null, g), pos, pos);
		// The details screen loads the truck after it comes up; loaded waits for its title.
		return loaded(open(TruckDetailsActivity.class));
	}

	static TruckDetailsActivity loaded(TruckDetailsActivity d) {
		Ui.until("details", () -> !"".equals(Ui.text(d, R.id.truck_my_listview_item_title)));
		return d;
	}

	/** The details of a truck opened again (the same intent). */
	TruckDetailsActivity again() {
		// Each call brings up a new details screen with the same intent, so what it shows comes
		// from the server, not from an earlier screen.
		return loaded(start(TruckDetailsActivity.class, opened));
	}

	static boolean checked(Activity a, int box) {
		return ((CompoundButton) a.findViewById(box)).isChecked();
	}

	@Test
	public void detailsShowTheTruckItsDriverAndItsComments() {
		SearchTruckActivity form = located(Ui.start(SearchTruckActivity.class));
		Ui.click(form, R.id.find_truck_text_query);
		TruckDetailsActivity d = openTruck(open(SearchTruckDetailsActivity.class), R.id.search_truck_details_listview, "粤A·D1234");
		assertEquals("粤A·D1234", Ui.text(d, R.id.truck_my_listview_item_title));
		assertEquals("广东省广州市天河区员村物流园", Ui.text(d, R.id.truck_my_listview_item_area));
		assertEquals("王师傅", Ui.text(d, R.id.truck_details_name_call));
		assertEquals("6.8米", Ui.text(d, R.id.truck_my_listview_item_car_length));
		assertEquals("8吨", Ui.text(d, R.id.truck_my_listview_item_car_load));
		assertEquals("浏览数\t87", Ui.text(d, R.id.search_truck_details_browse_number));
		servedPicture(d.findViewById(R.id.search_truck_car_details_img));
		assertEquals(List.of("准时到达，装卸仔细", "服务不错"),
				texts((AdapterView<?>) d.findViewById(R.id.truck_details_listview), R.id.truck_details_assess_content));
	}

	@Test
	public void aSavedTruckIsInTheFleetAndTheSavedTrucksUntilUnsaved() {
		Ui.login("13800000001", "123456");
		// Opens truck 3 by CarID without going through a list.
		opened = new Intent(RuntimeEnvironment.getApplication(), TruckDetailsActivity.class).putExtra("CarID", "3");
		Ui.click(again(), R.id.truck_details_save);
		assertTrue(checked(again(), R.id.search_truck_details_collection));
		SearchTruckActivity form = located(Ui.start(SearchTruckActivity.class));
		Ui.click(form, R.id.search_truck_my);
		assertEquals(List.of("粤B·F2468"), plates(form, R.id.search_truck_my_listview));
		Ui.click(form, R.id.search_truck_find);
		// Switching back to the fleet tab reloads it, so the reload runs under
		// unchangedUntilShown.
		Ui.unchangedUntilShown(form.findViewById(R.id.search_truck_my_listview), () -> Ui.click(form, R.id.search_truck_my));
		assertEquals(List.of("粤B·F2468"), plates(form, R.id.search_truck_my_listview));
		Ui.click(Ui.start(SaveActivity.class), R.id.my_save_truck);
		SaveDetailsActivity saved = open(SaveDetailsActivity.class);
		ListView fleet = (ListView) grid(saved, R.id.search_truck_my_listview);
		// The saved-trucks list is refreshed by a pull before the truck is opened from it.
		Ui.unchangedUntilShown(fleet, () -> WaybillJobsTest.pull(fleet));
		TruckDetailsActivity d = openTruck(saved, R.id.search_truck_my_listview, "粤B·F2468");
		Ui.click(d, R.id.search_truck_details_collection);
		assertFalse(checked(again(), R.id.search_truck_details_collection));
		Ui.click(form, R.id.search_truck_find);
		Ui.click(form, R.id.search_truck_my);
		// Reads the rows directly, without rows' settling or its hidden-list check.
		assertEquals(List.of(), texts((AdapterView<?>) form.findViewById(R.id.search_truck_my_listview), R.id.search_truck_my_listview_item_title));
	}

	@Test
	public void aLikeCountsOncePerMemberAndNeedsALogin() {
		// Likes need a login, and a member's like counts once.
		opened = new Intent(RuntimeEnvironment.getApplication(), TruckDetailsActivity.class).putExtra("CarID", "1");
		TruckDetailsActivity d = again();
		Ui.click(d, R.id.search_truck_details_good);
		// Without a login, the like tap must start the login screen; the intent is only asserted.
		Ui.started(MainActivity.class);
		assertFalse(checked(d, R.id.search_truck_details_good));
		Ui.login("13800000001", "123456");
		d = again();
		assertEquals("12", Ui.text(d, R.id.search_truck_details_good_text));
		Ui.click(d, R.id.search_truck_details_good);
		TruckDetailsActivity liked = d;
		Ui.until("liked", () -> "13".equals(Ui.text(liked, R.id.search_truck_details_good_text)));
		Ui.click(d, R.id.search_truck_details_good);
		assertTrue(checked(d, R.id.search_truck_details_good));
		again();
		// Two new screens in a row; the second still shows the like as checked and the count at
		// 13.
		d = again();
		assertTrue(checked(d, R.id.search_truck_details_good));
		assertEquals("13", Ui.text(d, R.id.search_truck_details_good_text));
	}

	/** Pulls to refresh, taps load more while page 1 loads and goes back; the system destroys the screen, then the replies come. */
	static void leaveWhileLoading(Activity a, int back, int list) {
		AdapterView<?> rows = grid(a, list);
		Ui.settle();
		// The semaphore blocks the serial executor, so the refresh and load-more requests started
		// below wait behind it.
		Semaphore held = Ui.hold();
		WaybillJobsTest.pull((ListView) rows);
		rows.getAdapter().getView(rows.getAdapter().getCount() - 1, null, rows).performClick();
		a.findViewById(back).performClick();
		// The screen must be in screens, so it must have been brought up through start or open; a
		// Ui.start screen would give null here.
		screens.get(a).pause().stop().destroy();
		// Released only after destroy, so the replies reach a destroyed screen.
		held.release();
		Ui.settle();
	}

	@Test
	public void leavingATruckListWhileItLoadsCrashesNothing() {
		Ui.login("13800000001", "123456");
		// Saves truck 3, so the fleet tab has a row to load.
		opened = new Intent(RuntimeEnvironment.getApplication(), TruckDetailsActivity.class).putExtra("CarID", "3");
		Ui.click(again(), R.id.truck_details_save);
		// Started through start rather than Ui.start, because leaveWhileLoading needs the form's
		// controller in screens.
		SearchTruckActivity form = located(start(SearchTruckActivity.class, new Intent(RuntimeEnvironment.getApplication(), SearchTruckActivity.class)));
		Ui.click(form, R.id.find_truck_text_query);
		leaveWhileLoading(open(SearchTruckDetailsActivity.class), R.id.search_truck_details_top_back, R.id.search_truck_details_listview);
		leaveWhileLoading(start(TruckSearchResultActivity.class, new Intent(RuntimeEnvironment.getApplication(), TruckSearchResultActivity.class)
				.putExtra("name", "粤")), R.id.search_truck_details_top_back, R.id.search_truck_details_listview);
		Ui.click(form, R.id.search_truck_my);
		leaveWhileLoading(form, R.id.search_truck_top_back, R.id.search_truck_my_listview);
	}

	/** Confirms the phone dialog; the call the app then starts. */
	static Intent call() {
		// In the phone dialog, negativeButton confirms.
		Ui.dialogClick(R.id.negativeButton);
		// The call intent is the next activity the app started after the confirm.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void callingADriverFromTheDetailsOrTheListStartsTheCall() {
		opened = new Intent(RuntimeEnvironment.getApplication(), TruckDetailsActivity.class).putExtra("CarID", "1");
		Ui.click(again(), R.id.truck_details_btn_call);
		Intent call = call();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13900000501", call.getDataString());
		SearchTruckActivity form = located(Ui.start(SearchTruckActivity.class));
		Ui.click(form, R.id.find_truck_text_query);
		SearchTruckDetailsActivity found = open(SearchTruckDetailsActivity.class);
		AdapterView<?> list = grid(found, R.id.search_truck_details_listview);
		// Called for its settling, so the rows are loaded before one is read.
		plates(found, R.id.search_truck_details_listview);
		// Position 2 is the second truck, after the untitled row at 0.
		list.getAdapter().getView(2, null, list).findViewById(R.id.search_truck_my_listview_item_tel_img).performClick();
		assertEquals("tel:13900000506", call().getDataString());
	}
}
