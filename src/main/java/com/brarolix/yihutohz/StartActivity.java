/*
 * Runs at launch. It reads the app version, takes the last known GPS or network fix, and runs one
 * background task that looks up the city for that fix and fetches update info. onPostExecute
 * writes the city into Conf, then either shows the update dialog or routes onward; both dialog
 * buttons also end in route. Routing goes through CutscenesAdapter when the stored "isfirst" flag
 * is "1", and to the guide pages otherwise.
 */
package com.brarolix.yihutohz;

import java.util.HashMap;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager.NameNotFoundException;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;

import com.brarolix.yihutohz.adapter.CutscenesAdapter;
import com.brarolix.yihutohz.net.GetJsonData;
import com.brarolix.yihutohz.utils.Conf;
import com.brarolix.yihutohz.utils.SPfSaveData;
import com.brarolix.yihutohz.utils.Utils;
import com.brarolix.yihutohz.view.CustomMsgDialog;

/**
 * 启动页：定位、检查更新，首次运行进入引导页，否则按引导页最后一页的方式进入
 */
public class StartActivity extends Activity {

	/**
	 * Filled on the worker thread and read in onPostExecute; it stays null when there was no fix
	 * or the lookup returned nothing.
	 */
	private HashMap<String, Object> pos;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// If the lookup fails, VersionCode keeps the value it already had.
			Conf.VersionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
		} catch (NameNotFoundException e) {
		}
		Location loc = null;
		try {
			LocationManager lm = (LocationManager) getSystemService(LOCATION_SERVICE);
			// The GPS fix is tried first and the network fix second; either may be null.
			loc = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (loc == null) {
				loc = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			}
		} catch (SecurityException e) {
			// 未授权定位：按未定位处理
		}
		if (loc != null) {
			Conf.Latitude = loc.getLatitude();
			Conf.Longitude = loc.getLongitude();
		}
		// The flag tells the task whether to look up the city at all.
		new StartData().execute(loc != null);
	}

	class StartData extends AsyncTask<Boolean, Void, HashMap<String, Object>> {

		@Override
		protected HashMap<String, Object> doInBackground(Boolean... located) {
			if (located[0]) {
				HashMap<String, Object> PosHash = new HashMap<String, Object>();
				PosHash.put("lat", Conf.Latitude);
				PosHash.put("lng", Conf.Longitude);
				// Written in doInBackground; AsyncTask makes it visible to onPostExecute.
				pos = GetJsonData.getPosData(PosHash);
			}
			// The update check runs even when there is no location.
			return GetJsonData.getUpdateData(null);
		}

		@Override
		protected void onPostExecute(HashMap<String, Object> update) {
			// 定位城市，与选择城市页的"当前定位"一致
			if (pos != null) {
				Conf.City = pos.get("City_Code").toString();
				Conf.LocationCity = pos.get("City_C").toString();
				Conf.IsOpen = pos.get("IsOpen").toString();
				Conf.Check_City = Conf.City;
				Conf.Check_City_Name = Conf.LocationCity;
				// Records that the chosen city came from location.
				Conf.Location = "1";
			}
			// A server VersionCode of 12 against an installed 11 shows the dialog; an equal or
			// lower code, or a null result, goes straight to routing.
			if (update != null && Integer.parseInt(update.get("VersionCode").toString()) > Conf.VersionCode) {
				showUpdate(update.get("UpdateAdress").toString());
			} else {
				route();
			}
		}
	}

	/**
	 * Both buttons dismiss and then route, so the user moves on whichever they choose; confirm
	 * first opens the address with ACTION_VIEW.
	 */
	private void showUpdate(final String address) {
		new CustomMsgDialog.Builder(this).setTitle("版本更新")
				.setMessage(Utils.SpanStr("发现新版本，是否更新？", "新版本"))
				.setBackButton("", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						route();
					}
				}).setConfirmButton("", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(address)));
						route();
					}
				}).create().show();
	}

	private void route() {
		// "1" means the guide was already seen; any other value, including a missing one, shows
		// the guide pages.
		if ("1".equals(SPfSaveData.getspf(this).ReadData("isfirst"))) {
			new CutscenesAdapter(this, null).LoadMain();
		} else {
			startActivity(new Intent(this, CutscenesActivity.class));
			// Finishing removes the start screen from the back stack.
			finish();
		}
	}
}
