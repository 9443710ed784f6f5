package com.brarolix.yihutohz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.brarolix.yihutohz.bean.AboutCarDataBean;
import com.brarolix.yihutohz.bean.RegistBean;
import com.brarolix.yihutohz.bean.ValueBean;
import com.brarolix.yihutohz.utils.Conf;
import com.telnevan.R;

/** TK1–TK8 and PK1: the truck search, its pickers, history, fleet and details. */
@RunWith(RobolectricTestRunner.class)
public class TruckJobsTest {

	static final int CELL = R.id.province_city_gridview_text;

	/** Nothing chosen yet, and the device stands in Tianhe, Guangzhou. */
	@Before
	public void nothingChosen() throws Exception {
		for (Class<?> c : new Class<?>[] { ValueBean.class, AboutCarDataBean.class, RegistBean.class })
			for (Field f : c.getDeclaredFields())
				if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers()) && f.getType() != boolean.class) {
					f.setAccessible(true);
					f.set(null, f.getType() == int.class ? (Object) (-1) : c == ValueBean.class ? null : "");
				}
		ValueBean.SearchText = "";
		Conf.AREA_NUM = "";
		Conf.Latitude = 23.1246;
		Conf.Longitude = 113.3612;
	}

	/** The texts of the view id in each row of a list or grid (header rows have none). */
	static List<String> texts(AdapterView<?> list, int id) {
		List<String> l = new ArrayList<String>();
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			TextView t = (TextView) row.findViewById(id);
			if (t != null)
				l.add(t.getText().toString());
		}
		return l;
	}

	/** Taps the row whose view id holds text. */
	static void tap(AdapterView<?> list, int id, String text) {
		int i = texts(list, id).indexOf(text);
		assertTrue(text + " in " + texts(list, id), i >= 0);
		int pos = i + (list instanceof android.widget.ListView ? ((android.widget.ListView) list).getHeaderViewsCount() : 0);
		list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
		Ui.until("tap " + text, () -> true);
	}

	static AdapterView<?> grid(Activity a, int id) {
		AdapterView<?> g = (AdapterView<?>) a.findViewById(id);
		Ui.until("rows of " + a.getResources().getResourceEntryName(id), () -> g.getAdapter() != null && g.getAdapter().getCount() > 0);
		return g;
	}

	/** The plates of the trucks a result list shows, once it has loaded. */
	static List<String> plates(Activity a, int list) {
		AdapterView<?> g = grid(a, list);
		List<String> l = new ArrayList<String>();
		for (String t : texts(g, R.id.search_truck_my_listview_item_title))
			l.add(t.split("\t")[0]);
		return l;
	}

	@Test
	public void truckEntryOfTheCarrierPickerOpensTheFormWhoseQueryListsTrucksFromTheLocatedOrigin() {
		LogisticsCityActivity pick = Ui.start(LogisticsCityActivity.class,
				new Intent(org.robolectric.RuntimeEnvironment.getApplication(), LogisticsCityActivity.class).putExtra("flag", "index"));
		tap(grid(pick, R.id.other_service_gridview), CELL, "找货车");
		SearchTruckActivity form = Ui.next(SearchTruckActivity.class);
		Ui.until("located", () -> !"".equals(Ui.text(form, R.id.find_truck_text_starting)));
		assertEquals("广东省-广州市-天河区", Ui.text(form, R.id.find_truck_text_starting));
		Ui.click(form, R.id.find_truck_text_query);
		SearchTruckDetailsActivity found = Ui.next(SearchTruckDetailsActivity.class);
		assertEquals(List.of("粤A·D1234"), plates(found, R.id.search_truck_details_listview));
	}
}
