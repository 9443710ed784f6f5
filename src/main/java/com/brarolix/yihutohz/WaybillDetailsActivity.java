/*
 * Loads one waybill from the server and shows its shipper, goods, consignee, freight and status,
 * then adapts the screen to the returned status code. onCreate binds the views, sizes them from
 * Conf.ScreenMap and starts getDetailsData with the saved login and the CargoID taken from
 * ValueBean. The load result sets the shared StateCode field, and ViewClick and SubmitData read it
 * to decide what the bottom button posts: 1 gives the waybill up, 2 submits a rating and comment,
 * 3 requests a re-check. The release button copies the loaded hashData into the static
 * FillInWaybillBean fields before opening FillInTheWaybill. Both background tasks share the dialog
 * field for their loading indicator.
 */
package com.brarolix.yihutohz;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.telnevan.R;
import com.brarolix.yihutohz.adapter.Waybill_DetailsAdapter;
import com.brarolix.yihutohz.bean.FillInWaybillBean;
import com.brarolix.yihutohz.bean.ValueBean;
import com.brarolix.yihutohz.net.GetJsonData;
import com.brarolix.yihutohz.utils.Conf;
import com.brarolix.yihutohz.utils.SPfSaveData;
import com.brarolix.yihutohz.utils.Utils;
import com.brarolix.yihutohz.view.CustomDialog;
import com.brarolix.yihutohz.view.CustomListView;
import com.brarolix.yihutohz.view.CustomMsgDialog;
import com.brarolix.yihutohz.view.ShowCustomToast;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 运单列表 中点击某轩中一项（未发车，未评价，已发车）
 */
public class WaybillDetailsActivity extends Activity {
	@ViewInject(R.id.waybill_details_give_up) ImageView waybill_details_give_up;
	@ViewInject(R.id.waybill_details_release) ImageView waybill_details_release;
	@ViewInject(R.id.waybill_details_re_check) ImageView waybill_details_re_check;
	@ViewInject(R.id.waybill_details_back) TextView waybill_details_back;
	@ViewInject(R.id.waybill_details_msg) TextView waybill_details_msg;
	@ViewInject(R.id.waybill_details_text_state) TextView waybill_details_text_state;
	@ViewInject(R.id.waybill_details_layout_state) LinearLayout waybill_details_layout_state;
	@ViewInject(R.id.waybill_details_layout_msg) LinearLayout waybill_details_layout_msg;
	@ViewInject(R.id.waybill_details_layout_driver_msg) LinearLayout waybill_details_layout_driver_msg;
	@ViewInject(R.id.waybill_details_layout_rate) LinearLayout waybill_details_layout_rate;
	@ViewInject(R.id.waybill_details_layout_shipper) LinearLayout waybill_details_layout_shipper;//托运人
	@ViewInject(R.id.waybill_details_layout_goods) LinearLayout waybill_details_layout_goods;//产品
	@ViewInject(R.id.waybill_details_layout_ship) LinearLayout waybill_details_layout_ship;//收货人
	@ViewInject(R.id.waybill_details_layout_freight) LinearLayout waybill_details_layout_freight;//运费
	@ViewInject(R.id.waybill_details_text_freight) TextView waybill_details_text_freight;
	@ViewInject(R.id.waybill_details_layout_actual_freight) LinearLayout waybill_details_layout_actual_freight;//实际运费
	@ViewInject(R.id.waybill_details_text_actual_freight) TextView waybill_details_text_actual_freight;
	@ViewInject(R.id.waybill_details_layout_payment) LinearLayout waybill_details_layout_payment;//付款方式
	@ViewInject(R.id.waybill_details_text_payment) TextView waybill_details_text_payment;
	@ViewInject(R.id.waybill_details_layout_starting) LinearLayout waybill_details_layout_starting;//装车时间
	@ViewInject(R.id.waybill_details_text_starting) TextView waybill_details_text_starting;
	@ViewInject(R.id.waybill_details_text_shipper_title) TextView waybill_details_text_shipper_title;//托运方名称
	@ViewInject(R.id.waybill_details_text_shipper_content) TextView waybill_details_text_shipper_content;//托运人联系方式及地址
	@ViewInject(R.id.waybill_details_text_goods_title) TextView waybill_details_text_goods_title;
	@ViewInject(R.id.waybill_details_text_goods_content) TextView waybill_details_text_goods_content;
	@ViewInject(R.id.waybill_details_text_ship_title) TextView waybill_details_text_ship_title;
	@ViewInject(R.id.waybill_details_text_ship_content) TextView waybill_details_text_ship_content;
	@ViewInject(R.id.waybill_details_relativelayout) RelativeLayout waybill_details_relativelayout;
	@ViewInject(R.id.waybill_details_relayout) RelativeLayout waybill_details_relayout;
	@ViewInject(R.id.waybill_details_msg_title) TextView waybill_details_msg_title;
	@ViewInject(R.id.waybill_details_msg_rating) RatingBar waybill_details_msg_rating;
	@ViewInject(R.id.waybill_details_name_content) TextView waybill_details_name_content;
	@ViewInject(R.id.waybill_details_tel_content) TextView waybill_details_tel_content;
	@ViewInject(R.id.waybill_details_assess_speed) RatingBar waybill_details_assess_speed;
	@ViewInject(R.id.waybill_details_assess_price) RatingBar waybill_details_assess_price;
	@ViewInject(R.id.waybill_details_assess_service) RatingBar waybill_details_assess_service;
	@ViewInject(R.id.waybill_details_assess_text) EditText waybill_details_assess_text;
	@ViewInject(R.id.waybill_details_layout_state_line) TextView waybill_details_layout_state_line;
	@ViewInject(R.id.waybill_details_state_layout) LinearLayout waybill_details_state_layout;//装车动态布局
	@ViewInject(R.id.waybill_details_state_tablelayout) TableLayout waybill_details_state_tablelayout;
	@ViewInject(R.id.waybill_details_listview) CustomListView waybill_details_listview;
	@ViewInject(R.id.waybill_details_state_msg_rating) RatingBar waybill_details_state_msg_rating;
	@ViewInject(R.id.waybill_details_state_text) TextView waybill_details_state_text;
	@ViewInject(R.id.waybill_details_assess_layout) LinearLayout waybill_details_assess_layout;
	/**
	 * Created only when the status code is 2 and CheckIngLisInfo is present; otherwise it stays
	 * null.
	 */
	private Waybill_DetailsAdapter detailsAdapter;
	
	/**
	 * Request map of login name, password and CargoID, built once in initData. getDetailsData uses
	 * it, and so do SubmitData's give-up and re-check calls; the comment submission builds its own
	 * map instead.
	 */
	private HashMap<String, Object> initDataHashMap = null;//传递数据
	/**
	 * Raw detail map, assigned on the background thread and read later by SetData; it stays null
	 * until the first load returns, so a release click before then copies nothing into the bean.
	 */
	private HashMap<String, Object> hashData;
	
	private float price_val,service_val,speed_val;
	/**
	 * Tel_Num stays empty until a driver entry is loaded, and the phone click shows a toast while
	 * it is empty. Waybill_State is the status text from ValueBean, compared against "已评价" and
	 * "未评价" when the status code is 5.
	 */
	private String Tel_Num = "",Waybill_State = "",CargoID = "";
	private Intent mIntent;
	/**
	 * Starts at -1, so the give-up button does nothing until the load sets it to 1 or 2; the
	 * re-check click sets it to 3.
	 */
	private int StateCode = -1;//调用接口的状态编号
	/**
	 * Integer division of the screen width, e.g. 1080 / 3 = 360; it sizes the two bottom buttons
	 * and the rating panel.
	 */
	private int width3;//屏幕宽/3
	/**
	 * Row heights from the screen height, e.g. 1920 / 10 = 192 and 1920 / 13 = 147 after
	 * truncation.
	 */
	private int height10,height13;
	/**
	 * Each task's onPreExecute replaces this with a new loading dialog, and onDestroy dismisses
	 * whichever one was assigned last.
	 */
	private Dialog dialog;
	
	/**
	 * Phrases indexed by star count minus one: 5 stars maps to index 4, while 0 and 1 stars both
	 * map to index 0, which keeps the index from reaching -1.
	 */
	private String[] speedContent = {"太慢","较慢","一般","很快","神速"};
	private String[] PriceContent = {"太贵","较贵","适中","便宜","非常便宜"};
	private String[] ServiceContent = {"太差","较差","一般","较好","金牌服务"};
	
	/**
	 * The last phrase chosen for each bar, kept so that EditContent can rebuild the whole sentence
	 * when only one bar changes; a bar that has never changed contributes an empty string.
	 */
	private String strspeed = "";
	private String strprice = "";
	private String strservice = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before ViewUtils.inject so the annotated ids resolve, and inject
		// must run before initView because the listeners are attached to the injected fields.
		setContentView(R.layout.waybill_details);
		ViewUtils.inject(this);
		initView();
		ViewSize();
		initData();
	}
	//初始化空间
	private void initView(){
		// A separate ViewClick instance is attached to each view; every instance dispatches on the
		// clicked view's id.
		waybill_details_back.setOnClickListener(new ViewClick());
		waybill_details_give_up.setOnClickListener(new ViewClick());
		waybill_details_release.setOnClickListener(new ViewClick());
		waybill_details_re_check.setOnClickListener(new ViewClick());
		waybill_details_tel_content.setOnClickListener(new ViewClick());
		// One ChangeListener class serves all three rating bars and tells them apart by id.
		waybill_details_assess_speed.setOnRatingBarChangeListener(new ChangeListener());
		waybill_details_assess_price.setOnRatingBarChangeListener(new ChangeListener());
		waybill_details_assess_service.setOnRatingBarChangeListener(new ChangeListener());
	}

	//动态得到控件宽高
	private void ViewSize(){
		// Conf.ScreenMap must already hold "height" and "width" entries, because their values are
		// unboxed directly here.
		height10 = Conf.ScreenMap.get("height")/10;
		height13 = Conf.ScreenMap.get("height")/13;
		width3 = Conf.ScreenMap.get("width")/3;
		// Changing the existing layout params in onCreate takes effect on the first layout pass,
		// so no extra layout request is needed.
		waybill_details_relayout.getLayoutParams().height = height10;
		waybill_details_layout_freight.getLayoutParams().height = height13;//运费
		waybill_details_layout_actual_freight.getLayoutParams().height = height13;//实际运费
		waybill_details_layout_payment.getLayoutParams().height = height13;//付款方式
		waybill_details_layout_starting.getLayoutParams().height = height13;//装车时间
		waybill_details_layout_state.getLayoutParams().height = height13;
		
		waybill_details_give_up.getLayoutParams().width = width3;
		waybill_details_release.getLayoutParams().width = width3;
	}
	//初始化数据
	private void initData(){
		// The status text and CargoID are read from the static ValueBean, which the screen that
		// opened this activity is expected to have filled.
		Waybill_State = ValueBean.getStatus_C();
		CargoID = ValueBean.getCargoID();
		initDataHashMap = new HashMap<String, Object>();
		// Credentials are read from the saved preferences on every load rather than kept in a
		// field.
		initDataHashMap.put("LoginName", SPfSaveData.getspf(this).ReadData("LoginName"));
		initDataHashMap.put("LoginPwd", SPfSaveData.getspf(this).ReadData("PassWord"));
		initDataHashMap.put("CargoID", CargoID);
		new getDetailsData().execute(initDataHashMap);
	}
	class getDetailsData extends AsyncTask<HashMap<String, Object>, HashMap<String, Object>, HashMap<String, Object>>{
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Shown on the UI thread; onPostExecute dismisses it whether or not data arrived.
			dialog = new CustomDialog(WaybillDetailsActivity.this,"数据加载中").createLoadingDialog();
			dialog.show();
		}
		
		@Override
		protected HashMap<String, Object> doInBackground(HashMap<String, Object>... params) {
			// Runs off the UI thread. The result is kept in hashData as well as returned, so
			// SetData can reuse it later.
			hashData = GetJsonData.getWayBillDetailsData(params[0]);
			return hashData;
		}
		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(HashMap<String, Object> result) {
			super.onPostExecute(result);
			// A null or empty result leaves the inflated layout as it is, and only the dialog is
			// dismissed. Every key read below must be present, because toString is called on each
			// value directly.
			if(result!=null&&result.size()>0){
				//托运人信息
				waybill_details_text_shipper_title.setText(result.get("FromCompanyName").toString());
				waybill_details_text_shipper_content.setText(result.get("CargoOwnerName").toString()+"\t\t"+result.get("CargoOwnerContact").toString()+"\n"+result.get("FromProvince_C").toString()+
						"\t\t"+result.get("FromCity_C").toString()+"\t\t"+result.get("FromArea_C").toString()+"\n"+
						result.get("FromAddress").toString());
				
				//产品
				waybill_details_text_goods_title.setText(result.get("CargoName").toString());
				waybill_details_text_goods_content.setText(result.get("CargoInfo").toString()+"\n"+result.get("Memo").toString());
				
				//收货人
				waybill_details_text_ship_title.setText(result.get("ToCompanyName").toString());
				waybill_details_text_ship_content.setText(result.get("ConsigneeName").toString()+"\t\t"+result.get("ConsigneeContact").toString()+"\n"+result.get("ToProvince_C").toString()+
						"\t\t"+result.get("ToCity_C").toString()+"\t\t"+result.get("ToArea_C").toString()+"\n"+
						result.get("ToAddress").toString());
				//运费
				waybill_details_text_freight.setText(result.get("Price").toString()+"元");
				//付款方式
				waybill_details_text_payment.setText(result.get("Payer").toString());
				//装车时间
				waybill_details_text_starting.setText(result.get("StartTime").toString());
				//运单状态
				waybill_details_text_state.setText(result.get("Status_C").toString());
				// The numeric Status_Code chooses which panels stay visible and which StateCode
				// the bottom button uses.
				int stateCode = Integer.valueOf(result.get("Status_Code").toString());
				// For code 0 the layout is left as inflated, and only StateCode is set so that the
				// bottom button posts a give-up.
				if(stateCode==0){//未装车
					StateCode = 1;//其他情况，设置为1，放弃运单
				}else if(2==stateCode) {
					StateCode = 1;
					//装车动态中未发车
					ArrayList<HashMap<String, Object>> arrayList = (ArrayList<HashMap<String, Object>>) result.get("CheckIngLisInfo");
					if(arrayList!=null){
						detailsAdapter = new Waybill_DetailsAdapter(WaybillDetailsActivity.this, arrayList);
						waybill_details_listview.setAdapter(detailsAdapter);
					}
					waybill_details_layout_driver_msg.setVisibility(View.GONE);
					waybill_details_layout_msg.setVisibility(View.VISIBLE);
				}else if(3==stateCode){//已经装车
					StateCode = 1;
					//放弃 重新审核
					//动态图显示实际运费
					waybill_details_layout_actual_freight.setVisibility(View.VISIBLE);
					waybill_details_text_actual_freight.setText(result.get("RealPrice").toString()+"元");
					
					waybill_details_msg.setText("司机信息：");
					waybill_details_listview.setVisibility(View.GONE);
					waybill_details_layout_driver_msg.setVisibility(View.VISIBLE);
					waybill_details_layout_msg.setVisibility(View.VISIBLE);
					
					
					ArrayList<HashMap<String,Object>> array = (ArrayList<HashMap<String, Object>>) result.get("CheckedInfo");
					if(array!=null&&array.size()>0){
						// Only the first CheckedInfo entry is shown, even if the list holds
						// several.
						HashMap<String,Object> hash = array.get(0);
						waybill_details_msg_title.setText(hash.get("CarNo").toString()+"\t\t"+hash.get("CarWeight").toString()+"吨\t\t"+hash.get("CarLong").toString()+"米");
						// AveLevel must parse as a float to set the star rating.
						waybill_details_msg_rating.setRating(Float.valueOf(hash.get("AveLevel").toString()));
						waybill_details_name_content.setText(hash.get("DriverName").toString());
						// Trimmed so the dial URI and the empty check see no padding; the listener
						// set here is the same kind already attached in initView.
						Tel_Num = hash.get("DriverMobile").toString().trim();
						waybill_details_tel_content.setOnClickListener(new ViewClick());
					}
				}else if(4==stateCode){
					//动态图显示实际运费
					waybill_details_layout_actual_freight.setVisibility(View.VISIBLE);
					waybill_details_text_actual_freight.setText(result.get("RealPrice").toString()+"元");
					
					waybill_details_msg.setText("司机信息：");
					waybill_details_listview.setVisibility(View.GONE);
					waybill_details_layout_driver_msg.setVisibility(View.VISIBLE);
					waybill_details_layout_msg.setVisibility(View.VISIBLE);
					
					waybill_details_relativelayout.setVisibility(View.GONE);
					waybill_details_re_check.setVisibility(View.GONE);
					waybill_details_state_layout.setVisibility(View.GONE);
					
					ArrayList<HashMap<String,Object>> array = (ArrayList<HashMap<String, Object>>) result.get("CheckedInfo");
					if(array!=null&&array.size()>0){
						HashMap<String,Object> hash = array.get(0);
						waybill_details_msg_title.setText(hash.get("CarNo").toString()+"\t\t"+hash.get("CarWeight").toString()+"吨\t\t"+hash.get("CarLong").toString()+"米");
						waybill_details_msg_rating.setRating(Float.valueOf(hash.get("AveLevel").toString()));
						waybill_details_name_content.setText(hash.get("DriverName").toString());
						Tel_Num = hash.get("DriverMobile").toString().trim();
						waybill_details_tel_content.setOnClickListener(new ViewClick());
					}
				}else if(5==stateCode){
					//装车动态
					//评价
					waybill_details_layout_actual_freight.setVisibility(View.VISIBLE);
					waybill_details_text_actual_freight.setText(result.get("RealPrice").toString()+"元");
					waybill_details_layout_state.setVisibility(View.GONE);
					waybill_details_layout_state_line.setVisibility(View.GONE);
					// Only the two header cells receive these 1-pixel-margin params; the data
					// cells keep their default params.
					android.widget.TableRow.LayoutParams lp = new android.widget.TableRow.LayoutParams(
	        				 android.widget.TableRow.LayoutParams.FILL_PARENT,
	        				 android.widget.TableRow.LayoutParams.WRAP_CONTENT);
	        		 lp.setMargins(1, 1, 1, 1);
    
					ArrayList<HashMap<String, Object>> array = (ArrayList<HashMap<String, Object>>) result.get("StatusListInfo");
					if(array!=null&&array.size()>0){
						// Stretching every column makes the date and status columns share the row
						// width.
						waybill_details_state_tablelayout.setStretchAllColumns(true);
						 TableRow tableRow = new TableRow(WaybillDetailsActivity.this); 
	        			 
	        			 TextView dateText = new TextView(WaybillDetailsActivity.this);
	        			 dateText.setBackgroundResource(R.color.text_color_white);
	        			 dateText.setTextColor(getResources().getColor(R.color.text_color_black_middle));
	 					 dateText.setGravity(Gravity.CENTER);
	        			 dateText.setLayoutParams(lp);
	        			 dateText.setText("日期");
	        			 TextView stateText = new TextView(WaybillDetailsActivity.this);
	        			 stateText.setBackgroundResource(R.color.text_color_white);
	        			 stateText.setTextColor(getResources().getColor(R.color.text_color_black_middle));
	 					 stateText.setGravity(Gravity.CENTER);
	        			 stateText.setLayoutParams(lp);
	        			 stateText.setText("状态");
	        			 tableRow.addView(dateText); 
	        			 tableRow.addView(stateText); 
	        			 // The header row is added first, so the table reads as the header
	        			 // followed by one row per StatusListInfo entry in list order.
	        			 waybill_details_state_tablelayout.addView(tableRow, new TableLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	        			 for(int row=0;row<array.size();row++){
	        				 HashMap<String, Object> hash = array.get(row);
	        				 TableRow tRow = new TableRow(WaybillDetailsActivity.this);
	        				 TextView tvTime = new TextView(WaybillDetailsActivity.this);
	        				 tvTime.setText(hash.get("CreateTime").toString());
	        				 tvTime.setBackgroundResource(R.color.text_color_white);
	        				 tvTime.setTextColor(getResources().getColor(R.color.text_color_black_middle));
	 						 tvTime.setGravity(Gravity.CENTER);
	        				 tRow.addView(tvTime);
	        				 TextView tvState = new TextView(WaybillDetailsActivity.this);
	        				 tvState.setText(hash.get("StatusName").toString());
	        				 tvState.setBackgroundResource(R.color.text_color_white);
	        				 tvState.setTextColor(getResources().getColor(R.color.text_color_black_middle));
	 						 tvState.setGravity(Gravity.CENTER);
	        				 tRow.addView(tvState);
	        				 
	        				 waybill_details_state_tablelayout.addView(tRow, new TableLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	        				 
	        			 }
					}
					
					waybill_details_layout_msg.setVisibility(View.GONE);
					// An already-rated waybill shows its stored comment, and only the release
					// button stays in the bar.
					if("已评价".equals(Waybill_State)){
						waybill_details_assess_layout.setVisibility(View.GONE);
						waybill_details_give_up.setVisibility(View.GONE);
						RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
					            RelativeLayout.LayoutParams.WRAP_CONTENT);
						rl.setMargins(0, 10, 0, 10);
						rl.addRule(RelativeLayout.CENTER_IN_PARENT);
						// Every child of the button bar is removed and the release button is
						// re-added centered with 10-pixel vertical margins.
						waybill_details_relativelayout.removeAllViews(); 
						waybill_details_relativelayout.addView(waybill_details_release, rl);
						
						//评价星级，和评价内容
						waybill_details_state_layout.setVisibility(View.VISIBLE);
						// Two thirds of the screen width, e.g. 720 pixels on a 1080-pixel screen.
						waybill_details_state_layout.getLayoutParams().width = width3*2;
						
						LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
						// The left margin is half of width3, e.g. 180 pixels, so the table sits
						// inside the narrowed panel.
						llp.setMargins(width3/2, 0, 0, 0);
						
						waybill_details_state_tablelayout.setLayoutParams(llp);
						ArrayList<HashMap<String, Object>> arrayComment = (ArrayList<HashMap<String, Object>>) result.get("CommentInfo");
						// avg and the comment text are overwritten on each pass, so when several
						// comments exist the last one decides both the star rating and the text.
						float avg = 0;
						if(arrayComment!=null&&arrayComment.size()>0){
							for(HashMap<String,Object> commentmap : arrayComment){
								// The mean of the three star levels is turned into a float string
								// and split at the dot into whole and fractional parts. A float's
								// string form always contains a dot, so strNum[1] exists.
								String[] strNum = String.valueOf((Float.valueOf(commentmap.get("StarLevel1").toString().trim())+
								Float.valueOf(commentmap.get("StarLevel2").toString().trim())+
								Float.valueOf(commentmap.get("StarLevel3").toString().trim()))/3).split("\\.");
								
								String str = "0."+strNum[1];
								float avgNum = Float.valueOf(strNum[0]);
								float valueNum = Float.valueOf(str);
								// Rounds to half stars: 5,4,4 gives 4.3333335, a fraction in (0,
								// 0.5], so 4.5; 5,5,4 gives 4.6666665, a fraction above 0.5, so 5;
								// 4,4,4 gives 4.0, so 4.
								if(valueNum>0.5){
									avg = avgNum+1;
								}else if(valueNum<=0.5&&valueNum>0){
									avg = avgNum+0.5f;
								}else{avg = avgNum;}
								
								// The comment text, then a blank line, then its creation time.
								waybill_details_state_text.setText(commentmap.get("Comment")
										.toString()+"\n\n"+commentmap.get("CreateTime").toString());
							}
							waybill_details_state_msg_rating.setRating(avg);
						}
					}else if("未评价".equals(Waybill_State)){
						// An unrated waybill turns the give-up button into a submit button:
						// StateCode 2 and the submit_assess image make the same click post the
						// comment.
						StateCode = 2;
						waybill_details_assess_layout.setVisibility(View.VISIBLE);
						waybill_details_state_layout.setVisibility(View.VISIBLE);
						waybill_details_layout_rate.setVisibility(View.GONE);
						waybill_details_give_up.setImageResource(R.drawable.submit_assess);
						
						// All three bars start at 5 stars, and the text is preset with the top
						// phrase of each array so it is filled even before any bar changes.
						waybill_details_assess_speed.setRating(5);
						waybill_details_assess_price.setRating(5);
						waybill_details_assess_service.setRating(5);
						
						EditContent(speedContent[4],PriceContent[4],ServiceContent[4]);
					}
					
				}else if(-1==stateCode){//其他状态
					// For code -1 both the rating panel and the button bar are hidden, leaving
					// only the details.
					waybill_details_state_layout.setVisibility(View.GONE);
					waybill_details_relativelayout.setVisibility(View.GONE);
				}
			}
			// Runs on every path, including a null result.
			dialog.dismiss();
		}
		
	}
	class ChangeListener implements RatingBar.OnRatingBarChangeListener{

		@Override
		public void onRatingChanged(RatingBar ratingBar, float rating,
				boolean fromUser) {
			// The rating is truncated to an int, so 3.5 stars gives index 2, the same as 3 stars.
			int i = (int)rating;
			switch (ratingBar.getId()) {
			case R.id.waybill_details_assess_speed:
				
				if(0==i||1==i){
					strspeed = speedContent[0];
				}else{
					strspeed = speedContent[i-1];
				}
				// All three cached phrases are passed each time, so the sentence always shows the
				// latest choice for every bar.
				EditContent(strspeed,strprice,strservice);
				
				break;
				
			case R.id.waybill_details_assess_price:
	
				if(0==i||1==i){
					strprice = PriceContent[0];
				}else{
					strprice = PriceContent[i-1];
				}
				EditContent(strspeed,strprice,strservice);
				
				break;
				
			case R.id.waybill_details_assess_service:

				if(0==i||1==i){
					strservice = ServiceContent[0];
				}else{
					strservice = ServiceContent[i-1];
				}
				EditContent(strspeed,strprice,strservice);
				
				break;
			}
		}
	}
	//修改 评论文字内容
	private void EditContent(String strSpeed,String strPrice,String strService){
		// Rebuilds the whole comment text as "速度X，价格Y，服务Z". Any bar change overwrites what the
		// user typed, and this text becomes the submitted Comment.
		waybill_details_assess_text.setText("速度"+strSpeed+"，价格"+strPrice+"，服务"+strService);
	}
	
	class ViewClick implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.waybill_details_back://返回键
				finish();
				break;
			case R.id.waybill_details_re_check://重新审核
				// StateCode must be set before the task starts, because doInBackground reads it to
				// pick the re-check URL.
				StateCode = 3;
				new SubmitData().execute(initDataHashMap);//提交审核 
				break;
			case R.id.waybill_details_tel_content://拨打电话
				if("".equals(Tel_Num)){
					ShowCustomToast.getShowToast().show(WaybillDetailsActivity.this, "司机没有预留电话");
				}else{
					// The call itself happens only if the user confirms in getDialog.
					getDialog(WaybillDetailsActivity.this, "提示",Utils.SpanStr("拨打"+Tel_Num, Tel_Num));
				}
				break;
			case R.id.waybill_details_give_up:
				// StateCodes 1 and 2 run the same task, and the task branches on StateCode itself;
				// any other value ignores the click.
				if(1==StateCode){
					new SubmitData().execute(initDataHashMap);
				}else if(2==StateCode){
					new SubmitData().execute(initDataHashMap);
				}
				break;
			case R.id.waybill_details_release://重新发布
				// SetData must run first: when hashData is loaded it sets
				// FillInWaybillBean.CargoID to "0", and that value is what gets sent as the
				// CargoID extra.
				SetData();
				mIntent = new Intent(WaybillDetailsActivity.this, FillInTheWaybill.class);
				mIntent.putExtra("CargoID", FillInWaybillBean.CargoID);
				mIntent.putExtra("ifReset", "set");
				startActivity(mIntent);
				break;
			}
		}
	}
	//重发布运单时要传递的数据
	private void SetData(){
		// Without loaded details, the bean keeps whatever values it already held.
		if(hashData!=null&&hashData.size()>0){
			// CargoID "0" makes the filled form a new waybill rather than an edit of this one.
			FillInWaybillBean.CargoID = "0";
			FillInWaybillBean.FromCompanyName = hashData.get("FromCompanyName").toString();//托运方名称
			FillInWaybillBean.FromLinkMan = hashData.get("CargoOwnerName").toString();//托运方联系人
			FillInWaybillBean.FromMobile = hashData.get("CargoOwnerContact").toString();//托运方联系方式
			
			FillInWaybillBean.FromProvince = hashData.get("FromProvince").toString();//起始位置 //省
			FillInWaybillBean.FromProvince_C = hashData.get("FromProvince_C").toString();
			FillInWaybillBean.FromCity = hashData.get("FromCity").toString();//市
			FillInWaybillBean.FromCity_C = hashData.get("FromCity_C").toString();
			FillInWaybillBean.FromCountry = hashData.get("FromArea").toString();//区 / 县
			FillInWaybillBean.FromCountry_C = hashData.get("FromArea_C").toString();
			FillInWaybillBean.FromPark = hashData.get("FromPark").toString();//园区
			FillInWaybillBean.FromPark_C = hashData.get("FromPark_C").toString();
			FillInWaybillBean.FromAddress = hashData.get("FromAddress").toString();//详细地址
			
			FillInWaybillBean.ToCompanyName = hashData.get("ToCompanyName").toString();//收货方名称
			FillInWaybillBean.ToLinkMan = hashData.get("ConsigneeName").toString();//收货方联系人
			FillInWaybillBean.ToMobile = hashData.get("ConsigneeContact").toString();//收货方联系方式
			
			FillInWaybillBean.ToProvince = hashData.get("ToProvince").toString();//目的地 省
			FillInWaybillBean.ToProvince_C = hashData.get("ToProvince_C").toString();
			FillInWaybillBean.ToCity = hashData.get("ToCity").toString();//市
			FillInWaybillBean.ToCity_C = hashData.get("ToCity_C").toString();//市
			FillInWaybillBean.ToCountry= hashData.get("ToArea").toString();//区 / 县
			FillInWaybillBean.ToCountry_C = hashData.get("ToArea_C").toString();
			FillInWaybillBean.ToPark = hashData.get("ToPark").toString();//园区
			FillInWaybillBean.ToPark_C = hashData.get("ToPark_C").toString();
			FillInWaybillBean.ToAddress = hashData.get("ToAddress").toString();//详细地址
			
			FillInWaybillBean.GoodsName = hashData.get("CargoName").toString();//货物名称
			FillInWaybillBean.Qty = hashData.get("Qty").toString();//货量
			FillInWaybillBean.Package = hashData.get("Package").toString();//包装
			FillInWaybillBean.Weight = hashData.get("Weight").toString();//重量
			FillInWaybillBean.Volume = hashData.get("Volume").toString();//体积
			FillInWaybillBean.Memo = hashData.get("Memo").toString();//备注
			// The form's price comes from RealPrice, not from the quoted Price.
			FillInWaybillBean.Price = hashData.get("RealPrice").toString();//价钱
			
			// "发货方" maps to Payer "0" and "收货方" to "1". Any other text leaves Payer at its
			// previous value, while Payer_C always takes the text.
			String payer = hashData.get("Payer").toString().trim();
			if("发货方".equals(payer)){
				FillInWaybillBean.Payer = "0";//付款人
			}else if("收货方".equals(payer)){
				FillInWaybillBean.Payer = "1";//付款人
			}
			FillInWaybillBean.Payer_C = payer;
			
			// IsBus and LineID are reset to "0" for every re-release.
			FillInWaybillBean.IsBus = "0";
			FillInWaybillBean.LineID = "0";
		}
	}
	/***
	 * 动画形式对话框
	 * @param context
	 * @param title  标题内容
	 * @param content 内容
	 */
	private void getDialog(final Context context, String title,final SpannableString content){
		CustomMsgDialog.Builder customDialog = new CustomMsgDialog.Builder(context);
		customDialog.setTitle(title).setMessage(content).
		setBackButton("", new android.content.DialogInterface.OnClickListener() {
					
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
						
			}
		}).
		setConfirmButton("", new android.content.DialogInterface.OnClickListener() {
					
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + Tel_Num));
				context.startActivity(intent);
			}
		}).create().show();
	}
	
	class SubmitData extends AsyncTask<HashMap<String, Object>, HashMap<String, Object>, HashMap<String, Object>>{
		
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = new CustomDialog(WaybillDetailsActivity.this,"数据加载中").createLoadingDialog();
			dialog.show();
		}
		@Override
		protected HashMap<String, Object> doInBackground(HashMap<String, Object>... params) {
			// hash stays null when StateCode is not 1, 2 or 3, and onPostExecute then shows the
			// network message.
			HashMap<String, Object> hash = null;
			if(StateCode==1){//放弃运单
				hash = GetJsonData.getGiveUpData(params[0], Conf.GetGiveUpUrl());
			}else if(StateCode==2){//提交评论
				// The comment request uses a new map with CommentID 0 and the CommentName stored
				// in preferences, rather than initDataHashMap.
				HashMap<String, Object> SubHash = new HashMap<String, Object>();
				SubHash.put("LoginName", SPfSaveData.getspf(WaybillDetailsActivity.this).ReadData("LoginName"));
				SubHash.put("LoginPwd", SPfSaveData.getspf(WaybillDetailsActivity.this).ReadData("PassWord"));
				SubHash.put("CargoID", CargoID);
				SubHash.put("CommentID", 0);
				SubHash.put("CommentName", SPfSaveData.getspf(WaybillDetailsActivity.this).ReadData("CommName"));//公司名称
				String str = Utils.isStr(waybill_details_assess_text.getText().toString().trim());
				SubHash.put("Comment", str);//评论内容
				// StarLevel1 is price, 2 is service and 3 is speed, an order different from the
				// on-screen bar order; the server receives the float ratings.
				SubHash.put("StarLevel1", waybill_details_assess_price.getRating());//价格
				SubHash.put("StarLevel2", waybill_details_assess_service.getRating());//服务
				SubHash.put("StarLevel3", waybill_details_assess_speed.getRating());//速度
				
				// The same helper as the give-up call, pointed at the comment-submission URL.
				hash = GetJsonData.getGiveUpData(SubHash,Conf.GetSubmitAssessUrl());
				
			}else if(StateCode==3){//重新审核
				hash = GetJsonData.getGiveUpData(params[0], Conf.GetReCheckUrl());
			}
			return hash;
		}
		@Override
		protected void onPostExecute(HashMap<String, Object> result) {
			super.onPostExecute(result);
			// The default message when the request returned nothing; a non-empty result must
			// contain "Msg".
			String msg = "网络不给力";
			if(result!=null&&result.size()>0){
				msg = result.get("Msg").toString();
				if(StateCode==1){
					
					// RESULT_OK lets the activity that started this one know the waybill was given
					// up, before this screen closes.
					setResult(RESULT_OK);
					finish();
				}else if(StateCode==2){
					
				}else if(StateCode==3){
					
					// After a re-check, a fresh instance of this activity is opened and the
					// current one is finished, so the details load again from ValueBean.
					mIntent = new Intent(WaybillDetailsActivity.this, WaybillDetailsActivity.class);
					startActivity(mIntent);
					finish();
				}
			}
			// A toast is shown for every outcome, before the loading dialog is dismissed.
			ShowCustomToast.getShowToast().show(WaybillDetailsActivity.this, msg);
			dialog.dismiss();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Umeng session tracking needs onResume and onPause to be called in pairs.
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// References are dropped and any open loading dialog is dismissed, so the dialog does not
		// outlive the destroyed activity.
		initDataHashMap = null;
		hashData = null;
		detailsAdapter = null;
		mIntent = null;
		if(dialog!=null){
			dialog.dismiss();
		}
	}
	
	
	
}
