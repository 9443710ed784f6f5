/*
 * Draws a vertical column of the adapter's items centred on the current one and turns it with
 * finger drags. Each move adds its distance to mOffset, and every full item height in mOffset
 * becomes one step through setCurrentItem. That method wraps the index when the wheel is cyclic
 * and clamps it otherwise, then tells the change listeners. Scroll listeners hear once when a drag
 * starts and once when it ends. Item height is twice the text size, so setTextSize changes
 * measuring, drawing and drag steps together.
 */
package com.brarolix.yihutohz.wheel.selectTime;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A vertical wheel of the adapter's items: the current item sits in the middle between two lines,
 * a drag up or down turns the wheel one item per item height.
 */
public class WheelView extends View {
	/**
	 * Integer halving (5 / 2 = 2) leaves two rows above the current item and two below it.
	 */
	private static final int VISIBLE_ITEMS = 5;// 显示的行数，当前项在中间
	private WheelAdapter mAdapter;
	private int mCurrent;
	private boolean mCyclic;
	private String mLabel;
	private float mOffset;// 手指拖动未满一行的距离
	/**
	 * Y of the previous touch event, so each move adds only its own distance to mOffset.
	 */
	private float mLastY;
	/**
	 * Set by the first move of a drag and cleared on up or cancel, so each scroll listener is
	 * called once per drag at each end.
	 */
	private boolean mScrolling;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final List<OnWheelChangedListener> mChanged = new ArrayList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> mScroll = new ArrayList<OnWheelScrollListener>();

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setTextAlign(Paint.Align.CENTER);
		// 18 is multiplied by scaledDensity, so the default size follows the user's font scale.
		setTextSize((int) (18 * getResources().getDisplayMetrics().scaledDensity));
	}

	public void setTextSize(int px) {
		mPaint.setTextSize(px);
		requestLayout();
		invalidate();
	}

	public void setAdapter(WheelAdapter adapter) {
		mAdapter = adapter;
		// Keeps the current index inside the new adapter. With an empty adapter this gives -1,
		// which onDraw's range check skips.
		if (mCurrent >= adapter.getItemsCount()) {
			mCurrent = adapter.getItemsCount() - 1;
		}
		requestLayout();
		invalidate();
	}

	public void setCyclic(boolean cyclic) {
		mCyclic = cyclic;
		invalidate();
	}

	public void setLabel(String label) {
		mLabel = label;
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return mCurrent;
	}

	public void setCurrentItem(int index) {
		// Without an adapter or with no items the call does nothing, and no listener is told.
		int n = mAdapter == null ? 0 : mAdapter.getItemsCount();
		if (n == 0) {
			return;
		}
		// Cyclic example with n = 12: index -1 gives (-1 % 12 + 12) % 12 = 11, and 13 gives 1.
		// Non-cyclic, -1 becomes 0 and 13 becomes 11.
		index = mCyclic ? (index % n + n) % n : Math.max(0, Math.min(n - 1, index));
		if (index != mCurrent) {
			int old = mCurrent;
			mCurrent = index;
			invalidate();
			// Listeners are called on a copy, so one that adds a listener during its callback does
			// not break the loop.
			for (OnWheelChangedListener l : new ArrayList<OnWheelChangedListener>(mChanged)) {
				l.onChanged(this, old, index);
			}
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		mChanged.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		mScroll.add(listener);
	}

	private int itemHeight() {
		return (int) (mPaint.getTextSize() * 2);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The width allows the longest item in "0" widths plus one more. The label counts twice
		// because text is centred, so it needs the same room on both sides. Without an adapter the
		// width assumes 2 characters.
		int len = mAdapter == null ? 2 : mAdapter.getMaximumLength();
		float w = mPaint.measureText("0") * (len + 1) + (mLabel == null ? 0 : mPaint.measureText(mLabel) * 2);
		// resolveSize respects an exact or at-most parent spec. The wanted height is five item
		// heights.
		setMeasuredDimension(resolveSize((int) w, widthMeasureSpec), resolveSize(itemHeight() * VISIBLE_ITEMS, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int n = mAdapter == null ? 0 : mAdapter.getItemsCount();
		int h = itemHeight();
		float cx = getWidth() / 2f, cy = getHeight() / 2f;
		mPaint.setColor(0xFFCCCCCC);
		// The two lines sit half an item height above and below the centre and frame the current
		// row.
		canvas.drawLine(0, cy - h / 2f, getWidth(), cy - h / 2f, mPaint);
		canvas.drawLine(0, cy + h / 2f, getWidth(), cy + h / 2f, mPaint);
		Paint.FontMetrics fm = mPaint.getFontMetrics();
		// Subtracting half of (ascent + descent) centres the glyphs on cy. mOffset moves the whole
		// column with the finger.
		float base = cy + mOffset - (fm.ascent + fm.descent) / 2;
		// k runs from -3 to 3, one row more than visible on each side, so a row sliding in during
		// a drag is already drawn.
		for (int k = -VISIBLE_ITEMS / 2 - 1; k <= VISIBLE_ITEMS / 2 + 1; k++) {
			int i = mCurrent + k;
			// The n > 0 test avoids a modulo by zero. When the wheel is not cyclic, rows outside
			// 0..n-1 are skipped.
			if (mCyclic && n > 0) {
				i = (i % n + n) % n;
			}
			if (i < 0 || i >= n) {
				continue;
			}
			String s = mAdapter.getItem(i);
			if (k == 0 && mLabel != null) {
				s += mLabel;
			}
			mPaint.setColor(k == 0 ? 0xFF333333 : 0xFF999999);
			canvas.drawText(s, cx, base + k * h, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getY();
			// Stops a scrolling parent from taking over the vertical drag.
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mScrolling) {
				mScrolling = true;
				for (OnWheelScrollListener l : mScroll) {
					l.onScrollingStarted(this);
				}
			}
			mOffset += ev.getY() - mLastY;
			mLastY = ev.getY();
			// 往下拉看前面的项，往上推看后面的项
			int steps = (int) (mOffset / itemHeight());
			// The cast truncates toward zero. With an item height of 72: an offset of 150 gives 2
			// steps, leaves 6, and moves the current index back by 2. An offset of -80 gives -1,
			// leaves -8, and moves the index forward by 1. The offset is reduced even when
			// clamping keeps the index at an end.
			if (steps != 0) {
				mOffset -= steps * itemHeight();
				setCurrentItem(mCurrent - steps);
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Clearing the offset on release makes the wheel jump straight back to the current
			// item.
			mOffset = 0;
			invalidate();
			if (mScrolling) {
				mScrolling = false;
				for (OnWheelScrollListener l : mScroll) {
					l.onScrollingFinished(this);
				}
			}
			break;
		}
		// Returning true keeps this view receiving the rest of the gesture's events.
		return true;
	}
}
