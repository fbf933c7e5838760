/*
 * Tells MessageActivity.friendAdapter that its data changed, so the friend list redraws.
 */
package com.nortavan.feelu.utils;

import com.nortavan.feelu.activity.MessageActivity;

class NotifyAdapterRunnable implements Runnable {

	@Override
	public void run() {
		MessageActivity.friendAdapter.notifyDataSetChanged();
	}
}
