/*
 * Provides a lazily created single instance whose show() builds, creates and displays a long
 * custom toast with the launcher icon as its logo. It returns the Builder so callers can create
 * the same toast again.
 */
package com.brarolix.yihutohz.view;

import android.content.Context;
import android.widget.Toast;

import com.telnevan.R;

/**
 * 单例
 */
public class ShowCustomToast {
	private static ShowCustomToast showToast = null;

	private ShowCustomToast() {

	}

	public static ShowCustomToast getShowToast() {
		if (showToast == null) {
			showToast = new ShowCustomToast();
		}
		return showToast;
	}

	public CustomToast.Builder show(Context context, String ToastMsg) {
		CustomToast.Builder builder = new CustomToast.Builder(context);
		builder.setInformation(ToastMsg).setLogo(R.drawable.ic_launcher).setOutTime(Toast.LENGTH_LONG)
				.create().show();
		return builder;
	}

}
