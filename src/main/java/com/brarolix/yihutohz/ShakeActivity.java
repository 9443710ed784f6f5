/*
 * Turns a shake of the phone into a nearby-vehicle lookup. onSensorChanged fires when any axis
 * passes the threshold, builds a request from the stored login data and the coordinates held in
 * Conf, and runs ShakeData. The loading dialog shown by that task also serves as a busy flag, so
 * shakes while it is visible send nothing. On success the car id is kept in CarID, and tapping the
 * result text opens TruckDetailsActivity with it. The sensor listener is registered in onResume
 * and removed in onPause, so shakes are read only while the screen is in front.
 */
package com.brarolix.yihutohz;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnevan.R;
import com.brarolix.yihutohz.net.GetJsonData;
import com.brarolix.yihutohz.utils.Conf;
import com.brarolix.yihutohz.utils.SPfSaveData;
import com.brarolix.yihutohz.utils.Utils;
import com.brarolix.yihutohz.view.CustomDialog;
import com.brarolix.yihutohz.view.ShowCustomToast;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * 摇一摇：摇动手机按当前位置找一辆附近的车，点击结果看车辆详情
 */
public class ShakeActivity extends Activity implements SensorEventListener {

	@ViewInject(R.id.shake_top_relayout)
	RelativeLayout shake_top_relayout;
	@ViewInject(R.id.shake_top_back)
	TextView shake_top_back;
	@ViewInject(R.id.shake_result)
	TextView shake_result;

	/** 任一轴加速度超过此值（m/s²）算一次摇动 */
	private static final float SHAKE_LIMIT = 15;

	/**
	 * Obtained in onCreate; the listener itself is registered in onResume.
	 */
	private SensorManager sensorManager;
	/**
	 * Loading dialog of the current request; while it is showing, a request counts as in flight.
	 */
	private Dialog dialog;
	private HashMap<String, Object> shakeHash;
	/**
	 * Stays empty until a shake returns a car; it is sent as the "CarID" extra.
	 */
	private String CarID = "";
	/**
	 * One tenth of the screen height recorded by the Application at start.
	 */
	private int height10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shake);
		ViewUtils.inject(this);
		Utils.SolveBlock(this);
		ViewSize();
		initView();
		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
	}

	private void ViewSize() {
		height10 = Conf.ScreenMap.get("height") / 10;
		shake_top_relayout.getLayoutParams().height = height10;
	}

	private void initView() {
		shake_top_back.setOnClickListener(new ViewClick());
		shake_result.setOnClickListener(new ViewClick());
	}

	class ViewClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.shake_top_back:
				finish();
				break;
			case R.id.shake_result:
				Intent intent = new Intent(ShakeActivity.this, TruckDetailsActivity.class);
				intent.putExtra("CarID", CarID);
				startActivity(intent);
				break;
			}
		}
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float[] values = event.values;
		// Gravity alone puts about 9.8 on one axis, below the limit, so a phone at rest does not
		// trigger; a reading of (3, 17, 9) triggers through the y axis.
		if (Math.abs(values[0]) > SHAKE_LIMIT || Math.abs(values[1]) > SHAKE_LIMIT
				|| Math.abs(values[2]) > SHAKE_LIMIT) {
			// 正在查找时不再发请求
			if (dialog != null && dialog.isShowing()) {
				return;
			}
			// A new map is built for each request, so a running task never sees a map changed by a
			// later shake.
			shakeHash = new HashMap<String, Object>();
			// Credentials come from stored preferences; the request key "LoginPwd" is filled from
			// the stored key "PassWord".
			shakeHash.put("LoginName", SPfSaveData.getspf(this).ReadData("LoginName"));
			shakeHash.put("LoginPwd", SPfSaveData.getspf(this).ReadData("PassWord"));
			// These are the coordinates the start screen wrote into Conf; if it found no location,
			// they keep whatever values they had before.
			shakeHash.put("Lng", Conf.Longitude);
			shakeHash.put("Lat", Conf.Latitude);
			new ShakeData().execute(shakeHash);
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	/**
	 * The result map is null when the request failed, empty when no car is nearby, and otherwise
	 * holds one car's fields.
	 */
	class ShakeData extends AsyncTask<HashMap<String, Object>, Void, HashMap<String, Object>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog is created and shown on the UI thread; the check in onSensorChanged
			// depends on it showing until onPostExecute.
			dialog = new CustomDialog(ShakeActivity.this, "数据加载中").createLoadingDialog();
			dialog.show();
		}

		@Override
		protected HashMap<String, Object> doInBackground(HashMap<String, Object>... params) {
			return GetJsonData.getShakeData(params[0]);
		}

		@Override
		protected void onPostExecute(HashMap<String, Object> result) {
			super.onPostExecute(result);
			// The dialog is dismissed before the branches, so after a failure or an empty result
			// the next shake can send again.
			dialog.dismiss();
			if (result == null) {
				ShowCustomToast.getShowToast().show(ShakeActivity.this, "网络不给力");
			} else if (result.size() == 0) {
				// 空列表：附近没有车
				ShowCustomToast.getShowToast().show(ShakeActivity.this, "附近暂无车辆，请稍后再摇");
			} else {
				// CarID is stored for the click handler before the text is shown.
				CarID = result.get("CarID").toString();
				shake_result.setText("车牌：" + result.get("CarNo") + "\n车型：" + result.get("CarType_C")
						+ "\n车长：" + result.get("Length") + "米\n载重：" + result.get("Load")
						+ "吨\n距离：" + result.get("Distance") + "公里");
				shake_result.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_NORMAL);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		// Unregistering stops sensor callbacks while the screen is paused.
		sensorManager.unregisterListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes a dialog that is still showing if the screen is destroyed mid-request.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
