/*
 * Replaces Gallery's fling so that one swipe moves the selection by at most one item, with
 * animation.
 */
package com.brarolix.yihutohz.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * Gallery that moves one image per horizontal swipe.
 */
public class CustomGallery extends Gallery {

	public CustomGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// 向右滑看上一张，向左滑看下一张
		int p = getSelectedItemPosition() + (velocityX > 0 ? -1 : 1);
		if (p >= 0 && p < getCount()) {
			setSelection(p, true);
		}
		return true;
	}
}
