/*
 * Inflates an item layout once, tags the root view with its holder, and caches findViewById
 * results by id. An adapter's getView calls get and then the setters, which return this for
 * chaining. setImageByUrl decodes a small local image on a pool thread and shows it only if the
 * ImageView still expects that path.
 */
package com.brarolix.yihutohz.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/** 通用适配器的ViewHolder：缓存item中的控件 */
public class ViewHolder {
	private final SparseArray<View> mViews = new SparseArray<View>();
	private final View mConvertView;

	private ViewHolder(Context context, ViewGroup parent, int layoutId) {
		mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		// The tag is how get finds this holder again when the list hands back a recycled row.
		mConvertView.setTag(this);
	}

	/** convertView为空时新建，否则取出它的ViewHolder */
	public static ViewHolder get(Context context, View convertView,
			ViewGroup parent, int layoutId, int position) {
		if (convertView == null) {
			return new ViewHolder(context, parent, layoutId);
		}
		// Assumes convertView was made by this class with the same layoutId. position is not used.
		return (ViewHolder) convertView.getTag();
	}

	public View getConvertView() {
		return mConvertView;
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T getView(int viewId) {
		// A null lookup is stored, but get returns null for it too, so a missing id is looked up
		// again on each call.
		View view = mViews.get(viewId);
		if (view == null) {
			view = mConvertView.findViewById(viewId);
			mViews.put(viewId, view);
		}
		return (T) view;
	}

	public ViewHolder setImageResource(int viewId, int resId) {
		ImageView view = getView(viewId);
		view.setImageResource(resId);
		return this;
	}

	/** 在后台压缩读取本地图片后显示；item被复用时不显示旧图片 */
	public ViewHolder setImageByUrl(int viewId, final String path) {
		final ImageView view = getView(viewId);
		// The path is set as the tag before the task starts. A later call on the reused row
		// overwrites it, so an older task that finishes late sees a different tag and drops its
		// bitmap.
		view.setTag(path);
		new AsyncTask<Void, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(Void... params) {
				return FileCache.optimizeBitmap(path, 200, 200);
			}

			@Override
			protected void onPostExecute(Bitmap bitmap) {
				// Runs on the main thread. path must be non-null for this equals call.
				if (bitmap != null && path.equals(view.getTag())) {
					view.setImageBitmap(bitmap);
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		return this;
	}
}
