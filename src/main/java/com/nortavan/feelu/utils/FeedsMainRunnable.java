/*
 * Submitted to the thread pool by FeedsFindListener; it posts a FeedsImageRunnable to
 * ChatActivity.bg_img, so the image is set on that view's UI thread.
 */
package com.nortavan.feelu.utils;

import com.nortavan.feelu.activity.ChatActivity;
import com.nortavan.feelu.model.Feeds;

import java.util.List;

class FeedsMainRunnable implements Runnable {
	private final List<Feeds> feeds;

	FeedsMainRunnable(List<Feeds> feeds) {
		this.feeds = feeds;
	}

	@Override
	public void run() {
		ChatActivity.bg_img
				.post(new FeedsImageRunnable(feeds));

	}
}
