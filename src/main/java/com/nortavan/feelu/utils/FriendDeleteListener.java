/*
 * Shows a toast when a RelationShip delete finishes, with one message for success and one for
 * failure; the error code and message are ignored.
 */
package com.nortavan.feelu.utils;

import android.content.Context;
import android.widget.Toast;

import cn.bmob.v3.listener.DeleteListener;

class FriendDeleteListener extends DeleteListener {
	
	private final Context context;
	
	
	FriendDeleteListener(final Context context) {
		
		super();
		this.context = context;
	}

	@Override
	public void onSuccess() {
		BaseUtils.getToast(context, "删除好友成功", Toast.LENGTH_SHORT, 2);
	}

	@Override
	public void onFailure(int arg0, String arg1) {

		BaseUtils.getToast(context, "删除好友失败", Toast.LENGTH_SHORT, 2);
	}

}
