/*
 * Builds a SOAP 1.1 envelope by string concatenation and posts it with the connection settings
 * from NetWorkData.open. It then pulls the text of the first <methodName>Result element out of the
 * reply with a pull parser. Any exception, a non-200 status, or a reply without that element
 * returns null.
 */
package com.brarolix.yihutohz.net;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.OutputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.util.Map;

/** 调用SOAP 1.1 web服务 */
public class WebServiceUtil {

	/**
	 * 以SOAP 1.1调用nameSpace中的methodName，每个参数一个子元素；返回&lt;methodName&gt;Result的文本，失败返回null。
	 * soapAction为null时用nameSpace+methodName，timeout(毫秒)为null时用30秒。
	 */
	public static String GetString(String url, String nameSpace, String methodName,
			Map<String, Object> params, String soapAction, Integer timeout) {
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>"
				+ "<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\""
				+ " xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\""
				+ " xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>");
		// The namespace value is escaped but the element name is not, so methodName must already
		// be a valid XML name.
		sb.append('<').append(methodName).append(" xmlns=\"").append(escape(nameSpace)).append("\">");
		if (params != null) {
			for (Map.Entry<String, Object> e : params.entrySet()) {
				// Keys go in as element names without escaping, in the map's own iteration order.
				// A null value gives an empty element, e.g. <id></id>.
				sb.append('<').append(e.getKey()).append('>');
				if (e.getValue() != null) {
					sb.append(escape(e.getValue().toString()));
				}
				sb.append("</").append(e.getKey()).append('>');
			}
		}
		sb.append("</").append(methodName).append("></soap:Body></soap:Envelope>");

		HttpURLConnection conn = null;
		try {
			conn = NetWorkData.open(url);
			if (timeout != null) {
				conn.setReadTimeout(timeout);
			}
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
			conn.setRequestProperty("SOAPAction", "\""
					+ (soapAction != null ? soapAction : nameSpace + methodName) + "\"");
			OutputStream out = conn.getOutputStream();
			out.write(sb.toString().getBytes("utf-8"));
			out.close();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			XmlPullParser parser = Xml.newPullParser();
			// With namespace processing on, getName returns the local name without a prefix, so a
			// reply tag such as ns:GetResult still matches GetResult.
			parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
			parser.setInput(new StringReader(NetWorkData.read(conn.getInputStream(), "utf-8")));
			for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
				// Only the first match is used. nextText throws if the element holds child
				// elements, which lands in the catch and yields null.
				if (type == XmlPullParser.START_TAG && (methodName + "Result").equals(parser.getName())) {
					return parser.nextText();
				}
			}
			return null;
		} catch (Exception e) {
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * & is replaced first so the entities added by the later replacements are not escaped a second
	 * time.
	 */
	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
