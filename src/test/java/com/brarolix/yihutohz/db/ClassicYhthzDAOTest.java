/*
 * Exercises the DAO on Robolectric's application context: three names are stored under two tags,
 * the truck tag is read back newest first and counted, then its rows are deleted by id, and the
 * logistic row must stay.
 */
package com.brarolix.yihutohz.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ClassicYhthzDAOTest {

	@Test
	public void historyIsPerTagNewestFirstAndBulkDeleteClearsOneTag() {
		ClassicYhthzDAO dao = ClassicYhthzDAO.getClassicMessageDAO(RuntimeEnvironment.getApplication());

		assertTrue(dao.InsertData("北京", "truck"));
		assertTrue(dao.InsertData("上海", "logistic"));
		assertTrue(dao.InsertData("广州", "truck"));

		ArrayList<HashMap<String, String>> truck = dao.SelAllData("truck");
		assertEquals(2, truck.size());
		// 广州 was inserted after 北京, so newest-first puts it at index 0.
		assertEquals("广州", truck.get(0).get("name"));
		assertEquals("北京", truck.get(1).get("name"));
		assertEquals(2, dao.SelCount("truck"));

		// SelID collects the truck rows' ids; BulkDelData removes exactly those.
		assertTrue(dao.BulkDelData(dao.SelID("truck")));
		assertEquals(0, dao.SelCount("truck"));
		assertEquals(0, dao.SelAllData("truck").size());
		// The logistic row is untouched by the truck deletion.
		assertEquals(1, dao.SelCount("logistic"));
	}
}
