/*
 * Builds a modal dialog from the phone_dialog layout with a title, either a text message or a
 * caller-supplied content view, and up to two buttons. The Builder setters only store values, and
 * create() reads them all at once to fill in the views. create() sizes the margins, the bottom bar
 * and the buttons from the screen size held in Conf.ScreenMap, so that map must hold "width" and
 * "height" entries before create() runs.
 */
package com.brarolix.yihutohz.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnevan.R;
import com.brarolix.yihutohz.utils.Conf;

/**
 * Adds no behaviour to Dialog; the themed constructor is the one create() uses, so that the
 * CustomDialog style applies.
 */
public class CustomPhoneDialog extends Dialog {

	public CustomPhoneDialog(Context context, int theme) {
		super(context, theme);
	}

	public CustomPhoneDialog(Context context) {
		super(context);
	}

	/**
	 * Setters return the Builder so calls can be chained, and nothing is inflated until create().
	 */
	public static class Builder {
		private Context context;
		private SpannableString message;
		private String title;
		DialogInterface.OnClickListener backButtonClickListener;
		private String backButtonText;
		DialogInterface.OnClickListener confirmButtonClickListener;
		private String confirmButtonText;
		private boolean canceled = false;
		private View contentView;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setMessage(SpannableString message) {
			this.message = message;
			return this;
		}

		/**
		 * Resource ids are resolved through the Builder's context when the setter is called, not
		 * when the dialog is built.
		 */
		public Builder setMessage(int message) {
			this.message = new SpannableString(context.getText(message));
			return this;
		}

		public Builder setTitle(int title) {
			// The resource must be plain text, because the CharSequence from getText is cast to
			// String here and in the button setters.
			this.title = (String) context.getText(title);
			return this;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setContentView(View v) {
			this.contentView = v;
			return this;
		}

		public Builder setBackButton(int backButtonText, DialogInterface.OnClickListener listener) {
			this.backButtonText = (String) context.getText(backButtonText);
			this.backButtonClickListener = listener;
			return this;
		}

		public Builder setBackButton(String backButtonText, DialogInterface.OnClickListener listener) {
			this.backButtonText = backButtonText;
			this.backButtonClickListener = listener;
			return this;
		}

		public Builder setConfirmButton(int confirmButtonText, DialogInterface.OnClickListener listener) {
			this.confirmButtonText = (String) context.getText(confirmButtonText);
			this.confirmButtonClickListener = listener;
			return this;
		}

		public Builder setConfirmButton(String confirmButtonText, DialogInterface.OnClickListener listener) {
			this.confirmButtonText = confirmButtonText;
			this.confirmButtonClickListener = listener;
			return this;
		}

		public Builder setCanceled(boolean canceled) {
			this.canceled = canceled;
			return this;
		}

		public CustomPhoneDialog create() {
			int width = Conf.ScreenMap.get("width");
			int height = Conf.ScreenMap.get("height");
			// All sizes come from integer division; for example, a width of 1080 gives a padding
			// of 270, which is also each button's width, and a height of 1920 gives a distance of
			// 128.
			int padding = width / 4;// 间距
			int distance = height / 15;// 按钮高度

			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// instantiate the dialog with the custom Theme
			final CustomPhoneDialog dialog = new CustomPhoneDialog(context,
					R.style.CustomDialog);
			// The layout is inflated without a parent, so its root gets its layout params from the
			// addContentView call below.
			View layout = inflater.inflate(R.layout.phone_dialog, null);
			dialog.addContentView(layout, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			((TextView) layout.findViewById(R.id.title)).setText(title);
			// A message takes precedence: contentView is used only when no message was set, and it
			// then replaces everything inside content_message.
			if (message != null) {
				TextView dlgMsg = (TextView) layout.findViewById(R.id.message);
				dlgMsg.setText(message);
			} else if (contentView != null) {
                ((LinearLayout) layout.findViewById(R.id.content_message)).removeAllViews();
                ((LinearLayout) layout.findViewById(R.id.content_message)).addView(
						contentView, new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.WRAP_CONTENT,
								LinearLayout.LayoutParams.WRAP_CONTENT));
			}
			// 设置间距缩放比例
			View view_margin = layout.findViewById(R.id.view_margin);
			View view_margin_right = layout.findViewById(R.id.view_margin_right);
			View view_margin_left = layout.findViewById(R.id.view_margin_left);

			// padding is divided by 3 before multiplying; with padding 270 that gives 90, so the
			// middle gap is 180 and each side is 90.
			view_margin.getLayoutParams().width = 2 * (padding / 3);
			view_margin_right.getLayoutParams().width = 1 * (padding / 3);
			view_margin_left.getLayoutParams().width = 1 * (padding / 3);
			// 设置按钮宽高
			LinearLayout phone_dialog_bottom = (LinearLayout) layout.findViewById(R.id.phone_dialog_bottom);
			// The bottom bar is three button heights tall, e.g. 384 when distance is 128.
			phone_dialog_bottom.getLayoutParams().height = 3 * distance;
			// The back button lives in the view with id positiveButton, but it reports
			// BUTTON_NEGATIVE to its listener.
			Button bckButton = (Button) layout
					.findViewById(R.id.positiveButton);
			bckButton.getLayoutParams().height = distance;
			bckButton.getLayoutParams().width = padding;

			// With no text the button is hidden; with text but no listener it shows, but clicking
			// it does nothing here.
			if (backButtonText != null) {
				bckButton.setText(backButtonText);
				if (backButtonClickListener != null) {
					bckButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The dialog is passed to the listener, which must dismiss it itself,
							// because clicking does not close the dialog.
							backButtonClickListener.onClick(dialog,
									DialogInterface.BUTTON_NEGATIVE);
						}
					});
				}
			} else {
				bckButton.setVisibility(View.GONE);
			}
			// 设置按钮宽高
			Button cfmButton = (Button) layout
					.findViewById(R.id.negativeButton);
			cfmButton.getLayoutParams().height = distance;
			cfmButton.getLayoutParams().width = padding;
			if (confirmButtonText != null) {
				cfmButton.setText(confirmButtonText);
				if (confirmButtonClickListener != null) {
					cfmButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							confirmButtonClickListener.onClick(dialog,
									DialogInterface.BUTTON_POSITIVE);
						}
					});
				}
			} else {
				// if no confirm button just set the visibility to GONE
				cfmButton.setVisibility(View.GONE);
			}

			dialog.setContentView(layout);
			// Only touches outside the dialog are blocked; the back key can still cancel it,
			// because setCancelable is not called.
			dialog.setCanceledOnTouchOutside(false);

			return dialog;
		}
	}
}
