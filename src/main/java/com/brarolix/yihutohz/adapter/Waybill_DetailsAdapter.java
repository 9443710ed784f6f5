/*
 * Shows driver responses to a waybill: plate, weight and length, rating, quoted price and memo,
 * driver name, a call control and a check control. Both controls use ViewClick, which reads the
 * clicked view's id to decide whether its stored string is a phone number to dial through
 * getDialog or a check ID to send. Sending runs CheckDriver, which shows a loading dialog held in
 * the shared dialog field, posts the stored login name, the stored password and the ID, and then
 * shows the server message. On a non-empty reply it opens WaybillDetailsActivity and finishes the
 * host, so the context must be an Activity.
 */
package com.brarolix.yihutohz.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.telnevan.R;
import com.brarolix.yihutohz.WaybillDetailsActivity;
import com.brarolix.yihutohz.net.GetJsonData;
import com.brarolix.yihutohz.utils.Conf;
import com.brarolix.yihutohz.utils.SPfSaveData;
import com.brarolix.yihutohz.utils.Utils;
import com.brarolix.yihutohz.view.CustomDialog;
import com.brarolix.yihutohz.view.CustomMsgDialog;
import com.brarolix.yihutohz.view.ShowCustomToast;

import java.util.ArrayList;
import java.util.HashMap;

public class Waybill_DetailsAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private ArrayList<HashMap<String, Object>> data;
	private Context context;
	/**
	 * Loading dialog created in CheckDriver.onPreExecute and dismissed in onPostExecute.
	 */
	private Dialog dialog;

	public Waybill_DetailsAdapter(Context context,
			ArrayList<HashMap<String, Object>> data) {
		this.context = context;
		this.data = data;
		mInflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return data.size();
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		viewGroup viewgroup = null;
		// New rows are inflated and their views looked up once; recycled rows reuse the tagged
		// holder.
		if (convertView == null) {
			viewgroup = new viewGroup();
			convertView = mInflater.inflate(
					R.layout.waybill_details_listview_item, null);
			viewgroup.waybill_details_msg_title = (TextView) convertView
					.findViewById(R.id.waybill_details_msg_title);
			viewgroup.waybill_details_name_content = (TextView) convertView
					.findViewById(R.id.waybill_details_name_content);
			viewgroup.waybill_details_msg_content = (TextView) convertView
					.findViewById(R.id.waybill_details_msg_content);
			viewgroup.waybill_details_tel_content = (TextView) convertView
					.findViewById(R.id.waybill_details_tel_content);
			viewgroup.waybill_details_msg_check = (ImageView) convertView.findViewById(R.id.waybill_details_msg_check);
			viewgroup.waybill_details_msg_rating = (RatingBar) convertView
					.findViewById(R.id.waybill_details_msg_rating);

			convertView.setTag(viewgroup);
		} else {
			viewgroup = (viewGroup) convertView.getTag();
		}
		HashMap<String, Object> hash = data.get(position);
		// CarNo, CarWeight and CarLong must all be present; for example, weight 10 and length 9.6
		// end as "10吨\t\t9.6米".
		viewgroup.waybill_details_msg_title.setText(hash.get("CarNo")
				.toString()
				+ "\t\t"
				+ hash.get("CarWeight").toString()
				+ "吨\t\t"
				+ hash.get("CarLong").toString() + "米");
		// AveLevel has no empty-string check, so it must be numeric text or Float.valueOf throws.
		viewgroup.waybill_details_msg_rating.setRating(Float.valueOf(hash.get(
				"AveLevel").toString()));
		// DriverPrice "500" gives "500元", followed by two tabs and the memo.
		viewgroup.waybill_details_msg_content.setText(hash
				.get("DriverPrice").toString()+"元\t\t"+hash.get("CheckMemo").toString());
		viewgroup.waybill_details_name_content.setText(hash.get("DriverName").toString());
		// The same listener class is bound twice per row: here num holds the driver's mobile
		// number, and on the next line it holds the row's CheckID.
		viewgroup.waybill_details_tel_content.setOnClickListener(new ViewClick(hash.get("DriverMobile").toString()));
		viewgroup.waybill_details_msg_check.setOnClickListener(new ViewClick(hash.get("CheckID").toString()));
		return convertView;
	}

	class ViewClick implements View.OnClickListener{
		
		private String num; 
		
		public ViewClick(String num) {
			this.num = num;
			
		}

		@Override
		public void onClick(View v) {
			// The clicked view's id decides how num is used, so each listener must be attached to
			// the view matching its value.
			switch(v.getId()){
			case R.id.waybill_details_tel_content:
				getDialog(context, "提示", Utils.SpanStr("拨打"+num, num), num);
				break;
			case R.id.waybill_details_msg_check :
				// Request body: the credentials are read from SPfSaveData on each click, and the
				// row's CheckID is added.
				HashMap<String,Object> hashData = new HashMap<String, Object>();
				hashData.put("LoginName", SPfSaveData.getspf(context).ReadData("LoginName"));
				hashData.put("LoginPwd", SPfSaveData.getspf(context).ReadData("PassWord"));
				hashData.put("CheckID", num);
				// A fresh task is created on every click because an AsyncTask instance can be
				// executed only once.
				new CheckDriver().execute(hashData);
				break;
			}
		}
		
	}
	/**
	 * Takes one request map and returns the parsed reply map; the progress type is unused.
	 */
	class CheckDriver  extends AsyncTask<HashMap<String, Object>, HashMap<String, Object>, HashMap<String, Object>>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Runs on the UI thread before the request, so the loading dialog is visible while the
			// network call runs.
			dialog = new CustomDialog(context, "数据加载中").createLoadingDialog();
			dialog.show();
		}
		
		@Override
		protected HashMap<String, Object> doInBackground(
				HashMap<String, Object>... params) {
			// Runs off the UI thread; only the first params map is sent.
			HashMap<String, Object> hash = GetJsonData.getGiveUpData(params[0], Conf.GetCheckDriverUrl());
			return hash;
		}

		@Override
		protected void onPostExecute(HashMap<String, Object> result) {
			super.onPostExecute(result);
			// Default message kept when the reply is null or empty.
			String msg = "网络不给力";
			if(result!=null){
				if(result.size()>0){
					// Any non-empty reply counts as success: its Msg is shown, a new details
					// screen is started and the current one is finished. The cast throws
					// ClassCastException if the adapter was built with a non-Activity context.
					msg = result.get("Msg").toString();
					Intent intent = new Intent(context,WaybillDetailsActivity.class);
					context.startActivity(intent);
					((Activity)context).finish();
				}
			}
				// The toast is shown in both outcomes, and the loading dialog is dismissed last.
				ShowCustomToast.getShowToast().show(context, msg);
			dialog.dismiss();
		}
	}
	/**
	 * Holder for one driver row's views.
	 */
	public final class viewGroup {
		TextView waybill_details_msg_title;
		TextView waybill_details_name_content;
		TextView waybill_details_msg_content;
		TextView waybill_details_tel_content;
		RatingBar waybill_details_msg_rating;
		ImageView waybill_details_msg_check;
		
	}

	/**
	 * 显示对话框
	 * 
	 * @param context
	 * @param title
	 * @param content
	 * @param tel
	 */
	private void getDialog(final Context context, String title,
			final SpannableString content, final String tel) {
		// Same flow as the call dialog in the truck search adapter, but built with
		// CustomMsgDialog: back dismisses, and confirm dismisses and then starts an ACTION_CALL to
		// tel plus the number.
		CustomMsgDialog.Builder customDialog = new CustomMsgDialog.Builder(
				context);
		customDialog
				.setTitle(title)
				.setMessage(content)
				.setBackButton("", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.setConfirmButton("", new DialogInterface.OnClickListener() {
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
