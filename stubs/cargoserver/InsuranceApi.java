package cargoserver;

import java.io.StringReader;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * The service's insurance methods. A policy ("insures" row) keeps the fields the app posted as they came, plus the
 * store's own: member, type (0 transport, 1 liability), fast ("1" quick cover), status (STATUS index) and time (ms).
 * Quick-cover photos are "insureImages" rows (name, base64 data), served at /UpFiles1/insure/<name>.
 */
public class InsuranceApi {
	static final String[] STATUS = { "已生效", "待审核", "未通过", "未提交" };
	static final String[] TYPE = { "货运险", "物流责任险" };

	public static JSONObject SaveInsurehy(JSONObject req) throws JSONException {
		return save(req, 0, "0");
	}

	public static JSONObject SaveInsurewl(JSONObject req) throws JSONException {
		return save(req, 1, "0");
	}

	/** The insurer's review, outside the app: the member's policies waiting for it come into force or are refused. */
	public static void review(String loginName, boolean pass) throws JSONException {
		synchronized (Store.class) {
			String mid = Store.row("members", "LoginName", loginName).getString("MemberID");
			for (JSONObject p : Store.rows("insures"))
				if (p.optString("member").equals(mid) && "1".equals(p.optString("status")))
					p.put("status", pass ? "0" : "2");
		}
	}

	/**
	 * InsureID "0" adds a policy, another id edits the member's own one of that kind while it is not in force. Flag "1"
	 * (a quick cover always) submits it for review, "0" keeps it unsubmitted. The liability premium is the freight at the
	 * member's rate (AccountApi's); transport sends its own.
	 */
	static JSONObject save(JSONObject req, int type, String fast) throws JSONException {
		JSONObject m = AccountApi.login(req);
		if (m == null)
			return RegionApi.status("1", "用户名或密码错误");
		String id = s(req, "InsureID"), mid = m.getString("MemberID");
		boolean add = "".equals(id) || "0".equals(id);
		JSONObject p = add ? new JSONObject() : Store.row("insures", "InsureID", id);
		if (p == null || !add && (!p.optString("member").equals(mid) || p.optInt("type") != type || !p.optString("fast").equals(fast)))
			return RegionApi.status("1", "保单不存在");
		if ("0".equals(p.optString("status")))
			return RegionApi.status("1", "保单已生效，不能修改");
		double rate = m.optDouble("rate", 0), freight = num(s(req, "CostTransport"));
		if ("1".equals(fast) && rate <= 0)
			return RegionApi.status("1", "快速投保服务未开通");
		for (Iterator<String> it = req.keys(); it.hasNext();) {
			String k = it.next();
			if (!k.startsWith("Login") && !k.startsWith("Images") && !k.equals("InsureID"))
				p.put(k, s(req, k));
		}
		long now = System.currentTimeMillis();
		if (add) {
			id = Store.newId();
			p.put("InsureID", id).put("InsureNo", "TB" + DateTimeFormatter.ofPattern("yyyyMMdd").format(LocalDateTime.now()) + id)
					.put("member", mid).put("type", type).put("fast", fast);
			Store.add("insures", p);
		}
		boolean submit = "1".equals(fast) || "1".equals(s(req, "Flag"));
		p.put("status", submit ? "1" : "3").put("time", now)
				.put("InsurePrice", money(type == 0 ? num(s(req, "CostInsure")) : freight * rate));
		if ("1".equals(fast)) {
			List<String> pics = new ArrayList<String>();
			for (String n : s(req, "PicStr").split(","))
				if (!n.isEmpty())
					pics.add(n);
			for (int i = 1; req.has("ImagesBase64_" + i); i++) {
				String name = id + "_" + i + "_" + now + ".jpg";
				Store.add("insureImages", new JSONObject().put("name", name).put("data", s(req, "ImagesBase64_" + i)));
				pics.add(name);
			}
			p.put("Picstr", String.join(",", pics)).put("StartTime", Store.time(now));
		}
		return RegionApi.status("0", submit ? "提交成功，请等待审核" : "保存成功");
	}

	public static JSONObject InsureListSuccess(JSONObject req) throws JSONException {
		return list(req, true);
	}

	public static JSONObject InsureListFail(JSONObject req) throws JSONException {
		return list(req, false);
	}

	/**
	 * The member's policies, newest first, of one Type (-1 all). In force: taken out within InsureTime days (0 today, -1
	 * any time); otherwise of one Status (-1 all). Page PageIndex (from 1) of PageSize rows.
	 */
	static JSONObject list(JSONObject req, boolean inForce) throws JSONException {
		JSONObject m = AccountApi.login(req);
		int type = req.optInt("Type", -1), days = req.optInt("InsureTime", -1), st = req.optInt("Status", -1);
		long today = LocalDateTime.now().toLocalDate().toEpochDay();
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (JSONObject p : Store.rows("insures")) {
			int pst = p.optInt("status");
			long day = Instant.ofEpochMilli(p.optLong("time")).atZone(ZoneId.systemDefault()).toLocalDate().toEpochDay();
			if (m != null && p.optString("member").equals(m.optString("MemberID")) && (type < 0 || p.optInt("type") == type)
					&& (inForce ? pst == 0 && (days < 0 || today - day <= days) : pst != 0 && (st < 0 || pst == st)))
				l.add(0, new JSONObject().put("CaroName", s(p, "GoodsName")).put("FromAddress", address(p, "F"))
						.put("ToAddress", address(p, "T")).put("InsureID", s(p, "InsureID")).put("IsFast_Insure", s(p, "fast"))
						.put("InsureNo", s(p, "InsureNo")).put("StartTime", s(p, "StartTime")).put("Status_C", STATUS[pst])
						.put("Type_C", TYPE[p.optInt("type")]));
		}
		return RegionApi.list(RegionApi.page(l, req)).put("Msg", m == null ? "用户名或密码错误" : "");
	}

	/** A transport policy as entered: the member applies, the sender is insured (and has a place too). */
	public static JSONObject InsurehyInfoByInsureID(JSONObject req) throws JSONException {
		JSONObject p = own(req, 0, "0");
		if (p == null)
			return RegionApi.list(List.of()).put("Msg", "保单不存在");
		JSONObject r = place(parties(p, false), p, "Sender").put("CargoName", s(p, "GoodsName")).put("CargoName_Memo", s(p, "GoodsMemo"))
				.put("GoodsPrice", s(p, "GoodsPrice")).put("fromCodezz", s(p, "MemberCodeZZ")).put("fromPostCode", s(p, "MemberPostCode"))
				.put("toName", s(p, "SenderName")).put("toPostCode", s(p, "SenderPostCode")).put("tolinkMan", s(p, "SenderLinkMan"))
				.put("tolinkMobile", s(p, "SenderMobile")).put("toSenderAddress", address(p, "Sender"));
		return RegionApi.list(List.of(r)).put("Msg", "");
	}

	/** A liability policy: the member applies and is insured; its goods are one row. */
	public static JSONObject InsurewlInfoByInsureID(JSONObject req) throws JSONException {
		JSONObject p = own(req, 1, "0");
		if (p == null)
			return RegionApi.list(List.of()).put("Msg", "保单不存在");
		JSONObject goods = new JSONObject().put("ID", s(p, "InsureID")).put("InsureID", s(p, "InsureID")).put("CargoName", s(p, "GoodsName"))
				.put("Memo", s(p, "GoodsMemo")).put("Price", s(p, "GoodsPrice")).put("Qty", s(p, "Qty")).put("Volume", s(p, "Cubic"))
				.put("Weight", s(p, "Weight"));
		JSONObject r = parties(p, true).put("DriverName", s(p, "DriverName")).put("TransportPrice", s(p, "CostTransport"))
				.put("fromPostCode", "").put("DataList", new JSONArray().put(goods));
		return RegionApi.list(List.of(r)).put("Msg", "");
	}

	public static JSONObject InsurewlInfoFastByInsureID(JSONObject req) throws JSONException {
		JSONObject p = own(req, 1, "1");
		return RegionApi.list(p == null ? List.of() : List.of(new JSONObject().put("CarNo", s(p, "CarNo")).put("InsureNo", s(p, "InsureNo"))
				.put("InsurePrice", s(p, "InsurePrice")).put("TransportPrice", s(p, "CostTransport")).put("Picstr", s(p, "Picstr"))));
	}

	/** The SOAP 1.1 method SaveInsurewlFast on .../CargoWebService.asmx (namespace http://tempuri.org/), or the same posted as JSON. */
	static String asmx(String text, boolean soap) throws Exception {
		JSONObject req = new JSONObject();
		if (soap) {
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setNamespaceAware(true);
			Element call = (Element) f.newDocumentBuilder().parse(new InputSource(new StringReader(text)))
					.getElementsByTagNameNS("http://tempuri.org/", "SaveInsurewlFast").item(0);
			for (Node n = call.getFirstChild(); n != null; n = n.getNextSibling())
				if (n instanceof Element)
					req.put(n.getLocalName(), n.getTextContent());
		} else
			req = new JSONObject(text);
		JSONObject r = save(req, 1, "1");
		return !soap ? r.toString()
				: "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
						+ "<SaveInsurewlFastResponse xmlns=\"http://tempuri.org/\"><SaveInsurewlFastResult>Status=" + r.getString("Status")
						+ ";Msg=" + r.getString("Msg") + "</SaveInsurewlFastResult></SaveInsurewlFastResponse></soap:Body></soap:Envelope>";
	}

	/** A quick-cover photo as it was uploaded, or null. */
	static byte[] picture(String name) {
		JSONObject r = Store.row("insureImages", "name", name);
		return r == null ? null : Base64.getDecoder().decode(r.optString("data"));
	}

	/** The member's own policy of that kind named by InsureID, or null. */
	static JSONObject own(JSONObject req, int type, String fast) {
		JSONObject m = AccountApi.login(req);
		JSONObject p = Store.row("insures", "InsureID", req.optString("InsureID"));
		return m == null || p == null || !p.optString("member").equals(m.optString("MemberID")) || p.optInt("type") != type
				|| !p.optString("fast").equals(fast) ? null : p;
	}

	/** The fields both details share, with the route's places; the member applies (and is insured too when toMember). */
	static JSONObject parties(JSONObject p, boolean toMember) throws JSONException {
		JSONObject m = Store.row("members", "MemberID", p.optString("member"));
		JSONObject r = new JSONObject().put("InsureID", s(p, "InsureID")).put("InsureNo", s(p, "InsureNo")).put("Type_C", TYPE[p.optInt("type")])
				.put("CarNo", s(p, "CarNo")).put("StartTime", s(p, "StartTime")).put("InsurePrice", s(p, "InsurePrice"))
				.put("FromAddress", address(p, "F")).put("ToAddress", address(p, "T"));
		for (String side : toMember ? new String[] { "from", "to" } : new String[] { "from" })
			r.put(side + "Name", m.optString("CommName")).put(side + "linkMan", m.optString("PersonName")).put(side + "linkMobile", m.optString("Mobile"));
		place(place(r, p, "F"), p, "T");
		return toMember ? r.put("toPostCode", "") : r;
	}

	/**
	 * Puts a policy's F(rom), T(o) or Sender place into r as the form needs it to be resubmitted: its codes and street as
	 * they were posted (side + Province, City, Area, Address) and the picker's text, the region names joined by "-" (side + Place).
	 */
	static JSONObject place(JSONObject r, JSONObject p, String side) throws JSONException {
		for (String k : new String[] { "Province", "City", "Area", "Address" })
			r.put(side + k, s(p, side + k));
		return r.put(side + "Place", Store.name(s(p, side + "Province")) + "-" + Store.name(s(p, side + "City")) + "-" + Store.name(s(p, side + "Area")));
	}

	/** The names of a policy's F(rom), T(o) or Sender province, city and district, then its address. */
	static String address(JSONObject p, String side) {
		return Store.name(s(p, side + "Province")) + Store.name(s(p, side + "City")) + Store.name(s(p, side + "Area")) + s(p, side + "Address");
	}

	/** A field as text, "" for a missing or null one. */
	static String s(JSONObject o, String k) {
		return o.isNull(k) ? "" : o.optString(k);
	}

	static double num(String s) {
		try {
			return Double.parseDouble(s);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static String money(double d) {
		return String.format(Locale.ROOT, "%.2f", d);
	}

}
