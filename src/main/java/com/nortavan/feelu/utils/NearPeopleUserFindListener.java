/*
 * Receives nearby RegUser rows and closes the shared loading dialog. Each user who is not the
 * logged-in user and is not in friend_item is appended to UserOperaUtils.friends, together with
 * their distance from UserOperaUtils.geo. A new AddFriendAdapter over friends is then stored in
 * UserOperaUtils.adapter, which FriendRequestSaveListener refreshes later.
 */
package com.nortavan.feelu.utils;

import android.content.Context;
import android.widget.ListView;

import cn.bmob.v3.listener.FindListener;

import com.nortavan.feelu.adapter.AddFriendAdapter;
import com.nortavan.feelu.contants.Contants;
import com.nortavan.feelu.model.RegUser;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

class NearPeopleUserFindListener extends FindListener<RegUser> {

	private final Context context;
	private final ListView listv_show_friend;


    NearPeopleUserFindListener(final Context context, final ListView listView) {
    	super();
    	this.context = context;
		this.listv_show_friend = listView;
	}

    @Override
	public void onError(int code, String msg) {

		// The dialog is dismissed on both paths, so a failed query does not leave it showing; the
		// list is left unchanged.
		UserOperaUtils.dialog.dismiss();

	}

	@Override
	public void onSuccess(List<RegUser> users) {

		UserOperaUtils.dialog.dismiss();
        
		for (int j = 0; j < users.size(); j++) {
        	// friendMatches is reset for each candidate, then counts how many existing friends
        	// share its objectId; only zero lets the user through.
        	UserOperaUtils.friendMatches = 0;
			if (!users.get(j).getObjectId().equals(Contants.loginUser.getObjectId())) {
                // Any exception in this block, such as from a user without a userpoint, is
                // printed; only that user is skipped and the loop continues.
                try{
                	Map<String,Object> friend_item = new HashMap<String,Object>();

               	 
            		 double end_lon = users.get(j).getUserpoint().getLongitude();
            		 double end_lat = users.get(j).getUserpoint().getLatitude();
                	 // The distance arguments go candidate first, then the current location, with
                	 // longitude before latitude in each pair.
                	 double dir = UserOperaUtils.LantitudeLongitudeDist(end_lon, end_lat, UserOperaUtils.geo.getLongitude(),
                	    		UserOperaUtils.geo.getLatitude());
            		 
            		    
 	                for(int i=0;i<UserOperaUtils.friend_item.size();i++){
 	                	String objectId = ((RegUser) UserOperaUtils.friend_item.get(i).get("user")).getObjectId();
 	                	if(users.get(j).getObjectId().equals(objectId)){
 	                		UserOperaUtils.friendMatches++;
 	                	}
 	                }

 	                //去除已经是好友的人
 	                if(UserOperaUtils.friendMatches==0){
            	 
            	        friend_item.put("user",users.get(j));
            	        friend_item.put("friendLocation",dir);
            		    // friends is not cleared here, so results are added to whatever it already
            		    // holds.
            		    UserOperaUtils.friends.add(friend_item);
 	                }
            	}catch(Exception e){
				    e.printStackTrace();
			   }
			}
        }
		

     	UserOperaUtils.adapter = new AddFriendAdapter(context, UserOperaUtils.friends);
     	if(listv_show_friend!=null){
	        listv_show_friend.setAdapter(UserOperaUtils.adapter);
     	}     	
     

	}



}
