/*
 * Builds a non-cancelable dialog from the loading_dialog layout showing the given message. Each
 * createLoadingDialog call makes a new Dialog that the caller must show and dismiss.
 */
package com.brarolix.yihutohz.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.telnevan.R;

/**
 * 加载中对话框：转圈和一行提示文字。
 */
public class CustomDialog {
	private Context context;
	private String msg;

	public CustomDialog(Context context, String msg) {
		this.context = context;
		this.msg = msg;
	}

	public Dialog createLoadingDialog() {
		View layout = LayoutInflater.from(context).inflate(R.layout.loading_dialog, null);
		((TextView) layout.findViewById(R.id.loading_text)).setText(msg);
		Dialog dialog = new Dialog(context, R.style.CustomDialog);
		dialog.setContentView(layout);
		// 加载完成前不能点掉
		dialog.setCancelable(false);
		return dialog;
	}
}
