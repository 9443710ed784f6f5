/*
 * Collects a vehicle plate number, a freight amount and cargo photos, shows a premium computed
 * from the freight, and submits everything to a web service. Photo paths live in the list reached
 * through CheckImgBean.getImgBean(). The album picker, previewer and camera branches each end in
 * onActivityResult, which rebuilds the thumbnail grid from that list through setData. Submitting
 * runs getTextData, then initHashData, then the uploadData task, which Base64-encodes each photo
 * into hashData before the service call. destory empties the shared list and its counter, so it
 * runs on both back paths and in onDestroy.
 */
package com.brarolix.yihutohz;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnevan.R;
import com.brarolix.yihutohz.adapter.QuickCoverGridViewAdapter;
import com.brarolix.yihutohz.bean.CheckImgBean;
import com.brarolix.yihutohz.net.GetJsonData;
import com.brarolix.yihutohz.utils.Conf;
import com.brarolix.yihutohz.utils.SPfSaveData;
import com.brarolix.yihutohz.utils.Utils;
import com.brarolix.yihutohz.view.CustomDialog;
import com.brarolix.yihutohz.view.CustomGridView;
import com.brarolix.yihutohz.view.ShowCustomToast;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 
 * 功能：保险(快速投保)
 * 
 */
public class QuickCoverActivity extends Activity {
	/**
	 * Request codes for startActivityForResult; onActivityResult dispatches on them, and
	 * RESPONSE_NUM and PREVIEW_IMG_NUM share one branch.
	 */
	private final static int RESPONSE_NUM = 1;
	private final static int PREVIEW_IMG_NUM = 2;
	private final static int IMAGE_CAPTURE_NUM = 3;

	@ViewInject(R.id.quick_top_relayout)
	RelativeLayout quick_top_relayout;
	@ViewInject(R.id.quick_top_back)
	TextView quick_top_back;
	@ViewInject(R.id.quick_top_btn)
	TextView quick_top_btn;
	@ViewInject(R.id.quick_layout_num)
	LinearLayout quick_layout_num;
	@ViewInject(R.id.quick_text_num)
	EditText quick_text_num;
	@ViewInject(R.id.quick_layout_fee)
	LinearLayout quick_layout_fee;
	@ViewInject(R.id.quick_text_fee)
	EditText quick_text_fee;
	@ViewInject(R.id.quick_layout_insure)
	LinearLayout quick_layout_insure;
	@ViewInject(R.id.quick_text_insure)
	TextView quick_text_insure;
	@ViewInject(R.id.quick_gridView)
	CustomGridView quick_gridView;

	@ViewInject(R.id.quick_text_click_layout)
	LinearLayout quick_text_click_layout;
	@ViewInject(R.id.quick_text_click_icon)
	TextView quick_text_click_icon;
	@ViewInject(R.id.quick_text_click_content)
	TextView quick_text_click_content;
	@ViewInject(R.id.quick_text_click_content_hint)
	TextView quick_text_click_content_hint;
	@ViewInject(R.id.quick_text_click_statement)
	TextView quick_text_click_statement;

	/**
	 * Overlay holding the album, camera and cancel choices; ViewSize makes its background
	 * translucent, and tapping the overlay itself hides it again.
	 */
	@ViewInject(R.id.quick_check_layout)
	LinearLayout quick_check_layout;
	@ViewInject(R.id.quick_check_album)
	TextView quick_check_album;
	@ViewInject(R.id.quick_check_photograph)
	TextView quick_check_photograph;
	@ViewInject(R.id.quick_check_cancle)
	TextView quick_check_cancle;

	// gridAdapter
	private QuickCoverGridViewAdapter gridViewAdapter;
	// 预览图
	private Intent intent, mIntent;
	// 选择图片
	private Bitmap photo;

	/**
	 * CustomSpanStr colours a substring given alongside each of these texts, so both must contain
	 * that substring exactly, since the span bounds come from indexOf.
	 */
	private String msg = "你还没有上传保险图片，请拍照或者选择图片上传";
	private String hintStr = "提示：\n\t\t1、上传运单或装车清单照片，照片内容为投保的货物信息；\n\t\t2、货物信息的照片必须包含：货物名称、起运地和目的地。";
	/**
	 * Thumbnails in the same order as the path list, followed by the add tile when present, so a
	 * grid position equals a path index and position == path count identifies the add tile.
	 */
	private List<Bitmap> bmpList = null;
	private Bitmap addBmp = null;

	/**
	 * Request body, rebuilt by initHashData on each submit and then extended with CarNo,
	 * CostTransport and ImagesBase64_n entries.
	 */
	private HashMap<String, Object> hashData = null;

	// 图片存储路径
	private File file;
	private String saveDir = Environment.getExternalStorageDirectory()
			.getPath() + "/yhthz";

	/**
	 * Always two decimals, e.g. 12.5 gives "12.50" and 3 gives "3.00"; the default rounding mode
	 * is HALF_EVEN.
	 */
	private DecimalFormat decimalFormat = new DecimalFormat("0.00");

	private int width5, height10, height13;
	private Dialog dialog;

	// ----------------------------------------------
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_quick);
		// Injection must follow setContentView so the annotated fields find their views, and
		// ViewSize and initData dereference those fields, so both must come after it.
		ViewUtils.inject(this);

		quick_text_click_statement
				.setText("协议声明\t\t>>");

		ViewSize();
		initData();
		// A screen rebuilt (the device turned, or the system reclaimed it while the camera was open)
		// gets back its camera file and its photos.
		if (savedInstanceState != null) {
			if (savedInstanceState.getString("file") != null)
				file = new File(savedInstanceState.getString("file"));
			// onSaveInstanceState always writes "listImg", so the key is present in bundles it
			// produced; addAll appends to whatever the list already holds.
			CheckImgBean.getImgBean().getListImg().addAll(savedInstanceState.getStringArrayList("listImg"));
			setData();
		}
	}

	private void initData() {
		SpannableString msgSpan = CustomSpanStr(msg, "拍照或者选择图片上传",
				Color.rgb(252, 94, 24));
		quick_text_click_content.setText(msgSpan);

		SpannableString hintSpan = CustomSpanStr(hintStr, "提示",
				Color.rgb(145, 145, 145));
		quick_text_click_content_hint.setText(hintSpan);

		// Every listener is a fresh ViewClick, and all of them dispatch by view id in one switch.
		quick_text_click_icon.setOnClickListener(new ViewClick());
		quick_check_album.setOnClickListener(new ViewClick());
		quick_check_photograph.setOnClickListener(new ViewClick());
		quick_check_cancle.setOnClickListener(new ViewClick());
		quick_top_back.setOnClickListener(new ViewClick());
		quick_top_btn.setOnClickListener(new ViewClick());
		quick_text_click_statement.setOnClickListener(new ViewClick());
		quick_check_layout.setOnClickListener(new ViewClick());

		quick_gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// With 3 photos, positions 0 to 2 open the preview with that index as "sid", and
				// position 3, the add tile, opens the chooser overlay; with nine photos there is
				// no add tile, so only previews open.
				if (position == CheckImgBean.getImgBean().getListImg().size()) {
					Utils.HideSoftInput(QuickCoverActivity.this);
					quick_check_layout.setVisibility(View.VISIBLE);
				} else {
					intent = new Intent(QuickCoverActivity.this,
							PreviewImgActivity.class);
					intent.putExtra("sid", position);
					startActivityForResult(intent, PREVIEW_IMG_NUM);
				}
			}
		});
		quick_text_fee.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Runs on gaining and on losing focus, normalising the fee to two decimals through
				// BigDecimal, e.g. "12.5" becomes "12.50"; that setText also fires mTextWatcher,
				// which recomputes the premium.
				String actual_freight = Utils.haveDecimal(Utils
						.isStr(quick_text_fee.getText().toString()));

				if (!"".equals(actual_freight)) {
					if (Utils.isFloatNum(actual_freight)) {
						quick_text_fee.setText(decimalFormat.format(new BigDecimal(actual_freight)) + "");
					} else {
						ShowCustomToast.getShowToast().show(
								QuickCoverActivity.this, "请正确填写实际运费，保留两位小数");
					}
				} else {
					ShowCustomToast.getShowToast().show(
							QuickCoverActivity.this, "请填写实际运费");
				}
			}
		});

		quick_text_fee.addTextChangedListener(mTextWatcher);
	}

	private void ViewSize() {
		// Integer division: on a 1080x1920 screen width5 is 216, height10 is 192 and height13 is
		// 147, so the top button becomes 128 high and 864 wide.
		width5 = Conf.ScreenMap.get("width") / 5;
		height10 = Conf.ScreenMap.get("height") / 10;
		height13 = Conf.ScreenMap.get("height") / 13;

		quick_text_click_icon.getLayoutParams().height = width5;
		quick_text_click_icon.getLayoutParams().width = width5;
		quick_top_relayout.getLayoutParams().height = height10;
		quick_layout_num.getLayoutParams().height = height13;
		quick_layout_fee.getLayoutParams().height = height13;
		quick_top_btn.getLayoutParams().height = height10 * 2 / 3;
		quick_top_btn.getLayoutParams().width = width5 * 4;
		// Alpha 100 of 255 keeps the overlay background partly see-through.
		quick_check_layout.getBackground().setAlpha(100);
	}

	// 根据运费计算保费
	TextWatcher mTextWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Runs after every edit. The fee is rounded to two decimals by formatting and parsing
			// it again, e.g. 100.456 becomes 100.46, then multiplied by Conf.Rate and shown with
			// two decimals; an empty or invalid fee clears the premium and shows a toast on each
			// such edit.
			String actual_freight = Utils.haveDynamicDecimal(Utils.isStr(quick_text_fee
					.getText().toString()));

			if (!"".equals(actual_freight)) {
				if (Utils.isFloatNum(actual_freight)) {
					float f_fee = Float.valueOf(decimalFormat.format(Float
							.valueOf(actual_freight)));
					quick_text_insure.setText(decimalFormat
							.format(Conf.Rate * f_fee) + "");
				} else {
					quick_text_insure.setText("");
					ShowCustomToast.getShowToast().show(
							QuickCoverActivity.this, "请正确填写实际运费，保留两位小数");
				}
			} else {
				quick_text_insure.setText("");
				ShowCustomToast.getShowToast().show(QuickCoverActivity.this,
						"请填写实际运费");
			}
		}
	};

	// 图片释放
	private void destoryImage() {
		// recycle frees the pixel memory, and nulling the field keeps the recycled bitmap from
		// being drawn or recycled again.
		if (photo != null) {
			photo.recycle();
			photo = null;
		}
	}

	/**
	 * Styles only the first occurrence of name; the 1.0f size span leaves the size unchanged, and
	 * INCLUSIVE_INCLUSIVE lets text typed at either edge take on both spans.
	 */
	public static SpannableString CustomSpanStr(String str, String name,
			int color) {
		SpannableString msp = new SpannableString(str);
		msp.setSpan(new ForegroundColorSpan(color),
				str.indexOf(name),
				str.indexOf(name) + name.length(),
				Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		msp.setSpan(new RelativeSizeSpan(1.0f), str.indexOf(name),
				str.indexOf(name) + name.length(),
				Spannable.SPAN_INCLUSIVE_INCLUSIVE);

		return msp;
	}

	private void setData() {
		// Rebuilds the whole grid from the path list on each call, decoding every path through
		// Utils.AbbreviationsIcon; with no paths the upload prompt is shown instead of the grid.
		if (CheckImgBean.getImgBean().getListImg().size() > 0) {
			bmpList = new ArrayList<Bitmap>();
			for (String img_url : CheckImgBean.getImgBean().getListImg()) {
				bmpList.add(Utils.AbbreviationsIcon(img_url));
			}

			// The add tile is appended only while there are fewer than nine photos.
			if (CheckImgBean.getImgBean().getListImg().size() < 9) {
				addBmp = BitmapFactory.decodeResource(getResources(),
						R.drawable.quick_cover_add);
				if (addBmp != null)
					bmpList.add(addBmp);
			}

			// Each grid cell is one and a half times height10 tall, e.g. 288 when height10 is 192.
			gridViewAdapter = new QuickCoverGridViewAdapter(this, bmpList,
					height10 * 3 / 2);
			quick_gridView.setAdapter(gridViewAdapter);

			quick_gridView.setVisibility(View.VISIBLE);
			quick_text_click_layout.setVisibility(View.GONE);
		} else {
			quick_text_click_layout.setVisibility(View.VISIBLE);
			quick_gridView.setVisibility(View.GONE);
		}
	}

	class ViewClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.quick_top_back:
				destory();
				finish();
				break;
			case R.id.quick_text_click_icon:
				// requestFocus followed by clearFocus forces a focus change on the fee field, so
				// its listener formats the value or warns before the chooser opens.
				quick_text_fee.requestFocus();
				quick_text_fee.clearFocus();
				Utils.HideSoftInput(QuickCoverActivity.this);
				quick_check_layout.setVisibility(View.VISIBLE);
				break;
			case R.id.quick_text_click_statement:
				intent = new Intent(QuickCoverActivity.this,
						AgressMentActivity.class);
				startActivity(intent);
				break;
			case R.id.quick_top_btn:
				// Same focus round-trip, so the fee is normalised before getTextData reads it.
				quick_text_fee.requestFocus();
				quick_text_fee.clearFocus();
				getTextData();
				break;
			case R.id.quick_check_layout:
				quick_check_layout.setVisibility(View.GONE);
				break;
			case R.id.quick_check_photograph:
				// 设置存储路径
				File savePath = new File(saveDir);
				if (!savePath.exists())
					savePath.mkdirs();
				quick_check_layout.setVisibility(View.GONE);
				// 释放图片
				destoryImage();
				// 启动另外一个程序
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					SimpleDateFormat formatter = new SimpleDateFormat(
							"yyyyMMddHHmmss");
					Date curDate = new Date(System.currentTimeMillis());
					String str = formatter.format(curDate);
					file = new File(saveDir, str + ".jpg");
					if (!file.exists()) {
						try {
							file.createNewFile();
						} catch (IOException e) {
							e.printStackTrace();
							ShowCustomToast.getShowToast().show(
									QuickCoverActivity.this, "照片创建失败!");
							break;
						}
					}
					Intent intent = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);
					// EXTRA_OUTPUT makes the camera write the full image into file rather than
					// return a thumbnail.
					intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
					startActivityForResult(intent, IMAGE_CAPTURE_NUM);
				} else {
					ShowCustomToast.getShowToast().show(
							QuickCoverActivity.this, "sdcard无效或没有插入!");
				}
				break;
			case R.id.quick_check_album:
				quick_check_layout.setVisibility(View.GONE);
				mIntent = new Intent(QuickCoverActivity.this,
						CheckImgActivity.class);
				startActivityForResult(mIntent, RESPONSE_NUM);
				break;
			case R.id.quick_check_cancle:
				quick_check_layout.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
	}

	// ----------------------------------------------
	private void getTextData() {
		// All three checks always run, so each failing field shows its own toast, and the upload
		// starts only when all pass.
		boolean flagnum = false, flagfee = false, flagImg = false;
		String num = Utils.isStr(quick_text_num.getText().toString()), fee = Utils
				.isStr(quick_text_fee.getText().toString());

		if (!("").equals(num)) {
			flagnum = true;
		} else {
			ShowCustomToast.getShowToast().show(QuickCoverActivity.this,
					"请填写车牌号");
		}

		if (!("").equals(fee)) {
			if (Utils.isFloatNum(fee)) {
				flagfee = true;
			} else {
				flagfee = false;
				ShowCustomToast.getShowToast().show(QuickCoverActivity.this,
						"请正确填写运费，精确到小数点后两位");
			}
		} else {
			flagfee = false;
			ShowCustomToast.getShowToast().show(QuickCoverActivity.this,
					"请填写运费");
		}

		if (CheckImgBean.getImgBean().getListImg().size() > 0) {
			flagImg = true;
		} else {
			flagImg = false;
			ShowCustomToast.getShowToast().show(QuickCoverActivity.this,
					"请选择图片");
		}

		if (flagfee && flagnum && flagImg) {
			initHashData();
			hashData.put("CarNo", num);
			hashData.put("CostTransport", fee);

			new uploadData().execute();
		}
	}

	private void initHashData() {
		hashData = new HashMap<String, Object>();
		// Credentials come from the stored "LoginName" and "PassWord" entries; InsureID and PicStr
		// are sent as the fixed values "0" and "".
		hashData.put("LoginName", SPfSaveData.getspf(this).ReadData(
				"LoginName"));
		hashData
				.put("LoginPwd", SPfSaveData.getspf(this).ReadData("PassWord"));
		hashData.put("InsureID", "0");
		hashData.put("PicStr", "");
	}

	// ----------------------------------------------
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Cancelled or failed results are ignored; a camera result adds the path only when the
		// output file exists.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case RESPONSE_NUM:
			case PREVIEW_IMG_NUM:
				setData();
				break;
			// 拍照
			case IMAGE_CAPTURE_NUM:
				if (file != null && file.exists()) {
					CheckImgBean.getImgBean().getListImg().add(file.getPath());
					setData();
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// onDestroy clears the shared photos, so a rebuilt screen takes them from here.
		if (file != null)
			outState.putString("file", file.getPath());
		// Copied into an ArrayList because putStringArrayList requires that type.
		outState.putStringArrayList("listImg", new ArrayList<String>(CheckImgBean.getImgBean().getListImg()));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		destory();
	}

	/**
	 * Can run twice, from a back path and then from onDestroy; the second run finds addBmp and
	 * photo already null and clears lists that are already empty.
	 */
	private void destory() {
		if (addBmp != null)
			addBmp.recycle();
		addBmp = null;
		bmpList = null;
		destoryImage();

		CheckImgBean.getImgBean().getListImg().clear();
		CheckImgBean.getImgBean().getReMoveList().clear();
		CheckImgBean.getImgBean().mCount = 0;
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		// Only the first back event is handled here and consumed by returning true; repeated back
		// events and other keys go to the superclass.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			destory();
			finish();
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	// ----------------------------------------
	class uploadData extends
			AsyncTask<Void, HashMap<String, Object>, HashMap<String, Object>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = new CustomDialog(QuickCoverActivity.this, "数据提交中")
					.createLoadingDialog();
			dialog.show();
		}

		@Override
		protected HashMap<String, Object> doInBackground(Void... params) {
			Bitmap bitmap;
			// i grows only when an image encodes to a non-empty string, so keys stay contiguous:
			// with three paths where the second fails, the keys are ImagesBase64_1 and
			// ImagesBase64_2.
			int i = 1;
			for (String imgUrl : CheckImgBean.getImgBean().getListImg()) {
				bitmap = Utils.uploadAbbreviationsIcon(imgUrl);

				if (bitmap != null) {
					String imgBase64 = Utils.ImgToBase64(bitmap);
					if (!"".equals(imgBase64)) {
						hashData.put("ImagesBase64_" + i, imgBase64);
						i++;
					}
				}
			}

			// A null result leaves the default message in place in onPostExecute.
			HashMap<String, Object> hash = null;
			if (hashData != null) {
				hash = GetJsonData.getInsureQuickCoverWebServiceData(
						QuickCoverActivity.this, hashData);
			}
			return hash;
		}

		@Override
		protected void onPostExecute(HashMap<String, Object> result) {
			super.onPostExecute(result);
			String msg = "未知异常";
			// Status "0" opens InsurancePolicyActivity with flag "1" and finishes this screen; in
			// every case the server's Msg, or the default message, is shown.
			if (result != null && result.size() > 0) {
				msg = result.get("Msg").toString();
				if ("0".equals(result.get("Status").toString())) {
					intent = new Intent(QuickCoverActivity.this,
							InsurancePolicyActivity.class);
					intent.putExtra("flag", "1");
					startActivity(intent);
					finish();
				}
			}

			ShowCustomToast.getShowToast().show(QuickCoverActivity.this, msg);
			dialog.dismiss();
		}
	}

	// ----------------------------------------
	@Override
	protected void onResume() {
		super.onResume();
		// Umeng session tracking needs onResume and onPause called in pairs with the activity
		// lifecycle.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
}
