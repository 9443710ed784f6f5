/*
 * Shows one carrier's details page. onCreate reads the CarrierID and flag extras and sets up the
 * listeners, and each onResume reloads the record through loadLogisticsData, which fills the
 * texts, rating, badge icons, image carousel and like/favourite boxes from the returned map. That
 * load also stores the badge flags, certificate strings, IsFav and contact numbers in fields that
 * ViewClick and the checkbox listeners read later, so those actions show real data only after a
 * load has finished. The like, favourite and call actions each send the stored LoginName and
 * PassWord with CarrierID through their own AsyncTask, and the load, like and favourite tasks all
 * show and dismiss the one shared dialog field. onDestroy nulls the view flow, so a load that
 * finishes afterwards returns without touching the views.
 */
package com.brarolix.yihutohz;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnevan.R;
import com.brarolix.yihutohz.adapter.SearchDetailsViewFlowAdapter;
import com.brarolix.yihutohz.net.GetJsonData;
import com.brarolix.yihutohz.utils.Conf;
import com.brarolix.yihutohz.utils.SPfSaveData;
import com.brarolix.yihutohz.utils.Utils;
import com.brarolix.yihutohz.view.CustomDialog;
import com.brarolix.yihutohz.view.CustomListView;
import com.brarolix.yihutohz.view.CustomPhoneDialog;
import com.brarolix.yihutohz.view.ShowCustomToast;
import com.brarolix.yihutohz.view.viewflow.CircleFlowIndicator;
import com.brarolix.yihutohz.view.viewflow.ViewFlow;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * 类描述：物流公司详情页
 */
public class SearchDetailsActivity extends Activity{

	/**
	 * xUtils fills each annotated field with the view of that id when onCreate calls
	 * ViewUtils.inject, so all of them are null before that call.
	 */
	@ViewInject(R.id.search_logistics_details_top_back) TextView search_logistics_details_top_back;
	@ViewInject(R.id.search_logistics_details_text_name) TextView search_logistics_details_text_name;//物流公司名称
	@ViewInject(R.id.search_logistics_details_text_phone) TextView search_logistics_details_text_phone;//拨打手机/呼入次数
	@ViewInject(R.id.search_logistics_details_text_address) TextView search_logistics_details_text_address;//物流公司地址
	@ViewInject(R.id.search_logistics_details_text_people) TextView search_logistics_details_text_people;//联系人
	@ViewInject(R.id.search_logistics_details_text_line) TextView search_logistics_details_text_line;//路线
	@ViewInject(R.id.search_logistic_details_browse_number) TextView search_logistic_details_browse_number;//浏览数量
	@ViewInject(R.id.search_logistic_details_good_text) TextView search_logistic_details_good_text;//点赞数量
	@ViewInject(R.id.search_logistics_details_assesst) TextView search_logistics_details_assesst;//评价数量
	@ViewInject(R.id.search_logistics_details_rating) RatingBar search_logistics_details_rating;//评分
	@ViewInject(R.id.search_logistic_details_collection) CheckBox search_logistic_details_collection;//收藏
	@ViewInject(R.id.search_logistic_details_good) CheckBox search_logistic_details_good;//赞
	@ViewInject(R.id.search_logistics_details_text_introduction) TextView search_logistics_details_text_introduction;//物流公司介绍
	@ViewInject(R.id.search_logistics_details_level) ImageView search_logistics_details_level;//信用认证等级
	
	@ViewInject(R.id.search_logistics_details_frameLayout_viewflow) FrameLayout search_logistics_details_frameLayout_viewflow;
	@ViewInject(R.id.search_logistics_details_viewflow) ViewFlow search_logistics_details_viewflow;
	@ViewInject(R.id.search_logistics_details_viewflowindic) CircleFlowIndicator search_logistics_details_viewflowindic;
		
	
	@ViewInject(R.id.search_logistics_details_listview_line) CustomListView search_logistics_details_listview_line;
	
	//头部行布局
	@ViewInject(R.id.search_logistics_details_top_relayout) RelativeLayout search_logistics_details_top_relayout;
	@ViewInject(R.id.search_logistics_details_track) TextView search_logistics_details_track;//是否使用了M系统
	
	//实名认证
	@ViewInject(R.id.search_logistics_details_prove_img_1) ImageView search_logistics_details_prove_img_1;
	@ViewInject(R.id.search_logistics_details_prove_img_2) ImageView search_logistics_details_prove_img_2;
	@ViewInject(R.id.search_logistics_details_prove_img_3) ImageView search_logistics_details_prove_img_3;
	@ViewInject(R.id.search_logistics_details_prove_img_4) ImageView search_logistics_details_prove_img_4;
	@ViewInject(R.id.search_logistics_details_prove_img_5) ImageView search_logistics_details_prove_img_5;
	@ViewInject(R.id.search_logistics_details_prove_img_6) ImageView search_logistics_details_prove_img_6;
	@ViewInject(R.id.search_logistics_details_layout_prove_img_1) LinearLayout search_logistics_details_layout_prove_img_1;
	@ViewInject(R.id.search_logistics_details_layout_prove_img_2) LinearLayout search_logistics_details_layout_prove_img_2;
	@ViewInject(R.id.search_logistics_details_layout_prove_img_3) LinearLayout search_logistics_details_layout_prove_img_3;
	@ViewInject(R.id.search_logistics_details_layout_prove_img_4) LinearLayout search_logistics_details_layout_prove_img_4;
	@ViewInject(R.id.search_logistics_details_layout_prove_img_5) LinearLayout search_logistics_details_layout_prove_img_5;
	@ViewInject(R.id.search_logistics_details_layout_prove_img_6) LinearLayout search_logistics_details_layout_prove_img_6;
	
	@ViewInject(R.id.search_logistic_details_relayout) RelativeLayout search_logistic_details_relayout;
	
	/**
	 * Filled from the Phone field by each load; only str_phone, taken from Mobile, is dialled by
	 * the phone click.
	 */
	private String str_tel;//座机
	/**
	 * Starts empty so a phone tap before the first load shows the "no number" toast instead of a
	 * dialog.
	 */
	private String str_phone = "";//手机
	private String city="",province="",country="";
	/**
	 * Request map rebuilt by initData on every resume and passed to loadLogisticsData.
	 */
	private HashMap<String, Object> initHash = null;
	private String[] line = null;
	private String[] pic = null;
	private Dialog dialog;
	
	/**
	 * Sent with every details request; nothing here changes them, so each load asks for page 1
	 * with 10 items.
	 */
	private int PageSize = 10;
	private int PageIndex = 1;
	private String longitude;
	
	private SearchDetailsViewFlowAdapter viewFlowAdaper;
	private Intent intent;
	private String content_introduction = "";
	/**
	 * Favourite state as "0" or "1"; the collection listener flips it before sending, and each
	 * load overwrites it with the server's IsFav.
	 */
	private String IsFav="0";
	// True while a load sets the like and favourite boxes: their listeners then send nothing.
	private boolean showing = false;
	/**
	 * flag comes from the launching intent and is passed on to AssesstActivity; CarrierMemberID is
	 * filled by the load.
	 */
	private String flag,CarrierID,CarrierMemberID;
	
	/**
	 * Badge flags set by each load and read by ViewClick to decide which extras go to
	 * NoOpenActivity.
	 */
	private boolean cert1 = false,cert2 = false,IsRZ=false,IsSafe=false,IsCash=false,IsUseM=false;
	/**
	 * One tenth of the screen height, used to size the header and the carousel.
	 */
	private int height10;
	/**
	 * Certificate texts copied from the load result and passed as extras when a badge is tapped.
	 */
	private String RZTitle,RZCode,RZDate,RoadCode,RoadMem,RoadDate,RZDateCount,MCode,ZCDateCount;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_logistics_details);
		// Injection has to run before ViewSize and initView, because both touch the injected
		// views.
		ViewUtils.inject(this);

		CarrierID = getIntent().getStringExtra("CarrierID");
		flag = getIntent().getStringExtra("flag");
		
		ViewSize();
		initView();
}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// initData runs on every resume, not only the first, so returning from another screen
		// refreshes the counts, badges and box states with a new loading dialog.
		initData();
	}
	
	/**
	 * Replaces "拨打手机" with the call count whenever flag is not "", which includes a null flag
	 * because "".equals(null) is false. setClickable(false) runs after initView's
	 * setOnClickListener, so taps on this text no longer reach ViewClick.
	 */
	private void myset(String str){
		if(!"".equals(flag)){
			search_logistics_details_text_phone.setText("呼入"+str+"次");
			search_logistics_details_text_phone.setClickable(false);
		}
	}
	/**
	 * Every clickable view gets its own ViewClick instance; they all switch on the view id and
	 * share state only through the activity's fields.
	 */
	private void initView(){
		search_logistics_details_text_phone.setText("拨打手机");
		search_logistics_details_layout_prove_img_1.setOnClickListener(new ViewClick());
		search_logistics_details_layout_prove_img_2.setOnClickListener(new ViewClick());
		search_logistics_details_layout_prove_img_3.setOnClickListener(new ViewClick());
		search_logistics_details_layout_prove_img_4.setOnClickListener(new ViewClick());
		search_logistics_details_layout_prove_img_5.setOnClickListener(new ViewClick());
		search_logistics_details_layout_prove_img_6.setOnClickListener(new ViewClick());
		
		search_logistics_details_top_back.setOnClickListener(new ViewClick());
		search_logistics_details_text_line.setOnClickListener(new ViewClick());
		search_logistics_details_text_phone.setOnClickListener(new ViewClick());
		search_logistics_details_assesst.setOnClickListener(new ViewClick());
		search_logistics_details_text_address.setOnClickListener(new ViewClick());
		search_logistics_details_text_line.setOnClickListener(new ViewClick());
		search_logistics_details_text_introduction.setOnClickListener(new ViewClick());
		
		search_logistic_details_good.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// A load sets these boxes while showing is true, so the server's state is shown
				// without sending a like.
				if(showing){
					return;
				}
				// An empty stored password means no one is signed in: the box is unchecked again
				// and MainActivity is opened instead of sending anything.
				if("".equals(SPfSaveData.getspf(SearchDetailsActivity.this).ReadData("PassWord"))){
					search_logistic_details_good.setChecked(false);
					Intent intent = new Intent(SearchDetailsActivity.this,MainActivity.class);
					startActivity(intent);
				}else{
					// Checking sends a like through ClickGoodCarrierData, while an uncheck is
					// turned back to checked, so this box cannot withdraw a like.
					if(isChecked){
						if("".equals(CarrierID)){
							ShowCustomToast.getShowToast().show(SearchDetailsActivity.this, "未获取到数据");
						}else{
							HashMap<String, Object> hash = new HashMap<String, Object>();
							hash.put("LoginName",SPfSaveData.getspf(SearchDetailsActivity.this).ReadData("LoginName"));
							hash.put("LoginPwd",SPfSaveData.getspf(SearchDetailsActivity.this).ReadData("PassWord"));
							hash.put("CarrierID",CarrierID);
							new ClickGoodCarrierData().execute(hash);
						}
					}else{
						search_logistic_details_good.setChecked(true);
					}
				}
				
			}
		});
		
		// Unlike the like box, this listener ignores isChecked and toggles from IsFav, so the
		// request follows the stored state rather than the box.
		search_logistic_details_collection.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(showing){
					return;
				}
				if("".equals(SPfSaveData.getspf(SearchDetailsActivity.this).ReadData("PassWord"))){
					search_logistic_details_collection.setChecked(false);
					Intent intent = new Intent(SearchDetailsActivity.this,MainActivity.class);
					startActivity(intent);
				}else{
					// Values other than "0" or "1" match neither branch, so nothing is sent.
					if("0".equals(IsFav)){
						if("".equals(CarrierID)){
							ShowCustomToast.getShowToast().show(SearchDetailsActivity.this, "未获取到数据");
						}else{
							HashMap<String, Object> hash = new HashMap<String, Object>();
							hash.put("LoginName",SPfSaveData.getspf(SearchDetailsActivity.this).ReadData("LoginName"));
							hash.put("LoginPwd",SPfSaveData.getspf(SearchDetailsActivity.this).ReadData("PassWord"));
							hash.put("CarrierID",CarrierID);
							// IsFav changes before execute because SaveLogisticData's
							// doInBackground reads the field as the flag to send, so "0" becomes
							// "1" and the request carries "1".
							IsFav = "1";
							new SaveLogisticData().execute(hash);
						}
					}else if("1".equals(IsFav)){
						if("".equals(CarrierID)){
							ShowCustomToast.getShowToast().show(SearchDetailsActivity.this, "未获取到数据");
						}else{
							HashMap<String, Object> hash = new HashMap<String, Object>();
							hash.put("LoginName",SPfSaveData.getspf(SearchDetailsActivity.this).ReadData("LoginName"));
							hash.put("LoginPwd",SPfSaveData.getspf(SearchDetailsActivity.this).ReadData("PassWord"));
							hash.put("CarrierID",CarrierID);
							IsFav = "0";
							new SaveLogisticData().execute(hash);
						}
					}
				}
			}
		});
	}
	
	/**
	 * Auto-scrolls the carousel every 3000 ms, starting at position 300, and links the circle
	 * indicator to it; it is called only once a load has set an adapter.
	 */
	private void initViewFlow(){
		search_logistics_details_viewflow.setTimeSpan(3000);
		search_logistics_details_viewflow.setSelection(3 * 100); //设置开始滚动的位置
		search_logistics_details_viewflow.startAutoFlowTimer(); //开启定时器
		search_logistics_details_viewflow.setFlowIndicator(search_logistics_details_viewflowindic);
		
		
	}

	private void ViewSize(){
		// Integer division on the stored screen height, so with 1920 the header becomes 192 px and
		// the carousel 768 px; Conf.ScreenMap must already hold "height" when this activity is
		// created.
		height10 = Conf.ScreenMap.get("height")/10;//屏幕高的10分之一
		search_logistics_details_top_relayout.getLayoutParams().height = height10;//头部布局
		search_logistics_details_frameLayout_viewflow.getLayoutParams().height = height10*4;//viewflow布局
	}
	
	/**
	 * 类描述：数据加载
	 */
	private void initData(){
		// Replaces the shared dialog field with a new loading dialog each time; the three
		// dialog-using tasks show and dismiss whichever dialog is current.
		dialog = new CustomDialog(SearchDetailsActivity.this, "数据加载中").createLoadingDialog();
		initHash = new HashMap<String, Object>();
		initHash.put("LoginName",SPfSaveData.getspf(SearchDetailsActivity.this).ReadData("LoginName"));
		initHash.put("LoginPwd",SPfSaveData.getspf(SearchDetailsActivity.this).ReadData("PassWord"));
		initHash.put("CarrierID",CarrierID);
		initHash.put("PageSize",PageSize);
		initHash.put("PageIndex",PageIndex);
		// The map carries the stored credentials, CarrierID and paging values for
		// GetJsonData.getCarrierDetailsData.
		new loadLogisticsData().execute(initHash);
	}

	/**
	 * 类描述：网络请求数据
	 */
	class loadLogisticsData extends AsyncTask<HashMap<String, Object>, HashMap<String, Object>, HashMap<String, Object>>{
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog.show();
		}
		@Override
		protected HashMap<String, Object> doInBackground(HashMap<String, Object>... params) {
			// Runs off the main thread; a null or empty map skips all view updates below and only
			// dismisses the dialog.
			return GetJsonData.getCarrierDetailsData(params[0]);
		}

		@Override
		protected void onPostExecute(HashMap<String, Object> result) {
			super.onPostExecute(result);
			// The view flow is null once the screen is destroyed (e.g. turned while loading).
			if(search_logistics_details_viewflow == null){
				return;
			}
			// Each key read below is converted with toString directly, so the map must hold every
			// one of them with a non-null value.
			if(result != null && result.size() > 0){
					myset(result.get("PhoneCount").toString());
					search_logistics_details_text_name.setText(result.get("CompanyName").toString());
					longitude = result.get("longitude").toString();
					city = result.get("City").toString();
					province = result.get("Province").toString();
					country = result.get("Country").toString();
					// Joins province, city, district and street with no separators between the
					// parts.
					search_logistics_details_text_address.setText(province+city+country+result.get("Address").toString());
					String str_people = result.get("LinkMan").toString();
					String str_sex = result.get("Sex").toString();
					// With a sex value the name and sex are joined by a tab and the last two
					// characters are greyed and shrunk by SpanStr.
					if("".equals(str_sex)){
						search_logistics_details_text_people.setText(str_people);
					}else{
					SpannableString spanStr = SpanStr(str_people+"\t"+str_sex ,str_sex);
					search_logistics_details_text_people.setText(spanStr);
					}
					str_tel = result.get("Phone").toString();
					str_phone = result.get("Mobile").toString();
					search_logistic_details_browse_number.setText("浏览数\t"+result.get("c_hits").toString());
					search_logistic_details_good_text.setText(result.get("c_goods").toString());
					search_logistics_details_assesst.setText("评价数("+result.get("c_pjcount").toString()+")");//评论数
					// Keeps the checkbox listeners from sending requests while the server's like
					// and favourite state is applied.
					showing = true;
					if("1".equals(result.get("IsGood").toString())){
						search_logistic_details_good.setChecked(true);
					}else{
						search_logistic_details_good.setChecked(false);
					}
					if("1".equals(result.get("IsFav").toString())){
						search_logistic_details_collection.setChecked(true);
					}else{
						search_logistic_details_collection.setChecked(false);
					}
					CarrierMemberID = result.get("CarrierMemberID").toString();
					search_logistics_details_text_line.setText(result.get("MainBusiness").toString());
					
					//是否已经点赞
					if("1".equals(result.get("IsGood").toString())){
						search_logistic_details_good.setChecked(true);
					}else{
						search_logistic_details_good.setChecked(false);
					}
					//是否已经关注
					if("1".equals(result.get("IsFav").toString())){
						search_logistic_details_collection.setChecked(true);
					}else{
						search_logistic_details_collection.setChecked(false);
					}
					showing = false;
					//评分
					String str_app4 = result.get("c_app4").toString();
					// An empty score becomes "0", and the value is halved for the stars, so "8"
					// shows 4.0; a non-numeric value would make Float.valueOf throw.
					if("".equals(str_app4)){
						str_app4 = "0";
					}
					search_logistics_details_rating.setRating(Float.valueOf(str_app4)/2);
					
					//信用认证等级
					String level = result.get("RZLevel").toString();
					// Levels "0" to "5" choose the matching badge image; any other value leaves
					// the previous image in place.
					if("1".equals(level)){
						search_logistics_details_level.setImageResource(R.drawable.s1);
					}else if("2".equals(level)){
						search_logistics_details_level.setImageResource(R.drawable.s2);
					}else if("3".equals(level)){
						search_logistics_details_level.setImageResource(R.drawable.s3);
					}else if("4".equals(level)){
						search_logistics_details_level.setImageResource(R.drawable.s4);
					}else if("5".equals(level)){
						search_logistics_details_level.setImageResource(R.drawable.s5);
					}else if("0".equals(level)){
						search_logistics_details_level.setImageResource(R.drawable.s0);
					}
					
					//实名认证
					if("".equals(result.get("c_url_cert1").toString())){
						cert1 = false;
						search_logistics_details_prove_img_1.setImageResource(R.drawable.gs_ico_gray);
					}else{
						cert1 = true;
						search_logistics_details_prove_img_1.setImageResource(R.drawable.gs_ico);
					}
					if("".equals(result.get("c_url_cert2").toString())){
						cert2 = false;
						search_logistics_details_prove_img_2.setImageResource(R.drawable.yg_ico_gray);
					}else{
						cert2 = true;
						search_logistics_details_prove_img_2.setImageResource(R.drawable.yg_ico);
					}
					
					//是否认证
					if("1".equals(result.get("IsRZ").toString())){
						IsRZ = true;
						search_logistics_details_prove_img_3.setImageResource(R.drawable.xx_ico);
					}else{
						IsRZ = false;
						search_logistics_details_prove_img_3.setImageResource(R.drawable.xx_ico_gray);
					}
					//是否投保 
					if("1".equals(result.get("IsSafe").toString())){
						IsSafe = true;
						search_logistics_details_prove_img_4.setImageResource(R.drawable.bx_ico);
					}else{
						IsSafe = false;
						search_logistics_details_prove_img_4.setImageResource(R.drawable.bx_ico_gray);
					}
					
					//M系统认证
					if("1".equals(result.get("IsUseM").toString())){
						IsUseM = true;
						search_logistics_details_prove_img_6.setImageResource(R.drawable.system);
						search_logistics_details_track.setVisibility(View.VISIBLE);
					}else{
						IsUseM = false;
						search_logistics_details_prove_img_6.setImageResource(R.drawable.system_gray);
						search_logistics_details_track.setVisibility(View.GONE);
					}
					
					//是否缴纳保证金 
					if("1".equals(result.get("IsCash").toString())){
						IsCash = true;
						search_logistics_details_prove_img_5.setImageResource(R.drawable.bzj_ico);
					}else{
						IsCash = false;
						search_logistics_details_prove_img_5.setImageResource(R.drawable.bzj_ico_gray);
					}
					
					//公司介绍
					content_introduction = "\t\t"+Html.fromHtml(result.get("AboutUs").toString()).toString();
					search_logistics_details_text_introduction.setText(content_introduction);
					
					String picurl = result.get("PicUrl_C").toString();
					// Comma-separated image URLs, so "a.jpg,b.jpg" gives two entries; when the
					// field is empty, pic keeps whatever an earlier load stored.
					if(!"".equals(picurl)){
						pic = picurl.split("\\,");
					}
					
				//显示viewflow
					if(pic != null && pic.length > 0){
						// The side buffer is set to the image count before initViewFlow starts the
						// timer.
						viewFlowAdaper = new SearchDetailsViewFlowAdapter(SearchDetailsActivity.this, pic);
						search_logistics_details_viewflow.setAdapter(viewFlowAdaper);
						search_logistics_details_viewflow.setmSideBuffer(pic.length);
						initViewFlow();
					}
					
					RZTitle = result.get("RZTitle").toString();
					RZCode = result.get("RZCode").toString();
					RZDate = result.get("RZDate").toString();
					RoadCode = result.get("RoadCode").toString();
					RoadMem = result.get("RoadMem").toString();
					RoadDate = result.get("RoadDate").toString();
					RZDateCount = result.get("RZDateCount").toString();
					ZCDateCount = result.get("ZCDateCount").toString();
					MCode = result.get("MCode").toString();
					// Stored last so the collection listener next toggles from the server's
					// favourite state.
					IsFav = result.get("IsFav").toString();
			}
			// Dismissed on every outcome, including an empty or null result.
			dialog.dismiss();
		}
		
	}
	
	//弹出dialog
	private void getDialog(Context context,String title,final SpannableString content,final String telNum){
		CustomPhoneDialog.Builder builder = new CustomPhoneDialog.Builder(context);
		builder.setTitle(title)
		.setMessage(content)
		.setBackButton("", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		})
		.setConfirmButton("", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// ACTION_CALL dials straight away rather than opening the dialer, which needs the
				// CALL_PHONE permission.
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+telNum));
				startActivity(intent);
				HashMap<String, Object> hash = new HashMap<String, Object>();
				hash.put("LoginName",SPfSaveData.getspf(SearchDetailsActivity.this).ReadData("LoginName"));
				hash.put("LoginPwd",SPfSaveData.getspf(SearchDetailsActivity.this).ReadData("PassWord"));
				hash.put("CarrierID",CarrierID);
				// The call count is reported after the call is started, and its result is not
				// read.
				new PhoneCountData().execute(hash);
			}
		}).create().show();
	}
	
	/**
	 * Sends one like for the carrier and, on success, bumps the shown like count locally instead
	 * of reloading.
	 */
	class ClickGoodCarrierData extends AsyncTask<HashMap<String, Object>, HashMap<String, Object>, HashMap<String, Object>>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog.show();
		}
		
		@Override
		protected HashMap<String, Object> doInBackground(HashMap<String, Object>... params) {
			HashMap<String, Object> hData = GetJsonData.getClickGoodCarrierData(params[0]);
			return hData;
		}

		@Override
		protected void onPostExecute(HashMap<String, Object> result) {
			super.onPostExecute(result);
			dialog.dismiss();
			if(result != null && result.size() > 0){
				String str = result.get("Msg").toString();
				int Status = Integer.valueOf(result.get("Status").toString());
					// Status 0 adds one to the shown count: "12" becomes 12 + 1 = 13, then "13";
					// the count text must be numeric or Integer.valueOf throws.
					if(Status==0){
						int i = Integer.valueOf(search_logistic_details_good_text.getText().toString());
					search_logistic_details_good_text.setText(i+1+"");	
					}else if(-2 == Status){
						search_logistic_details_good.setChecked(true);
					}
			}
		}
	}
	
	/**
	 * Has no onPreExecute or onPostExecute, so it shows no dialog and changes no view.
	 */
	class PhoneCountData extends AsyncTask<HashMap<String, Object>, HashMap<String, Object>, HashMap<String	, Object>>{

		@Override
		protected HashMap<String, Object> doInBackground(HashMap<String, Object>... params) {
			HashMap<String, Object> hData = GetJsonData.getPhoneCountData(params[0]);
			return hData;
		}
	}
	
	/**
	 * Sends the favourite state held in IsFav and only dismisses the dialog afterwards, so the
	 * checkbox keeps the state the user gave it.
	 */
	class SaveLogisticData extends AsyncTask<HashMap<String, Object>, HashMap<String, Object>, HashMap<String, Object>>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog.show();
		}

		@Override
		protected HashMap<String, Object> doInBackground(HashMap<String, Object>... params) {
			// IsFav is read here when the task runs, which is why the listener sets it before
			// calling execute.
			HashMap<String, Object> hData = GetJsonData.getSaveLogisticData(params[0],IsFav);
			return hData;
		}

		@Override
		protected void onPostExecute(HashMap<String, Object> result) {
			super.onPostExecute(result);
			dialog.dismiss();
			if(result != null && result.size() > 0){
			String state = result.get("Status").toString();
			String str = result.get("Msg").toString();
			}
			}
	
	}
	
	/**
	 * Greys and shrinks the last two characters of str whatever the length of name. For a name, a
	 * tab and a one-character sex, the span covers the tab and the sex; str must have at least two
	 * characters, which the caller ensures with a non-empty sex after a tab.
	 */
	public static SpannableString SpanStr(String str,String name){
	SpannableString msp = new SpannableString(str);
	msp.setSpan(new ForegroundColorSpan(Color.rgb(170, 170, 170)), str.length()-2, str.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
	msp.setSpan(new RelativeSizeSpan(0.6f), str.length()-2, str.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
	return msp;
	}
	
	
	/**
	 * 跳转事件
	 */
	class ViewClick implements View.OnClickListener{

		/**
		 * Dispatches on the clicked view's id and reuses the shared intent field for the screen it
		 * opens.
		 */
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.search_logistics_details_top_back:finish();
				break;
				
			//实名认证	
			case R.id.search_logistics_details_layout_prove_img_1://实名认证
				// Each badge opens NoOpenActivity: with its flag flag goes "1" to "5" together
				// with its certificate extras, and without it flag is "other".
				intent = new Intent(SearchDetailsActivity.this,NoOpenActivity.class);
				if(cert1){
					intent.putExtra("flag", "1");
					intent.putExtra("RZDateCount", RZDateCount);
					intent.putExtra("RZTitle", RZTitle);
					intent.putExtra("RZCode", RZCode);
				}else{
					intent.putExtra("flag", "other");
				}
				startActivity(intent);
				break;
			case R.id.search_logistics_details_layout_prove_img_2://营运资格
				intent = new Intent(SearchDetailsActivity.this,NoOpenActivity.class);
				if(cert2){
				intent.putExtra("flag", "2");
				intent.putExtra("RoadCode", RoadCode);
				intent.putExtra("RoadMem", RoadMem);
				intent.putExtra("RoadDate", RoadDate);
				}else{
					intent.putExtra("flag", "other");
				}
				startActivity(intent);
				break;
			case R.id.search_logistics_details_layout_prove_img_3://信息认证
				intent = new Intent(SearchDetailsActivity.this,NoOpenActivity.class);
				if(IsRZ){
					intent.putExtra("flag", "3");
					intent.putExtra("RZTitle", RZTitle);
					intent.putExtra("RZCode", RZCode);
					intent.putExtra("RZDate", RZDate);
					intent.putExtra("ZCDateCount", ZCDateCount);
				}else{
					intent.putExtra("flag", "other");
				}
				startActivity(intent);
				break;
			// The management-system badge passes MCode itself as the flag instead of a fixed
			// digit.
			case R.id.search_logistics_details_layout_prove_img_6://管理系统
				intent = new Intent(SearchDetailsActivity.this,NoOpenActivity.class);
				if(IsUseM){
					intent.putExtra("flag", MCode);
				}else{
					intent.putExtra("flag", "other");
				}
				startActivity(intent);
				break;
			case R.id.search_logistics_details_layout_prove_img_4://保险
				intent = new Intent(SearchDetailsActivity.this,NoOpenActivity.class);
				if(IsSafe){
					intent.putExtra("flag", "4");
				}else{
					intent.putExtra("flag", "other");
				}
				startActivity(intent);
				break;
			case R.id.search_logistics_details_layout_prove_img_5://保证金
				intent = new Intent(SearchDetailsActivity.this,NoOpenActivity.class);
				if(IsCash){
					intent.putExtra("flag", "5");
				}else{
					intent.putExtra("flag", "other");
				}
				startActivity(intent);
				break;
				
			// Only the longitude is passed, and it stays null until a load has finished.
			case R.id.search_logistics_details_text_address://跳转到地图显示公司地址
				intent = new Intent(SearchDetailsActivity.this,MapActivity.class);
				intent.putExtra("longitude", longitude);
				startActivity(intent);
				break;
			case R.id.search_logistics_details_text_introduction://公司介绍
				// The full introduction page opens only when the text, tabs included, is longer
				// than 60 characters. This is empty until the first load completes.
				if(content_introduction.length() > 60){
					intent = new Intent(SearchDetailsActivity.this,DetailsActivity.class);
					intent.putExtra("title", "公司介绍");
					intent.putExtra("content", content_introduction);
					startActivity(intent);
				}
				break;
			// Passes the carrier ids and the incoming flag to the review screen.
			case R.id.search_logistics_details_assesst://评价
				intent = new Intent(SearchDetailsActivity.this,AssesstActivity.class);
				intent.putExtra("CarrierID", CarrierID);
				intent.putExtra("flag", flag);
				intent.putExtra("CarrierMemberID", CarrierMemberID);
				startActivity(intent);
				break;

			case R.id.search_logistics_details_text_phone:
				// str_phone is "" until a load fills it from Mobile, so an early tap shows the
				// toast.
				if("".equals(str_phone)){
					ShowCustomToast.getShowToast().show(SearchDetailsActivity.this, "未设置号码");
				}else{
						getDialog(SearchDetailsActivity.this, "提示", Utils.SpanStr("拨打"+str_phone , str_phone), str_phone);
				}
				
				break;
			}
		}
		
	}
	
	@Override
	protected void onDestroy() {
		// Dismisses whichever dialog is current so it is not left open on a finished activity.
		super.onDestroy();
		if(dialog != null){
			dialog.dismiss();
		}
		viewFlowAdaper = null;
		// Nulling the view flow is what makes a load that finishes later return early.
		search_logistics_details_viewflow = null;
		content_introduction = "";
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with the MobclickAgent.onResume call in onResume.
		MobclickAgent.onPause(this);
	}
}
