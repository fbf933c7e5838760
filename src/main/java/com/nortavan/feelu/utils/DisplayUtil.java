/*
 * Screen size and dp/px conversion helpers. Methods without a Context read the metrics saved by
 * initialize, or the system metrics until then. The preview helpers give the camera preview half
 * the screen height.
 */
package com.nortavan.feelu.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸与单位换算；initialize之前使用系统的屏幕参数
 */
public class DisplayUtil {
	private static DisplayMetrics metrics = null;

	public static void initialize(Context context) {
		metrics = context.getResources().getDisplayMetrics();
	}

	private static DisplayMetrics getMetrics() {
		// Before initialize, the system resources' metrics are used.
		return metrics != null ? metrics : Resources.getSystem().getDisplayMetrics();
	}

	public static int getScreenWidth() {
		return getMetrics().widthPixels;
	}

	public static int getScreenHeight() {
		return getMetrics().heightPixels;
	}

	/**
	 * 屏幕宽高(px)
	 */
	public static Point getScreenMetrics(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return new Point(dm.widthPixels, dm.heightPixels);
	}

	/**
	 * 上下两张照片各占半个屏幕高
	 */
	public static int getPreviewRealHeight() {
		return getScreenHeight() / 2;
	}

	/**
	 * 4:3的预览在半屏高度中居中时的上边距，预览更高时为负
	 */
	public static int getPreviewTopMargin() {
		// For a 1080x1920 screen, the half height is 960 and the 4:3 preview is 1440 tall, so the
		// margin is (960 - 1440) / 2 = -240.
		return (getPreviewRealHeight() - getScreenWidth() * 4 / 3) / 2;
	}

	public static int dip2px(Context context, float dipValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to nearest: 10dp at density 2.75 is 27.5, which
		// becomes 28px.
		return (int) (dipValue * scale + 0.5f);
	}

	public static int px2dip(Context context, float pxValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	public static int px2dip(float pxValue) {
		return (int) (pxValue / getMetrics().density + 0.5f);
	}
}
