/*
 * Shows a search box above a history of past queries for the category passed in the "tag" intent
 * extra, with the history stored in a local database through ClassicYhthzDAO. onResume reloads
 * that history each time the screen comes back and shows the list only when rows exist. Pressing
 * Enter with text records the query and opens the result screen picked by the tag, and tapping a
 * history row opens the same screen without recording anything. ValueBean.tag and
 * ValueBean.SearchText are static fields that this screen shares with the screens it opens.
 */
package com.brarolix.yihutohz;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telnevan.R;
import com.brarolix.yihutohz.adapter.TruckSearchAdapter;
import com.brarolix.yihutohz.bean.ValueBean;
import com.brarolix.yihutohz.db.ClassicYhthzDAO;
import com.brarolix.yihutohz.utils.Utils;
import com.brarolix.yihutohz.view.ShowCustomToast;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;

public class TruckSearchActivity extends Activity {
	@ViewInject(R.id.truck_search_edit)
	EditText truck_search_edit;
	@ViewInject(R.id.truck_search_close)
	ImageView truck_search_close;
	@ViewInject(R.id.truck_search_del)
	TextView truck_search_del;
	@ViewInject(R.id.truck_search_listview)
	ListView truck_search_listview;
	@ViewInject(R.id.truck_search_layout)
	LinearLayout truck_search_layout;

	private ArrayList<HashMap<String, String>> array;
	private TruckSearchAdapter TSAdapter;

	private Handler handler;
	private Intent intent;
	private String data;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.truck_search_layout);
		ViewUtils.inject(this);
		// Set before initView and initData, because every query, recording step and listener below
		// reads this static tag.
		ValueBean.tag = getIntent().getStringExtra("tag");

		initView();
		initData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Empties the box on each return, so the previous query is not left in it.
		truck_search_edit.setText("");

		// Reloaded on every resume, so a query recorded just before the "truck" result screen
		// opened shows up when the user comes back.
		array = ClassicYhthzDAO.getClassicMessageDAO(TruckSearchActivity.this).SelAllData(ValueBean.tag);

		if (array == null || array.size() <= 0) {
			return;
		}
		TSAdapter = new TruckSearchAdapter(TruckSearchActivity.this, array);
		truck_search_listview.setAdapter(TSAdapter);
		truck_search_layout.setVisibility(View.VISIBLE);
	}

	private void initData() {
		handler = new Handler();
		truck_search_edit.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Acts only on key release, so one Enter press is handled once rather than for
				// both its down and up events.
				if (event.KEYCODE_ENTER == keyCode && event.ACTION_UP == event.getAction()) {
					data = Utils.isStr(truck_search_edit.getText().toString().trim()).trim();
					if (!"".equals(data)) {
						// The database write is queued on the main thread and runs after this
						// handler returns, which is after the next screen has been requested.
						handler.post(new Runnable() {
							@Override
							public void run() {
								DataOperation(data);
							}
						});

						// For "truck", this screen stays in the back stack and the query goes in
						// the "name" extra. For "logistic", the query goes through the static
						// ValueBean.SearchText and this screen closes. Any other tag records the
						// query but opens nothing.
						if ("truck".equals(ValueBean.tag)) {
							intent = new Intent(TruckSearchActivity.this, TruckSearchResultActivity.class);
							intent.putExtra("name", data);
							startActivity(intent);
						} else if ("logistic".equals(ValueBean.tag)) {
							intent = new Intent(TruckSearchActivity.this, SearchLogisticsActivity.class);
							ValueBean.SearchText = data;
							startActivity(intent);
							finish();
						}
					} else {
						ShowCustomToast.getShowToast().show(TruckSearchActivity.this, "请输入查询内容");
					}
				}
				// Returning false lets the EditText go on to handle the key itself.
				return false;
			}
		});
	}

	private void initView() {
		truck_search_close.setOnClickListener(new OnClick());
		truck_search_del.setOnClickListener(new OnClick());

		// ListView Item点击事件
		truck_search_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (array == null || position > array.size()) {
					return;
				}
				if ("truck".equals(ValueBean.tag)) {
					intent = new Intent(TruckSearchActivity.this, TruckSearchResultActivity.class);
					intent.putExtra("name", array.get(position).get("name"));
					startActivity(intent);
				} else if ("logistic".equals(ValueBean.tag)) {
					ValueBean.SearchText = array.get(position).get("name");
					intent = new Intent(TruckSearchActivity.this, SearchLogisticsActivity.class);
					startActivity(intent);
					finish();
				}
			}
		});
	}

	class OnClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.truck_search_close:
				finish();
				break;
			case R.id.truck_search_del:
				// The in-memory list is cleared first so the view empties at once. The posted task
				// then deletes every stored ID for this tag.
				array.clear();
				TSAdapter.notifyDataSetChanged();
				handler.post(new Runnable() {
					@Override
					public void run() {
						int[] id = ClassicYhthzDAO.getClassicMessageDAO(TruckSearchActivity.this).SelID(ValueBean.tag);
						ClassicYhthzDAO.getClassicMessageDAO(TruckSearchActivity.this).BulkDelData(id);
					}
				});
				truck_search_layout.setVisibility(View.GONE);
				break;
			}
		}
	}

	/*
	 * 记录和删除数据库数据操作
	 */
	private void DataOperation(String text) {
		// Worked example: with 10 rows stored under IDs 4 to 13, ID 4 is deleted and the insert
		// below brings the count back to 10.
		if (ClassicYhthzDAO.getClassicMessageDAO(TruckSearchActivity.this).SelCount(ValueBean.tag) >= 10) { // 数据库记录达到10条的话，删除最早的一条
			int[] id = ClassicYhthzDAO.getClassicMessageDAO(TruckSearchActivity.this).SelID(ValueBean.tag); // 查询数据库所有记录ID
			if (id.length > 0) {
				// Scans for the smallest ID instead of taking id[0], so the order SelID returns
				// the IDs in does not matter.
				int min = id[0];
				for (int i : id) {
					if (i < min) {
						min = i;
					}
				}
				ClassicYhthzDAO.getClassicMessageDAO(TruckSearchActivity.this).DelData(min); // 根据查找出最小的ID,删除数据库中的这条数据
			}
		}
		ClassicYhthzDAO.getClassicMessageDAO(TruckSearchActivity.this).InsertData(text, ValueBean.tag);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first Back event closes the screen. Auto-repeat events fall through to the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		array = null;
		handler = null;
	}
}
