/*
 * Runs the account features under Robolectric as a user would: login checks and the stored
 * profile, auto-login, registration with an SMS code, the forgotten-password call, the My tab's
 * entries, logout, profile editing with the place and circle pickers, password change, balance,
 * and the About screen. The static helpers find and tap adapter rows by the text they show, return
 * a picker's result to the screen that started it, and read stored values. Each test reaches its
 * screens through the Ui calls and checks toasts, view texts, stored values and started intents.
 */
package com.brarolix.yihutohz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import cargoserver.AccountApi;

import com.brarolix.yihutohz.bean.RegistBean;
import com.brarolix.yihutohz.utils.Conf;
import com.brarolix.yihutohz.utils.SPfSaveData;
import com.telnevan.R;

/** Account jobs AC1-AC10 as a user runs them, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
	/** The call the app placed last: an ACTION_CALL to tel. */
	static void assertCall(String tel) {
		// The application shadow returns its earliest started intent not yet taken, so any start
		// not consumed earlier is read first.
		Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull("no call", i);
		assertEquals(Intent.ACTION_CALL, i.getAction());
		assertEquals("tel:" + tel, i.getDataString());
	}

	/** Taps the item of a list or grid whose row shows text. */
	static void tap(Activity a, int listId, String text) {
		AdapterView<?> list = a.findViewById(listId);
		// Each row is built fresh with getView(i, null, list) rather than read from laid-out
		// children, so rows that are not on screen are still found. The position is also passed as
		// the row id.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View v = list.getAdapter().getView(i, null, list);
			if (shows(v, text)) {
				list.performItemClick(v, i, i);
				// Idling the main looper runs the work the click posted before the caller checks
				// anything.
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		throw new AssertionError("no item " + text);
	}

	/**
	 * Depth-first search for a TextView, or a subclass such as a button or an EditText, whose
	 * whole text equals text.
	 */
	static boolean shows(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString()))
			return true;
		// Putting instanceof in the loop condition ends the loop at once for a view that is not a
		// group.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			if (shows(((ViewGroup) v).getChildAt(i), text))
				return true;
		return false;
	}

	/** Waits until the grid or list shows text (its data came from the server). */
	static void listed(Activity a, int listId, String text) {
		Ui.until(text, () -> {
			// The list is looked up again on every check, and a null adapter counts as not shown
			// yet, so the check works before data arrives.
			AdapterView<?> list = a.findViewById(listId);
			for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++)
				if (shows(list.getAdapter().getView(i, null, list), text))
					return true;
			return false;
		});
	}

	/** A picker started for a result: its screen, run by pick, then its result handed back to the caller. */
	static void pickFor(Activity caller, Class<? extends Activity> cls, java.util.function.Consumer<Activity> pick) {
		// The intent the caller started is reused to start the picker. Then pick runs, the picker
		// must be finishing, and receiveResult delivers its result code and intent to the caller's
		// onActivityResult. Under Robolectric nothing returns to the caller unless it is delivered
		// this way.
		Intent i = Ui.started(cls);
		Activity p = Ui.start(cls, i);
		pick.accept(p);
		assertTrue(p.isFinishing());
		shadowOf(caller).receiveResult(i, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
	}

	static String spf(String key) {
		// Returns what ReadData gives for key from the app's SPfSaveData store. The tests compare
		// it with "" when nothing should have been stored.
		return SPfSaveData.getspf(RuntimeEnvironment.getApplication()).ReadData(key);
	}

	/**
	 * Returns without waiting, so a caller can check a local toast at once or wait for the
	 * server's reply.
	 */
	static MainActivity loginTry(String name, String pwd) {
		MainActivity m = Ui.start(MainActivity.class);
		Ui.type(m, R.id.login_username, name);
		Ui.type(m, R.id.login_pwd, pwd);
		Ui.click(m, R.id.login_click_login);
		return m;
	}

	@Test
	public void logIn_storesTheServersProfile() {
		Ui.login("13800000001", "123456");
		// After the success toast, the stored city, park and member type must equal what the
		// server keeps for this account.
		assertEquals("登录成功", Ui.toast());
		assertEquals("广州市", spf("City_C"));
		assertEquals("天河北商圈", spf("Park_C"));
		assertEquals("5", spf("MemberType"));
	}

	@Test
	public void logIn_checksAccountAndPasswordLength() {
		// The checks run in order: a blank account, then an empty password, then lengths 4 and 17,
		// which lie just outside the 5 to 16 the message asks for. Each is asserted at once, so
		// none waits for a server reply.
		MainActivity m = loginTry(" ", "123456");
		assertEquals("账号输入不正确，请检查", Ui.toast());
		Ui.type(m, R.id.login_username, "13800000001");
		Ui.type(m, R.id.login_pwd, "");
		Ui.click(m, R.id.login_click_login);
		assertEquals("密码不能为空", Ui.toast());
		for (String pwd : new String[] { "1234", "12345678901234567" }) {
			Ui.type(m, R.id.login_pwd, pwd);
			Ui.click(m, R.id.login_click_login);
			assertEquals("密码长度不符合要求，请输入5到16位密码", Ui.toast());
		}
		assertFalse(m.isFinishing());
		// An empty stored password shows that no failed attempt was kept as a login.
		assertEquals("", spf("PassWord"));
	}

	@Test
	public void logIn_wrongPassword_showsTheReplyAndKeepsNoLogin() {
		MainActivity m = loginTry("13800000001", "12345");
		// The rejection comes back asynchronously, so the check waits for that toast.
		Ui.until("reply", () -> "用户名或密码错误".equals(Ui.toast()));
		assertFalse(m.isFinishing());
		// back on the My tab the user is still asked to log in
		Ui.start(MyActivity.class);
		// Opening My without a login sends the user to MainActivity.
		Ui.started(MainActivity.class);
	}

	@Test
	public void autoLogin_fromTheStoredNameAndPassword() {
		Ui.login("13800000002", "123456");
		// The credentials saved by the earlier login fill the form, and the screen finishes by
		// itself without a tap.
		MainActivity m = Ui.start(MainActivity.class);
		assertEquals("13800000002", Ui.text(m, R.id.login_username));
		assertEquals("123456", Ui.text(m, R.id.login_pwd));
		Ui.until("auto-login", m::isFinishing);
		assertEquals("登录成功", Ui.toast());
	}

	@Test
	public void register_withTheSmsCode_thenTheMyTabShowsTheNewMember() {
		MainActivity m = Ui.start(MainActivity.class);
		Ui.click(m, R.id.login_regist);
		RegistrationActivity_0810 r = Ui.next(RegistrationActivity_0810.class);
		Ui.type(r, R.id.regist_username, "13900000009");
		Ui.click(r, R.id.send_yzm);
		// The send button being disabled marks that the request went out.
		Ui.until("code sent", () -> !r.findViewById(R.id.send_yzm).isEnabled());
		assertEquals("验证码已发送", Ui.toast());
		Ui.type(r, R.id.regist_pwd, "abc123");
		EditText pwd = r.findViewById(R.id.regist_pwd);
		// show_pwd switches the field between plain and masked text; two taps bring it back to
		// masked.
		Ui.click(r, R.id.show_pwd);
		assertTrue(pwd.getTransformationMethod() instanceof HideReturnsTransformationMethod);
		Ui.click(r, R.id.show_pwd);
		assertTrue(pwd.getTransformationMethod() instanceof PasswordTransformationMethod);
		// Types the value AccountApi.sentCode gives for the same mobile.
		Ui.type(r, R.id.regist_yzm, AccountApi.sentCode("13900000009"));
		// The member type chosen here is the one the My tab shows after registration.
		Ui.click(r, R.id.regist_business);
		Ui.click(r, R.id.btn_regist_login);
		Ui.until("registered", r::isFinishing);
		assertEquals("注册成功", Ui.toast());
		MyActivity my = Ui.start(MyActivity.class);
		assertEquals("13900000009", Ui.text(my, R.id.my_name));
		assertEquals("企业货主", Ui.text(my, R.id.my_type));
		// The new account can then log in with the password it registered.
		Ui.login("13900000009", "abc123");
		assertEquals("登录成功", Ui.toast());
	}

	@Test
	public void register_checks_localAndTheServers() {
		RegistrationActivity_0810 r = Ui.start(RegistrationActivity_0810.class);
		Ui.click(r, R.id.btn_regist_login);
		assertEquals("手机号不能为空", Ui.toast());
		// Ten digits is one short of a mobile number. It is rejected both on submit and when a
		// code is requested.
		Ui.type(r, R.id.regist_username, "1390000000");
		Ui.click(r, R.id.btn_regist_login);
		assertEquals("请检查手机号填写是否正确", Ui.toast());
		Ui.click(r, R.id.send_yzm);
		assertEquals("请检查手机号是否完整", Ui.toast());
		Ui.type(r, R.id.regist_username, "13800000001");
		// A five-character password is one below the six required.
		Ui.type(r, R.id.regist_pwd, "12345");
		Ui.click(r, R.id.btn_regist_login);
		assertEquals("密码长度不小于6位", Ui.toast());
		Ui.type(r, R.id.regist_pwd, "123456");
		Ui.click(r, R.id.btn_regist_login);
		assertEquals("请输入验证码", Ui.toast());
		// a mobile registers once
		Ui.type(r, R.id.regist_yzm, "123456");
		Ui.click(r, R.id.btn_regist_login);
		Ui.until("reply", () -> "该手机号已注册".equals(Ui.toast()));
		// only the code sent to this mobile
		Ui.type(r, R.id.regist_username, "13900000008");
		Ui.click(r, R.id.send_yzm);
		Ui.until("code sent", () -> !r.findViewById(R.id.send_yzm).isEnabled());
		// Appending a digit makes the code differ from the one sent, so the server refuses it.
		Ui.type(r, R.id.regist_yzm, AccountApi.sentCode("13900000008") + "0");
		Ui.click(r, R.id.btn_regist_login);
		Ui.until("reply", () -> "验证码错误".equals(Ui.toast()));
		assertFalse(r.isFinishing());
		assertEquals("", spf("PassWord"));
	}

	@Test
	public void forgotPassword_callsSupport() {
		MainActivity m = Ui.start(MainActivity.class);
		Ui.click(m, R.id.login_forgot_pwd);
		ForgetPwdActivity f = Ui.next(ForgetPwdActivity.class);
		assertTrue(Ui.text(f, R.id.forget_pwd_tel_text).endsWith("4001234567"));
		Ui.click(f, R.id.forget_pwd_tel_icon);
		// In this dialog the negativeButton is the choice that places the call.
		Ui.dialogClick(R.id.negativeButton);
		assertCall("4001234567");
	}

	@Test
	public void myTab_showsTheProfileAndOpensEachEntry() {
		Ui.login("13800000002", "123456");
		MyActivity my = Ui.start(MyActivity.class);
		assertEquals("13800000002", Ui.text(my, R.id.my_name));
		assertEquals("物流公司货运部", Ui.text(my, R.id.my_type));
		// The two arrays are parallel: each entry clicked must start the screen at the same index.
		int[] entries = { R.id.my_layout_msg, R.id.my_layout_address, R.id.my_layout_pwd, R.id.my_layout_save, R.id.my_layout_balance, R.id.my_layout_about };
		Class<?>[] screens = { MyInformationActivity.class, AddressManagementActivity.class, ChangePasswordActivity.class, SaveActivity.class,
				BalanceActivity.class, AboutUsActivity.class };
		for (int i = 0; i < entries.length; i++) {
			Ui.click(my, entries[i]);
			Ui.started(screens[i].asSubclass(Activity.class));
		}
		// The company row is visible for this account. Its intent opens the carrier details for
		// CarrierID "1" with flag "other".
		assertEquals(View.VISIBLE, my.findViewById(R.id.my_layout_company).getVisibility());
		Ui.click(my, R.id.my_layout_company);
		Intent company = Ui.started(SearchDetailsActivity.class);
		assertEquals("1", company.getStringExtra("CarrierID"));
		assertEquals("other", company.getStringExtra("flag"));
		Ui.click(my, R.id.my_layout_call);
		Ui.dialogClick(R.id.negativeButton);
		assertCall("4001234567");
	}

	@Test
	public void logOut_thenTheMyTabAsksForLoginAgain() {
		Ui.login("13800000001", "123456");
		MyActivity my = Ui.start(MyActivity.class);
		Ui.click(my, R.id.my_layout_logout);
		// Confirming logout starts the tab host and finishes My, and a later My again asks for
		// login.
		Ui.dialogClick(R.id.negativeButton);
		Ui.started(TabHostActivity.class);
		assertTrue(my.isFinishing());
		Ui.start(MyActivity.class);
		Ui.started(MainActivity.class);
	}

	@Test
	public void profile_loadsAndSaves_withTheAddressAndCirclePickers() {
		Ui.login("13800000001", "123456");
		// RegistBean.CIRCLE_NUM1 is a static field, so it is set empty before the screen starts
		// rather than left from earlier code.
		RegistBean.CIRCLE_NUM1 = "";
		MyInformationActivity info = Ui.start(MyInformationActivity.class);
		Ui.until("profile", () -> "获取成功".equals(Ui.toast()));
		assertEquals("13800000001", Ui.text(info, R.id.my_info_content_text_tel));
		assertEquals("赵六", Ui.text(info, R.id.my_info_content_text_name));
		assertEquals("广东省-广州市-天河区", Ui.text(info, R.id.my_info_content_text_address));
		assertEquals("天河北商圈", Ui.text(info, R.id.my_info_content_text_circle));
		// a new name alone keeps the rest of the profile
		Ui.type(info, R.id.my_info_content_text_name, "赵小六");
		Ui.click(info, R.id.my_info_submit);
		Ui.until("saved", () -> "修改成功".equals(Ui.toast()));
		info = Ui.start(MyInformationActivity.class);
		Ui.until("profile", () -> "获取成功".equals(Ui.toast()));
		assertEquals("赵小六", Ui.text(info, R.id.my_info_content_text_name));
		assertEquals("天河北商圈", Ui.text(info, R.id.my_info_content_text_circle));
		// another address and circle
		Ui.click(info, R.id.my_info_content_text_address);
		// Province, city and district are each tapped after their level has loaded.
		pickFor(info, ProvinceCityActivity1.class, p -> {
			listed(p, R.id.province_city_gridview, "湖南省");
			tap(p, R.id.province_city_gridview, "湖南省");
			listed(p, R.id.province_city_gridview, "长沙市");
			tap(p, R.id.province_city_gridview, "长沙市");
			listed(p, R.id.province_city_gridview, "岳麓区");
			tap(p, R.id.province_city_gridview, "岳麓区");
			Ui.click(p, R.id.province_city_btn_sure);
		});
		assertEquals("湖南省-长沙市-岳麓区", Ui.text(info, R.id.my_info_content_text_address));
		// Picking a new place leaves the circle empty until a circle for it is chosen.
		assertEquals("", Ui.text(info, R.id.my_info_content_text_circle));
		Ui.click(info, R.id.my_info_content_text_circle);
		pickFor(info, CircleActivity1.class, c -> {
			listed(c, R.id.other_listview, "河西物流园");
			tap(c, R.id.other_listview, "河西物流园");
		});
		assertEquals("河西物流园", Ui.text(info, R.id.my_info_content_text_circle));
		Ui.type(info, R.id.my_info_content_text_details_address, "麓山路1号");
		Ui.click(info, R.id.my_info_submit);
		Ui.until("saved", () -> "修改成功".equals(Ui.toast()));
		// A fresh screen reloads all three changed fields from the server.
		MyInformationActivity again = Ui.start(MyInformationActivity.class);
		Ui.until("profile", () -> "获取成功".equals(Ui.toast()));
		assertEquals("湖南省-长沙市-岳麓区", Ui.text(again, R.id.my_info_content_text_address));
		assertEquals("河西物流园", Ui.text(again, R.id.my_info_content_text_circle));
		assertEquals("麓山路1号", Ui.text(again, R.id.my_info_content_text_details_address));
	}

	@Test
	public void profile_circlePickerStillOpensAfterLeavingTheAppAndComingBack() {
		Ui.login("13800000001", "123456");
		ActivityController<MyInformationActivity> c = Robolectric.buildActivity(MyInformationActivity.class).setup();
		Ui.until("profile", () -> "获取成功".equals(Ui.toast()));
		// A full leave-and-return lifecycle, after which the circle field must still start
		// CircleActivity1.
		c.pause().stop().restart().start().resume();
		Ui.click(c.get(), R.id.my_info_content_text_circle);
		Ui.started(CircleActivity1.class);
	}

	@Test
	public void changePassword_needsTheCurrentOne() {
		Ui.login("13800000001", "123456");
		ChangePasswordActivity c = Ui.start(ChangePasswordActivity.class);
		Ui.type(c, R.id.change_pwd_text_now, "654321");
		Ui.type(c, R.id.change_pwd_text_new, "newpw1");
		Ui.type(c, R.id.change_pwd_text_confirm, "newpw2");
		Ui.click(c, R.id.change_pwd_submit);
		// Mismatched new passwords are caught locally, so the toast is checked without waiting.
		assertEquals("新密码两次输入不一致", Ui.toast());
		Ui.type(c, R.id.change_pwd_text_confirm, "newpw1");
		Ui.click(c, R.id.change_pwd_submit);
		// A wrong current password is refused by the server.
		Ui.until("reply", () -> "原密码错误".equals(Ui.toast()));
		Ui.type(c, R.id.change_pwd_text_now, "123456");
		Ui.click(c, R.id.change_pwd_submit);
		Ui.until("reply", () -> "密码修改成功".equals(Ui.toast()));
		BalanceActivity b = Ui.start(BalanceActivity.class);
		// Loading the balance after the change shows the app works with the new password.
		Ui.until("balance with the new password", () -> Ui.text(b, R.id.balance_text).equals("200.00元"));
		loginTry("13800000001", "123456");
		// The old password no longer logs in, and the new one does.
		Ui.until("old password refused", () -> "用户名或密码错误".equals(Ui.toast()));
		Ui.login("13800000001", "newpw1");
		assertEquals("登录成功", Ui.toast());
	}

	@Test
	public void balance_isTheMembersAccount() {
		Ui.login("13800000001", "123456");
		BalanceActivity b = Ui.start(BalanceActivity.class);
		Ui.until("balance", () -> Ui.text(b, R.id.balance_text).equals("200.00元"));
		assertEquals("获取成功", Ui.toast());
	}

	@Test
	public void about_showsTheVersionAndTheCodeImage() {
		AboutUsActivity a = Ui.start(AboutUsActivity.class);
		// The version line has four tabs between the platform and the version.
		assertEquals("Android\t\t\t\t1.0", Ui.text(a, R.id.about_us_version));
		Ui.until("code image", () -> "获取成功".equals(Ui.toast()));
		// The code image must have arrived from the server as a bitmap.
		assertTrue(((ImageView) a.findViewById(R.id.about_us_code)).getDrawable() instanceof BitmapDrawable);
	}
}
