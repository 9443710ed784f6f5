package cargoserver;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The replacement server's in-memory store (stands in for the web service's database). One JSON object holds a list
 * of rows per kind: the reference data seeded from seed.json and what users make (members, later addresses,
 * waybills...). Lower-case keys of a seeded row are the store's own (codes, links, positions); capitalised keys are
 * reply fields, copied as they are.
 */
public class Store {
	static JSONObject db;

	static {
		reset();
	}

	/** Re-seeds from seed.json; everything users made is dropped. */
	public static synchronized void reset() {
		try (InputStream in = Store.class.getResourceAsStream("seed.json")) {
			db = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		} catch (Exception e) {
			throw new IllegalStateException("seed.json", e);
		}
	}

	/** A member as registration makes one (profile fields empty); returns its row, which a caller may fill further. */
	public static synchronized JSONObject addMember(String loginName, String pwd, String memberType) throws JSONException {
		JSONObject m = new JSONObject();
		for (String k : new String[] { "CommName", "PersonName", "Province", "City", "Country", "Park", "Address", "OtherID", "FromID" })
			m.put(k, "");
		m.put("MemberID", newId()).put("LoginName", loginName).put("LoginPwd", pwd).put("MemberType", memberType).put("Mobile", loginName);
		return add("members", m);
	}

	/** The app version that UpdateVersion offers. */
	public static synchronized void setVersionCode(int code) throws JSONException {
		db.getJSONObject("version").put("VersionCode", code);
	}

	/** The rows of one kind (a kind not made yet has none). */
	static List<JSONObject> rows(String kind) {
		return rows(db, kind);
	}

	/** The rows of the array o holds under k (none when absent). */
	static List<JSONObject> rows(JSONObject o, String k) {
		List<JSONObject> l = new ArrayList<JSONObject>();
		JSONArray a = o.optJSONArray(k);
		for (int i = 0; a != null && i < a.length(); i++)
			l.add(a.optJSONObject(i));
		return l;
	}

	/** The first row of a kind whose key holds value, or null. */
	static JSONObject row(String kind, String key, String value) {
		for (JSONObject r : rows(kind))
			if (r.optString(key).equals(value))
				return r;
		return null;
	}

	static JSONObject add(String kind, JSONObject r) throws JSONException {
		if (!db.has(kind))
			db.put(kind, new JSONArray());
		db.getJSONArray(kind).put(r);
		return r;
	}

	static String newId() throws JSONException {
		int n = db.getInt("seq") + 1;
		db.put("seq", n);
		return String.valueOf(n);
	}

	/** The member with this login name and password, or null. */
	static JSONObject member(String loginName, String pwd) {
		JSONObject m = row("members", "LoginName", loginName);
		return m != null && m.optString("LoginPwd").equals(pwd) ? m : null;
	}

	/** A province, city, district or park by its code (each row links to the level above by "up"), or null. */
	static JSONObject place(String code) {
		for (String kind : new String[] { "provinces", "cities", "districts", "parks" }) {
			JSONObject r = row(kind, "code", code);
			if (r != null)
				return r;
		}
		return null;
	}

	/** The name of a place code, "" for an unknown one. */
	static String name(String code) {
		JSONObject r = place(code);
		return r == null ? "" : r.optString("name");
	}

	/** A time as the app shows it. */
	static String time(long ms) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(ms));
	}

	/** Distance in km between two positions. */
	static double km(double lat1, double lng1, double lat2, double lng2) {
		double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
		double h = Math.pow(Math.sin((p2 - p1) / 2), 2) + Math.cos(p1) * Math.cos(p2) * Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2);
		return 12742 * Math.asin(Math.sqrt(h));
	}
}
