package com.brarolix.yihutohz.view;

import android.content.Context;

/**
 * Message dialog with a title, a message, a back and a confirm button. It has the look and the
 * rules of CustomPhoneDialog, which builds it.
 */
public class CustomMsgDialog {

	public static class Builder extends CustomPhoneDialog.Builder {

		public Builder(Context context) {
			super(context);
		}
	}
}
