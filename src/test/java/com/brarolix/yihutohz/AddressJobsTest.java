/*
 * Runs the address book under Robolectric: listing shipper and consignee addresses, pulling and
 * loading more, adding, editing and deleting, the place picker, and the form's own checks. book
 * reaches the book through the tab host as a user does. form and submit pause and resume the
 * book's controller around the add or edit screen. fill walks both pickers through the
 * WaybillJobsTest helpers, and companies reads the row titles that most assertions compare.
 */
package com.brarolix.yihutohz;

import static com.brarolix.yihutohz.WaybillJobsTest.back;
import static com.brarolix.yihutohz.WaybillJobsTest.pickFrom;
import static com.brarolix.yihutohz.Ui.settle;
import static com.brarolix.yihutohz.WaybillJobsTest.tapRow;
import static com.brarolix.yihutohz.WaybillJobsTest.texts;
import static com.brarolix.yihutohz.WaybillJobsTest.toasts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;


import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.brarolix.yihutohz.bean.AddressBean;
import com.telnevan.R;

/** AD1–AD3: the address book (shipper and consignee addresses), adding, editing and deleting, and its checks. */
@RunWith(RobolectricTestRunner.class)
public class AddressJobsTest {
	/**
	 * Every test starts logged in as the same account.
	 */
	@Before
	public void loggedIn() {
		Ui.login("13800000001", "123456");
	}

	/** The address book as "my" tab opens it. */
	static ActivityController<AddressManagementActivity> book() {
		// Goes through the My tab and its address entry, then waits until the shipper list has
		// rows.
		TabHostActivity tabs = Ui.start(TabHostActivity.class);
		Ui.click(tabs, R.id.main_my);
		Ui.click(tabs.getLocalActivityManager().getCurrentActivity(), R.id.my_layout_address);
		ActivityController<AddressManagementActivity> c = WaybillJobsTest.open(AddressManagementActivity.class);
		Ui.until("the shipper addresses", () -> !companies(c.get()).isEmpty());
		return c;
	}

	static String companies(Activity a) {
		// The picker screen uses its own list id, while the book uses the management list. The
		// assertions expect each title followed by a semicolon, and "" when there are no rows.
		int list = a instanceof CheckAddressActivity ? R.id.address_check_listview : R.id.address_management_listview;
		return texts(a, list, R.id.address_management_listview_item_title);
	}

	/** Taps the edit or delete control in the row of the book showing company. */
	static void rowControl(Activity a, String company, int control) {
		ListView l = (ListView) a.findViewById(R.id.address_management_listview);
		// Header and footer rows are skipped by position. The control is clicked in every row
		// whose title matches, not only the first.
		for (int p = l.getHeaderViewsCount(); p < l.getAdapter().getCount() - l.getFooterViewsCount(); p++) {
			View row = l.getAdapter().getView(p, null, l);
			if (((TextView) row.findViewById(R.id.address_management_listview_item_title)).getText().toString().equals(company))
				row.findViewById(control).performClick();
		}
		WaybillJobsTest.idle();
	}

	static ActivityController<AddAddressActivity> form(ActivityController<?> from) {
		// The caller is paused first, so the resume in submit runs its path for coming back from
		// the form.
		from.pause();
		return WaybillJobsTest.open(AddAddressActivity.class);
	}

	static void submit(ActivityController<AddAddressActivity> c, ActivityController<?> from) {
		// Saves, waits for the saved toast, leaves the form, then resumes the caller and lets it
		// settle.
		Ui.click(c.get(), R.id.add_address_submit);
		Ui.until("saved", () -> "保存成功".equals(Ui.toast()));
		Ui.click(c.get(), R.id.add_address_top_back);
		from.resume();
		settle();
	}

	/** Fills an add/edit form: company, link man, mobile, place (province, city, district), circle, detail. */
	static void fill(ActivityController<AddAddressActivity> c, String company, String name, String tel, String[] place, String circle) {
		AddAddressActivity a = c.get();
		Ui.type(a, R.id.add_address_content_text_company, company);
		Ui.type(a, R.id.add_address_content_text_name, name);
		Ui.type(a, R.id.add_address_content_text_tel, tel);
		// The detail address is always the same fixed text.
		Ui.type(a, R.id.add_address_content_text_details_address, "科苑路1号");
		Ui.click(a, R.id.add_address_content_text_address);
		ProvinceCityActivity1 p = pickFrom(c, ProvinceCityActivity1.class);
		// The place names are tapped in order: province, city, district.
		for (String n : place)
			tapRow(p, R.id.province_city_gridview, R.id.province_city_gridview_text, n);
		Ui.click(p, R.id.province_city_btn_sure);
		back(c, p);
		Ui.click(a, R.id.add_address_content_text_circle);
		CircleActivity1 ci = pickFrom(c, CircleActivity1.class);
		tapRow(ci, R.id.other_listview, R.id.province_city_gridview_text, circle);
		back(c, ci);
	}

	@Test
	public void ad1BookListsShipperAndConsigneeAddresses() {
		ActivityController<AddressManagementActivity> c = book();
		assertEquals("广州示例电器行;", companies(c.get()));
		assertEquals("赵六\t\t13800000001;", texts(c.get(), R.id.address_management_listview, R.id.address_management_listview_item_name));
		assertEquals("广东省广州市天河区天河北商圈;", texts(c.get(), R.id.address_management_listview, R.id.address_management_listview_item_address));
		// The consignee tab is clicked inside unchangedUntilShown, and the list must then show
		// only the consignee company.
		Ui.unchangedUntilShown((ListView) c.get().findViewById(R.id.address_management_listview),
				() -> Ui.click(c.get(), R.id.address_manager_consignee));
		Ui.until("the consignee addresses", () -> companies(c.get()).equals("长沙示例商行;"));
	}

	@Test
	public void pickerRefreshesItsAddressesByPulling() {
		Intent pick = new Intent(RuntimeEnvironment.getApplication(), CheckAddressActivity.class).putExtra("whoIs", "consignee");
		CheckAddressActivity picker = Ui.start(CheckAddressActivity.class, pick);
		Ui.until("the consignee addresses", () -> companies(picker).equals("长沙示例商行;"));
		ListView l = (ListView) picker.findViewById(R.id.address_check_listview);
		// A pull on the picker's list must end with the same consignee addresses.
		Ui.unchangedUntilShown(l, () -> WaybillJobsTest.pull(l));
		Ui.until("the refreshed addresses", () -> companies(picker).equals("长沙示例商行;"));
	}

	@Test
	public void bookComesBackToItsFirstPageAfterLoadingMore() {
		ActivityController<AddressManagementActivity> c = book();
		ListView l = (ListView) c.get().findViewById(R.id.address_management_listview);
		// Clicking the last adapter row loads more. After visiting the form and coming back, the
		// book must show only its first page.
		l.getAdapter().getView(l.getAdapter().getCount() - 1, null, l).performClick();
		WaybillJobsTest.idle();
		settle();
		Ui.click(c.get(), R.id.address_management_top_add);
		Ui.click(form(c).get(), R.id.add_address_top_back);
		Ui.unchangedUntilShown(l, c::resume);
		Ui.until("the first page", () -> companies(c.get()).equals("广州示例电器行;"));
	}

	@Test
	public void bookAndPickerLeftWhileTheirRefreshWaitsLoadNoMore() {
		// Each helper gets its own freshly opened book. The picker is also checked for the shipper
		// list.
		WaybillJobsTest.leftWhilePulled(book(), R.id.address_management_listview);
		WaybillJobsTest.leftWhileLoading(book(), R.id.address_management_listview);
		Intent pick = new Intent(RuntimeEnvironment.getApplication(), CheckAddressActivity.class).putExtra("whoIs", "shipper");
		ActivityController<CheckAddressActivity> c = Robolectric.buildActivity(CheckAddressActivity.class, pick).setup();
		settle();
		WaybillJobsTest.leftWhilePulled(c, R.id.address_check_listview);
	}

	@Test
	public void placePickerTakesACityWithoutDistrictsAndKeepsItsCodesOverAStop() {
		Intent add = new Intent(RuntimeEnvironment.getApplication(), AddAddressActivity.class).putExtra("whoIs", "");
		Ui.click(Ui.start(AddAddressActivity.class, add), R.id.add_address_content_text_address);
		ActivityController<ProvinceCityActivity1> c = WaybillJobsTest.open(ProvinceCityActivity1.class);
		tapRow(c.get(), R.id.province_city_gridview, R.id.province_city_gridview_text, "广东省");
		tapRow(c.get(), R.id.province_city_gridview, R.id.province_city_gridview_text, "东莞市");
		settle();
		// This city has no districts, so the grid is empty after the city tap.
		assertEquals("no districts to tap", 0, ((GridView) c.get().findViewById(R.id.province_city_gridview)).getCount());
		// the user leaves the app and comes back
		c.pause().stop().restart().resume();
		Ui.click(c.get(), R.id.province_city_btn_sure);
		Intent r = shadowOf(c.get()).getResultIntent();
		// The result joins address, ProID, CityID and AreaID with spaces. AreaID is -1 because no
		// district was chosen, and the codes survive the stop and restart.
		assertEquals("广东省-东莞市 440000 441900 -1",
				r.getStringExtra("address") + " " + r.getStringExtra("ProID") + " " + r.getStringExtra("CityID") + " " + r.getStringExtra("AreaID"));
	}

	@Test
	public void ad2AddThenEditAConsigneeAddress() {
		ActivityController<AddressManagementActivity> c = book();
		Ui.click(c.get(), R.id.address_management_top_add);
		ActivityController<AddAddressActivity> add = form(c);
		fill(add, "深圳新客户", "周十", "13900000010", new String[] { "广东省", "深圳市", "南山区" }, "科技园商圈");
		// Marks the address as a consignee before saving, so it appears under the consignee tab
		// after the existing one.
		Ui.click(add.get(), R.id.add_address_consignee);
		submit(add, c);
		Ui.click(c.get(), R.id.address_manager_consignee);
		Ui.until("the new address", () -> companies(c.get()).equals("长沙示例商行;深圳新客户;"));
		rowControl(c.get(), "深圳新客户", R.id.address_management_edit);
		ActivityController<AddAddressActivity> edit = form(c);
		// The edit form opens with the saved place filled in.
		assertEquals("广东省-深圳市-南山区", Ui.text(edit.get(), R.id.add_address_content_text_address));
		Ui.type(edit.get(), R.id.add_address_content_text_name, "吴十一");
		submit(edit, c);
		// the book comes back on its shipper tab, loaded once
		assertEquals("广州示例电器行;", companies(c.get()));
		Ui.click(c.get(), R.id.address_manager_consignee);
		Ui.until("the edited address", () -> texts(c.get(), R.id.address_management_listview, R.id.address_management_listview_item_name)
				.equals("钱八\t\t13900000008;吴十一\t\t13900000010;"));
	}

	@Test
	public void ad3DeleteAnAddressAfterConfirming() {
		ActivityController<AddressManagementActivity> c = book();
		rowControl(c.get(), "广州示例电器行", R.id.address_management_del);
		// The negativeButton confirms the delete. After it, the book is empty, and a fresh shipper
		// picker is empty too.
		Ui.dialogClick(R.id.negativeButton);
		Ui.until("deleted", () -> "删除成功".equals(Ui.toast()));
		assertEquals("", companies(c.get()));
		Intent pick = new Intent(RuntimeEnvironment.getApplication(), CheckAddressActivity.class).putExtra("whoIs", "shipper");
		CheckAddressActivity picker = Ui.start(CheckAddressActivity.class, pick);
		settle();
		assertEquals("", companies(picker));
	}

	@Test
	public void addingFromThePickerAfterAnEditAddsANewAddress() {
		// what editing the consignee address 1702 leaves behind
		AddressBean.AddressID = "1702";
		AddressBean.Company = "长沙示例商行";
		Intent pick = new Intent(RuntimeEnvironment.getApplication(), CheckAddressActivity.class).putExtra("whoIs", "consignee");
		ActivityController<CheckAddressActivity> c = Robolectric.buildActivity(CheckAddressActivity.class, pick).setup();
		Ui.click(c.get(), R.id.address_check_top_add);
		ActivityController<AddAddressActivity> add = form(c);
		assertEquals("", Ui.text(add.get(), R.id.add_address_content_text_company));
		fill(add, "深圳新客户", "周十", "13900000010", new String[] { "广东省", "深圳市", "南山区" }, "科技园商圈");
		Ui.click(add.get(), R.id.add_address_consignee);
		submit(add, c);
		CheckAddressActivity again = Ui.start(CheckAddressActivity.class, pick);
		Ui.until("both addresses", () -> companies(again).equals("长沙示例商行;深圳新客户;"));
	}

	@Test
	public void addressFormChecksMobileNameCompanyAndPlace() {
		Intent add = new Intent(RuntimeEnvironment.getApplication(), AddAddressActivity.class).putExtra("whoIs", "");
		AddAddressActivity a = Ui.start(AddAddressActivity.class, add);
		// Tapping circle before a place is rejected with a toast.
		Ui.click(a, R.id.add_address_content_text_circle);
		assertEquals("请先选择省市", Ui.toast());
		Ui.type(a, R.id.add_address_content_text_tel, "1380000000");
		Ui.click(a, R.id.add_address_submit);
		// Submitting with a ten-digit mobile and nothing else gives the toasts in this order,
		// after the earlier place toast.
		assertTrue(toasts(), toasts().endsWith("请先选择省市;手机号码输入不正确;用户名不能为空;公司名称不能为空;地址不能为空;"));
	}
}
