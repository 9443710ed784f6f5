/*
 * Most tests start the app from the launcher intent and check where the start routes, driven by
 * the stored "isfirst" flag, the last known GPS fix and the server's version code in Store. Static
 * Conf fields are reset before each test so no earlier value settles a routing check. The guide's
 * last page and the tab buttons are driven directly instead of through a launch.
 */
package com.brarolix.yihutohz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cargoserver.Store;

import com.brarolix.yihutohz.bean.AboutCarDataBean;
import com.brarolix.yihutohz.utils.Conf;
import com.brarolix.yihutohz.utils.SPfSaveData;
import com.brarolix.yihutohz.view.viewflow.ViewFlow;
import com.telnevan.R;

/** ST1–ST4: the launcher, the guide, the update check and the tabs. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {
	/**
	 * Shared by location setup, launching and the SharedPreferences reads and writes.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void notLocatedYet() {
		// Puts location, the open flag and the city position back into a not-yet-located state;
		// these are static fields that would otherwise keep a previous test's values.
		Conf.Location = "0";
		Conf.IsOpen = "";
		AboutCarDataBean.City_Position1 = -1;
	}

	private void locateAt(double lat, double lng) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lng);
		// The shadow LocationManager hands this fix to the app as GPS's last known location.
		shadowOf(app.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
	}

	/** Starts the app from the manifest's launcher intent and waits until it has routed on. */
	private StartActivity launch() {
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		StartActivity s = Ui.start(StartActivity.class, launch);
		// Either condition ends the wait: the update test needs control while the offer dialog is
		// showing.
		Ui.until("the start routes on", () -> s.isFinishing() || ShadowDialog.getLatestDialog() != null);
		return s;
	}

	@Test
	public void firstRunOpensTheGuide() {
		launch();
		// No "isfirst" is stored, so the start goes to the guide.
		Ui.started(CutscenesActivity.class);
	}

	@Test
	public void laterRunInAnOpenCityReachesTheTabs() {
		SPfSaveData.getspf(app).WriteData("isfirst", "1");
		locateAt(23.13, 113.27);
		launch();
		Ui.started(TabHostActivity.class);
		// "1" marks a successful fix, against the "0" set before each test.
		assertEquals("1", Conf.Location);
		assertEquals("440100", Conf.Check_City);
		assertEquals("广州市", Conf.Check_City_Name);
	}

	@Test
	public void laterRunWithoutLocationPicksACityThenReachesTheTabs() {
		SPfSaveData.getspf(app).WriteData("isfirst", "1");
		launch();
		// Without a fix the start sends the user to the city picker with flag "start"; the
		// recorded intent is only captured, so the picker is started here with it.
		Intent pick = Ui.started(LogisticsCityActivity.class);
		assertEquals("start", pick.getStringExtra("flag"));
		LogisticsCityActivity city = Ui.start(LogisticsCityActivity.class, pick);
		GridView grid = (GridView) city.findViewById(R.id.province_city_gridview);
		// The city list is filled asynchronously from the server.
		Ui.until("the city list", () -> grid.getAdapter().getCount() > 0);
		int pos = 0;
		// Searches adapter positions for the 长沙市 cell; if it is missing, pos runs past the count
		// and getView throws.
		while (!"长沙市".equals(((TextView) grid.getAdapter().getView(pos, null, grid).findViewById(R.id.province_city_gridview_text)).getText()))
			pos++;
		grid.performItemClick(grid.getChildAt(pos), pos, pos);
		Ui.started(TabHostActivity.class);
		assertEquals("430100", Conf.Check_City);
	}

	@Test
	public void lastGuidePageStoresIsfirstAndRoutes() {
		CutscenesActivity guide = Ui.start(CutscenesActivity.class);
		ViewFlow flow = (ViewFlow) guide.findViewById(R.id.start_viewflow);
		// Jumps to the fourth page; clicking it must store "isfirst" as "1", start the picker with
		// flag "start" and finish the guide.
		flow.setSelection(3);
		Ui.until("the last page", () -> flow.getSelectedView() != null);
		flow.getSelectedView().performClick();
		assertEquals("1", SPfSaveData.getspf(app).ReadData("isfirst"));
		assertEquals("start", Ui.started(LogisticsCityActivity.class).getStringExtra("flag"));
		assertTrue(guide.isFinishing());
	}

	@Test
	public void higherServerVersionOffersTheUpdateEqualOneDoesNot() throws Exception {
		SPfSaveData.getspf(app).WriteData("isfirst", "1");
		launch();
		// With the freshly seeded server version no offer dialog appears.
		assertNull(ShadowDialog.getLatestDialog());
		Ui.started(LogisticsCityActivity.class);

		// One above the app's own version makes the start show the offer.
		Store.setVersionCode(Conf.VersionCode + 1);
		launch();
		Dialog offer = ShadowDialog.getLatestDialog();
		assertTrue(offer.isShowing());
		Ui.dialogClick(R.id.negativeButton);
		Ui.started(LogisticsCityActivity.class);
		// Started intents are taken in order: the city picker comes first, then the download VIEW
		// intent.
		Intent download = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals(Conf.URL + "/download/cargo.apk", download.getDataString());
	}

	@Test
	public void eachRadioButtonShowsItsTab() {
		Ui.login("13800000001", "123456");
		TabHostActivity tabs = Ui.start(TabHostActivity.class);
		// The two arrays run in parallel: the button at index i must make the class at index i the
		// current tab activity.
		int[] buttons = { R.id.main_waybill, R.id.main_insurance_policy, R.id.main_my, R.id.main_index };
		Class<?>[] screens = { WaybillActivity.class, InsurancePolicyActivity.class, MyActivity.class, IndexActivity.class };
		for (int i = 0; i < buttons.length; i++) {
			Ui.click(tabs, buttons[i]);
			assertEquals(screens[i], tabs.getLocalActivityManager().getCurrentActivity().getClass());
		}
	}
}
