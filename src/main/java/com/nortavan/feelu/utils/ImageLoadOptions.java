/*
 * Builds Universal Image Loader display options that cache in memory and on disk, honour EXIF
 * orientation and decode as RGB_565. The two builders differ only in how the bitmap is shown.
 */
package com.nortavan.feelu.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

/**
 * Universal Image Loader 的显示选项
 */
public class ImageLoadOptions {

	/**
	 * 头像等圆角图片，cornerRadius为圆角半径(px)
	 */
	public static DisplayImageOptions getOptions(int cornerRadius) {
		// RGB_565 uses two bytes per pixel and has no alpha channel, so transparent areas are not
		// kept.
		return new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new RoundedBitmapDisplayer(cornerRadius))
				.build();
	}

	/**
	 * 渐显的大图，durationMillis为渐显时长；显示后隐藏进度条(可为null)
	 */
	public static DisplayImageOptions getOptions(Context context, int durationMillis, final ProgressBar progressBar) {
		return new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(durationMillis) {
					@Override
					public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
						// The fade-in starts first, and the progress bar is hidden only once the
						// bitmap is handed to the view; a null bar is skipped.
						super.display(bitmap, imageAware, loadedFrom);
						if (progressBar != null) {
							progressBar.setVisibility(View.GONE);
						}
					}
				})
				.build();
	}
}
