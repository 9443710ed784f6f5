/*
 * Stateless helpers covering input checks and text formatting, a reflected-image effect, keyboard
 * and status bar control, and image scaling and Base64 encoding for upload. The scaling goes
 * through FileCache.optimizeBitmap.
 */
package com.brarolix.yihutohz.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Base64;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.io.ByteArrayOutputStream;

/** 公用工具方法 */
public class Utils {

	/** 状态栏黑色背景 */
	public static void SolveBlock(Activity activity) {
		// setStatusBarColor exists only from API 21 on.
		activity.getWindow().setStatusBarColor(Color.BLACK);
	}

	/** 去掉首尾空白，null返回"" */
	public static String isStr(String str) {
		return str == null ? "" : str.trim();
	}

	/** 11位手机号 */
	public static boolean isMobileNum(String str) {
		// matches needs the whole string to match, so "13812345678" passes while a 12-digit or +86
		// form fails.
		return str != null && str.matches("1\\d{10}");
	}

	/** 6位邮编 */
	public static boolean isZipCode(String str) {
		return str != null && str.matches("\\d{6}");
	}

	/** 非负数，最多两位小数（".5"、"5."也算） */
	public static boolean isFloatNum(String str) {
		// Accepts "12", "12.", "12.34" and ".5". Rejects "12.345", "-1" and "".
		return str != null && str.matches("\\d+(\\.\\d{0,2})?|\\.\\d{1,2}");
	}

	/** 规整小数写法：".5"变"0.5"，"5."变"5"；""仍为"" */
	public static String haveDecimal(String str) {
		// str must not be null. "5." becomes "5" and ".5" becomes "0.5", while "." alone becomes
		// "0" after both steps.
		if (str.startsWith(".")) {
			str = "0" + str;
		}
		if (str.endsWith(".")) {
			str = str.substring(0, str.length() - 1);
		}
		return str;
	}

	/** 输入过程中规整小数写法，同haveDecimal */
	public static String haveDynamicDecimal(String str) {
		return haveDecimal(str);
	}

	/** 手机号中间四位显示为*，如138****5678 */
	public static String MobileNumChange(String str) {
		// Any length other than 11 is returned trimmed, or as "" for null. For 13812345678, chars
		// 0-2 and 7-10 are kept, giving 138****5678.
		if (str == null || str.length() != 11) {
			return isStr(str);
		}
		return str.substring(0, 3) + "****" + str.substring(7);
	}

	/** name在str中第一次出现处变色并放大1.2倍 */
	public static SpannableString SpanStr(String str, String name) {
		SpannableString msp = new SpannableString(str);
		// name must occur in str, because otherwise indexOf gives -1 and setSpan throws. Both
		// spans cover the same range, e.g. str "total 3" with name "3" gives 6 to 7.
		msp.setSpan(new ForegroundColorSpan(Color.rgb(251, 89, 4)),
				str.indexOf(name), str.indexOf(name) + name.length(),
				Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		msp.setSpan(new RelativeSizeSpan(1.2f),
				str.indexOf(name), str.indexOf(name) + name.length(),
				Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		return msp;
	}

	/** 图片加倒影 */
	public static Bitmap createReflectedImage(Bitmap src) {
		if (src == null) {
			return null;
		}
		// The output is the image, then a 4 px gap, then its lower half flipped, so a 100x100
		// source gives 100x154.
		int w = src.getWidth(), h = src.getHeight(), gap = 4;
		Matrix matrix = new Matrix();
		matrix.preScale(1, -1);
		// Takes rows h/2 to h and mirrors them vertically, so the image's bottom edge sits next to
		// the gap.
		Bitmap reflection = Bitmap.createBitmap(src, 0, h / 2, w, h / 2, matrix, false);
		Bitmap out = Bitmap.createBitmap(w, h + gap + h / 2, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		canvas.drawBitmap(src, 0, 0, null);
		canvas.drawBitmap(reflection, 0, h + gap, null);
		// 倒影由浅到透明
		Paint paint = new Paint();
		// The gradient runs from the top of the gap to the bottom, with alpha 0x70 fading to 0.
		// With DST_IN only this paint's alpha is applied to what is already drawn, fading the
		// reflection and leaving the transparent gap clear.
		paint.setShader(new LinearGradient(0, h, 0, out.getHeight(),
				0x70ffffff, 0x00ffffff, Shader.TileMode.CLAMP));
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		canvas.drawRect(0, h, w, out.getHeight(), paint);
		return out;
	}

	/** 版本名称 */
	public static String getVersionName(Context context) {
		try {
			// A missing package or any other error gives "".
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			return "";
		}
	}

	/** 隐藏软键盘 */
	public static void HideSoftInput(Activity activity) {
		View view = activity.getCurrentFocus();
		if (view != null) {
			((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/** 九宫格缩略图 */
	public static Bitmap AbbreviationsIcon(String path) {
		return FileCache.optimizeBitmap(path, 300, 300);
	}

	/** 上传用的压缩图片，失败返回null */
	public static Bitmap uploadAbbreviationsIcon(String path) {
		return FileCache.optimizeBitmap(path, 480, 800);
	}

	/** 图片转JPEG的Base64，失败返回"" */
	public static String ImgToBase64(Bitmap bitmap) {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// Quality 80 JPEG drops any alpha channel. NO_WRAP keeps the Base64 on one line, and a
			// null bitmap throws here and returns "".
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
			return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
		} catch (Exception e) {
			return "";
		}
	}
}
