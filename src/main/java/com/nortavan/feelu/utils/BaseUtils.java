/*
 * Stateless static helpers used across the app: private SharedPreferences access, toasts from any
 * thread, and time strings in two patterns. They also load, scale and round bitmaps, and produce
 * MD5 hex digests. Every time-reading method goes through parse, which accepts either pattern and
 * returns null for anything else. Callers then fall back to the raw string or to false.
 */
package com.nortavan.feelu.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import java.io.InputStream;
import java.net.URL;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 常用工具：偏好设置、提示、时间、图片、加密
 */
@SuppressLint("SimpleDateFormat")
public class BaseUtils {
	private static final String TAG = "BaseUtils";
	private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";
	private static final String DATE = "yyyy-MM-dd";

	/**
	 * 读取偏好设置，不存在时返回"-1"
	 */
	public static String readPreferences(Context context, String file, String key) {
		SharedPreferences sp = context.getSharedPreferences(file, Context.MODE_PRIVATE);
		// A missing key reads as the string "-1", so callers compare against "-1" rather than
		// null.
		return sp.getString(key, "-1");
	}

	/**
	 * 写入偏好设置
	 */
	public static void writePreferences(Context context, String file, String key, String value) {
		SharedPreferences sp = context.getSharedPreferences(file, Context.MODE_PRIVATE);
		// commit writes synchronously on the calling thread, so the value is stored by the time
		// this returns.
		sp.edit().putString(key, value).commit();
	}

	/**
	 * 删除偏好设置的某个键
	 */
	public static void removePreferences(Context context, String file, String key) {
		SharedPreferences sp = context.getSharedPreferences(file, Context.MODE_PRIVATE);
		sp.edit().remove(key).commit();
	}

	/**
	 * 网络是否可用
	 */
	public static boolean isNetWork(String tag, Context context) {
		boolean connected = NetWorkUtils.isNetworkConnected(context);
		Log.d(tag, "网络连接状态=====" + connected);
		return connected;
	}

	/**
	 * 显示提示，type为调用处的提示类别，显示方式相同；不在主线程时转到主线程显示
	 */
	public static void getToast(final Context context, final String text, final int duration, int type) {
		// Toast.makeText needs a Looper thread, so calls from a background thread are posted to
		// the main looper instead of being shown directly.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			Toast.makeText(context, text, duration).show();
		} else {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context, text, duration).show();
				}
			});
		}
	}

	public static boolean isEmptyOrNull(String str) {
		// Whitespace-only strings and the literal "null" count as empty: "  " and "null" give
		// true, while "NULL" gives false.
		return str == null || str.trim().length() == 0 || "null".equals(str);
	}

	/**
	 * MD5加密，返回32位小写十六进制字符串
	 */
	public static String Md5(String str) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] bytes = md.digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				// b & 0xff turns the signed byte into 0..255 and %02x pads it to two digits, so
				// the 16 digest bytes give 32 characters; a byte of -1 becomes "ff".
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, including a null str, is printed and reported as null instead of a
			// digest.
			return null;
		}
	}

	/**
	 * 当前时间字符串 yyyy-MM-dd HH:mm:ss
	 */
	public static String getNowStringDateTime(Date date) {
		// A new SimpleDateFormat is made on each call because the class is not thread-safe and
		// these helpers run on several threads.
		return new SimpleDateFormat(DATE_TIME).format(date);
	}

	/**
	 * 日期字符串 yyyy-MM-dd
	 */
	public static String getStringByDate(Date date) {
		return new SimpleDateFormat(DATE).format(date);
	}

	/**
	 * 把 yyyy-MM-dd HH:mm:ss 的时间字符串转为日期
	 */
	public static Date getTimeToDate(String time) {
		return parse(time);
	}

	/**
	 * 把时间字符串格式化为日期 yyyy-MM-dd
	 */
	public static String getTimeToFormat(String time) {
		Date date = parse(time);
		if (date == null) {
			return time;
		}
		return new SimpleDateFormat(DATE).format(date);
	}

	/**
	 * 第一个时间晚于第二个时返回true
	 */
	public static boolean compareTime(String time1, String time2) {
		Date d1 = parse(time1);
		Date d2 = parse(time2);
		if (d1 == null || d2 == null) {
			return false;
		}
		return d1.after(d2);
	}

	/**
	 * 显示为距现在多久：刚刚、几分钟前、几小时前、几天前，再早显示日期
	 */
	public static String showTimeToStr(String time) {
		Date date = parse(time);
		if (date == null) {
			return time;
		}
		// Whole minutes elapsed, rounded down. 90 minutes gives "1小时前", 3 days gives "3天前", and 7
		// days or more gives the date. A future time is negative and shows "刚刚".
		long minutes = (System.currentTimeMillis() - date.getTime()) / 60000;
		if (minutes < 1) {
			return "刚刚";
		} else if (minutes < 60) {
			return minutes + "分钟前";
		} else if (minutes < 24 * 60) {
			return (minutes / 60) + "小时前";
		} else if (minutes < 7 * 24 * 60) {
			return (minutes / (24 * 60)) + "天前";
		}
		return new SimpleDateFormat(DATE).format(date);
	}

	/**
	 * Tries yyyy-MM-dd HH:mm:ss first and then yyyy-MM-dd, so a date-only string still parses to
	 * midnight. Empty, "null" or unparsable input yields null.
	 */
	private static Date parse(String time) {
		if (isEmptyOrNull(time)) {
			return null;
		}
		try {
			return new SimpleDateFormat(DATE_TIME).parse(time);
		} catch (ParseException e) {
			try {
				return new SimpleDateFormat(DATE).parse(time);
			} catch (ParseException e1) {
				Log.d(TAG, "时间格式不正确=====" + time);
				return null;
			}
		}
	}

	/**
	 * 打开(1)或关闭(0)软键盘
	 */
	public static void operaKeyboard(Context context, View view, int type) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm == null) {
			return;
		}
		// 1 shows the keyboard; any other value hides it.
		if (type == 1) {
			imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
		} else {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	public static Drawable getDrawable(Bitmap bitmap) {
		return new BitmapDrawable(bitmap);
	}

	/**
	 * 圆角图片，圆角半径为短边除以ratio（2为圆形）
	 */
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, float ratio) {
		if (bitmap == null) {
			return null;
		}
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		Bitmap output = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		Rect rect = new Rect(0, 0, w, h);
		// Radius is the short side over ratio. A 100x80 bitmap with ratio 2 gets radius 40, so the
		// short edges become full semicircles.
		float radius = Math.min(w, h) / ratio;
		// Clears the new bitmap to transparent so everything outside the rounded rectangle stays
		// see-through.
		canvas.drawARGB(0, 0, 0, 0);
		canvas.drawRoundRect(new RectF(rect), radius, radius, paint);
		// SRC_IN keeps the source pixels only where the rounded rectangle was drawn, which cuts
		// the corners off the copy.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	public static Bitmap getBitmap(Resources res, int resId) {
		return BitmapFactory.decodeResource(res, resId);
	}

	/**
	 * 资源图片缩放到 width x height
	 */
	public static Bitmap getBitmap(Resources res, int resId, int width, int height) {
		Bitmap bitmap = BitmapFactory.decodeResource(res, resId);
		if (bitmap == null) {
			return null;
		}
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	/**
	 * 从地址读取图片，sampleSize为缩小倍数；失败返回null
	 */
	public static Bitmap getBitmap(String url, int sampleSize) {
		if (isEmptyOrNull(url)) {
			return null;
		}
		InputStream in = null;
		try {
			in = new URL(url).openStream();
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// inSampleSize shrinks each side by that factor; for example, 4 decodes a quarter of
			// the width and height.
			opts.inSampleSize = sampleSize;
			return BitmapFactory.decodeStream(in, null, opts);
		} catch (Exception e) {
			Log.d(TAG, "读取图片失败=====" + url + "====" + e.getMessage());
			return null;
		} finally {
			// The stream is closed in every outcome; a failure to close is ignored because the
			// result is already decided.
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * 读取本地图片；失败返回null
	 */
	public static Bitmap getBitmap(String path) {
		if (isEmptyOrNull(path)) {
			return null;
		}
		return BitmapFactory.decodeFile(path);
	}

	/**
	 * 按不超过 width x height 的大小读取本地图片；失败返回null
	 */
	public static Bitmap getBitmap(String path, float width, float height) {
		if (isEmptyOrNull(path)) {
			return null;
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// The first pass reads only outWidth and outHeight without allocating pixels.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int sample = 1;
		// Sampling is skipped when the file could not be measured or a target is not positive, and
		// the image decodes at full size.
		if (opts.outWidth > 0 && opts.outHeight > 0 && width > 0 && height > 0) {
			// Doubles the sample while halving again still stays at or above both targets. For a
			// 4000x3000 file with 1000x750 targets, the sample goes 1, 2, 4 and stops before 8,
			// decoding 1000x750.
			while (opts.outWidth / (sample * 2) >= width && opts.outHeight / (sample * 2) >= height) {
				sample *= 2;
			}
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, opts);
	}
}
