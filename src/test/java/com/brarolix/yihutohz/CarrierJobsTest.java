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

import java.util.List;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.telnevan.R;

/** CA1–CA11 and the own company entry: the carrier search, a carrier's details, likes, favourites, calls and reviews. */
@RunWith(RobolectricTestRunner.class)
public class CarrierJobsTest {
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
		Ui.until("carrier", () -> !"".equals(Ui.text(d, R.id.search_logistics_details_text_name)));
		return d;
	}

	static SearchDetailsActivity details(String carrierId) {
		return loaded(start(SearchDetailsActivity.class, intent(SearchDetailsActivity.class).putExtra("CarrierID", carrierId).putExtra("flag", "")));
	}

	static SearchDetailsActivity again() {
		return loaded(start(SearchDetailsActivity.class, opened));
	}

	/** Taps the carrier with this name in a list and brings up its details. */
	static SearchDetailsActivity openCarrier(Activity a, int list, String name) {
		tap(a.findViewById(list), R.id.search_logistics_listview_item_title, name);
		return loaded(open(SearchDetailsActivity.class));
	}

	@Test
	public void destinationOrServicePickedOnTheHomeGridFindsCarriersInTheChosenOrder() {
		LogisticsCityActivity pick = start(LogisticsCityActivity.class, intent(LogisticsCityActivity.class).putExtra("flag", "index"));
		grid(pick, R.id.other_service_gridview);
		tap(grid(pick, R.id.province_city_gridview), CELL, "湖南省");
		SearchLogisticsActivity found = open(SearchLogisticsActivity.class);
		assertEquals(List.of(C1), carriers(found, LIST));
		Ui.click(found, R.id.search_logistics_top_back);
		pick = start(LogisticsCityActivity.class, intent(LogisticsCityActivity.class).putExtra("flag", "index"));
		tap(grid(pick, R.id.other_service_gridview), CELL, "整车运输");
		found = open(SearchLogisticsActivity.class);
		assertEquals(List.of(C1, C2), carriers(found, LIST));
		assertEquals("当前选择的服务类型:\t整车运输", Ui.text(found, R.id.logistic_check_address));
		Ui.click(found, R.id.search_logistics_text_comprehensive);
		OtherActivity sort = open(OtherActivity.class);
		tap(grid(sort, R.id.other_gridview), CELL, "最新发布");
		returnTo(found, sort);
		assertEquals(List.of(C2, C1), carriers(found, LIST));
	}

	@Test
	public void textAndTheDestinationPickedOnTheListNarrowTheCarriers() {
		SearchLogisticsActivity all = start(SearchLogisticsActivity.class, intent(SearchLogisticsActivity.class));
		assertEquals(List.of(C1, C2), carriers(all, LIST));
		Ui.click(all, R.id.search_logistics_top_search);
		TruckJobsTest.enter(open(TruckSearchActivity.class), "快运");
		SearchLogisticsActivity found = open(SearchLogisticsActivity.class);
		assertEquals(List.of(C1), carriers(found, LIST));
		pickDestination(found, "广东省", "深圳市");
		assertEquals(List.of(), carriers(found, LIST));
		pickDestination(found, "湖南省", "长沙市");
		assertEquals(List.of(C1), carriers(found, LIST));
	}
}
