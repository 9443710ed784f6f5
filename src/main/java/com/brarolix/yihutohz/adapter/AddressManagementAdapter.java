/*
 * Backs the list of saved addresses, where isWho 0 selects shipper addresses and 1 consignee
 * addresses. getView fills each row from a map of server fields and attaches a ViewClick to the
 * row's edit and delete buttons. Edit copies the row into the static AddressBean fields and opens
 * AddAddressActivity with a whoIs extra; delete asks for confirmation in getDialog, after which
 * delDataMsg posts the address ID with stored credentials to the delete URL matching isWho. On
 * success the row leaves the list and the list view is rebound.
 */
package com.brarolix.yihutohz.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telnevan.R;
import com.brarolix.yihutohz.AddAddressActivity;
import com.brarolix.yihutohz.bean.AddressBean;
import com.brarolix.yihutohz.net.GetJsonData;
import com.brarolix.yihutohz.pulltorefresh.XListView;
import com.brarolix.yihutohz.utils.Conf;
import com.brarolix.yihutohz.utils.SPfSaveData;
import com.brarolix.yihutohz.utils.Utils;
import com.brarolix.yihutohz.view.CustomDialog;
import com.brarolix.yihutohz.view.CustomPhoneDialog;
import com.brarolix.yihutohz.view.ShowCustomToast;

import java.util.ArrayList;
import java.util.HashMap;

public class AddressManagementAdapter extends BaseAdapter {
	private Context context;
	/**
	 * The caller's list object itself, not a copy; delDataMsg removes entries from it in place, so
	 * the caller sees the deletion too.
	 */
	private ArrayList<HashMap<String, Object>> data;
	private LayoutInflater mInflater;
	/**
	 * Both ViewClick and delDataMsg branch on this: 0 for shipper addresses, 1 for consignee
	 * addresses.
	 */
	private int isWho = -1;
	/**
	 * A fresh loading dialog is built in each delDataMsg.onPreExecute and dismissed in its
	 * onPostExecute.
	 */
	private Dialog dialog = null;
	/**
	 * Kept so delDataMsg can install a new adapter on the list after a delete.
	 */
	private XListView address_management_listview;

	public AddressManagementAdapter(Context context,
			ArrayList<HashMap<String, Object>> data, int isWho,
			XListView address_management_listview) {
		this.context = context;
		this.data = data;
		mInflater = LayoutInflater.from(context);
		this.isWho = isWho;
		this.address_management_listview = address_management_listview;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position rather than the row map.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		viewGroup holder;
		// Inflates a row and looks up its views only once, storing them in a viewGroup tag that
		// later calls reuse.
		if (convertView == null) {
			holder = new viewGroup();
			convertView = mInflater.inflate(
					R.layout.address_management_listview_item, null);
			holder.address_management_listview_item_title = (TextView) convertView
					.findViewById(R.id.address_management_listview_item_title);
			holder.address_management_listview_item_name = (TextView) convertView
					.findViewById(R.id.address_management_listview_item_name);
			holder.address_management_listview_item_address = (TextView) convertView
					.findViewById(R.id.address_management_listview_item_address);
			holder.address_management_listview_item_detail_address = (TextView) convertView
					.findViewById(R.id.address_management_listview_item_detail_address);
			holder.address_management_edit = (TextView) convertView
					.findViewById(R.id.address_management_edit);
			holder.address_management_del = (TextView) convertView
					.findViewById(R.id.address_management_del);
			convertView.setTag(holder);
		} else {
			holder = (viewGroup) convertView.getTag();
		}
		// Every key read below must be present in the row map, or calling toString on the null it
		// returns throws.
		HashMap<String, Object> hash = data.get(position);
		holder.address_management_listview_item_title.setText(hash.get(
				"CompanyName").toString());
		// Contact name and phone are separated by two tabs.
		holder.address_management_listview_item_name.setText(hash.get(
				"Linkman").toString()
				+ "\t\t" + hash.get("Phone").toString());
		// Province, city, area and park names are joined with no separator.
		holder.address_management_listview_item_address.setText(hash.get(
				"Province_C").toString()
				+ hash.get("City_C").toString()
				+ hash.get("Area_C").toString()
				+ hash.get("Park_C").toString());
		holder.address_management_listview_item_detail_address.setText(hash.get(
				"Address").toString());
		// New listeners are attached on every bind because a recycled row must act on the current
		// position's map.
		holder.address_management_edit.setOnClickListener(new ViewClick(hash,
				position));
		holder.address_management_del.setOnClickListener(new ViewClick(hash,
				position));
		return convertView;
	}

	/**
	 * Click handler tied to one row's map and position, serving both its edit and delete buttons.
	 */
	class ViewClick implements View.OnClickListener {
		HashMap<String, Object> hash = null;
		int position;

		public ViewClick(HashMap<String, Object> hash, int position) {
			this.hash = hash;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.address_management_edit:
				// 编辑
				AddressBean.telNum = hash.get("Phone").toString();
				AddressBean.Circle = hash.get("Park_C").toString();
				AddressBean.CircleID = hash.get("Park").toString();
				AddressBean.CityID = hash.get("City").toString();
				AddressBean.AreaID = hash.get("Area").toString();
				AddressBean.ProID = hash.get("Province").toString();
				AddressBean.Company = hash.get("CompanyName").toString();
				AddressBean.AddressID = hash.get("AddressID").toString();
				AddressBean.detailAddr = hash.get("Address").toString();
				AddressBean.Name = hash.get("Linkman").toString();
				// Joins province, city and area with dashes, unlike the row text; the park is kept
				// separately in Circle.
				AddressBean.Address = hash.get("Province_C").toString() + "-"
						+ hash.get("City_C").toString() + "-"
						+ hash.get("Area_C").toString();
				if (isWho == 0) {
					mIntent = new Intent(context, AddAddressActivity.class);
					mIntent.putExtra("whoIs", "shipper");
				} else if (isWho == 1) {
					mIntent = new Intent(context, AddAddressActivity.class);
					mIntent.putExtra("whoIs", "consignee");
				}
				context.startActivity(mIntent);
				break;
			case R.id.address_management_del:
				// 删除
				HashMap<String, Object> hashMap = new HashMap<String, Object>();
				hashMap.put("LoginName", SPfSaveData.getspf(context).ReadData(
						"LoginName"));
				hashMap.put("LoginPwd", SPfSaveData.getspf(context).ReadData(
						"PassWord"));
				// Only credentials and the address ID go to the server; the position travels
				// separately so the row can be removed afterwards.
				hashMap.put("AddressID", hash.get("AddressID").toString());
				getDialog(context, "提示", Utils.SpanStr("确定删除改地址？", "删除"), hashMap,
						position);
				break;
			default:
				break;
			}

		}
	}

	/**
	 * Builds a confirmation dialog in which cancel only dismisses, while confirm starts delDataMsg
	 * with the request map and position as its two Object params.
	 */
	private void getDialog(Context context, String title,
			SpannableString content, final HashMap<String, Object> hashMap,
			final int position) {

		CustomPhoneDialog.Builder customDialog = new CustomPhoneDialog.Builder(context);
		customDialog
				.setTitle(title)
				.setMessage(content)
				.setBackButton("", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.setConfirmButton("", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						new delDataMsg().execute(hashMap, position);
					}
				}).create().show();
	}

	private Intent mIntent;

	class delDataMsg extends
			AsyncTask<Object, HashMap<String, Object>, HashMap<String, Object>> {
		/**
		 * Row index to remove on success, set from params[1] in doInBackground and read in
		 * onPostExecute.
		 */
		int position;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = new CustomDialog(context, "数据提交中").createLoadingDialog();
			dialog.show();
		}

		@Override
		protected HashMap<String, Object> doInBackground(Object... params) {
			// params[0] is the request map and params[1] the boxed position, in the order
			// getDialog passes them.
			position = Integer.valueOf(params[1].toString());
			HashMap<String, Object> hashData = null;
			// The same request goes to the shipper or consignee delete URL from Conf; any other
			// isWho leaves hashData null, which onPostExecute reports as an unknown error.
			if (isWho == 0) {
				// 删发货地址
				hashData = GetJsonData.getDelAddressData(
						(HashMap<String, Object>) params[0],
						Conf.GetDelFromAddrUrl());
			} else if (isWho == 1) {
				// 删收货地址
				hashData = GetJsonData.getDelAddressData(
						(HashMap<String, Object>) params[0],
						Conf.GetDelToAddrUrl());
			}
			return hashData;
		}

		@Override
		protected void onPostExecute(HashMap<String, Object> result) {
			super.onPostExecute(result);
			String msg = "未知异常";
			if (result != null && result.size() > 0) {
				// Only Status 0 drops the row from the shared list; Msg is toasted whatever the
				// status.
				if (Integer.valueOf(result.get("Status").toString()) == 0) {
					data.remove(position);
				}
				msg = result.get("Msg").toString();
			}
			dialog.dismiss();
			// Sets a new adapter over the same list and isWho, so the list view redraws without
			// the removed row.
			address_management_listview.setAdapter(new AddressManagementAdapter(
					context, data, isWho, address_management_listview));
			notifyDataSetChanged();
			ShowCustomToast.getShowToast().show(context, msg);
		}
	}

	public final class viewGroup {
		TextView address_management_listview_item_title,// 标题
				address_management_listview_item_name, // 收件人信息
				address_management_listview_item_address, // 收货地址
				address_management_listview_item_detail_address, // 收获详细地址
				address_management_edit, // 编辑按钮
				address_management_del;// 删除按钮

	}

}
