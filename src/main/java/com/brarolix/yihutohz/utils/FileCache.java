/*
 * Keeps downloaded images as files under the app cache dir, and reads local images scaled down.
 * getBitmap downloads into a .tmp file and renames it, so the cache file exists only once it is
 * complete. optimizeBitmap reads only the bounds first, then decodes with a power-of-two sample
 * size.
 */
package com.brarolix.yihutohz.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** 网络图片的本地缓存，以及本地图片的压缩读取 */
public class FileCache {

	/** 先读缓存，没有时下载并存入缓存；失败返回null */
	public static Bitmap getBitmap(Context context, String url) {
		File dir = new File(context.getCacheDir(), "img");
		// Files are named by the url's hashCode in hex, so two urls with the same hashCode share
		// one file.
		File file = new File(dir, Integer.toHexString(url.hashCode()));
		if (!file.exists()) {
			HttpURLConnection conn = null;
			File tmp = new File(dir, file.getName() + ".tmp");
			try {
				dir.mkdirs();
				conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setConnectTimeout(10000);
				conn.setReadTimeout(20000);
				if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
					return null;
				}
				InputStream in = conn.getInputStream();
				OutputStream out = new FileOutputStream(tmp);
				byte[] buf = new byte[8192];
				for (int n; (n = in.read(buf)) != -1;) {
					out.write(buf, 0, n);
				}
				out.close();
				in.close();
				tmp.renameTo(file);
			} catch (Exception e) {
				return null;
			} finally {
				// After a successful rename tmp no longer exists, so this removes only a partial
				// download.
				tmp.delete();
				if (conn != null) {
					conn.disconnect();
				}
			}
		}
		// 不是图片的缓存文件删掉，下次重新下载
		Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
		// A cached file that does not decode is removed, so the next call downloads it again.
		if (bitmap == null) {
			file.delete();
		}
		return bitmap;
	}

	/** 按不超过maxW x maxH的大小压缩读取本地图片；失败返回null */
	public static Bitmap optimizeBitmap(String path, int maxW, int maxH) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		// A missing file or a non-image leaves the bounds non-positive.
		if (opts.outWidth <= 0 || opts.outHeight <= 0) {
			return null;
		}
		int sample = 1;
		// Doubles the sample until both sides fit. A 4000x3000 image with max 480x800 tries 2
		// (2000x1500), 4 (1000x750) and 8 (500x375), then stops at 16 because a width of 500 still
		// exceeds 480.
		while (opts.outWidth / sample > maxW || opts.outHeight / sample > maxH) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, opts);
	}
}
