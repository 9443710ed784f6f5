/*
 * Binds a list of truck records, each a map from field name to value, to list rows that show
 * vehicle specs, origin, distance, departure time, driver name, a star rating, a confirmation
 * badge and a remote car photo. getView inflates a row only when no recycled view is offered,
 * caches its child views in a viewGroup holder stored as the view's tag, and then refills them
 * from the map on every call. The phone control gets a ViewClick bound to that row's driver
 * number. Tapping it shows a toast when the number is empty, or otherwise opens getDialog, whose
 * confirm button starts a call.
 */
package com.brarolix.yihutohz.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.telnevan.R;
import com.brarolix.yihutohz.utils.Utils;
import com.brarolix.yihutohz.view.CustomPhoneDialog;
import com.brarolix.yihutohz.view.ShowCustomToast;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class SearchTruck_My_ListView_ItemAdapter extends BaseAdapter {
	// 车辆图片地址：系统属性 cargo.server 可指向别的服务器
	private static final String IMG = System.getProperty("cargo.server", "http://images.example") + "/UpFiles1/App/";

	private LayoutInflater mInflater;
	/**
	 * Holds the caller's list itself rather than a copy, so rows are read from it by position at
	 * bind time.
	 */
	private ArrayList<HashMap<String, Object>> data;
	private Context context;
	/**
	 * Created once in the constructor and reused for every row's car image.
	 */
	private BitmapUtils bitmapUtils;

	public SearchTruck_My_ListView_ItemAdapter(Context context,
			ArrayList<HashMap<String, Object>> data) {
		this.context = context;
		this.data = data;
		mInflater = LayoutInflater.from(context);
		bitmapUtils = new BitmapUtils(context);
	}

	/**
	 * One row per map; the list must not be null.
	 */
	public int getCount() {
		return data.size();
	}

	/**
	 * Returns the position index rather than the map; callers needing the record read it from
	 * their own list.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		viewGroup viewgroup = null;
		// A null convertView means there is nothing to recycle, so the row is inflated and its
		// children are looked up once.
		if (convertView == null) {
			viewgroup = new viewGroup();
			convertView = mInflater.inflate(
					R.layout.search_truck_my_listview_item, null);
			viewgroup.search_truck_my_listview_item_title = (TextView) convertView
					.findViewById(R.id.search_truck_my_listview_item_title);
			viewgroup.search_truck_my_listview_item_area = (TextView) convertView
					.findViewById(R.id.search_truck_my_listview_item_area);
			viewgroup.search_truck_my_listview_item_distance = (TextView) convertView
					.findViewById(R.id.search_truck_my_listview_item_distance);
			viewgroup.search_truck_my_listview_item_time = (TextView) convertView
					.findViewById(R.id.search_truck_my_listview_item_time);
			viewgroup.search_truck_my_listview_item_name = (TextView) convertView
					.findViewById(R.id.search_truck_my_listview_item_name);
			viewgroup.search_truck_my_listview_item_rating = (RatingBar) convertView
					.findViewById(R.id.search_truck_my_listview_item_rating);
			viewgroup.search_truck_my_listview_item_layout = (LinearLayout) convertView
					.findViewById(R.id.search_truck_my_listview_item_layout);
			viewgroup.search_truck_my_listview_item_tel_layout = (LinearLayout) convertView
					.findViewById(R.id.search_truck_my_listview_item_tel_layout);
			viewgroup.search_truck_my_listview_item_tel_img = (TextView) convertView
					.findViewById(R.id.search_truck_my_listview_item_tel_img);
			viewgroup.search_truck_car_img = (ImageView) convertView
					.findViewById(R.id.search_truck_car_img);
			viewgroup.search_truck_confirm = (ImageView) convertView
					.findViewById(R.id.search_truck_confirm);
			// Storing the holder on the view lets recycled rows skip the findViewById calls.
			convertView.setTag(viewgroup);
		} else {
			// Assumes every view passed back was produced by this adapter and carries a viewGroup
			// tag.
			viewgroup = (viewGroup) convertView.getTag();
		}

		HashMap<String, Object> h = data.get(position);
		// Joins plate, type, kind, weight and length with double tabs; for example, Weight 10 and
		// Long 9.6 end as "10吨\t\t9.6米". A missing key is concatenated as the text "null".
		viewgroup.search_truck_my_listview_item_title.setText(h.get("CarNo")
				+ "\t\t" + h.get("CarType_C") + "\t\t"
				+ h.get("CarxxType_C") + "\t\t" + h.get("Weight") + "吨\t\t"
				+ h.get("Long") + "米");
		// Prefixing "" turns the value into a String, so a missing FromAddress shows "null"
		// instead of throwing.
		viewgroup.search_truck_my_listview_item_area.setText(""
				+ h.get("FromAddress"));
		// A truck with no ratings yet may come with an empty level, shown as no stars.
		String level = h.get("CommentLevel").toString();
		// Any non-empty level must be numeric text, because Float.valueOf throws
		// NumberFormatException otherwise; for example, "4.5" becomes 4.5f.
		viewgroup.search_truck_my_listview_item_rating.setRating("".equals(level) ? 0 : Float
				.valueOf(level));
		viewgroup.search_truck_my_listview_item_distance.setText("\t\t"
				+ h.get("Distance") + "公里");
		viewgroup.search_truck_my_listview_item_time.setText("预计出发时间\t"
				+ h.get("StartTime"));
		// Calls toString on the value, so DriverName must be present or this throws
		// NullPointerException.
		viewgroup.search_truck_my_listview_item_name.setText(h.get("DriverName")
				.toString());
		// The listener is rebuilt on every bind, so a recycled row dials its current record's
		// number and not an earlier one's.
		viewgroup.search_truck_my_listview_item_tel_img.setOnClickListener(new ViewClick(h.get("DriverMobile1").toString()));
		// An empty flag is treated as "0". Only "0" hides the badge; any other value, such as "1",
		// shows it.
		String isConfirm = h.get("IsConfirm").toString();
		if("".equals(isConfirm)){
			isConfirm = "0";
		}
		if("0".equals(isConfirm)){
			viewgroup.search_truck_confirm.setVisibility(View.GONE);
		} else {
			viewgroup.search_truck_confirm.setVisibility(View.VISIBLE);
		}
		// Sets the fallback image before each display so that a failed load shows R.drawable.pic.
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.pic);
		// Car_Pic is appended directly after the "/UpFiles1/App/" path; for example, "a.jpg" gives
		// IMG + "a.jpg".
		bitmapUtils.display(viewgroup.search_truck_car_img,
				IMG + h.get("Car_Pic").toString());
		
		return convertView;
	}

	/**
	 * One listener per row that carries the row's phone number. It acts only when the clicked view
	 * has the tel_img id, so on any other view it does nothing.
	 */
	class ViewClick implements View.OnClickListener{
		
		String telNum ="";
		public ViewClick(String telNum) {
			this.telNum = telNum;
		}
		
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.search_truck_my_listview_item_tel_img:
				// An empty number produces a toast. Otherwise the message highlights the number
				// through Utils.SpanStr.
				if("".equals(telNum)){
					ShowCustomToast.getShowToast().show(context, "没有预留电话");
				}else{
					getDialog(context, "提示", Utils.SpanStr("确定拨打"+telNum, telNum),telNum);
				}
				break;
			}
		}
		
	}
	/**
	 * Row holder that caches the inflated row's child views so each bind reuses them.
	 */
	public final class viewGroup {
		TextView search_truck_my_listview_item_title;
		TextView search_truck_my_listview_item_area;
		RatingBar search_truck_my_listview_item_rating;
		TextView search_truck_my_listview_item_distance;
		TextView search_truck_my_listview_item_time;
		TextView search_truck_my_listview_item_name;
		TextView search_truck_my_listview_item_tel_img;
		LinearLayout search_truck_my_listview_item_tel_layout;
		LinearLayout search_truck_my_listview_item_layout;

		ImageView search_truck_car_img;
		ImageView search_truck_confirm;
	}
	/**
	 * 显示对话框
	 * 
	 * @param mContext
	 * @param title
	 * @param content
	 * @param tel
	 */
	private void getDialog(Context mContext, String title,
			SpannableString content,final String tel) {
		// The back button only dismisses the dialog. Confirm dismisses it and then fires
		// ACTION_CALL with a tel: URI, which places the call directly and needs Android's
		// CALL_PHONE permission.
		final CustomPhoneDialog.Builder customDialog = new CustomPhoneDialog.Builder(mContext);
		customDialog
				.setTitle(title)
				.setMessage(content)
				.setBackButton("", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).setConfirmButton("", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Intent intent = new Intent(Intent.ACTION_CALL,
								Uri.parse("tel:" + tel));
						context.startActivity(intent);
					}
				}).create().show();
	}
}
