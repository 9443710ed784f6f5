package cargoserver;

import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/** The service's member methods. */
public class AccountApi {
	/** Right name and password: Status "0" and the profile; otherwise Status "1", a Msg and the profile fields empty. */
	public static JSONObject MemberLogin(JSONObject req) throws JSONException {
		JSONObject m = login(req);
		return done(profile(m).put("OtherID", m == null ? "" : m.optString("OtherID")), m, "登录成功");
	}

	/** The stand-in SMS gateway: a new code is kept for the mobile and printed (what reaches the phone). */
	public static JSONObject SendCode(JSONObject req) throws JSONException {
		String mobile = req.optString("Mobile"), code = String.format("%06d", new Random().nextInt(1000000));
		if (!Store.db.has("codes"))
			Store.db.put("codes", new JSONObject());
		Store.db.getJSONObject("codes").put(mobile, code);
		System.out.println("SMS to " + mobile + ": 验证码 " + code);
		return new JSONObject().put("Status", "0").put("Msg", "验证码已发送");
	}

	/** The code last sent to a mobile, "" if none: what its owner reads on the phone. */
	public static String sentCode(String mobile) {
		synchronized (Store.class) {
			JSONObject c = Store.db.optJSONObject("codes");
			return c == null ? "" : c.optString(mobile);
		}
	}

	/** A mobile registers once, with the code last sent to it; the code is then used up. */
	public static JSONObject MemberRegSimple(JSONObject req) throws JSONException {
		String mobile = req.optString("Mobile"), code = sentCode(mobile);
		String msg = Store.row("members", "LoginName", mobile) != null ? "该手机号已注册"
				: code.isEmpty() || !code.equals(req.optString("MobileCode")) ? "验证码错误" : null;
		if (msg != null)
			return new JSONObject().put("Status", "1").put("Msg", msg);
		Store.addMember(mobile, req.optString("LoginPwd"), req.optString("MemberType"));
		Store.db.getJSONObject("codes").remove(mobile);
		return new JSONObject().put("Status", "0").put("Msg", "注册成功");
	}

	public static JSONObject LoginInfo(JSONObject req) throws JSONException {
		JSONObject m = login(req);
		return done(profile(m).put("FromID", m == null ? "" : m.optString("FromID")), m, "获取成功");
	}

	/** Stores the profile fields sent (the member type stays). */
	public static JSONObject UpdateLoginInfo(JSONObject req) throws JSONException {
		JSONObject m = login(req);
		for (String k : m == null ? new String[0] : new String[] { "PersonName", "CommName", "Province", "City", "Country", "Park", "Address", "FromID" })
			m.put(k, req.optString(k));
		return done(new JSONObject(), m, "修改成功");
	}

	/** LoginPwd is the current password; it must match. */
	public static JSONObject UpdateLoginPwd(JSONObject req) throws JSONException {
		JSONObject m = login(req);
		if (m == null)
			return new JSONObject().put("Status", "1").put("Msg", "原密码错误");
		m.put("LoginPwd", req.optString("newPwd"));
		return new JSONObject().put("Status", "0").put("Msg", "密码修改成功");
	}

	/** The member's insurance account balance, sent under "Rate". */
	public static JSONObject GetInsurewlAccountRemain(JSONObject req) throws JSONException {
		JSONObject m = login(req);
		return new JSONObject().put("Msg", m == null ? "用户名或密码错误" : "获取成功")
				.put("Rate", String.format("%.2f", m == null ? 0 : m.optDouble("balance", 0)));
	}

	/** The member's quick-cover rate, "0" where it is not open. */
	public static JSONObject GetInsurewlRate(JSONObject req) throws JSONException {
		JSONObject m = login(req);
		return new JSONObject().put("Msg", m == null ? "用户名或密码错误" : "获取成功").put("Rate", m == null ? "0" : m.optString("rate", "0"));
	}

	/** The member that the request's LoginName and LoginPwd name, or null. */
	static JSONObject login(JSONObject req) {
		return Store.member(req.optString("LoginName"), req.optString("LoginPwd"));
	}

	/** r with Status "0" and okMsg for a known member, else Status "1" and the wrong-login Msg. */
	static JSONObject done(JSONObject r, JSONObject m, String okMsg) throws JSONException {
		return m == null ? r.put("Status", "1").put("Msg", "用户名或密码错误") : r.put("Status", "0").put("Msg", okMsg);
	}

	/** The profile fields of a member (all empty for null), the names beside the codes. */
	static JSONObject profile(JSONObject m) throws JSONException {
		JSONObject r = new JSONObject();
		for (String k : new String[] { "MemberID", "MemberType", "Mobile", "PersonName", "CommName", "Address" })
			r.put(k, m == null ? "" : m.optString(k));
		for (String k : new String[] { "Province", "City", "Country", "Park" }) {
			String code = m == null ? "" : m.optString(k);
			r.put(k, code).put(k + "_C", Store.name(code));
		}
		return r;
	}
}
