/*
 * Builds a Toast whose view is inflated from custom_toast_layout, showing a text line and an image
 * view. The Builder stores the text, the logo and the duration; create() fills in defaults for
 * anything unset, writing them back into the Builder's fields, and then sets the view, duration
 * and position. The logo is loaded or decoded but its view is always hidden, so only the text is
 * visible.
 */
package com.brarolix.yihutohz.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.telnevan.R;

public class CustomToast extends Toast {

	public CustomToast(Context context) {
		super(context);
	}

	public static class Builder {
		private Context context;
		private int outTime;
		private Bitmap logo;
		private String information;
		
		public Builder(Context context) {
			this.context = context;
		}
		public Builder setInformation(String information) {
			this.information = information;
			return this;
		}
		public Builder setInformation(int information) {
			this.information = (String) context.getText(information);
			return this;
		}
		public Builder setLogo(Bitmap logo) {
			this.logo = logo;
			return this;
		}
		/**
		 * The drawable is rendered into a Bitmap right away, so the resource is decoded even
		 * though create() later hides the image.
		 */
		public Builder setLogo(int logo) {
			Drawable d = context.getResources().getDrawable(logo);
			this.logo = drawableToBitmap(d);
			return this;
		}
		//Drawable转换成Bitmap  
        public Bitmap drawableToBitmap(Drawable drawable) {  
            // The bitmap takes the drawable's intrinsic size; drawables with no intrinsic size
            // report -1, which createBitmap rejects. Opaque drawables use RGB_565, half the memory
            // of ARGB_8888.
            Bitmap bitmap = Bitmap  
                    .createBitmap(  
                            drawable.getIntrinsicWidth(),   
                            drawable.getIntrinsicHeight(),   
                            drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888  
                                    : Bitmap.Config.RGB_565);  
            Canvas canvas = new Canvas(bitmap);  
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable  
                    .getIntrinsicHeight());  
            drawable.draw(canvas);  
            return bitmap;  
        }  
		public Builder setOutTime(int outTime) {
			this.outTime = outTime;
			return this;
		}
		public CustomToast create() {
			// 初始化toast，并设置Gravity以及Duration
			final CustomToast toast = new CustomToast(context);
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// 初始化Toast视图，设置提示图片和提示文本
			View layout = inflater.inflate(R.layout.custom_toast_layout, null);
			//如果没有设置information的情况下
			if(information == null){
				// This fallback text is stored in the field, so later create() calls on the same
				// Builder reuse it.
				information = "暂时无提示信息……";
			}
			//设置TextView样式
			TextView toast_text = (TextView) layout
					.findViewById(R.id.toast_text);
			toast_text.setText(information);
			
			//如果没有设置logo的情况下 给logo默认一个
			if(logo == null){
				logo = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_logo);
			}
			//设置ImageView
			ImageView imgView = (ImageView) layout.findViewById(R.id.toast_image);
			imgView.setImageBitmap(logo);
			// The image view is hidden whatever logo was set.
			imgView.setVisibility(View.GONE);
			// Any value other than the two Toast constants falls back to short; for example,
			// setOutTime(3000) becomes LENGTH_SHORT, and an unset outTime is 0, which already
			// equals LENGTH_SHORT.
			if(outTime != Toast.LENGTH_LONG && outTime != Toast.LENGTH_SHORT){
				outTime = Toast.LENGTH_SHORT;
			}
			toast.setDuration(outTime);
			// The toast is centred horizontally and raised 200 pixels above the bottom edge.
			toast.setGravity(Gravity.BOTTOM, 0, 200);
			toast.setView(layout);
			return toast;
		}

	}

}
