/*
 * Shows an information screen for one kind of certification, chosen by the "flag" string in the
 * starting intent. onCreate sizes the header, wires the back and phone views, then calls
 * init(flag). Values "rate" and "1" to "5" select an image and fill texts from further intent
 * extras, and "other" shows a fixed notice. Any other value hides the native views and loads a web
 * page in the WebView, with the flag as a query parameter. Tapping the phone text opens a
 * confirmation dialog that places a call.
 */
package com.brarolix.yihutohz;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnevan.R;
import com.brarolix.yihutohz.utils.Conf;
import com.brarolix.yihutohz.utils.Utils;
import com.brarolix.yihutohz.view.CustomPhoneDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class NoOpenActivity extends Activity {
	
	@ViewInject(R.id.no_open_top_relayout)
	RelativeLayout no_open_top_relayout;//各种控件的外层
	@ViewInject(R.id.no_open_top_back)
	TextView no_open_top_back;//返回
	@ViewInject(R.id.no_open_top_title)
	TextView no_open_top_title;//标题
	@ViewInject(R.id.no_open_img)
	ImageView no_open_img;//顶上图片
	@ViewInject(R.id.no_open_company_txt)
	TextView no_open_company_txt;//描述
	@ViewInject(R.id.no_open_road_permit)
	TextView no_open_road_permit;//许可证
	@ViewInject(R.id.no_open_road_mechanism)
	TextView no_open_road_mechanism;//管理部门
	@ViewInject(R.id.no_open_road_date)
	TextView no_open_road_date;//有效期
	@ViewInject(R.id.no_open_num_txt)
	TextView no_open_num_txt;//注册号
	@ViewInject(R.id.no_open_num_date)
	TextView no_open_num_date;//经营年限
	@ViewInject(R.id.no_open_tel_txt)
	TextView no_open_tel_txt;//联系电话
	
	@ViewInject(R.id.no_open_web)
	WebView no_open_web;//显示网页
	
	/**
	 * Read from the intent extra "flag"; if the extra is missing it is null, matches no case and
	 * ends up in the web-page branch as the text "null".
	 */
	private String flag;
	
	private String tel_content = "认证咨询：";
	
	/**
	 * Used both in the highlighted phone text and as the number dialed from the dialog.
	 */
	private String tel_num = "400-000-0000";
	
	private int height10;
	private int height2;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.no_open_layout);
        ViewUtils.inject(this);
        flag = getIntent().getStringExtra("flag");//上层传过来的认证类型
        
        // Must run before initView, because initView reads height2, which stays 0 until initSize
        // sets it.
        initSize();//各个控件的高度
		initView();
		init(flag);
	}
	
	// 各种控件的宽高
	private void initSize() {
		// For a 1920-pixel screen height this gives a 192-pixel header and a 960-pixel image.
		height10 = Conf.ScreenMap.get("height") / 10;
		height2 = Conf.ScreenMap.get("height") / 2;

		no_open_top_relayout.getLayoutParams().height = height10;
	}
	
	// 初始化
	private void initView() {
		no_open_img.getLayoutParams().height = height2;
		no_open_top_title.setText("提示");
		no_open_top_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		no_open_tel_txt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getDialog(NoOpenActivity.this, "提示", Utils.SpanStr("拨打"+tel_num,tel_num),tel_num);
			}
		});
		
	}
	
	
	
	private void init(String flag) {
		
		// Hides the road-permit lines and the WebView, so every branch starts from the same state
		// and shows only what it needs.
		init();
		
		// Only the image changes here; the text views keep whatever the layout gives them.
		if ("rate".equals(flag)) {
			no_open_img.setImageResource(R.drawable.tb);
			
		} else if ("1".equals(flag)) {
			// 公司认证
			no_open_img.setImageResource(R.drawable.s01);
			no_open_company_txt.setText("公司名称："+getIntent().getStringExtra("RZTitle"));
			no_open_num_txt.setText("注册号 ： "+getIntent().getStringExtra("RZCode"));
			no_open_num_date.setText(SpanStr("经营年限： "+getIntent().getStringExtra("RZDateCount")+"年",getIntent().getStringExtra("RZDateCount")));
			no_open_tel_txt.setText(SpanStr(tel_content+tel_num,tel_num));
			
		} else if ("2".equals(flag)) {
			// 道路运输经营许可证
			no_open_img.setImageResource(R.drawable.s02);
			no_open_company_txt.setText("该公司已经通过当地运管部门相关认证及审核，该认证不仅代表该公司具备合法道路运输许可，同时交易过程也受到法律保护。");
			// The text is set but then hidden, so this page shows only the three road-permit lines
			// and the phone line.
			no_open_company_txt.setVisibility(View.GONE);
			
			no_open_road_permit.setVisibility(View.VISIBLE);
			no_open_road_mechanism.setVisibility(View.VISIBLE);
			no_open_road_date.setVisibility(View.VISIBLE);
			
			no_open_road_permit.setText("道路运输经营许可证字号 ： "+getIntent().getStringExtra("RoadCode"));
			no_open_road_mechanism.setText("管辖机构： "+getIntent().getStringExtra("RoadMem"));
			no_open_road_date.setText("有效期 ： "+getIntent().getStringExtra("RoadDate"));
			no_open_tel_txt.setText(SpanStr(tel_content+tel_num,tel_num));
			
			// Hides the registration number and year lines, which this kind of certification does
			// not use.
			init1();
			
		} else if ("3".equals(flag)) {
			// 实地核实认证
			no_open_img.setImageResource(R.drawable.s03);
			no_open_company_txt.setText("已对企业实际经营情况上门取证，通过样板网权威核实认证！");
			no_open_num_txt.setText("注册号 ： "+getIntent().getStringExtra("RZCode"));
			no_open_num_txt.setVisibility(View.GONE);
			
			no_open_num_date.setText(SpanStr("诚信合作：第"+getIntent().getStringExtra("ZCDateCount")+"年",getIntent().getStringExtra("ZCDateCount")));
			no_open_tel_txt.setText(SpanStr(tel_content+tel_num,tel_num));
			
		} else if ("4".equals(flag)) {
			// 物流责任险
			no_open_img.setImageResource(R.drawable.s04);
			no_open_company_txt.setText("该公司已购买物流责任险，并已通过样板网\"投保商户\"认证。您可以享受到优质的物流服务，安全放心的货物保障。");
			no_open_tel_txt.setText(SpanStr(tel_content+tel_num,tel_num));
			
			init1();
			
		} else if ("5".equals(flag)) {
			// 资金安全保证
			no_open_img.setImageResource(R.drawable.s05);
			no_open_company_txt.setText("该公司已签署物流运输服务保障协议并缴纳保证金，运输服务过程中如有损害托运方权益的情况，经过示例平台调查并确认后，将由示例平台平台先行赔付，保障托运方的合法权益。");
			no_open_tel_txt.setText(SpanStr(tel_content+tel_num,tel_num));
			
			init1();
			
		} else if ("other".equals(flag)) {
			// 提示
			no_open_img.setImageResource(R.drawable.s07);
			no_open_company_txt.setText("当前认证未启用，启用更多认证是承运方承运能力和服务的展现。通过样板网认证体系，您可以享受到优质的物流服务，安全放心的货物保障。示例平台全面保障托运方的合法权益。");
			no_open_tel_txt.setText(SpanStr(tel_content+tel_num,tel_num));
			
			init1();
			
		} else {
			init();
			init1();
			
			// Native content is hidden and the page comes entirely from the WebView.
			no_open_img.setVisibility(View.GONE);
			no_open_company_txt.setVisibility(View.GONE);
			no_open_tel_txt.setVisibility(View.GONE);
			
			no_open_web.setVisibility(View.VISIBLE);
			// 启用javascript
			no_open_web.getSettings().setJavaScriptEnabled(true);
			no_open_web.setWebChromeClient(new WebChromeClient());
			no_open_web.setWebViewClient(new WebViewClient() {
				
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					if (url.startsWith("tel:")) {
						Intent intent = new Intent(Intent.ACTION_DIAL,
								Uri.parse(url));
						startActivity(intent);
					} else if (url.startsWith("http:")
							|| url.startsWith("https:")) {
						view.loadUrl(url);
					}
					return true;
				}
			});
			no_open_web.loadUrl("http://m.app.example/index.aspx?code="+flag);
		}
		
	}
	
	private void init() {
		no_open_road_permit.setVisibility(View.GONE);
		no_open_road_mechanism.setVisibility(View.GONE);
		no_open_road_date.setVisibility(View.GONE);
		no_open_web.setVisibility(View.GONE);
	}
	
	private void init1() {
		no_open_num_txt.setVisibility(View.GONE);
		no_open_num_date.setVisibility(View.GONE);
	}
	
	/**
	 * Colors and enlarges by 1.2 times the first occurrence of name in str; e.g. with the
	 * five-character prefix and the twelve-character number, the span covers indices 5 to 17. The
	 * name must occur in str, because otherwise indexOf returns -1 and setSpan gets an invalid
	 * range.
	 */
	private SpannableString SpanStr(String str,String name) {
		SpannableString msp = new SpannableString(str);
		msp.setSpan(
				new ForegroundColorSpan(Color.rgb(251, 89, 4)), // 前景色
				str.indexOf(name), str.indexOf(name) + name.length(),
				Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		msp.setSpan(new RelativeSizeSpan(1.2f), // 大小
				str.indexOf(name), str.indexOf(name) + name.length(),
				Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		return msp;
	}
	
	/**
	 * The back button only dismisses the dialog. The confirm button dismisses it, then starts
	 * ACTION_CALL with a tel: URI, which places the call directly rather than opening the dialer
	 * and so needs the CALL_PHONE permission.
	 */
	private void getDialog(Context context, String title,
			SpannableString content, final String telNum) {

		CustomPhoneDialog.Builder customDialog = new CustomPhoneDialog.Builder(
				context);
		customDialog
				.setTitle(title)
				.setMessage(content)
				.setBackButton("",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						})
				.setConfirmButton("",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();

								Intent intent = new Intent(
										Intent.ACTION_CALL, Uri
												.parse("tel:" + telNum));
								startActivity(intent);

							}
						}).create().show();

	}
	
}
