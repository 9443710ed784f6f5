// Stands in for Umeng analytics (com.umeng.analytics), which no registry here serves. It reported
// screen visits to an analytics service; there is none here, so the calls do nothing.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onKillProcess(Context context) {
	}
}
