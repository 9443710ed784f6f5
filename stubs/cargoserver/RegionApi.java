package cargoserver;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** The service's region, reference-list and version methods, computed from the seeded data. */
public class RegionApi {
	/** The district nearest to lat/lng, with its city and province. */
	public static JSONObject GetAddressByPos(JSONObject req) throws JSONException {
		double lat = req.optDouble("lat", 0), lng = req.optDouble("lng", 0);
		JSONObject d = null;
		for (JSONObject r : Store.rows("districts"))
			if (d == null || km(r, lat, lng) < km(d, lat, lng))
				d = r;
		JSONObject city = Store.place(d.getString("up"));
		JSONObject prov = Store.place(city.getString("up"));
		return new JSONObject().put("Province_Code", prov.getString("code")).put("Province_C", prov.getString("name"))
				.put("City_Code", city.getString("code")).put("City_C", city.getString("name"))
				.put("Country_Code", d.getString("code")).put("Country_C", d.getString("name"))
				.put("IsOpen", city.getString("open"));
	}

	/** Every city, open ones first, with its province and position. */
	public static JSONObject CityListByOpen(JSONObject req) throws JSONException {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (String open : new String[] { "1", "0" })
			for (JSONObject c : Store.rows("cities"))
				if (c.getString("open").equals(open)) {
					JSONObject prov = Store.place(c.getString("up"));
					l.add(new JSONObject().put("City_Code", c.getString("code")).put("City_C", c.getString("name"))
							.put("Country_Code", "").put("Country_C", "").put("IsOpen", open)
							.put("Province_Code", prov.getString("code")).put("Province_C", prov.getString("name"))
							.put("lat", c.getString("lat")).put("lng", c.getString("lng")));
				}
		return list(l);
	}

	public static JSONObject ProvinceList(JSONObject req) throws JSONException {
		return sorts("provinces", null, false);
	}

	/** Provinces in the order of their regions, each with its region number. */
	public static JSONObject GetProvinceByRegion(JSONObject req) throws JSONException {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (JSONObject p : Store.rows("provinces"))
			l.add(new JSONObject().put("SortID", p.getString("code")).put("SortName", p.getString("name")).put("Region", p.getString("region")));
		l.sort((a, b) -> Integer.compare(a.optInt("Region"), b.optInt("Region")));
		return list(l);
	}

	/** The cities of one province. */
	public static JSONObject CityList(JSONObject req) throws JSONException {
		return sorts("cities", req.optString("Province"), true);
	}

	/** The districts of one city. */
	public static JSONObject AreaList(JSONObject req) throws JSONException {
		return sorts("districts", req.optString("City"), false);
	}

	/** The business circles of one district (the app sends the district code as City). */
	public static JSONObject ParkList(JSONObject req) throws JSONException {
		return sorts("parks", req.optString("City"), false);
	}

	public static JSONObject GetServiceType(JSONObject req) throws JSONException {
		return list(Store.rows("serviceTypes"));
	}

	/** The truck types, lengths and loads offered as search filters. */
	public static JSONObject GetCarxxTypeList(JSONObject req) throws JSONException {
		return fixed("carTypes");
	}

	public static JSONObject GetCarLengthList(JSONObject req) throws JSONException {
		return fixed("carLengths");
	}

	public static JSONObject GetCarLoadList(JSONObject req) throws JSONException {
		return fixed("carLoads");
	}

	/** The SortID/SortName of a seeded list. */
	static JSONObject fixed(String kind) throws JSONException {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (JSONObject r : Store.rows(kind))
			l.add(new JSONObject().put("SortID", r.getString("SortID")).put("SortName", r.getString("SortName")));
		return list(l);
	}

	/** The current app version; UpdateAdress is a path on this server. */
	public static JSONObject UpdateVersion(JSONObject req) throws JSONException {
		JSONObject v = Store.db.getJSONObject("version");
		return list(List.of(new JSONObject().put("VersionCode", v.getInt("VersionCode"))
				.put("UpdateAdress", CargoServer.base + v.getString("UpdateAdress"))));
	}

	/** Places of a kind under one code (all when up is null) as SortID/SortName rows. */
	static JSONObject sorts(String kind, String up, boolean isOpen) throws JSONException {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (JSONObject r : Store.rows(kind))
			if (up == null || r.getString("up").equals(up)) {
				JSONObject s = new JSONObject().put("SortID", r.getString("code")).put("SortName", r.getString("name"));
				l.add(isOpen ? s.put("IsOpen", r.getString("open")) : s);
			}
		return list(l);
	}

	/** A reply with the rows under DataList, the form of every list reply. */
	static JSONObject list(List<JSONObject> rows) throws JSONException {
		return new JSONObject().put("DataList", new JSONArray(rows));
	}

	/** A reply of Status and Msg, the form of every action's reply. */
	static JSONObject status(String status, String msg) throws JSONException {
		return new JSONObject().put("Status", status).put("Msg", msg);
	}

	/** The rows of page PageIndex (from 1) of PageSize rows (10 when absent). */
	static List<JSONObject> page(List<JSONObject> l, JSONObject req) {
		int size = Math.max(1, req.optInt("PageSize", 10)), from = Math.max(0, (req.optInt("PageIndex", 1) - 1) * size);
		return l.subList(Math.min(from, l.size()), Math.min(from + size, l.size()));
	}

	static double km(JSONObject r, double lat, double lng) {
		return Store.km(r.optDouble("lat"), r.optDouble("lng"), lat, lng);
	}
}
