package cargoserver;

import org.json.JSONException;
import org.json.JSONObject;

/** The service's member methods. */
public class AccountApi {
	/** Right name and password: Status "0" and the profile; otherwise Status "1", a Msg and the profile fields empty. */
	public static JSONObject MemberLogin(JSONObject req) throws JSONException {
		JSONObject m = Store.member(req.optString("LoginName"), req.optString("LoginPwd"));
		JSONObject r = profile(m).put("OtherID", m == null ? "" : m.optString("OtherID"));
		return m == null ? r.put("Status", "1").put("Msg", "用户名或密码错误") : r.put("Status", "0").put("Msg", "登录成功");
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
