// Stands in for xUtils 2 (com.lidroid.xutils), which no registry here serves: loading network images into ImageViews.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class BitmapUtils {
	private int failedImage;

	public BitmapUtils(Context context) {
	}

	/** Shown when an image fails to load. */
	public void configDefaultLoadFailedImage(int resId) {
		failedImage = resId;
	}

	/**
	 * Downloads the image off the main thread and shows it on the main thread, or the load-failed
	 * image. A view reused for another url meanwhile keeps the newer one.
	 */
	public void display(final ImageView view, final String url) {
		view.setTag(url);
		new AsyncTask<Void, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(Void... params) {
				HttpURLConnection conn = null;
				try {
					conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(20000);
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

			@Override
			protected void onPostExecute(Bitmap bitmap) {
				if (!url.equals(view.getTag())) {
					return;
				}
				if (bitmap != null) {
					view.setImageBitmap(bitmap);
				} else if (failedImage != 0) {
					view.setImageResource(failedImage);
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
}
