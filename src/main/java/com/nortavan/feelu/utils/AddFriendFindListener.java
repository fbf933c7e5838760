/*
 * Handles the result of a RelationShip query between the logged-in user and a target user, and the
 * type passed in picks the action. Type 2 removes or refuses an existing record, and type 1 either
 * creates a request when none exists or reports the current state. Only the first record in the
 * result is examined. Follow-up work goes to FriendDeleteListener, FriendRefuseUpdateListener or
 * FriendRequestSaveListener, which show the outcome.
 */
package com.nortavan.feelu.utils;

import android.content.Context;
import android.widget.Toast;

import cn.bmob.v3.listener.FindListener;

import com.nortavan.feelu.contants.Contants;
import com.nortavan.feelu.model.RegUser;
import com.nortavan.feelu.model.RelationShip;

import java.util.Date;
import java.util.List;

class AddFriendFindListener extends FindListener<RelationShip> {
	
    private final int type;
    private final Context context;
    private final RegUser user;
    
	
	AddFriendFindListener(final int type, final Context context, final RegUser user) {
		
		super();
		this.type = type;
		this.context = context;
		this.user = user;
	}

	@Override
	public void onError(int arg0, String arg1) {
		BaseUtils.getToast(context, "操作失败，请检查你的网络连接是否正常", Toast.LENGTH_SHORT, 2);
	}

	@Override
	public void onSuccess(List<RelationShip> relationShips) {


		// These cases do nothing, because they match no branch: type 2 with no records, type 1
		// with a status 3 record, and any type other than 1 or 2.
		if(relationShips.size()>0&&type==2){
			if(relationShips.get(0).getStatus()==2){//如果删除好友,找出集合中一个即可,好友关系只可能有一个
				//删除好友
				relationShips.get(0).delete(context, new FriendDeleteListener(context));
			}else{
				//拒绝添加好友，只要修改状态把状态改成3
				relationShips.get(0).setStatus(3);
				relationShips.get(0).update(context, new FriendRefuseUpdateListener(context));
			}

		}else if (relationShips.size() == 0&&type==1) {//生成好友记录
            
			// The new record makes the logged-in user the master, who sent the request, and the
			// target user the guest.
			RelationShip ship = new RelationShip();
			ship.setMaster_id(Contants.loginUser);
			ship.setGuest_id(user);
			ship.setStatus(1);      //1为申请中，2为互为好友，3为拒绝好友
			ship.setFriend_weight(0); //好友权重
			ship.setType(1);
			ship.setAddtime(BaseUtils.getNowStringDateTime(new Date()));

			// The same ship object is passed to the save listener so the push message can carry
			// it.
			ship.save(context, new FriendRequestSaveListener(context, user, ship));

		} else if(relationShips.size()>0&&type==1){
			int status = relationShips.get(0).getStatus();
			
			if (status == 2) {
				BaseUtils.getToast(context, "你们已经是好友了", Toast.LENGTH_SHORT, 2);
			}else if(status==1){
				BaseUtils.getToast(context, "已发送请求，请等候", Toast.LENGTH_SHORT, 2);
				//添加某个用户为好友，添加到好友DB当中
				DBOperaHepler.getInstance(context).addFriendToA(context, user, Contants.loginUser, 2);
			}
		}
	}

	

}
