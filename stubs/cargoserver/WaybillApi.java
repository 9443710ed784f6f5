package cargoserver;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The service's address-book and waybill methods, and what drivers do outside the app (quote, move). A waybill's
 * "state" is 0 draft, 1 published, 2 quoted, 3 driver chosen, 4 in transit, 5 delivered, 6 given up; the lists filter
 * by it (current 0-4, history 5-6). A seeded waybill takes the fields it lacks from waybillBase; "ago" dates it.
 */
public class WaybillApi {
	static final String[] FIELDS = { "FromCompanyName", "FromLinkMan", "FromMobile", "FromProvince", "FromCity", "FromCountry",
			"FromPark", "FromAddress", "ToCompanyName", "ToLinkMan", "ToMobile", "ToProvince", "ToCity", "ToCountry", "ToPark",
			"ToAddress", "StartTime", "GoodsName", "Qty", "Package", "Weight", "Volume", "Memo", "Price", "Payer" };
	static final String[] STATES = { "待确认", "待审核", "待选司机", "未发车", "已发车", "已完成", "已放弃" };
	/** Status_Code, the details screen's branch, of each state. */
	static final int[] CODES = { 0, 0, 2, 3, 4, 5, -1 };
	static final String[] ADDRESS = { "CompanyName", "Linkman", "Phone", "Province", "City", "Area", "Park", "Address" };
	static final long DAY = 86400000L;

	public static JSONObject GetFromAddressList(JSONObject req) throws JSONException {
		return addresses("fromAddresses", req);
	}

	public static JSONObject GetToAddressList(JSONObject req) throws JSONException {
		return addresses("toAddresses", req);
	}

	public static JSONObject SaveFromAddress(JSONObject req) throws JSONException {
		return saveAddress("fromAddresses", req);
	}

	public static JSONObject SaveToAddress(JSONObject req) throws JSONException {
		return saveAddress("toAddresses", req);
	}

	public static JSONObject DeleteFromAddress(JSONObject req) throws JSONException {
		return deleteAddress("fromAddresses", req);
	}

	public static JSONObject DeleteToAddress(JSONObject req) throws JSONException {
		return deleteAddress("toAddresses", req);
	}

	static JSONObject addresses(String kind, JSONObject req) throws JSONException {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (JSONObject a : Store.rows(kind))
			if (a.getString("member").equals(mid(req))) {
				JSONObject r = new JSONObject().put("AddressID", a.getString("AddressID")).put("MemberID", a.getString("member"));
				for (String k : ADDRESS)
					r.put(k, a.optString(k));
				for (String k : new String[] { "Province", "City", "Area", "Park" })
					r.put(k + "_C", Store.name(a.optString(k)));
				l.add(r);
			}
		return RegionApi.list(RegionApi.page(l, req));
	}

	/** AddressID "0" or "" adds an address, another id edits that address of the member. */
	static JSONObject saveAddress(String kind, JSONObject req) throws JSONException {
		String id = req.optString("AddressID"), mid = mid(req);
		JSONObject a = id.isEmpty() || "0".equals(id) ? new JSONObject() : mine(kind, "AddressID", id, mid);
		if (mid.isEmpty() || a == null)
			return RegionApi.status("1", "地址不存在");
		for (String k : ADDRESS)
			a.put(k, req.optString(k));
		if (!a.has("AddressID"))
			Store.add(kind, a.put("AddressID", Store.newId()).put("member", mid));
		return RegionApi.status("0", "保存成功");
	}

	static JSONObject deleteAddress(String kind, JSONObject req) throws JSONException {
		JSONObject a = mine(kind, "AddressID", req.optString("AddressID"), mid(req));
		if (a == null)
			return RegionApi.status("1", "地址不存在");
		JSONArray all = Store.db.getJSONArray(kind);
		for (int i = 0; i < all.length(); i++)
			if (all.opt(i) == a)
				all.remove(i);
		return RegionApi.status("0", "删除成功");
	}

	/** CargoID "0" adds a waybill, another id edits that waybill of the member; Status "0" keeps it a draft, "1" publishes it. */
	public static JSONObject SaveCargoInfo(JSONObject req) throws JSONException {
		String id = req.optString("CargoID"), mid = mid(req);
		JSONObject w = "0".equals(id) ? new JSONObject() : mine("waybills", "CargoID", id, mid);
		if (mid.isEmpty() || w == null)
			return RegionApi.status("1", "运单不存在");
		for (String k : FIELDS)
			w.put(k, req.optString(k));
		w.put("state", req.optInt("Status")).put("quotes", new JSONArray()).remove("checked");
		if (!w.has("CargoID"))
			Store.add("waybills", w.put("CargoID", Store.newId()).put("member", mid).put("time", System.currentTimeMillis()));
		if (w.getInt("state") == 1)
			event(w, "发布运单", w.getString("FromLinkMan"));
		return RegionApi.status("0", w.getInt("state") == 0 ? "运单已保存" : "运单已发布");
	}

	public static JSONObject GetCargoInfoBySearch_List(JSONObject req) throws JSONException {
		return cargoList(req, 0, 4);
	}

	public static JSONObject GetCargoInfoBySearchHistory_List(JSONObject req) throws JSONException {
		return cargoList(req, 5, 6);
	}

	/** The member's waybills in states from..to, newest first, by Status (-1 any) and SearchTime (days, -1 any), paged. */
	static JSONObject cargoList(JSONObject req, int from, int to) throws JSONException {
		int status = req.optInt("Status", -1), days = req.optInt("SearchTime", -1);
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (JSONObject w : waybills()) {
			int s = w.getInt("state");
			if (w.getString("member").equals(mid(req)) && s >= from && s <= to && (status < 0 || s == status)
					&& (days < 0 || time(w) > System.currentTimeMillis() - days * DAY))
				l.add(w);
		}
		l.sort((a, b) -> Long.compare(time(b), time(a)));
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject w : RegionApi.page(l, req))
			rows.add(new JSONObject().put("CargoID", w.getString("CargoID")).put("CargoNo", "YD" + w.getString("CargoID"))
					.put("CargoInfo", info(w)).put("StartTime", w.getString("StartTime")).put("Status_C", statusC(w))
					.put("Status_Code", CODES[w.getInt("state")])
					.put("AddressInfo", Store.name(w.getString("FromCity")) + " → " + Store.name(w.getString("ToCity"))));
		return RegionApi.list(rows);
	}

	/** Every field of one waybill, its quotes, chosen driver, comments and state changes. */
	public static JSONObject GetCargoInfoDetail(JSONObject req) throws JSONException {
		JSONObject w = mine("waybills", "CargoID", req.optString("CargoID"), mid(req));
		JSONObject r = w == null ? RegionApi.status("1", "运单不存在") : RegionApi.status("0", "获取成功");
		if (w == null)
			w = new JSONObject().put("state", 6);
		for (String k : new String[] { "CargoID", "StartTime", "Qty", "Package", "Weight", "Volume", "Memo", "Price",
				"FromCompanyName", "FromAddress", "ToCompanyName", "ToAddress" })
			r.put(k, w.optString(k));
		for (String side : new String[] { "From", "To" })
			for (String[] k : new String[][] { { "Province", "Province" }, { "City", "City" }, { "Area", "Country" }, { "Park", "Park" } }) {
				String code = w.optString(side + k[1]);
				r.put(side + k[0], code).put(side + k[0] + "_C", Store.name(code));
			}
		JSONObject checked = checked(w);
		int s = w.getInt("state");
		JSONArray quotes = new JSONArray();
		for (int i = 0; i < arr(w, "quotes").length(); i++)
			quotes.put(quote(w.getJSONArray("quotes").getJSONObject(i)));
		return r.put("CargoNo", w.has("CargoID") ? "YD" + w.getString("CargoID") : "").put("CargoInfo", w.has("CargoID") ? info(w) : "")
				.put("CargoName", w.optString("GoodsName")).put("CreateTime", w.has("CargoID") ? Store.time(time(w)) : "")
				.put("CargoOwnerName", w.optString("FromLinkMan")).put("CargoOwnerContact", w.optString("FromMobile"))
				.put("ConsigneeName", w.optString("ToLinkMan")).put("ConsigneeContact", w.optString("ToMobile"))
				.put("Payer", "1".equals(w.optString("Payer")) ? "收货方" : "发货方")
				.put("RealPrice", checked == null ? w.optString("Price") : checked.getString("DriverPrice"))
				.put("Status", String.valueOf(s)).put("Status_C", w.has("CargoID") ? statusC(w) : "").put("Status_Code", CODES[s])
				.put("CheckIngLisInfo", s == 2 ? quotes : new JSONArray())
				.put("CheckedInfo", checked == null ? new JSONArray() : new JSONArray().put(quote(checked)))
				.put("CommentInfo", arr(w, "comments")).put("StatusListInfo", arr(w, "events"));
	}

	public static JSONObject WaiverCargoInfo(JSONObject req) throws JSONException {
		JSONObject w = mine("waybills", "CargoID", req.optString("CargoID"), mid(req));
		if (w == null)
			return RegionApi.status("1", "运单不存在");
		event(w.put("state", 6), "放弃运单", w.getString("FromLinkMan"));
		return RegionApi.status("0", "运单已放弃");
	}

	/** The shipper accepts one driver's quote (CheckID). */
	public static JSONObject CheckDriverPrice(JSONObject req) throws JSONException {
		for (JSONObject w : waybills())
			for (int i = 0; i < arr(w, "quotes").length(); i++) {
				JSONObject q = w.getJSONArray("quotes").getJSONObject(i);
				if (w.getString("member").equals(mid(req)) && q.getString("CheckID").equals(req.optString("CheckID"))) {
					event(w.put("state", 3).put("checked", q.getString("CheckID")), "确认司机", w.getString("FromLinkMan"));
					return RegionApi.status("0", "已选定司机");
				}
			}
		return RegionApi.status("1", "报价不存在");
	}

	/** The chosen driver is dropped; the waybill waits for quotes again. */
	public static JSONObject CancelCheckDriver(JSONObject req) throws JSONException {
		JSONObject w = mine("waybills", "CargoID", req.optString("CargoID"), mid(req));
		if (w == null || checked(w) == null)
			return RegionApi.status("1", "尚未选定司机");
		JSONArray quotes = arr(w, "quotes");
		for (int i = quotes.length() - 1; i >= 0; i--)
			if (quotes.getJSONObject(i).getString("CheckID").equals(w.optString("checked")))
				quotes.remove(i);
		w.remove("checked");
		event(w.put("state", quotes.length() > 0 ? 2 : 1), "重新询价", w.getString("FromLinkMan"));
		return RegionApi.status("0", "已取消司机，重新询价");
	}

	public static JSONObject SaveComment(JSONObject req) throws JSONException {
		JSONObject w = mine("waybills", "CargoID", req.optString("CargoID"), mid(req));
		if (w == null)
			return RegionApi.status("1", "运单不存在");
		arr(w, "comments").put(new JSONObject().put("Comment", req.optString("Comment")).put("CommentName", req.optString("CommentName"))
				.put("CreateTime", Store.time(System.currentTimeMillis())).put("StarLevel1", req.optDouble("StarLevel1", 0))
				.put("StarLevel2", req.optDouble("StarLevel2", 0)).put("StarLevel3", req.optDouble("StarLevel3", 0)));
		return RegionApi.status("0", "评价成功");
	}

	/** A driver (truck carId) quotes price on a published waybill; returns the quote's CheckID. */
	public static String quote(String cargoId, String carId, String price, String memo) throws JSONException {
		synchronized (Store.class) {
			JSONObject w = mine("waybills", "CargoID", cargoId, null);
			String id = Store.newId();
			arr(w.put("state", 2), "quotes").put(new JSONObject().put("CheckID", id).put("car", carId).put("DriverPrice", price).put("CheckMemo", memo));
			return id;
		}
	}

	/** The chosen driver moves the waybill on: 4 in transit, 5 delivered. */
	public static void move(String cargoId, int state) throws JSONException {
		synchronized (Store.class) {
			JSONObject w = mine("waybills", "CargoID", cargoId, null);
			event(w.put("state", state), state == 4 ? "已发车" : "已送达", quote(checked(w)).getString("DriverName"));
		}
	}

	/**
	 * The waybills; a seeded one is completed from waybillBase and timed "ago" days before its first use (all from one
	 * now, so that seeded waybills of the same day keep their seed order).
	 */
	static List<JSONObject> waybills() throws JSONException {
		List<JSONObject> l = Store.rows("waybills");
		JSONObject base = Store.db.getJSONObject("waybillBase");
		long now = System.currentTimeMillis();
		for (JSONObject w : l) {
			if (!w.has("time"))
				w.put("time", now - w.optLong("ago") * DAY);
			for (Iterator<String> it = base.keys(); it.hasNext();) {
				String k = it.next();
				if (!w.has(k))
					w.put(k, base.get(k));
			}
		}
		return l;
	}

	/** The row of kind whose key is id and that belongs to member mid (any member when mid is null), or null. */
	static JSONObject mine(String kind, String key, String id, String mid) throws JSONException {
		for (JSONObject r : "waybills".equals(kind) ? waybills() : Store.rows(kind))
			if (r.getString(key).equals(id) && (mid == null || r.getString("member").equals(mid)))
				return r;
		return null;
	}

	/** The id of the member who sent req, "" when the name or password is wrong. */
	static String mid(JSONObject req) {
		JSONObject m = AccountApi.login(req);
		return m == null ? "" : m.optString("MemberID");
	}

	static JSONObject checked(JSONObject w) throws JSONException {
		for (int i = 0; i < arr(w, "quotes").length(); i++)
			if (w.getJSONArray("quotes").getJSONObject(i).getString("CheckID").equals(w.optString("checked")))
				return w.getJSONArray("quotes").getJSONObject(i);
		return null;
	}

	/** A quote as the app reads it: the driver and truck from the truck row, the truck's average rating. */
	static JSONObject quote(JSONObject q) throws JSONException {
		JSONObject t = Store.row("trucks", "CarID", q.getString("car"));
		JSONArray c = t.getJSONArray("comments");
		double sum = 0;
		for (int i = 0; i < c.length(); i++)
			sum += c.getJSONObject(i).getDouble("aveLevel");
		return new JSONObject().put("CheckID", q.getString("CheckID")).put("DriverPrice", q.getString("DriverPrice"))
				.put("CheckMemo", q.getString("CheckMemo")).put("AveLevel", c.length() == 0 ? 0 : sum / c.length())
				.put("VehicleID", t.getString("CarID")).put("CarNo", t.getString("CarNo")).put("CarType", t.getString("CarType_C"))
				.put("CarLong", t.getString("Long")).put("CarWeight", t.getString("Weight")).put("DriverID", t.getString("DriverID"))
				.put("DriverName", t.getString("DriverName")).put("DriverMobile", t.getString("DriverMobile1"));
	}

	static String statusC(JSONObject w) throws JSONException {
		int s = w.getInt("state");
		return STATES[s] + (s == 5 ? (arr(w, "comments").length() > 0 ? "：已评价" : "：未评价") : "");
	}

	static String info(JSONObject w) throws JSONException {
		return w.getString("GoodsName") + " " + w.getString("Qty") + w.getString("Package") + " " + w.getString("Weight") + "吨 "
				+ w.getString("Volume") + "方";
	}

	static long time(JSONObject w) {
		return w.optLong("time");
	}

	static void event(JSONObject w, String name, String person) throws JSONException {
		arr(w, "events").put(new JSONObject().put("CreateTime", Store.time(System.currentTimeMillis())).put("PersonName", person).put("StatusName", name));
	}

	static JSONArray arr(JSONObject w, String k) throws JSONException {
		if (!w.has(k))
			w.put(k, new JSONArray());
		return w.getJSONArray(k);
	}
}
