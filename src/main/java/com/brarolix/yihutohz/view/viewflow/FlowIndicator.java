/*
 * Indicator bound to a ViewFlow, notified of view switches and scroll offsets.
 */
package com.brarolix.yihutohz.view.viewflow;

public interface FlowIndicator extends ViewFlow.ViewSwitchListener {
	public void setViewFlow(ViewFlow view);
	public void onScrolled(int h, int v, int oldh, int oldv);
}
