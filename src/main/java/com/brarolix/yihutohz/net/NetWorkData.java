/*
 * Sends a map as a JSON POST body and returns the reply text, or downloads one image as a Bitmap.
 * Both go through open, which sets the connect and read timeouts, and text replies are collected
 * by read. Any failure, including a status other than 200, ends as "" for text or null for images.
 * The connection is disconnected in finally either way.
 */
package com.brarolix.yihutohz.net;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/** 网络请求：以JSON提交参数，取回应答文本；取网络图片 */
public class NetWorkData {

	/** 参数以JSON提交（params可为null），返回应答文本，失败返回"" */
	public static String doPost(String url, Map<String, Object> params, String charset) {
		HttpURLConnection conn = null;
		try {
			// The body is encoded before the connection opens, so a bad charset name throws here
			// and returns "" without any network call.
			byte[] body = (params == null ? new JSONObject() : new JSONObject(params))
					.toString().getBytes(charset);
			conn = open(url);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/json; charset=" + charset);
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();
			// Only 200 counts as success, so a 201 or 204 reply also returns "", the same as an
			// error.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return "";
			}
			return read(conn.getInputStream(), charset);
		} catch (Exception e) {
			return "";
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/** 参数里带嵌套的Map（如车源搜索的model），按嵌套的JSON对象提交；其余同doPost */
	public static String doOtherPost(String url, Map<String, Object> params, String charset) {
		return doPost(url, params, charset);
	}

	/** 取网络图片，失败返回null */
	public static Bitmap getInterImg(String url) {
		HttpURLConnection conn = null;
		try {
			conn = open(url);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			return bitmap;
		} catch (Exception e) {
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	static HttpURLConnection open(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// Allows 10 s to connect and 30 s between reads. WebServiceUtil reuses this and may
		// override only the read timeout.
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(30000);
		return conn;
	}

	static String read(InputStream in, String charset) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		// read returns -1 at end of stream. Each chunk of up to 8192 bytes is copied, so the whole
		// reply is held in memory before it is decoded.
		for (int n; (n = in.read(buf)) != -1;) {
			out.write(buf, 0, n);
		}
		in.close();
		// Decoding the whole buffer at once keeps multi-byte characters intact even when they were
		// split across chunk boundaries.
		return new String(out.toByteArray(), charset);
	}
}
