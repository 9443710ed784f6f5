package cargoserver;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** The home screen's methods (news, shake for a truck) and the pages and image that the app GETs. */
public class HomeApi {
	/** DataList1-3 from the news of each list: the city's own first, then those for every city; list 3 fills up its three items with other cities' news. */
	public static JSONObject GetAPPNewsList(JSONObject req) throws JSONException {
		String city = req.optString("City");
		JSONObject r = new JSONObject();
		for (int n = 1; n <= 3; n++) {
			List<JSONObject> l = new ArrayList<JSONObject>();
			for (int rank = 0; rank < (n == 3 ? 3 : 2); rank++)
				for (JSONObject x : Store.rows("news")) {
					String c = x.getString("city");
					if (x.getInt("list") == n && rank == (c.isEmpty() ? 1 : c.equals(city) ? 0 : 2))
						l.add(new JSONObject().put("Class", x.getString("Class")).put("ID", x.getString("ID"))
								.put("Title", x.getString("Title")).put("pic_url", x.optString("pic_url")));
				}
			r.put("DataList" + n, new JSONArray(n == 3 ? l.subList(0, Math.min(3, l.size())) : l));
		}
		return r;
	}

	/** The truck nearest to Lat/Lng, with its distance in km. */
	public static JSONObject GetOneDriverByShake(JSONObject req) throws JSONException {
		double lat = req.optDouble("Lat", 0), lng = req.optDouble("Lng", 0);
		JSONObject t = null;
		for (JSONObject x : Store.rows("trucks"))
			if (t == null || RegionApi.km(x, lat, lng) < RegionApi.km(t, lat, lng))
				t = x;
		List<JSONObject> l = new ArrayList<JSONObject>();
		if (t != null)
			l.add(new JSONObject().put("CarID", t.getString("CarID")).put("CarNo", t.getString("CarNo")).put("CarType_C", t.getString("CarType_C"))
					.put("Distance", String.format("%.1f", RegionApi.km(t, lat, lng))).put("Length", t.getString("Long")).put("Load", t.getString("Weight")));
		return RegionApi.list(l);
	}

	/** GET routes: the about screen's code image, a news page (?id=), the insurance agreement; null for another path. */
	static byte[] page(String path, String query) throws Exception {
		if (path.equals("/images/hzd.jpg"))
			return codeImage();
		JSONObject p;
		synchronized (Store.class) {
			p = path.equals("/help/Insurance.aspx") ? Store.db.getJSONObject("agreement")
					: path.equals("/app_news.aspx") && query != null && query.startsWith("id=") ? Store.row("news", "ID", query.substring(3)) : null;
		}
		if (p == null)
			return null;
		String t = p.getString("Title");
		return ("<html><head><meta charset=\"utf-8\"><title>" + t + "</title></head><body><h3>" + t + "</h3>" + p.getString("Content") + "</body></html>")
				.getBytes(StandardCharsets.UTF_8);
	}

	/** A 21x21 pattern drawn from the app's download address (a stand-in for its QR code, not an encoding of it), as JPEG. */
	static byte[] codeImage() throws Exception {
		int n = 21, s = 6;
		Random bits;
		synchronized (Store.class) {
			bits = new Random(Store.db.getJSONObject("version").getString("UpdateAdress").hashCode());
		}
		BufferedImage img = new BufferedImage(n * s, n * s, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < n; y++)
			for (int x = 0; x < n; x++) {
				int c = bits.nextBoolean() ? 0 : 0xFFFFFF;
				for (int i = 0; i < s * s; i++)
					img.setRGB(x * s + i % s, y * s + i / s, c);
			}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "jpg", out);
		return out.toByteArray();
	}
}
