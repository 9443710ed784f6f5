/*
 * Draws one dot per page, using the count read from the ViewFlow's getmSideBuffer on every draw,
 * and highlights position modulo that count. ViewFlow pushes the position through onSwitched, and
 * scroll updates are ignored. Nothing is drawn until setViewFlow supplies a flow with a positive
 * count.
 */
package com.brarolix.yihutohz.view.viewflow;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots, one for each real page of the ViewFlow (its side buffer); the dot of the
 * current page (position % count) is filled white.
 */
public class CircleFlowIndicator extends View implements FlowIndicator {
	private ViewFlow mFlow;
	private int mPosition;
	private final float mRadius;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CircleFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		mRadius = 4 * getResources().getDisplayMetrics().density;
	}

	@Override
	public void setViewFlow(ViewFlow view) {
		mFlow = view;
		invalidate();
	}

	@Override
	public void onSwitched(View view, int position) {
		mPosition = position;
		invalidate();
	}

	@Override
	public void onScrolled(int h, int v, int oldh, int oldv) {
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Takes the parent's width and asks for a height of four radii, e.g. 16 dp.
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), resolveSize((int) (mRadius * 4), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int count = mFlow == null ? 0 : mFlow.getmSideBuffer();
		if (count <= 0) {
			return;
		}
		float step = mRadius * 3;
		// Centres the row of dots. With 3 dots at a 4 px radius the step is 12 px, so on a 100 px
		// view the first dot sits at (100 - 24) / 2 = 38.
		float x = (getWidth() - step * (count - 1)) / 2;
		for (int i = 0; i < count; i++) {
			// Modulo lets an adapter with a huge count map position 7 onto dot 1 of 3.
			mPaint.setColor(i == mPosition % count ? 0xFFFFFFFF : 0xFF999999);
			canvas.drawCircle(x + i * step, getHeight() / 2f, mRadius, mPaint);
		}
	}
}
