/*
 * Robolectric tests that drive the home screen as a user would, asserting on views, started
 * intents and statics such as those in Conf. Before each test the checked city is reset to
 * Guangzhou. Most tests start from home(), which waits until the banner has an adapter before
 * reading content. The statics in Conf and AboutCarDataBean persist between tests, so each test
 * sets the ones it depends on. whileLoading wraps user actions so they happen before the home's
 * replies arrive.
 */
package com.brarolix.yihutohz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Semaphore;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.SensorBuilder;
import org.robolectric.shadows.SensorEventBuilder;

import com.brarolix.yihutohz.bean.AboutCarDataBean;
import com.brarolix.yihutohz.utils.Conf;
import com.brarolix.yihutohz.view.viewflow.ViewFlow;
import com.telnevan.R;

/** Home jobs HO1-HO6 as a user runs them, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {
	/**
	 * Runs before each test because changeCity leaves Conf at Shenzhen (440300); without this
	 * reset, any test run after it would see the wrong city.
	 */
	@Before
	public void inGuangzhou() {
		Conf.Check_City = "440100";
		Conf.Check_City_Name = "广州市";
	}

	/** The home screen once its content has arrived. */
	static IndexActivity home() {
		IndexActivity a = Ui.start(IndexActivity.class);
		// The banner's adapter is set only once the home content has arrived, so a non-null
		// adapter is the sign that banner and grid can be read.
		Ui.until("home content", () -> ((ViewFlow) a.findViewById(R.id.viewflow)).getAdapter() != null);
		return a;
	}

	/**
	 * Returns the URL the Robolectric WebView shadow recorded as loaded last; no page is rendered.
	 */
	static String webUrl(android.app.Activity a, int id) {
		return shadowOf((WebView) a.findViewById(id)).getLastLoadedUrl();
	}

	@Test
	public void homeContent_isTheCitysNews() {
		IndexActivity a = home();
		assertEquals("广州市", Ui.text(a, R.id.index_top_address));
		ViewFlow banner = a.findViewById(R.id.viewflow);
		assertEquals(2, banner.getmSideBuffer());
		GridView grid = a.findViewById(R.id.index_gridView_preferential);
		assertEquals(2, grid.getAdapter().getCount());
		View cell = grid.getAdapter().getView(0, null, grid);
		assertTrue(AccountJobsTest.shows(cell, "新用户投保立减"));
		assertTrue(a.findViewById(R.id.index_img3_recommend).hasOnClickListeners());
		// The picture check is applied to three images: a banner item, the first grid cell and a
		// recommended picture.
		TruckJobsTest.servedPicture(banner.getSelectedView().findViewById(R.id.index_viewflow_imgView_item));
		TruckJobsTest.servedPicture(cell.findViewById(R.id.index_preferential_gridview_img));
		TruckJobsTest.servedPicture(a.findViewById(R.id.index_img3_recommend));
	}

	@Test
	public void newsDetails_fromTheBannerGridAndRecommended() {
		IndexActivity a = home();
		ViewFlow banner = a.findViewById(R.id.viewflow);
		banner.getSelectedView().findViewById(R.id.index_viewflow_imgView_item).performClick();
		IndexNewsDetailsActivity d = Ui.next(IndexNewsDetailsActivity.class);
		assertEquals("广州专线运费八折", Ui.text(d, R.id.news_details_topbar_text));
		// The details URL is the base from Conf with the news id appended; the first banner item
		// carries id 2.
		assertEquals(Conf.GetNewsDetailsUrl() + "2", webUrl(d, R.id.news_details_webView));
		AccountJobsTest.tap(a, R.id.index_gridView_preferential, "整车运输首单优惠");
		// The grid and recommended taps are checked only through the NewsID extra of the started
		// intent, here 4 and 9.
		assertEquals("4", Ui.started(IndexNewsDetailsActivity.class).getStringExtra("NewsID"));
		Ui.click(a, R.id.index_img1_recommend);
		assertEquals("9", Ui.started(IndexNewsDetailsActivity.class).getStringExtra("NewsID"));
	}

	@Test
	public void changeCity_notOpenGivesThePrompt_thenAnOpenOne() {
		// This static outlives a single test, so it is set to -1 before the home is built.
		AboutCarDataBean.City_Position1 = -1;
		IndexActivity a = home();
		Ui.click(a, R.id.index_top_address);
		// Tapping the address finishes the home rather than keeping it under the city picker.
		assertTrue(a.isFinishing());
		LogisticsCityActivity c = Ui.next(LogisticsCityActivity.class);
		AccountJobsTest.listed(c, R.id.province_city_gridview, "株洲市");
		// Zhuzhou is listed but not open, so the tap leads to the prompt screen instead of the tab
		// host.
		AccountJobsTest.tap(c, R.id.province_city_gridview, "株洲市");
		PromptActivity p = Ui.next(PromptActivity.class);
		Ui.click(p, R.id.prompt_top_title);
		c = Ui.next(LogisticsCityActivity.class);
		// the city chosen before is shown; tapping it offers the cities again
		Ui.click(c, R.id.province_city_address_layout);
		AccountJobsTest.listed(c, R.id.province_city_gridview, "深圳市");
		AccountJobsTest.tap(c, R.id.province_city_gridview, "深圳市");
		// Shenzhen is open: the tab host starts, and a freshly started home and Conf.Check_City
		// both reflect the choice.
		Ui.started(TabHostActivity.class);
		assertEquals("深圳市", Ui.text(Ui.start(IndexActivity.class), R.id.index_top_address));
		assertEquals("440300", Conf.Check_City);
	}

	/** Does what the user does while the home's requests are held, then lets them go and waits for the replies. */
	static void whileLoading(Runnable action) {
		Semaphore held = Ui.hold();
		action.run();
		held.release();
		Ui.settle();
	}

	@Test
	public void screenOffAndOnOrLeftWhileLoading_closesEachLoadingDialog() {
		ActivityController<IndexActivity> c = Robolectric.buildActivity(IndexActivity.class);
		// The screen is set up, paused and resumed before any reply arrives, so its loading dialog
		// is up during the pause.
		whileLoading(() -> c.setup().pause().resume());
		// getShownDialogs covers every dialog shown so far, not only the latest, so no loading
		// dialog may remain open.
		for (Dialog d : ShadowDialog.getShownDialogs())
			assertFalse(d.isShowing());
		// the city picker finishes the home while it loads
		ActivityController<IndexActivity> left = Robolectric.buildActivity(IndexActivity.class);
		whileLoading(() -> {
			Ui.click(left.setup().get(), R.id.index_top_address);
			// The home is destroyed before the held replies are released; the test then only needs
			// the city picker to have been started.
			left.pause().stop().destroy();
		});
		Ui.started(LogisticsCityActivity.class);
	}

	@Test
	public void searchBox_opensTheCarrierSearch() {
		IndexActivity a = home();
		Ui.click(a, R.id.index_top_search);
		assertEquals("logistic", Ui.started(TruckSearchActivity.class).getStringExtra("tag"));
	}

	@Test
	public void shortcutMenu_scanShakeAndTracking() {
		IndexActivity a = home();
		View menu = a.findViewById(R.id.index_fre_layout);
		// The shortcut menu starts gone, the shake icon shows it, and picking an entry hides it
		// again.
		assertEquals(View.GONE, menu.getVisibility());
		Ui.click(a, R.id.index_top_shake);
		assertEquals(View.VISIBLE, menu.getVisibility());
		Ui.click(a, R.id.index_check_tx1);
		assertEquals(View.GONE, menu.getVisibility());
		Ui.next(MipcaActivityCapture.class);
		Ui.click(a, R.id.index_check_tx4);
		Ui.next(LogisticTrackActivity.class);
		// shake near the first seeded truck
		Conf.Latitude = 23.1255;
		Conf.Longitude = 113.37;
		SensorManager sm = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		Sensor acc = SensorBuilder.newBuilder().setType(Sensor.TYPE_ACCELEROMETER).build();
		// The accelerometer is added before ShakeActivity opens, so the screen can register its
		// listener on it.
		shadowOf(sm).addSensor(acc);
		Ui.click(a, R.id.index_check_tx2);
		ShakeActivity s = Ui.next(ShakeActivity.class);
		// A reading of 20 on x, together with gravity on z, is the strong movement sent as the
		// shake.
		shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder(acc, new float[] { 20, 3, 9.8f }).setTimestamp(1).build());
		Ui.until("a truck", () -> s.findViewById(R.id.shake_result).getVisibility() == View.VISIBLE);
		assertTrue(Ui.text(s, R.id.shake_result).startsWith("车牌：粤A·D1234"));
		Ui.click(s, R.id.shake_result);
		assertEquals("1", Ui.started(TruckDetailsActivity.class).getStringExtra("CarID"));
	}

	@Test
	public void quickInsurance_opensOnlyWhereTheMembersRateIsOpen() {
		// Logged out, the tap reaches MainActivity. Member …0002 has rate 0.003 and reaches
		// QuickCoverActivity. Member …0001 has rate 0 and gets NoOpenActivity with flag "rate".
		Conf.Rate = 0;
		IndexActivity a = home();
		Ui.click(a, R.id.index_check_tx3);
		Ui.started(MainActivity.class);
		Ui.login("13800000002", "123456");
		Ui.click(a, R.id.index_check_tx3);
		Ui.until("rate", () -> Conf.Rate == 0.003f);
		Ui.started(QuickCoverActivity.class);
		Ui.login("13800000001", "123456");
		Ui.click(a, R.id.index_check_tx3);
		Ui.until("rate", () -> Conf.Rate == 0);
		assertEquals("rate", Ui.started(NoOpenActivity.class).getStringExtra("flag"));
	}

	@Test
	public void certificationPage_byFlag_withItsCallButton() {
		// With flag "1", the page is filled from the RZ extras; for example, RZDateCount "8" is
		// shown as "经营年限： 8年".
		Intent i = new Intent(RuntimeEnvironment.getApplication(), NoOpenActivity.class).putExtra("flag", "1")
				.putExtra("RZTitle", "广州示例快运有限公司").putExtra("RZCode", "RZ0001").putExtra("RZDateCount", "8");
		NoOpenActivity n = Ui.start(NoOpenActivity.class, i);
		assertEquals("公司名称：广州示例快运有限公司", Ui.text(n, R.id.no_open_company_txt));
		assertEquals("经营年限： 8年", Ui.text(n, R.id.no_open_num_date));
		Ui.click(n, R.id.no_open_tel_txt);
		// The call button opens a dialog; its negativeButton leads to the call to 400-000-0000
		// checked next.
		Ui.dialogClick(R.id.negativeButton);
		AccountJobsTest.assertCall("400-000-0000");
		// With a flag such as M0001, the image is hidden and the web view loads the page with that
		// code as its query.
		NoOpenActivity web = Ui.start(NoOpenActivity.class, i.putExtra("flag", "M0001"));
		assertEquals(View.GONE, web.findViewById(R.id.no_open_img).getVisibility());
		assertEquals("http://m.app.example/index.aspx?code=M0001", webUrl(web, R.id.no_open_web));
	}
}
