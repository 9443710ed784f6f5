/*
 * Collects the cargo details for one step of an insurance purchase flow. The form's fields depend
 * on Conf.isTransport: packing for transport, value and memo otherwise. Rows are sized from the
 * screen height, and an intent extra of "reset" refills the fields from the static
 * BuyInsuranceBean. The slide-down button runs setData, which checks every field, copies valid
 * ones into BuyInsuranceBean and sets ifNext. If ifNext is set, BuyInsuranceActivity4 opens; its
 * OK result makes this screen return OK and finish. Goods type and packing come back from
 * OtherActivity through onActivityResult.
 */
package com.brarolix.yihutohz;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnevan.R;
import com.brarolix.yihutohz.bean.BuyInsuranceBean;
import com.brarolix.yihutohz.utils.Conf;
import com.brarolix.yihutohz.utils.Utils;
import com.brarolix.yihutohz.view.ShowCustomToast;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 * @note 投保流程三：货物详情
 * 
 */
public class BuyInsuranceActivity3 extends Activity
{
	/*顶布局*/
	@ViewInject(R.id.buy_insurance_top_relayout_3)
	RelativeLayout buy_insurance_top_relayout_3;
	@ViewInject(R.id.buy_insurance_top_back_3)
	TextView buy_insurance_top_back_3;
	@ViewInject(R.id.buy_insurance_top_title_3)
	TextView buy_insurance_top_title_3;
	
	/*下滑布局*/
	@ViewInject(R.id.buy_insurance_slide_down_layout_4)
	LinearLayout buy_insurance_slide_down_layout_4;
	@ViewInject(R.id.buy_insurance_slide_down_4)
	ImageView buy_insurance_slide_down_4;

	/*货物类型*/
	@ViewInject(R.id.buy_insurance_layout_goods_type)
	LinearLayout buy_insurance_layout_goods_type;
	@ViewInject(R.id.buy_insurance_text_goods_type)
	TextView buy_insurance_text_goods_type;
	@ViewInject(R.id.buy_insurance_text_goods_type_icon)
	TextView buy_insurance_text_goods_type_icon;

	/*货物名称*/
	@ViewInject(R.id.buy_insurance_layout_goods_name)
	LinearLayout buy_insurance_layout_goods_name;
	@ViewInject(R.id.buy_insurance_text_goods_name)
	EditText buy_insurance_text_goods_name;

	/*货物数量*/
	@ViewInject(R.id.buy_insurance_layout_goods_count)
	LinearLayout buy_insurance_layout_goods_count;
	@ViewInject(R.id.buy_insurance_text_goods_count)
	EditText buy_insurance_text_goods_count;

	/*货物包装*/
	@ViewInject(R.id.buy_insurance_layout_goods_packing)
	LinearLayout buy_insurance_layout_goods_packing;
	@ViewInject(R.id.buy_insurance_text_goods_packing)
	TextView buy_insurance_text_goods_packing;
	@ViewInject(R.id.buy_insurance_text_goods_packing_icon)
	TextView buy_insurance_text_goods_packing_icon;
	@ViewInject(R.id.buy_insurance_layout_goods_packing_line)
	TextView buy_insurance_layout_goods_packing_line;

	/*货物重量*/
	@ViewInject(R.id.buy_insurance_layout_goods_weight)
	LinearLayout buy_insurance_layout_goods_weight;
	@ViewInject(R.id.buy_insurance_text_goods_weight)
	EditText buy_insurance_text_goods_weight;

	/*货物体积*/
	@ViewInject(R.id.buy_insurance_layout_goods_size)
	LinearLayout buy_insurance_layout_goods_size;
	@ViewInject(R.id.buy_insurance_text_goods_size)
	EditText buy_insurance_text_goods_size;

	/*货物价值*/
	@ViewInject(R.id.buy_insurance_layout_goods_value_3)
	LinearLayout buy_insurance_layout_goods_value_3;
	@ViewInject(R.id.buy_insurance_text_goods_value_3)
	EditText buy_insurance_text_goods_value_3;
	@ViewInject(R.id.buy_insurance_layout_goods_value_line)
	TextView buy_insurance_layout_goods_value_line;

	/*备注*/
	@ViewInject(R.id.buy_insurance_layout_memo_line)
	TextView buy_insurance_layout_memo_line;
	@ViewInject(R.id.buy_insurance_layout_goods_memo_3)
	LinearLayout buy_insurance_layout_goods_memo_3;
	@ViewInject(R.id.buy_insurance_text_memo_3)
	EditText buy_insurance_text_memo_3;

	/**
	 * Shared by every ViewClick instance and overwritten on each launch; it is only read right
	 * after being built.
	 */
	private Intent intent;
	
	/*窗口尺寸数值*/
	private int height13;
	private int height10;
	
	/**
	 * Holds the "data" extra, or null when the extra is absent. It is forwarded unchanged to step
	 * four so that screen can tell whether it is in reset mode.
	 */
	private String flagData = "";
	/*判断是否在各个字段正确填写*/
	private boolean flagType = false;
	/**
	 * Each flag is recomputed by setData on every pass. flagPacking is only set and read in the
	 * transport branch, and flagValue only in the other branch.
	 */
	private boolean flagName = false;
	private boolean flagCount = false;
	private boolean flagPacking = false;
	private boolean flagWeight = false;
	private boolean flagSize = false;
	private boolean flagValue = false;
	/**
	 * The only result of setData that the click handler reads. Leaving it false keeps the flow on
	 * this screen.
	 */
	private boolean ifNext = false;
	
	/*处理保留两位小数*/
	private DecimalFormat decimalFormat = new DecimalFormat("0.00");
	/*请求码常量值*/
	public static final int GOODS_TYPE_NUM = 1;
	public static final int PACKING_NUM = 2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buy_insurance_3);

		// Must come after setContentView so every @ViewInject field finds its view. initView,
		// ViewSize and initData all rely on those fields being set.
		ViewUtils.inject(this);
		Utils.SolveBlock(this);

		initView();
		ViewSize();
		initData();
	}
	/**
	 * @note 绑定控件
	 */
	private void initView()
	{
		// The same flag picks the branch in initData and setData, so the visible fields and the
		// checked fields stay in step.
		if(Conf.isTransport)
		{
			buy_insurance_top_title_3.setText(R.string.buy_insurance_str_title);
			
			buy_insurance_layout_goods_packing.setVisibility(View.VISIBLE);
			buy_insurance_layout_goods_packing_line.setVisibility(View.VISIBLE);
			
			buy_insurance_layout_goods_value_3.setVisibility(View.GONE);
			buy_insurance_layout_goods_value_line.setVisibility(View.GONE);
			
			buy_insurance_layout_memo_line.setVisibility(View.GONE);
			buy_insurance_layout_goods_memo_3.setVisibility(View.GONE);
		}
		else
		{
			buy_insurance_top_title_3.setText(R.string.buy_insurance_responsibility_title);
			
			buy_insurance_layout_goods_packing.setVisibility(View.GONE);
			buy_insurance_layout_goods_packing_line.setVisibility(View.GONE);
			
			buy_insurance_layout_goods_value_3.setVisibility(View.VISIBLE);
			buy_insurance_layout_goods_value_line.setVisibility(View.VISIBLE);
			
			buy_insurance_layout_memo_line.setVisibility(View.VISIBLE);
			buy_insurance_layout_goods_memo_3.setVisibility(View.VISIBLE);
		}
		// The listener keeps no state of its own, so a new instance per view behaves the same as
		// one shared instance.
		buy_insurance_slide_down_4.setOnClickListener(new ViewClick());
		buy_insurance_top_back_3.setOnClickListener(new ViewClick());
		
		buy_insurance_text_goods_type_icon.setOnClickListener(new ViewClick());
		buy_insurance_text_goods_type.setOnClickListener(new ViewClick());
		
		buy_insurance_text_goods_packing_icon.setOnClickListener(new ViewClick());
		buy_insurance_text_goods_packing.setOnClickListener(new ViewClick());
		/* 货物重量EditText焦点变化时校验并格式化 */
		buy_insurance_text_goods_weight.setOnFocusChangeListener(new View.OnFocusChangeListener()
		{
			@Override
			public void onFocusChange(View v, boolean hasFocus)
			{
				String weight = Utils.haveDecimal(Utils.isStr(buy_insurance_text_goods_weight.getText().toString()));
				// An invalid entry is left as typed and only a toast is shown. setData checks it
				// again before moving on.
				if (!"".equals(weight))
				{
					if (Utils.isFloatNum(weight))
					{
						// Rewrites the text with two decimals, for example "3.5" becomes "3.50".
						// BigDecimal keeps every digit typed.
						buy_insurance_text_goods_weight.setText(decimalFormat.format(new BigDecimal(weight)) + "");
					}
					else
					{
						ShowCustomToast.getShowToast().show(BuyInsuranceActivity3.this, "请正确填写货物重量，保留两位小数");
					}
				}
				else
				{
					ShowCustomToast.getShowToast().show(BuyInsuranceActivity3.this, "请填写货物重量");
				}
			}
		});
		/* 货物体积EditText焦点变化时校验并格式化 */
		buy_insurance_text_goods_size.setOnFocusChangeListener(new View.OnFocusChangeListener()
		{
			@Override
			public void onFocusChange(View v, boolean hasFocus)
			{
				// Same flow as the weight listener: an empty value gives one toast, a non-number
				// gives another, and a number is rewritten with two decimals.
				String size = Utils.haveDecimal(Utils.isStr(buy_insurance_text_goods_size.getText().toString()));
				if (!"".equals(size))
				{
					if (Utils.isFloatNum(size))
					{
						buy_insurance_text_goods_size.setText(decimalFormat.format(new BigDecimal(size)) + "");
					}
					else
					{
						ShowCustomToast.getShowToast().show(BuyInsuranceActivity3.this, "请正确填写货物体积，保留两位小数");
					}
				}
				else
				{
					ShowCustomToast.getShowToast().show(BuyInsuranceActivity3.this, "请填写货物体积");
				}
			}
		});
		/* 货物价值EditText焦点变化时校验并格式化 */
		buy_insurance_text_goods_value_3.setOnFocusChangeListener(new View.OnFocusChangeListener()
		{
			@Override
			public void onFocusChange(View v, boolean hasFocus)
			{
				// Only reachable when the value row is visible, which is the non-transport case.
				String value = Utils.haveDecimal(Utils.isStr(buy_insurance_text_goods_value_3.getText().toString()));
				if (!"".equals(value))
				{
					if (Utils.isFloatNum(value))
					{
						buy_insurance_text_goods_value_3.setText(decimalFormat.format(new BigDecimal(value)) + "");
					}
					else
					{
						ShowCustomToast.getShowToast().show(BuyInsuranceActivity3.this, "请正确填写货物价值，保留两位小数");
					}
				}
				else
				{
					ShowCustomToast.getShowToast().show(BuyInsuranceActivity3.this, "请填写货物价值");
				}
			}
		});
	}
	/**
	 * @note 控制尺寸
	 */
	private void ViewSize()
	{
		// The screen height is unboxed from Conf.ScreenMap, so a missing "height" key throws a
		// NullPointerException. Integer division truncates: for 1920 the bars get 192 and each row
		// 147 (1920/13 is 147.69).
		height10 = Conf.ScreenMap.get("height") / 10;
		height13 = Conf.ScreenMap.get("height") / 13;

		buy_insurance_top_relayout_3.getLayoutParams().height = height10;
		buy_insurance_slide_down_layout_4.getLayoutParams().height = height10;

		buy_insurance_layout_goods_type.getLayoutParams().height = height13;
		buy_insurance_layout_goods_name.getLayoutParams().height = height13;
		buy_insurance_layout_goods_count.getLayoutParams().height = height13;
		buy_insurance_layout_goods_packing.getLayoutParams().height = height13;
		buy_insurance_layout_goods_weight.getLayoutParams().height = height13;
		buy_insurance_layout_goods_size.getLayoutParams().height = height13;
		buy_insurance_layout_goods_value_3.getLayoutParams().height = height13;
		// The memo EditText itself, not its row layout, gets two row heights: 294 for a 1920
		// screen.
		buy_insurance_text_memo_3.getLayoutParams().height = 2 * height13;
	}
	/**
	 * @note 装载数据
	 */
	private void initData()
	{
		flagData = getIntent().getStringExtra("data");
		// The constant goes first, so a null flagData simply skips the refill.
		if ("reset".equals(flagData))
		{
			buy_insurance_text_goods_type.setText(BuyInsuranceBean.goods_type);
			buy_insurance_text_goods_name.setText(BuyInsuranceBean.goods_name);
			buy_insurance_text_goods_count.setText(BuyInsuranceBean.goods_count);
			buy_insurance_text_goods_weight.setText(BuyInsuranceBean.goods_weight);
			buy_insurance_text_goods_size.setText(BuyInsuranceBean.goods_size);
			
			if(Conf.isTransport)
			{
				buy_insurance_text_goods_packing.setText(BuyInsuranceBean.goods_packing);
			}
			else if(!Conf.isTransport)
			{
				buy_insurance_text_goods_value_3.setText(BuyInsuranceBean.goods_value);
				buy_insurance_text_memo_3.setText(BuyInsuranceBean.Memo);
			}
		}
	}
	/**
	 * @note 填入数据
	 */
	private void setData()
	{
		// Cleared first so that an earlier successful pass cannot let a failing one through.
		ifNext = false;
		// Each field is checked on its own, so several toasts can appear in one tap. Valid fields
		// are written to BuyInsuranceBean even when other fields fail.
		String type = Utils.isStr(buy_insurance_text_goods_type.getText().toString());
		String name = Utils.isStr(buy_insurance_text_goods_name.getText().toString());
		String count = Utils.isStr(buy_insurance_text_goods_count.getText().toString());
		String weight = Utils.isStr(buy_insurance_text_goods_weight.getText().toString());
		String size = Utils.isStr(buy_insurance_text_goods_size.getText().toString());

		if (!"".equals(type))
		{
			flagType = true;
			BuyInsuranceBean.goods_type = type;
		}
		else
		{
			flagType = false;
			ShowCustomToast.getShowToast().show(this, "请选择货物种类");
		}

		if (!"".equals(name))
		{
			flagName = true;
			BuyInsuranceBean.goods_name = name;
		}
		else
		{
			flagName = false;
			ShowCustomToast.getShowToast().show(this, "请填写货物名称");
		}

		if (!"".equals(count))
		{
			flagCount = true;
			BuyInsuranceBean.goods_count = count;
		}
		else
		{
			flagCount = false;
			ShowCustomToast.getShowToast().show(this, "请填写货物数量");
		}

		if (!"".equals(weight))
		{
			// The weight is stored as it appears in the field, which the focus listener may
			// already have rewritten to two decimals.
			if (Utils.isFloatNum(weight))
			{
				flagWeight = true;
				BuyInsuranceBean.goods_weight = weight;
			}
			else
			{
				flagWeight = false;
				ShowCustomToast.getShowToast().show(this, "请正确填写货物重量，保留两位小数");
			}
		}
		else
		{
			flagWeight = false;
			ShowCustomToast.getShowToast().show(this, "请填写货物重量");
		}

		if (!"".equals(size))
		{
			if (Utils.isFloatNum(size))
			{
				flagSize = true;
				BuyInsuranceBean.goods_size = size;
			}
			else
			{
				flagSize = false;
				ShowCustomToast.getShowToast().show(this, "请正确填写货物体积，保留两位小数");
			}
		}
		else
		{
			flagSize = false;
			ShowCustomToast.getShowToast().show(this, "请填写货物体积");
		}
		if(Conf.isTransport)
		{
			String packing = Utils.isStr(buy_insurance_text_goods_packing.getText().toString());
			if (!"".equals(packing))
			{
				flagPacking = true;
				BuyInsuranceBean.goods_packing = packing;
			}
			else
			{
				flagPacking = false;
				ShowCustomToast.getShowToast().show(this, "请选择货物包装");
			}
			
			// All six checks must pass in transport mode. Value and memo are not looked at.
			if(flagType && flagName && flagCount && flagWeight && flagSize && flagPacking)
			{
				ifNext = true;
			}
		}
		else if(!Conf.isTransport)
		{
			String value = Utils.isStr(buy_insurance_text_goods_value_3.getText().toString());
			// The memo is optional and is stored before the value check, whatever the outcome of
			// that check.
			BuyInsuranceBean.Memo = Utils.isStr(buy_insurance_text_memo_3.getText().toString());
			if (!"".equals(value))
			{
				if(Utils.isFloatNum(value))
				{
					flagValue = true;
					BuyInsuranceBean.goods_value = value;
				}
				else
				{
					flagValue = false;
					ShowCustomToast.getShowToast().show(this, "请正确填写货物价值，保留两位小数");
				}
			}
			else
			{
				flagValue = false;
				ShowCustomToast.getShowToast().show(this, "请填写货物价值");
			}
			
			// Six checks apply here, with value taking the place of packing.
			if(flagType && flagName && flagCount && flagWeight && flagSize && flagValue)
			{
				ifNext = true;
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Any other result, such as the user backing out of the picker, leaves the fields
		// unchanged.
		if(resultCode == RESULT_OK)
		{
			switch (requestCode)
			{
				case GOODS_TYPE_NUM:/* 获取货物种类 */
					buy_insurance_text_goods_type.setText(data.getStringExtra("type"));
					// The chosen type also pre-fills the goods name, which the user can still
					// edit.
					buy_insurance_text_goods_name.setText(data.getStringExtra("type"));
					break;
				case PACKING_NUM:/* 获取货物包装 */
					buy_insurance_text_goods_packing.setText(data.getStringExtra("packing"));
					// The packing is written to the bean at once and again by setData on the next
					// slide-down.
					BuyInsuranceBean.goods_packing = data.getStringExtra("packing");
					break;
				case BuyInsuranceActivity.BUY_FLAG:/* 下一步返回成功后关闭Activity */
					// The intent is only result data for the caller; setResult does not start
					// BuyInsuranceActivity2. Finishing here lets the flow close screen by screen
					// after step four succeeds.
					Intent intent = new Intent(BuyInsuranceActivity3.this, BuyInsuranceActivity2.class);
					setResult(RESULT_OK, intent);
					finish();
					break;
				default:
					break;
			}
		}
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		// Umeng session tracking needs onResume and onPause called as a pair on the same activity.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	class ViewClick implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			// Both the icon and the text of a picker row share one case, so tapping either opens
			// the same chooser.
			switch (v.getId())
			{
				case R.id.buy_insurance_top_back_3:
					finish();
					break;
				/*货物类别*/
				case R.id.buy_insurance_text_goods_type_icon:
				case R.id.buy_insurance_text_goods_type:
					intent = new Intent(BuyInsuranceActivity3.this, OtherActivity.class);
					intent.putExtra("title", "选择货物种类");
					// The "id" extra tells OtherActivity which list to show. Its answer comes back
					// under the same key in onActivityResult.
					intent.putExtra("id", "type");
					startActivityForResult(intent, GOODS_TYPE_NUM);
					break;
				/*货物包装*/
				case R.id.buy_insurance_text_goods_packing_icon:
				case R.id.buy_insurance_text_goods_packing:
					intent = new Intent(BuyInsuranceActivity3.this, OtherActivity.class);
					intent.putExtra("title", "选择包装");
					intent.putExtra("id", "packing");
					startActivityForResult(intent, PACKING_NUM);
					break;
				case R.id.buy_insurance_slide_down_4:/* 下滑按钮 */
					// setData must run first because ifNext is only valid after it has run.
					setData();
					if(ifNext)
					{
						intent = new Intent(BuyInsuranceActivity3.this, BuyInsuranceActivity4.class);
						intent.putExtra("data", flagData);
						// BUY_FLAG is the request code that onActivityResult watches to finish
						// this screen.
						startActivityForResult(intent, BuyInsuranceActivity.BUY_FLAG);
						// Called right after the start so the new screen slides up from below
						// instead of using the default transition.
						overridePendingTransition(R.anim.in_from_down, R.anim.out_to_up);
					}
					break;
				default:
					break;
			}
		}
	}
}
