/*
 * Runs on a pool thread and posts a FeedsBackgroundImageRunnable to ChatActivity.bg_img, so the
 * bitmap is loaded and set on that view's UI thread.
 */
package com.nortavan.feelu.utils;

import com.nortavan.feelu.activity.ChatActivity;
import com.nortavan.feelu.model.Feeds;

class FeedsBackgroundRunnable implements Runnable {
	private final Feeds feeds;

	FeedsBackgroundRunnable(Feeds feeds) {
		this.feeds = feeds;
	}

	@Override
	public void run() {
		ChatActivity.bg_img
				.post(new FeedsBackgroundImageRunnable(feeds));

	}
}
