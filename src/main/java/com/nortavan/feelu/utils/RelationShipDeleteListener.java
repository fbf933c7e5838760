/*
 * Reports the outcome of deleting a RelationShip, choosing the messages by the status of the first
 * record in the list it was given. Status 1 means a pending request was cancelled; any other
 * status means a friend was removed.
 */
package com.nortavan.feelu.utils;

import android.content.Context;
import android.widget.Toast;

import cn.bmob.v3.listener.DeleteListener;

import com.nortavan.feelu.activity.MessageActivity;
import com.nortavan.feelu.contants.Contants;
import com.nortavan.feelu.model.RegUser;
import com.nortavan.feelu.model.RelationShip;

import java.util.List;

class RelationShipDeleteListener extends DeleteListener {

	private final List<RelationShip> relationShips;
	private final Context context;
	private final RegUser user;
	

	RelationShipDeleteListener(final List<RelationShip> ships,
			final Context ctx, final RegUser friend) {

		super();
		relationShips = ships;
		context = ctx;
		user = friend;
	}


	@Override
	public void onSuccess() {

		if(relationShips.get(0).getStatus()==1){
			BaseUtils.getToast(context, "取消加好友成功", Toast.LENGTH_SHORT, 2);
		}else{
			BaseUtils.getToast(context, "删除好友成功", Toast.LENGTH_SHORT, 2);
			// For a removed friend, the local entry is dropped by user id, MessageActivity's
			// friend list is refreshed, and deleteFeeds is called for that user.
			DBOperaHepler.getInstance(context).removeFriend(context, user.getId());
			DBOperaHepler.getAllFriendRefresh(context, Contants.loginUser, MessageActivity.listv_right_friends, 1, 1);         
			//删除所有好友说说
			UserOperaUtils.deleteFeeds(context, user);
		}
	
	}

	@Override
	public void onFailure(int arg0, String arg1) {

		if(relationShips.get(0).getStatus()==1){
			BaseUtils.getToast(context, "取消加好友失败", Toast.LENGTH_SHORT, 2);
		}else{
			BaseUtils.getToast(context, "删除好友失败", Toast.LENGTH_SHORT, 2);
		}
	}

}
