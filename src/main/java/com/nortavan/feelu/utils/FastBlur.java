/*
 * Blurs a bitmap by running a horizontal and then a vertical box blur over its pixels three times,
 * which comes close to a Gaussian blur. doBlur reads the pixels into an int array, and boxBlur
 * moves them between that array and a scratch array of the same size.
 */
package com.nortavan.feelu.utils;

import android.graphics.Bitmap;

/**
 * 模糊图片：每个方向做三遍盒式模糊，效果接近高斯模糊
 */
public class FastBlur {
	private static final int PASSES = 3;

	/**
	 * radius小于1时原样返回；canReuseInBitmap为true且图片可修改时直接改写原图
	 */
	public static Bitmap doBlur(Bitmap sentBitmap, int radius, boolean canReuseInBitmap) {
		if (radius < 1) {
			return sentBitmap;
		}
		Bitmap bitmap;
		if (canReuseInBitmap && sentBitmap.isMutable()) {
			bitmap = sentBitmap;
		} else {
			// setPixels needs a mutable bitmap, so any other bitmap is first copied as a mutable
			// ARGB_8888 one.
			bitmap = sentBitmap.copy(Bitmap.Config.ARGB_8888, true);
		}
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		if (w == 0 || h == 0) {
			return bitmap;
		}
		int[] pix = new int[w * h];
		int[] tmp = new int[w * h];
		bitmap.getPixels(pix, 0, w, 0, 0, w, h);
		for (int i = 0; i < PASSES; i++) {
			boxBlur(pix, tmp, w, h, radius, true);
			// The vertical pass writes back into pix, so each round ends with the result where
			// setPixels reads it.
			boxBlur(tmp, pix, w, h, radius, false);
		}
		bitmap.setPixels(pix, 0, w, 0, 0, w, h);
		return bitmap;
	}

	/**
	 * 一行(horizontal)或一列的滑动窗口平均，边缘取最近的像素
	 */
	private static void boxBlur(int[] src, int[] dst, int w, int h, int r, boolean horizontal) {
		int lines = horizontal ? h : w;
		int len = horizontal ? w : h;
		int step = horizontal ? 1 : w;
		int div = 2 * r + 1;
		for (int line = 0; line < lines; line++) {
			int start = horizontal ? line * w : line;
			int sa = 0, sr = 0, sg = 0, sb = 0;
			for (int k = -r; k <= r; k++) {
				// Indices past either end are clamped, so with r = 2 the first pixel of a line is
				// counted three times in its starting window.
				int c = src[start + clamp(k, len) * step];
				sa += c >>> 24;
				sr += (c >> 16) & 0xff;
				sg += (c >> 8) & 0xff;
				sb += c & 0xff;
			}
			for (int i = 0; i < len; i++) {
				dst[start + i * step] = ((sa / div) << 24) | ((sr / div) << 16) | ((sg / div) << 8) | (sb / div);
				// The window slides by dropping pixel i - r and adding pixel i + r + 1, so the sum
				// is ready for position i + 1 without re-adding all 2r + 1 pixels.
				int out = src[start + clamp(i - r, len) * step];
				int in = src[start + clamp(i + r + 1, len) * step];
				sa += (in >>> 24) - (out >>> 24);
				sr += ((in >> 16) & 0xff) - ((out >> 16) & 0xff);
				sg += ((in >> 8) & 0xff) - ((out >> 8) & 0xff);
				sb += (in & 0xff) - (out & 0xff);
			}
		}
	}

	private static int clamp(int i, int len) {
		return i < 0 ? 0 : (i >= len ? len - 1 : i);
	}
}
