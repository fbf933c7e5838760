/*
 * Reports by toast whether saving a RelationShip that AddFriendFindListener set to status 3
 * succeeded; the failure code and message are not shown.
 */
package com.nortavan.feelu.utils;

import android.content.Context;
import android.widget.Toast;

import cn.bmob.v3.listener.UpdateListener;

class FriendRefuseUpdateListener extends UpdateListener {
    private final Context context;
    
	
	FriendRefuseUpdateListener(final Context context) {
		
		super();
		this.context = context;
	}
	
	@Override
	public void onSuccess() {
				
		BaseUtils.getToast(context, "拒绝添加好友成功", Toast.LENGTH_SHORT, 2);
	}

	@Override
	public void onFailure(int arg0, String arg1) {
		
		BaseUtils.getToast(context, "拒绝添加好友失败", Toast.LENGTH_SHORT, 2);
	}

}
