/*
 * Loads the feed's detail image with BaseUtils.getBitmap (argument 4), sets it on
 * ChatActivity.bg_img, then requests garbage collection.
 */
package com.nortavan.feelu.utils;

import com.nortavan.feelu.activity.ChatActivity;
import com.nortavan.feelu.model.Feeds;

class FeedsBackgroundImageRunnable implements Runnable {
	private final Feeds feeds;

	FeedsBackgroundImageRunnable(Feeds feeds) {
		this.feeds = feeds;
	}

	@Override
	public void run() {
		ChatActivity.bg_img.setImageBitmap(BaseUtils.getBitmap(
				feeds.getDetail_url(), 4));
		System.gc();
	}
}
