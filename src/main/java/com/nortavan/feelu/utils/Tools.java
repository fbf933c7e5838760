/*
 * Builds marker bitmaps from the icon_null drawable, with a number drawn over it and a text label
 * on a black rounded strip added beneath. Sizes and offsets are scaled from a 96-pixel-wide
 * reference. Each result is also stored in a static SparseArray keyed by the number. Also holds a
 * substring helper and dp/px conversions.
 */
package com.nortavan.feelu.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.SparseArray;

import com.nortavan.feelu.R;

public class Tools {
	private static SparseArray<Bitmap> iconMap = new SparseArray<Bitmap>();

	/**
	 * Returns the text after the first start and before the last end, so "a[bc]d" with "[" and "]"
	 * gives "bc". Throws if end is absent or lies before start.
	 */
	public static String getSubStr(String comment, String start, String end) { // 获取休整的字段
		int beginIndex = comment.indexOf(start) + start.length();

		String subComment = comment.substring(beginIndex, comment.lastIndexOf(end));
		return subComment;
	}

	/**
	 * 获取覆盖文字的图片
	 */
	@SuppressLint("ResourceAsColor")
	public static Bitmap getPointBitmap(Activity activity, Integer value, String txt) {
		// 通过解析生成Bitmap
		Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.icon_null);

		int bitmapW = bitmap.getWidth(); // 获取位图的宽
		int bitmapH = bitmap.getHeight();

		// Takes the icon width in dp, halves it and scales it by width/96, so a 96 px icon at
		// density 2 gives 48 / 2 * 1 = 24.
		float textsize = px2dip(activity, bitmapW) / 2f * (bitmapW / 96f); // 字体大小的初始值

		System.out.println("textsize:" + textsize);
		// Strip height is textsize rounded to the nearest pixel, so 24 gives (5 + 240) / 10 = 24.
		int h = (int) (5 + textsize * 10);
		h /= 10;

		Bitmap bgbitmap = Bitmap.createBitmap(bitmapW, bitmapH + h, Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(bgbitmap);
		Rect scrBounds = new Rect(0, 0, bitmapW, bitmapH);
		Paint paintbg = new Paint();

		Paint paintbg_text = new Paint();
		paintbg_text.setColor(Color.BLACK);

		canvas.drawBitmap(bitmap, scrBounds, scrBounds, paintbg);

		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);

		/**
		 * 设置文字
		 */
		System.out.println("width:" + bitmapW);
		paint.setTextSize(textsize);
		paint.setTypeface(Typeface.DEFAULT_BOLD);
		paint.setColor(Color.WHITE);
		float left_text = -1;
		float top_text = -1;

		if (BaseUtils.isEmptyOrNull(txt)) {
			txt = "未知";
		}
		// The label's x-offset shrinks as the text grows: 2 characters start at 24/96 of the
		// width, 3 at 12/96 and all others at 0. The baseline sits 5 px above the bottom.
		if (!BaseUtils.isEmptyOrNull(txt) && txt.length() == 2) {
			left_text = (float) (bitmapW * 24 / 96);
			top_text = bitmapH + h - 5;
		} else if (!BaseUtils.isEmptyOrNull(txt) && txt.length() == 3) {
			left_text = (float) (bitmapW * 12 / 96);
			top_text = bitmapH + h - 5;
		} else {
			left_text = (float) (bitmapW * 0 / 96);
			top_text = bitmapH + h - 5;
		}

		// 设置文本区域
		RectF rect_bg = new RectF(left_text - 10, bitmapH, bitmapW - left_text + 10, bitmapH + h);
		// 绘制背景
		canvas.drawRoundRect(rect_bg, 10, 10, paintbg_text);
		// 绘制文本
		canvas.drawText("" + txt, left_text, top_text, paint);
		// 保存
		canvas.save(Canvas.ALL_SAVE_FLAG);
		/**
		 * 设置数字
		 */
		textsize = px2dip(activity, bitmapW) / 1.2f * (bitmapW / 96f); // 字体大小的初始值
		Paint paint3 = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);

		System.out.println("width:" + bitmapW);
		paint3.setTextSize(textsize);
		paint3.setTypeface(Typeface.DEFAULT_BOLD);
		paint3.setColor(Color.WHITE);

		float left = -1;
		float top = -1;

		// The number's x-offset depends on its digit count (38, 26 or 15 of 96 parts), and its
		// baseline is at 50/96 of the width. From 1000 up, both left and top stay -1.
		if (value < 10) {
			left = bitmapW * 38 / 96;
			top = bitmapW * 50 / 96;
		} else if (value < 100) {
			left = bitmapW * 26 / 96;
			top = bitmapW * 50 / 96;
		} else if (value < 1000) {
			left = bitmapW * 15 / 96;
			top = bitmapW * 50 / 96;
		}
		canvas.drawText("" + value, left, top, paint3);

		canvas.save(Canvas.ALL_SAVE_FLAG);

		canvas.restore();

		iconMap.put(value, bgbitmap);
		return bgbitmap;
	}

	/**
	 * Multiplies by density and rounds to the nearest value, so 10 dp at density 1.5 gives
	 * (int)15.5 = 15.
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

}
