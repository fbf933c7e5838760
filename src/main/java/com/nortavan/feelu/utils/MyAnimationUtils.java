/*
 * Plays a hint animation on an ImageView: type 2 slides it left and right, and any other type
 * blinks it.
 */
package com.nortavan.feelu.utils;

import android.content.Context;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

/**
 * 提示动画：type 1 闪烁，type 2 左右滑动
 */
public class MyAnimationUtils {
	// 提示动画重复的次数，结束后提示图仍然显示
	private static final int REPEAT_COUNT = 6;

	public static void alertAnimation(Context context, int type, ImageView view) {
		if (view == null) {
			return;
		}
		Animation animation;
		if (type == 2) {
			// The slide width is 20 dp in pixels, so on a density-2 screen dx is 40 px and the
			// view moves between -40 and +40.
			float dx = 20 * context.getResources().getDisplayMetrics().density;
			animation = new TranslateAnimation(-dx, dx, 0, 0);
			animation.setDuration(800);
		} else {
			animation = new AlphaAnimation(1.0f, 0.2f);
			animation.setDuration(600);
		}
		animation.setRepeatCount(REPEAT_COUNT);
		animation.setRepeatMode(Animation.REVERSE);
		view.setVisibility(View.VISIBLE);
		view.startAnimation(animation);
	}
}
