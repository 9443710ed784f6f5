package com.brarolix.yihutohz;

import java.util.HashMap;

import android.app.Application;
import android.util.DisplayMetrics;

import com.brarolix.yihutohz.utils.Conf;

/** Fills what every screen reads in onCreate, before any screen starts. */
public class CargoApplication extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		DisplayMetrics dm = getResources().getDisplayMetrics();
		Conf.ScreenMap = new HashMap<String, Integer>();
		Conf.ScreenMap.put("width", dm.widthPixels);
		Conf.ScreenMap.put("height", dm.heightPixels);
	}
}
