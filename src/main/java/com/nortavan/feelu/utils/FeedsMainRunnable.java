package com.nortavan.feelu.utils;

import com.nortavan.feelu.activity.ChatActivity;

import java.util.List;

class FeedsMainRunnable implements Runnable {
	private final List feeds;

	FeedsMainRunnable(List feeds) {
		this.feeds = feeds;
	}

	@Override
	public void run() {
		ChatActivity.bg_img
				.post(new FeedsImageRunnable(feeds));

	}
}
