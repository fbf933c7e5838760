/*
 * Sets ChatActivity.bg_img to the bitmap from the first feed's detail URL, loaded with
 * BaseUtils.getBitmap (argument 4), then requests garbage collection; the list must be non-empty.
 */
package com.nortavan.feelu.utils;

import com.nortavan.feelu.activity.ChatActivity;
import com.nortavan.feelu.model.Feeds;

import java.util.List;

class FeedsImageRunnable implements Runnable {
	private final List<Feeds> feeds;

	FeedsImageRunnable(List<Feeds> feeds) {
		this.feeds = feeds;
	}

	@Override
	public void run() {
		ChatActivity.bg_img.setImageBitmap(BaseUtils.getBitmap(
				feeds.get(0).getDetail_url(), 4));
		System.gc();
	}
}
