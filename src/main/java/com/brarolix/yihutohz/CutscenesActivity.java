/*
 * Shows the four start images as a swipeable flow with a circle indicator beneath it.
 */
package com.brarolix.yihutohz;

import android.app.Activity;
import android.os.Bundle;

import com.telnevan.R;
import com.brarolix.yihutohz.adapter.CutscenesAdapter;
import com.brarolix.yihutohz.view.viewflow.CircleFlowIndicator;
import com.brarolix.yihutohz.view.viewflow.ViewFlow;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class CutscenesActivity extends Activity {

	@ViewInject(R.id.start_viewflow)
	private ViewFlow start_viewflow;

	@ViewInject(R.id.start_viewflowindic)
	private CircleFlowIndicator start_viewflowindic;

	private CutscenesAdapter viewFlowAdaper;

	private int[] data = new int[] { R.drawable.start_1, R.drawable.start_2,
			R.drawable.start_3, R.drawable.start_4 };

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cutscenes);

		// The view fields are injected here, so this must come before the adapter and indicator
		// are attached.
		ViewUtils.inject(this);

		viewFlowAdaper = new CutscenesAdapter(this, data);
		start_viewflow.setAdapter(viewFlowAdaper);
		start_viewflow.setFlowIndicator(start_viewflowindic);
		// The side buffer is taken from data.length, so it changes along with the image array.
		start_viewflow.setmSideBuffer(data.length);
	}

}
