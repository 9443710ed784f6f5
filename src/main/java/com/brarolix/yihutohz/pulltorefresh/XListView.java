/*
 * Adds a pull-down refresh header and a load-more footer to a ListView. Touch moves feed
 * showHeader, which sets the header height and label. Releasing past mLimit sets mRefreshing and
 * calls onRefresh, and the owner must call stopRefresh to collapse the header. A tap on the
 * footer, or an idle scroll at the last row, calls startLoadMore, which fires onLoadMore until
 * stopLoadMore resets it. A load never starts while a refresh is running.
 */
package com.brarolix.yihutohz.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * ListView with pull to refresh and load more. It always holds one header row (the refresh
 * header), so list position p is data row p - 1. The footer "点击加载更多" loads the next page
 * when tapped or when a scroll stops at the end of the list.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private IXListViewListener mListener;
	private TextView mHeader, mFooter;
	private boolean mPullRefresh, mPullLoad, mRefreshing, mLoading;
	private String mTime;
	private int mPull;// 头部当前被拉出的高度
	/**
	 * -1 means no gesture is in progress, so the first MOVE after it gives dy 0 instead of a jump.
	 */
	private float mLastY = -1;
	private final int mLimit;// 拉过这个高度松手就刷新

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 70 dp in pixels, e.g. 210 px at density 3.
		mLimit = (int) (70 * getResources().getDisplayMetrics().density);
		mHeader = row(context);
		mHeader.setHeight(0);
		// Added as not selectable, so taps on the header give no item click.
		addHeaderView(mHeader, null, false);
		mFooter = row(context);
		mFooter.setText("点击加载更多");
		mFooter.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		setOnScrollListener(this);
	}

	private static TextView row(Context context) {
		TextView t = new TextView(context);
		t.setGravity(Gravity.CENTER);
		t.setTextColor(0xFF666666);
		int p = (int) (12 * context.getResources().getDisplayMetrics().density);
		t.setPadding(0, p, 0, p);
		return t;
	}

	public void setXListViewListener(IXListViewListener l) {
		mListener = l;
	}

	public void setPullRefreshEnable(boolean enable) {
		mPullRefresh = enable;
	}

	public void setPullLoadEnable(boolean enable) {
		mPullLoad = enable;
		if (!enable) {
			// The footer is not part of the list until setPullLoadEnable(true). The count check
			// stops it from being added twice.
			removeFooterView(mFooter);
		} else if (getFooterViewsCount() == 0) {
			addFooterView(mFooter, null, false);
		}
	}

	public void setRefreshTime(String time) {
		mTime = time;
	}

	public void stopRefresh() {
		mRefreshing = false;
		showHeader(0);
	}

	public void stopLoadMore() {
		mLoading = false;
		mFooter.setText("点击加载更多");
	}

	private void showHeader(int height) {
		mPull = height;
		// Label priority is refreshing first, then past the limit, then still pulling.
		String s = mRefreshing ? "正在刷新…" : height >= mLimit ? "松开刷新" : "下拉刷新";
		mHeader.setText(mTime == null ? s : s + "\n上次更新：" + mTime);
		mHeader.setHeight(height);
	}

	private void startLoadMore() {
		if (mPullLoad && !mLoading && !mRefreshing && mListener != null) {
			mLoading = true;
			mFooter.setText("正在加载…");
			mListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			// Uses raw screen Y, so the header's own growth, which shifts the list content, does
			// not feed back into dy.
			float dy = mLastY < 0 ? 0 : ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// 在顶部往下拉时拉出头部
			if (mPullRefresh && !mRefreshing && getFirstVisiblePosition() == 0 && (dy > 0 || mPull > 0)) {
				// Halving gives resistance: 100 px of finger travel adds 50 px of header. max
				// stops the height from going below 0, and returning true keeps the list from
				// scrolling at the same time.
				showHeader(Math.max(0, mPull + (int) (dy / 2)));
				return true;
			}
			break;
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mLastY = -1;
			// A release short of the limit, or with no listener set, snaps the header back to 0.
			// Past the limit, the header stays at exactly mLimit while the refresh runs.
			if (mPull > 0 && !mRefreshing) {
				if (mPull >= mLimit && mListener != null) {
					mRefreshing = true;
					showHeader(mLimit);
					mListener.onRefresh();
				} else {
					showHeader(0);
				}
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// getCount includes the header and the footer, so this fires when the last row, which is
		// the footer if it is shown, is visible as scrolling stops. startLoadMore itself filters
		// out disabled or busy states.
		if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
			startLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
