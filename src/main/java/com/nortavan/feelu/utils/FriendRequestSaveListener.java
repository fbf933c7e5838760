/*
 * Runs after a new friend-request RelationShip is saved. It calls addFriendToA, refreshes the
 * shared adapter in UserOperaUtils if one exists, and pushes a message built from the ship and the
 * sender's nickname to the target user's device.
 */
package com.nortavan.feelu.utils;

import android.content.Context;
import android.widget.Toast;

import cn.bmob.v3.listener.SaveListener;

import com.nortavan.feelu.contants.Contants;
import com.nortavan.feelu.model.RegUser;
import com.nortavan.feelu.model.RelationShip;
import com.nortavan.feelu.pushmessage.MyPushMessageReceiver;

class FriendRequestSaveListener extends SaveListener {
    private final Context context;
    private final RegUser user;
    private final RelationShip ship;
    
	
	FriendRequestSaveListener(final Context context, final RegUser user, final RelationShip ship) {
		
		super();
		this.context = context;
		this.user = user;
		this.ship = ship;
	}
   
 	
 	@Override
 	public void onSuccess() {
 		
 			
		DBOperaHepler.getInstance(context).addFriendToA(context, user, Contants.loginUser, 2);
 		// adapter stays null until NearPeopleUserFindListener builds one, so this check skips the
 		// refresh before then.
 		if(UserOperaUtils.adapter!=null){
 			UserOperaUtils.adapter.notifyDataSetChanged();
 		}
 			
 		// sendToFriends is shared, so it is cleared first; this leaves only this user's
 		// installation id as the push target for sendToMore.
 		Contants.sendToFriends.clear();
 		Contants.sendToFriends.add(user.getInstallationId());
 			
 		//推送消息
 		MyPushMessageReceiver.sendToMore(context,
 				MyPushMessageReceiver.compoundMsg(context, 3, Contants.loginUser.getNickname(), ship), 5);


 	}

 	@Override
 	public void onFailure(int arg0, String arg1) {
 		
 		BaseUtils.getToast(context, "添加好友失败", Toast.LENGTH_SHORT, 2);
 	}

}
