// Stands in for Baidu's map SDK (com.baidu.mapapi), which no registry here serves. The app only
// initialises it; nothing here needs a map, so the call does nothing.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
	public static void initialize(Context context) {
	}
}
