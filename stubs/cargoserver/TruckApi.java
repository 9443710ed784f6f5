package cargoserver;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The service's truck and carrier methods: searches, details, a member's likes, saves and favourites (each counts
 * once per member: Status "-2" for a repeat), calls and reviews.
 */
public class TruckApi {
	/** Where the carriers' pictures are served (GET); a reply gives paths under it. */
	static final String PICS = "/UpFiles1/App/";

	/** Trucks matching the model's places, type, length, load and distance from Lat/Lng ("-1" = any). */
	public static JSONObject CargoCarBySearch(JSONObject req) throws JSONException {
		JSONObject m = req.optJSONObject("model");
		if (m == null)
			m = new JSONObject();
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (JSONObject t : Store.rows("trucks")) {
			boolean ok = any(m, "CarType") || m.getString("CarType").equals(t.getString("type"));
			ok &= any(m, "CarLength") || Double.parseDouble(m.getString("CarLength")) == t.getDouble("Long");
			JSONObject load = any(m, "CarWeight") ? null : Store.row("carLoads", "SortID", m.getString("CarWeight"));
			ok &= load == null || t.getDouble("Weight") > load.getDouble("min") && t.getDouble("Weight") <= load.getDouble("max");
			ok &= any(m, "Distance") || km(t, m) <= Double.parseDouble(m.getString("Distance"));
			for (String k : new String[] { "FProvince", "FCity", "FArea", "FPark" })
				ok &= any(m, k) || overlap(m.getString(k), t.getString("from"));
			for (String k : new String[] { "TProvince", "TCity", "TArea", "TPark" })
				ok &= any(m, k) || overlap(m.getString(k), t.getString("to"));
			if (ok)
				l.add(car(t, m));
		}
		return RegionApi.list(RegionApi.page(l, req));
	}

	/** Trucks whose plate, driver, type or places hold Name. */
	public static JSONObject CargoCarByFuzzySearch(JSONObject req) throws JSONException {
		String name = req.optString("Name").trim();
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (JSONObject t : Store.rows("trucks")) {
			JSONObject c = car(t, req);
			for (String k : new String[] { "CarNo", "DriverName", "CarType_C", "CarxxType_C", "FromAddress", "ToAddress" })
				if (!name.isEmpty() && c.getString(k).contains(name)) {
					l.add(c);
					break;
				}
		}
		return RegionApi.list(RegionApi.page(l, req));
	}

	/** One truck (each call counts a view) with the member's like and save state and its comments. */
	public static JSONObject CargoCarInfoByCarID(JSONObject req) throws JSONException {
		JSONObject t = Store.row("trucks", "CarID", req.optString("CarID"));
		List<JSONObject> l = new ArrayList<JSONObject>();
		if (t != null) {
			JSONObject m = AccountApi.login(req);
			t.put("ViewCount", t.getInt("ViewCount") + 1);
			JSONArray comments = new JSONArray();
			for (JSONObject c : Store.rows(t, "comments"))
				comments.put(new JSONObject(c.toString()).put("CarID", t.getString("CarID")).put("DriverID", t.getString("DriverID")));
			l.add(car(t, req).put("Height", t.getString("Height")).put("Width", t.getString("Width"))
					.put("GoodCount", t.getInt("GoodCount")).put("ViewCount", t.getString("ViewCount"))
					.put("IsDoGood", marked("carGoods", m, t.getString("CarID"))).put("IsStore", marked("carSaves", m, t.getString("DriverID")))
					.put("commentlist", comments));
		}
		return RegionApi.list(l);
	}

	/** Saves a truck's driver to the member's fleet. */
	public static JSONObject StoredCar(JSONObject req) throws JSONException {
		return mark("carSaves", req, "DriverID", true, "收藏成功", "已收藏");
	}

	public static JSONObject CancelStoredCar(JSONObject req) throws JSONException {
		return mark("carSaves", req, "DriverID", false, "已取消收藏", "未收藏");
	}

	/** The trucks of the drivers the member saved. */
	public static JSONObject MyCarStored(JSONObject req) throws JSONException {
		JSONObject m = AccountApi.login(req);
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (JSONObject t : Store.rows("trucks"))
			if ("1".equals(marked("carSaves", m, t.getString("DriverID"))))
				l.add(car(t, req));
		return RegionApi.list(RegionApi.page(l, req));
	}

	public static JSONObject DoGoodToCar(JSONObject req) throws JSONException {
		JSONObject r = mark("carGoods", req, "CarID", true, "点赞成功", "已点赞");
		if ("0".equals(r.getString("Status"))) {
			JSONObject t = Store.row("trucks", "CarID", req.getString("CarID"));
			t.put("GoodCount", t.getInt("GoodCount") + 1);
		}
		return r;
	}

	/** Carriers with a line from FromCity to ToCity, of ServerType, holding SearchText, in the order of Sort. */
	public static JSONObject GetCarrierList(JSONObject req) throws JSONException {
		String text = req.optString("SearchText").trim();
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject c : Store.rows("carriers")) {
			boolean line = false;
			JSONArray lines = c.getJSONArray("lines");
			for (int i = 0; i < lines.length(); i++)
				line |= (any(req, "FromCity") || overlap(req.getString("FromCity"), lines.getJSONArray(i).getString(0)))
						&& (any(req, "ToCity") || overlap(req.getString("ToCity"), lines.getJSONArray(i).getString(1)));
			boolean service = any(req, "ServerType") || c.getJSONArray("services").toString().contains("\"" + req.getString("ServerType") + "\"");
			boolean hasText = text.isEmpty() || (c.getString("CompanyName") + c.getString("MainBusiness") + c.getString("LinkMan")).contains(text);
			if (line && service && hasText)
				found.add(c);
		}
		Comparator<JSONObject> by;
		switch (req.optString("Sort")) {
		case "2": // 离我最近
			by = Comparator.comparingDouble(c -> km(c, req));
			break;
		case "3": // 人气优先
			by = Comparator.comparingInt(c -> -c.optInt("c_hits"));
			break;
		case "4": // 最新发布
			by = Comparator.comparingInt(c -> -c.optInt("CarrierID"));
			break;
		case "5": // 等级最高
			by = Comparator.comparingInt(c -> -c.optInt("RZLevel"));
			break;
		case "7": // 服务最好
			by = Comparator.comparingDouble(c -> -c.optDouble("c_app4", 0));
			break;
		default:
			by = Comparator.comparingInt(c -> 0);
		}
		found.sort(by);
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (JSONObject c : found)
			l.add(carrier(c));
		return RegionApi.list(RegionApi.page(l, req));
	}

	/** A carrier (each call counts a hit) with the member's like and favourite state, and a page of its reviews. */
	public static JSONObject GetCarrierInfo(JSONObject req) throws JSONException {
		JSONObject c = Store.row("carriers", "CarrierID", req.optString("CarrierID"));
		JSONObject m = AccountApi.login(req), r = new JSONObject();
		if (c == null)
			c = new JSONObject().put("lines", new JSONArray());
		else
			c.put("c_hits", c.getInt("c_hits") + 1);
		for (String k : new String[] { "AboutUs", "Address", "CarrierID", "CompanyName", "MainBusiness", "LinkMan", "Mobile", "Phone",
				"c_app4", "c_url_cert1", "c_url_cert2", "CarrierMemberID", "Sex", "RZLevel", "IsRZ", "IsSafe", "IsUseM", "MCode", "IsCash",
				"RZTitle", "RZCode", "RZDate", "RoadCode", "RoadMem", "RoadDate", "RZDateCount", "ZCDateCount" })
			r.put(k, c.optString(k));
		for (String k : new String[] { "c_goods", "c_hits", "PhoneCount" })
			r.put(k, c.optInt(k));
		String[] where = chain(c.optString("district"));
		List<JSONObject> reviews = Store.rows(c, "reviews");
		return r.put("Line_C", lines(c)).put("PicUrl_C", pics(c)).put("c_pjcount", reviews.size())
				.put("Province", where[2]).put("City", where[1]).put("Country", where[0])
				.put("longitude", c.has("lng") ? c.getDouble("lng") + "," + c.getDouble("lat") : "")
				.put("IsGood", marked("carrierGoods", m, c.optString("CarrierID"))).put("IsFav", marked("carrierFavs", m, c.optString("CarrierID")))
				.put("DataList", new JSONArray(RegionApi.page(reviews, req)));
	}

	public static JSONObject DoGoodToCarrier(JSONObject req) throws JSONException {
		JSONObject r = mark("carrierGoods", req, "CarrierID", true, "点赞成功", "已点赞");
		if ("0".equals(r.getString("Status"))) {
			JSONObject c = Store.row("carriers", "CarrierID", req.getString("CarrierID"));
			c.put("c_goods", c.getInt("c_goods") + 1);
		}
		return r;
	}

	public static JSONObject AddFavorites(JSONObject req) throws JSONException {
		return mark("carrierFavs", req, "CarrierID", true, "关注成功", "已关注");
	}

	public static JSONObject DelFavorites(JSONObject req) throws JSONException {
		return mark("carrierFavs", req, "CarrierID", false, "已取消关注", "未关注");
	}

	/** The member's favourite carriers. */
	public static JSONObject GetCarrierListByFav(JSONObject req) throws JSONException {
		JSONObject m = AccountApi.login(req);
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (JSONObject c : Store.rows("carriers"))
			if ("1".equals(marked("carrierFavs", m, c.getString("CarrierID"))))
				l.add(carrier(c));
		return RegionApi.list(RegionApi.page(l, req));
	}

	/** Counts a call to a carrier. */
	public static JSONObject PhoneCountToCarrier(JSONObject req) throws JSONException {
		JSONObject c = Store.row("carriers", "CarrierID", req.optString("CarrierID"));
		if (c == null)
			return RegionApi.status("1", "无此物流公司");
		c.put("PhoneCount", c.getInt("PhoneCount") + 1);
		return RegionApi.status("0", "成功");
	}

	/** A member's review of the carrier whose member is CarrierMemberID; App4 is the mean of App1..App3. */
	public static JSONObject SaveCarrierPJ(JSONObject req) throws JSONException {
		JSONObject m = AccountApi.login(req), c = Store.row("carriers", "CarrierMemberID", req.optString("CarrierMemberID"));
		if (m == null)
			return RegionApi.status("1", "请先登录");
		if (c == null || req.optString("Contents").trim().isEmpty())
			return RegionApi.status("1", "评价提交失败");
		double[] a = { req.optDouble("App1", 5), req.optDouble("App2", 5), req.optDouble("App3", 5) };
		String name = m.optString("PersonName").isEmpty() ? m.getString("LoginName") : m.getString("PersonName");
		c.getJSONArray("reviews").put(new JSONObject().put("ID", Store.newId()).put("RComName", name).put("RPhone", m.getString("Mobile"))
				.put("Contents", req.getString("Contents").trim()).put("InsertTime", Store.time(System.currentTimeMillis()))
				.put("App1", num(a[0])).put("App2", num(a[1])).put("App3", num(a[2])).put("App4", num(Math.round((a[0] + a[1] + a[2]) / 3 * 10) / 10.0)));
		return RegionApi.status("0", "评价成功");
	}

	/** A small picture for any path under PICS. */
	static byte[] picture() throws Exception {
		BufferedImage img = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 64; x++)
			for (int y = 0; y < 48; y++)
				img.setRGB(x, y, 0x4080C0);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	/** A truck's list fields; Distance is from the request's Lat/Lng when it sends numbers. */
	static JSONObject car(JSONObject t, JSONObject req) throws JSONException {
		JSONObject type = Store.row("carTypes", "SortID", t.getString("type"));
		double level = 0;
		List<JSONObject> comments = Store.rows(t, "comments");
		for (JSONObject c : comments)
			level += c.getDouble("aveLevel") / comments.size();
		double km = km(t, req);
		JSONObject r = new JSONObject().put("CarxxType_C", type == null ? "" : type.getString("SortName"))
				.put("CommentLevel", num(Math.round(level * 10) / 10.0)).put("Distance", Double.isNaN(km) ? "" : num(Math.round(km * 10) / 10.0))
				.put("FromAddress", address(t.getString("from"))).put("ToAddress", address(t.getString("to")));
		for (String k : new String[] { "CarID", "CarNo", "CarType_C", "DriverID", "DriverMobile1", "DriverName", "IsConfirm", "Long", "StartTime",
				"Weight", "Car_Pic" })
			r.put(k, t.getString(k));
		return r;
	}

	/** A carrier's list fields. */
	static JSONObject carrier(JSONObject c) throws JSONException {
		JSONObject r = new JSONObject().put("Line_C", lines(c)).put("PicUrl", pics(c).split(",")[0]);
		for (String k : new String[] { "CarrierID", "CompanyName", "MainBusiness", "LinkMan", "Mobile", "c_app4", "RZLevel", "IsUseM" })
			r.put(k, c.getString(k));
		return r;
	}

	static String lines(JSONObject c) throws JSONException {
		StringBuilder s = new StringBuilder();
		JSONArray lines = c.getJSONArray("lines");
		for (int i = 0; i < lines.length(); i++)
			s.append(i > 0 ? "，" : "").append(Store.name(lines.getJSONArray(i).getString(0))).append("-").append(Store.name(lines.getJSONArray(i).getString(1)));
		return s.toString();
	}

	/** The carrier's pictures as paths on this server, comma separated. */
	static String pics(JSONObject c) {
		String p = c.optString("PicUrl_C");
		return p.isEmpty() ? "" : PICS + p.replace(",", "," + PICS);
	}

	/** The names of a place and the levels above it, the place first. */
	static String[] chain(String code) {
		List<String> l = new ArrayList<String>();
		for (JSONObject p = Store.place(code); p != null; p = Store.place(p.optString("up")))
			l.add(p.optString("name"));
		while (l.size() < 4)
			l.add("");
		return l.toArray(new String[0]);
	}

	/** A place's full name from the province down (a city named as its province once). */
	static String address(String code) {
		String[] c = chain(code);
		StringBuilder s = new StringBuilder();
		for (int i = c.length - 1; i >= 0; i--)
			if (!s.toString().endsWith(c[i]))
				s.append(c[i]);
		return s.toString();
	}

	/** Whether one place lies within the other (or is it). */
	static boolean overlap(String a, String b) {
		return within(a, b) || within(b, a);
	}

	static boolean within(String code, String area) {
		for (JSONObject p = Store.place(code); p != null; p = Store.place(p.optString("up")))
			if (p.optString("code").equals(area))
				return true;
		return false;
	}

	/** A filter left open: absent, "" or "-1". */
	static boolean any(JSONObject o, String k) {
		String v = o.optString(k);
		return v.isEmpty() || "-1".equals(v);
	}

	/** km from the request's Lat/Lng to a row's lat/lng; NaN when the request sends no numbers. */
	static double km(JSONObject row, JSONObject req) {
		return Store.km(req.optDouble("Lat"), req.optDouble("Lng"), row.optDouble("lat"), row.optDouble("lng"));
	}

	/** "1" when the member marked id under kind, else "0" (also for no member). */
	static String marked(String kind, JSONObject m, String id) {
		return m != null && index(kind, m, id) >= 0 ? "1" : "0";
	}

	static int index(String kind, JSONObject m, String id) {
		List<JSONObject> l = Store.rows(kind);
		for (int i = 0; i < l.size(); i++)
			if (l.get(i).optString("member").equals(m.optString("MemberID")) && l.get(i).optString("id").equals(id))
				return i;
		return -1;
	}

	/** Marks (on) or unmarks the request's key for its member: Status "0" done, "-2" already so, "1" not logged in. */
	static JSONObject mark(String kind, JSONObject req, String key, boolean on, String done, String already) throws JSONException {
		JSONObject m = AccountApi.login(req);
		if (m == null)
			return RegionApi.status("1", "请先登录");
		int i = index(kind, m, req.optString(key));
		if (on == i >= 0)
			return RegionApi.status("-2", already);
		if (on)
			Store.add(kind, new JSONObject().put("member", m.getString("MemberID")).put("id", req.getString(key)));
		else
			Store.db.getJSONArray(kind).remove(i);
		return RegionApi.status("0", done);
	}

	/** A number as text without a needless ".0". */
	static String num(double d) {
		return d == Math.rint(d) ? String.valueOf((long) d) : String.valueOf(d);
	}
}
