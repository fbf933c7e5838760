/*
 * Acts on a RelationShip query in one of two modes. With type 1, it writes the relation state into
 * static views of MySelfActivity: the icon, the label and whether the modify button is enabled, or
 * the agree and refuse buttons when the logged-in user received a pending request. With any other
 * type, it deletes the first record found and lets RelationShipDeleteListener report the result.
 * Only the first record is read.
 */
package com.nortavan.feelu.utils;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import cn.bmob.v3.listener.FindListener;

import com.nortavan.feelu.R;
import com.nortavan.feelu.activity.MySelfActivity;
import com.nortavan.feelu.contants.Contants;
import com.nortavan.feelu.model.RegUser;
import com.nortavan.feelu.model.RelationShip;

import java.util.List;

class IsFriendFindListener extends FindListener<RelationShip> {
	 private final int type;
	 private final Context context;
	 private final RegUser user;
	 
	
	IsFriendFindListener(final int findType, final Context ctx, final RegUser friend) {
		
		super();
		type = findType;
		context = ctx;
		user = friend;
	}

	@Override
	public void onError(int arg0, String arg1) {
		// Type 1 is a silent status lookup, so its network errors show no toast.
		if (type != 1) {
			BaseUtils.getToast(context, "操作失败，请检查你的网络连接是否正常", Toast.LENGTH_SHORT, 2);
		}
	}

	@Override
	public void onSuccess(List<RelationShip> relationShips) {

        if(type==1){
            
			if (relationShips.size() > 0) {
				
				//有好友关系
				MySelfActivity.imgv_home_modify.setImageResource(R.drawable.icon_home_friend);
				if (relationShips.get(0).getStatus() == 1) {// 申请好友为1
					// The master sent the request, so only the master sees the disabled "申请中"
					// pending label; the guest is offered agree and refuse instead.
					if (relationShips.get(0).getMaster_id().getObjectId().equals(Contants.loginUser.getObjectId())) {
						// 你是主动加好友对象
						MySelfActivity.txtv_home_modify.setText("申请中");
						MySelfActivity.llayout_home_modify.setEnabled(false);

					} else {
						// 你是被动加好友对象
						MySelfActivity.llayout_home_modify.setVisibility(View.GONE);
						MySelfActivity.llayout_home_agree_or_refuse.setVisibility(View.VISIBLE);
						// 接受和拒绝按钮
						MySelfActivity.imgv_home_agree.setImageResource(R.drawable.icon_home_agree);
						MySelfActivity.imgv_home_refuse.setImageResource(R.drawable.icon_home_refuse);

					}
				} else if (relationShips.get(0).getStatus() == 2){//互为好友情况的
					MySelfActivity.txtv_home_modify.setText("互为好友");
				    MySelfActivity.llayout_home_modify.setEnabled(false);
				}else if(relationShips.get(0).getStatus() == 3){//拒绝好友情况
					// The guest refuses, so as master you were the one refused.
					MySelfActivity.txtv_home_modify.setText(relationShips.get(0).getMaster_id().getObjectId()
							.equals(Contants.loginUser.getObjectId()) ? "ta拒绝了你" : "你拒绝了ta");
					// Statuses 2 and 3 leave the button disabled, as status 1 does for the sender.
					MySelfActivity.llayout_home_modify.setEnabled(false);
				}
			} else {
				// 没有好友关系
				MySelfActivity.imgv_home_modify.setImageResource(R.drawable.icon_my_home_add);
				MySelfActivity.txtv_home_modify.setText("加为好友");
			}


		}else{
	         if(relationShips.size()>0){
	        	 // The whole list is passed on so the delete listener can choose its toast from
	        	 // the first record's status.
	        	 relationShips.get(0).delete(context, new RelationShipDeleteListener(relationShips, context, user));
	        	
	         }else{
	        	 BaseUtils.getToast(context, "操作失败，你们还不是好友", Toast.LENGTH_SHORT, 2);
	         }		
	         
			
		}
	}

	

}
