/*
 * Pages through an adapter while keeping at most three child views: the previous, current and next
 * pages, laid out at x = -width, 0 and +width. A drag scrolls within that range. On release, snap
 * animates to a neighbour or back, and only when that animation ends does mCurrent change and load
 * rebuild the views with scroll reset to 0. The indicator hears each page change through load. The
 * auto flow runnable calls snap(1) on the main handler and pauses while a finger is down.
 */
package com.brarolix.yihutohz.view.viewflow;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Adapter;
import android.widget.AdapterView;

/**
 * Pages side by side, one screen wide each, swiped left and right. Only the current page and its
 * two neighbours are made, so an adapter may count Integer.MAX_VALUE pages. The auto flow timer
 * moves to the next page every timeSpan ms.
 */
public class ViewFlow extends AdapterView<Adapter> {

	public interface ViewSwitchListener {
		void onSwitched(View view, int position);
	}

	private Adapter mAdapter;
	private FlowIndicator mIndicator;
	/**
	 * Only stored and handed to the indicator. Paging itself uses the adapter's count.
	 */
	private int mSideBuffer;// 真实页数，指示器画这么多个点
	private long mTimeSpan = 3000;
	private int mCurrent;
	/**
	 * Slots are passed back to getView as convertView, so page views are reused after each move.
	 */
	private final View[] mViews = new View[3];// 前一页、当前页、后一页
	private float mDownX;
	private int mDownScroll;
	private boolean mDragging;
	private final int mTouchSlop;
	private ValueAnimator mAnim;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private boolean mAuto;
	private final Runnable mAutoFlow = new Runnable() {
		@Override
		public void run() {
			// Reposts itself on every tick. At the last page snap(1) just settles back, so the
			// timer keeps running without moving.
			snap(1);
			mHandler.postDelayed(this, mTimeSpan);
		}
	};

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public Adapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(Adapter adapter) {
		endAnim();
		mAdapter = adapter;
		// Old pages are dropped so a new adapter never receives another adapter's views as
		// convertView.
		mViews[0] = mViews[1] = mViews[2] = null;
		mCurrent = 0;
		load();
	}

	public void setFlowIndicator(FlowIndicator indicator) {
		mIndicator = indicator;
		indicator.setViewFlow(this);
		// Reports the current state right away, so the dots are correct before any page change.
		indicator.onSwitched(mViews[1], mCurrent);
	}

	public void setmSideBuffer(int sideBuffer) {
		mSideBuffer = sideBuffer;
	}

	public int getmSideBuffer() {
		return mSideBuffer;
	}

	public void setTimeSpan(long timeSpan) {
		mTimeSpan = timeSpan;
	}

	public void startAutoFlowTimer() {
		mAuto = true;
		mHandler.removeCallbacks(mAutoFlow);
		mHandler.postDelayed(mAutoFlow, mTimeSpan);
	}

	@Override
	public View getSelectedView() {
		return mViews[1];
	}

	@Override
	public void setSelection(int position) {
		endAnim();
		mCurrent = position;
		load();
	}

	/** Makes the pages around mCurrent (reusing the old ones) and tells the indicator. */
	private void load() {
		// Detaches the children without a layout pass. The same view objects may be added back
		// below.
		removeAllViewsInLayout();
		int count = mAdapter == null ? 0 : mAdapter.getCount();
		for (int i = 0; i < 3; i++) {
			int p = mCurrent - 1 + i;
			if (p >= 0 && p < count) {
				// At the list's edge, a slot with no page keeps its old view but is not added.
				// onLayout checks getParent to skip such views.
				mViews[i] = mAdapter.getView(p, mViews[i], this);
				addViewInLayout(mViews[i], -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT), true);
			}
		}
		// After a move the new current page sits at x 0, so resetting the scroll here offsets the
		// scroll that snap just animated to. This makes the switch seamless.
		scrollTo(0, 0);
		requestLayout();
		invalidate();
		if (mIndicator != null) {
			mIndicator.onSwitched(mViews[1], mCurrent);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Each page is forced to exactly the flow's own size.
		int w = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
		int h = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(w, h);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int w = r - l;
		for (int i = 0; i < 3; i++) {
			if (mViews[i] != null && mViews[i].getParent() == this) {
				// Slot 0 lands at -w..0, slot 1 at 0..w and slot 2 at w..2w, so with w 1080 the
				// next page starts at x 1080.
				mViews[i].layout((i - 1) * w, 0, i * w, b - t);
			}
		}
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (mIndicator != null) {
			mIndicator.onScrolled(l, t, oldl, oldt);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// 手指按着时自动翻页暂停
		int a = ev.getActionMasked();
		// Down cancels the pending tick. Up or cancel reposts it with a full timeSpan delay if
		// auto flow was started, so the next page comes timeSpan after release.
		if (a == MotionEvent.ACTION_DOWN || a == MotionEvent.ACTION_UP || a == MotionEvent.ACTION_CANCEL) {
			mHandler.removeCallbacks(mAutoFlow);
			if (mAuto && a != MotionEvent.ACTION_DOWN) {
				mHandler.postDelayed(mAutoFlow, mTimeSpan);
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			down(ev);
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
			drag(ev);
		}
		// 横向滑动交给自己，点击留给页面
		return mDragging;
	}

	private void drag(MotionEvent ev) {
		// Only horizontal distance is checked. Once the slop is passed, the gesture stays taken
		// until up or cancel.
		if (!mDragging && Math.abs(ev.getX() - mDownX) > mTouchSlop) {
			mDragging = true;
			// Keeps a parent such as a ScrollView from taking over the swipe.
			getParent().requestDisallowInterceptTouchEvent(true);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			down(ev);
			break;
		case MotionEvent.ACTION_MOVE:
			drag(ev);
			int w = getWidth();
			// The scroll follows the finger from where it was at down, so dragging left 200 px
			// from scroll 0 gives x 200, toward the next page.
			int x = mDownScroll + (int) (mDownX - ev.getX());
			int count = mAdapter == null ? 0 : mAdapter.getCount();
			// Clamped to one page either way, and to 0 on a side with no page, e.g. at page 0 of 5
			// the range is 0..w.
			scrollTo(Math.max(mCurrent > 0 ? -w : 0, Math.min(mCurrent < count - 1 ? w : 0, x)), 0);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mDragging = false;
			int s = getScrollX();
			// A release past a quarter of the width moves a page. With width 1080, scroll 300
			// gives 1, while scroll -250 stays 0 because 250 is less than 270.
			snap(s > getWidth() / 4 ? 1 : s < -getWidth() / 4 ? -1 : 0);
			break;
		}
		return true;
	}

	private void down(MotionEvent ev) {
		endAnim();
		mDownX = ev.getX();
		mDownScroll = getScrollX();
		mDragging = false;
	}

	/** Scrolls to the next (1), previous (-1) or back to the current page (0). */
	private void snap(int to) {
		int count = mAdapter == null ? 0 : mAdapter.getCount();
		// A target outside the adapter becomes 0, which settles back on the current page.
		final int dir = mCurrent + to < 0 || mCurrent + to >= count ? 0 : to;
		endAnim();
		// Animates from the current scroll to -w, 0 or w over 300 ms.
		mAnim = ValueAnimator.ofInt(getScrollX(), dir * getWidth()).setDuration(300);
		mAnim.addUpdateListener(a -> scrollTo((Integer) a.getAnimatedValue(), 0));
		mAnim.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator a) {
				mAnim = null;
				if (dir != 0) {
					mCurrent += dir;
					load();
				}
			}
		});
		mAnim.start();
	}

	private void endAnim() {
		if (mAnim != null) {
			// end jumps to the final value and fires onAnimationEnd, so a pending page change is
			// applied before a new drag, adapter or selection takes over.
			mAnim.end();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Stops the self-reposting tick once the view leaves the window. mAuto stays set, so the
		// next touch up posts it again.
		mHandler.removeCallbacks(mAutoFlow);
	}
}
