/*
 * Attaches MessageActivity.friendAdapter to MessageActivity.listv_right_friends, so the friend
 * list shows its data.
 */
package com.nortavan.feelu.utils;

import com.nortavan.feelu.activity.MessageActivity;

class SetAdapterRunnable implements Runnable {

	@Override
	public void run() {
		MessageActivity.listv_right_friends
				.setAdapter(MessageActivity.friendAdapter);
	}
}
