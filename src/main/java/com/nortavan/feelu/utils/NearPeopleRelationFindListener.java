/*
 * Takes the logged-in user's RelationShip records and collects the other party of each into
 * UserOperaUtils.friend_item. It then queries up to 20 RegUser rows near the user's location and
 * hands them to NearPeopleUserFindListener along with the list view. The location is stored in
 * UserOperaUtils.geo, which the next listener reads to compute distances, so both statics are set
 * before that query is sent.
 */
package com.nortavan.feelu.utils;

import android.content.Context;
import android.widget.ListView;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.datatype.BmobGeoPoint;
import cn.bmob.v3.listener.FindListener;

import com.nortavan.feelu.contants.Contants;
import com.nortavan.feelu.model.RegUser;
import com.nortavan.feelu.model.RelationShip;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

class NearPeopleRelationFindListener extends FindListener<RelationShip> {
   private final Context context;
   private final ListView listv_show_friend;
   
   NearPeopleRelationFindListener(final Context context, final ListView listView) {
	   super();
	   this.context = context;
	   this.listv_show_friend = listView;
   }

   @Override
	public void onError(int code, String msg) {


	}

	@Override
	public void onSuccess(List<RelationShip> relationShips) {
		
	   BmobQuery<RegUser> user = new BmobQuery<RegUser>();
	  
       // Without a saved userpoint, the location comes from the BaiduAPIUtil strings parsed as
       // doubles; BmobGeoPoint takes longitude first.
       if(Contants.loginUser.getUserpoint()==null){
   		   double latitude = Double.parseDouble(BaiduAPIUtil.getLatitude());
 	       double longtitude = Double.parseDouble(BaiduAPIUtil.getLongitude());
         	
       	   UserOperaUtils.geo = new BmobGeoPoint(longtitude, latitude);
       }else{
    	   UserOperaUtils.geo = Contants.loginUser.getUserpoint();
       }
		
       user.addWhereNear("userpoint", UserOperaUtils.geo);

       UserOperaUtils.friend_item = new ArrayList<>();
       for(int j=0;j<relationShips.size();j++){
       	   // Each record gets a fresh map. If the logged-in user is neither guest nor master, the
       	   // map stays empty but is still added, so friend_item holds one entry per record.
       	   UserOperaUtils.friend_item_2 = new HashMap<>();
    	   if(!BaseUtils.isEmptyOrNull(relationShips.get(j).getGuest_id().getObjectId())&&
    	       relationShips.get(j).getGuest_id().getObjectId().equals(Contants.loginUser.getObjectId())){
    		   UserOperaUtils.friend_item_2.put("user", relationShips.get(j).getMaster_id());
    	   }else if(!BaseUtils.isEmptyOrNull(relationShips.get(j).getMaster_id().getObjectId())&&
    			   relationShips.get(j).getMaster_id().getObjectId().equals(Contants.loginUser.getObjectId())){
    		   UserOperaUtils.friend_item_2.put("user", relationShips.get(j).getGuest_id());
    	   }
		   
           UserOperaUtils.friend_item.add(UserOperaUtils.friend_item_2);
       }
 
       user.setLimit(20);
       user.findObjects(context, new NearPeopleUserFindListener(context, listv_show_friend));

	}

}
